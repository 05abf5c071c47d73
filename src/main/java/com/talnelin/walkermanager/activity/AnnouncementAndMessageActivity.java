/*
 * Shows an announcement list and a message list, two fragments from the layout, on one screen and
 * switches between them with two tab-like buttons. initData binds the views, finds both fragments
 * and shows the announcement one. initListeners wires the back and tab buttons, and onClick swaps
 * which fragment is shown along with the buttons' pressed and normal styles.
 */
package com.talnelin.walkermanager.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;

public class AnnouncementAndMessageActivity extends FBaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private Button announcementButton;
    private Button messageButton;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Index 0 holds the announcement fragment and index 1 the message fragment, and onClick relies
     * on this order.
     */
    private Fragment[] fragments;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_announcement_message);
        backButton = (ImageButton) findViewById(R.id.title_left_ib);
        announcementButton = (Button) findViewById(R.id.fragment_announcement_bt);
        messageButton = (Button) findViewById(R.id.fragment_message_bt);

        fragments = new Fragment[2];
        fragmentManager = getSupportFragmentManager();
        // The fragments are looked up by ID in the inflated layout, so setContentView must run
        // first.
        fragments[0] = fragmentManager.findFragmentById(R.id.fragement_announcement_fm);
        fragments[1] = fragmentManager.findFragmentById(R.id.fragement_message_fm);

        // Both fragments are hidden before one is shown, so exactly one is visible whatever their
        // earlier state; the announcement tab is the default.
        transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
        transaction.show(fragments[0]).commit();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnnouncementAndMessageActivity.this.finish();
            }
        });
        announcementButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "历史公告和消息");

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "历史公告和消息");
    }

    @Override
    public void onClick(View view) {
        // Each branch begins a new transaction because a committed FragmentTransaction cannot be
        // reused, and the field is simply overwritten.
        switch (view.getId()) {
            case R.id.fragment_announcement_bt:
                transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
                transaction.show(fragments[0]).commit();
                // The active tab gets the pressed background with grayblack text and the other
                // button gets the normal one with white text; tapping messages reverses both.
                announcementButton.setBackgroundResource(R.drawable.shape_announcement_bt_press);
                announcementButton.setTextColor(getResources().getColor(R.color.grayblack));
                messageButton.setBackgroundResource(R.drawable.shape_message_bt_nomal);
                messageButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.fragment_message_bt:
                transaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
                transaction.show(fragments[1]).commit();
                announcementButton.setBackgroundResource(R.drawable.shape_announcement_bt_nomal);
                announcementButton.setTextColor(getResources().getColor(R.color.white));
                messageButton.setBackgroundResource(R.drawable.shape_message_bt_press);
                messageButton.setTextColor(getResources().getColor(R.color.grayblack));
                break;
            default:
                break;
        }
    }
}
