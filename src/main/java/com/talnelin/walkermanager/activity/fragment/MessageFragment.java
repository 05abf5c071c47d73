/*
 * Lists the messages stored in a local database for the bound mobile number, read through
 * MessageDao rather than from the network. The list is loaded when the view is built and reloaded
 * when the empty-state panel is tapped or when a broadcast with the action "Refrsh" arrives. Each
 * reload refills the same messageList object that was given to the adapter, then shows or hides
 * the empty panel based on its size. The receiver is registered on the host activity in
 * onCreateView and unregistered from it in onDestroy.
 */
package com.talnelin.walkermanager.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.MessageListAdapter;
import com.talnelin.walkermanager.data.SettingsBean;
import com.talnelin.walkermanager.database.MessageDao;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

    private LinearLayout fail_grabnodate_ll;
    private ListView listView;

    /**
     * Replaced by the query result in onCreateView; after that it is only cleared and refilled in
     * place, so the list object handed to the adapter stays the same.
     */
    private List<SettingsBean> messageList = new ArrayList<>();
    private MessageListAdapter messageListAdapter;

    private MessageFragment.RefreshBroadCast refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The receiver is registered on the activity, not the fragment, and onDestroy unregisters
        // it from getActivity.
        refreshReceiver = new RefreshBroadCast();
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("Refrsh");
        getActivity().registerReceiver(refreshReceiver, refreshFilter);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_message_center, container, false);

        fail_grabnodate_ll = (LinearLayout)view.findViewById(R.id.fail_grabnodate_ll);

        // The shared empty-state layout has its title part hidden and its text replaced with a
        // message-specific prompt.
        View fail_nograbtitle_ll = view.findViewById(R.id.fail_nograbtitle_ll);
        fail_nograbtitle_ll.setVisibility(View.GONE);

        TextView include_prompt_grab_content = (TextView)view.findViewById(R.id.include_prompt_grab_content);
        include_prompt_grab_content.setText("没有相关消息");

        listView = (ListView)view.findViewById(R.id.message_list_lv);

        String mobile = FApplication.getInstance().dataManager.getBindMobil();
        // Messages are looked up by the currently bound mobile number, so a different binding
        // shows a different set on the next reload.
        messageList = MessageDao.getInstance(getActivity()).queryByMobile(mobile);
        messageListAdapter = new MessageListAdapter(getActivity(),messageList);
        listView.setAdapter(messageListAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty panel's visibility is set from the initial query result.
        if (messageList.size() > 0) {
            fail_grabnodate_ll.setVisibility(View.GONE);
            if (messageListAdapter != null) {
                messageListAdapter.notifyDataSetChanged();
            }
        }else {
            fail_grabnodate_ll.setVisibility(View.VISIBLE);
        }
        fail_grabnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = FApplication.getInstance().dataManager.getBindMobil();
                // Clear and addAll rather than assigning a new list, so the adapter keeps using
                // the list it was built with.
                messageList.clear();
                messageList.addAll(MessageDao.getInstance(getActivity()).queryByMobile(mobile));
                if (messageList.size() > 0) {
                    fail_grabnodate_ll.setVisibility(View.GONE);
                    if (messageListAdapter != null) {
                        messageListAdapter.notifyDataSetChanged();
                    }
                }else {
                    fail_grabnodate_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Pairs with the registerReceiver call in onCreateView, on the same activity.
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * A non-static inner class, so it reads and updates this fragment's list, adapter and panel
     * directly.
     */
    public class RefreshBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the same reload as the panel tap: query by the current bound mobile, refill in
            // place, then toggle the empty panel.
            if (intent.getAction().equals("Refrsh")) {
                Logger.info("刷新");
                String mobile = FApplication.getInstance().dataManager.getBindMobil();
                messageList.clear();
                messageList.addAll(MessageDao.getInstance(getActivity()).queryByMobile(mobile));
                if (messageList.size() > 0) {
                    fail_grabnodate_ll.setVisibility(View.GONE);
                    if (messageListAdapter != null) {
                        messageListAdapter.notifyDataSetChanged();
                    }
                }else {
                    fail_grabnodate_ll.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
