/*
 * Shows a step-count ranking in a RecyclerView, with rows taken from a UserStepResp. The ranking
 * type and the initial response arrive as fragment arguments. updateRank picks the list that
 * matches the type, copies it into rankList, which the adapter reads, and notifies the adapter.
 * Callers can pass a newer response through updateRank once the view and adapter exist.
 */
package com.talnelin.walkermanager.activity.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.UserRankResp;
import com.cyrafen.sdk.manage.resp.UserStepResp;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.StepRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class StepRankFragment extends Fragment {

    /**
     * Read from the "commonParam" argument on each view creation; it decides which list from the
     * response is shown.
     */
    private Byte userType;
    private UserStepResp stepResp;

    private RecyclerView recyclerView;
    private StepRankAdapter adapter;

    private List<UserRankResp> rankList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userType = (Byte) getArguments().get("commonParam");
        // A response already set through updateRank is kept in preference to the one in the
        // arguments.
        if (stepResp == null) {
            stepResp = (UserStepResp) getArguments().get("userStepResp");
        }

        View view = inflater.inflate(R.layout.fragment_steprank, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_step_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Insets of 2 pixels on every side, so neighbouring rows end up 4 pixels apart.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        adapter = new StepRankAdapter(getActivity(),rankList);
        recyclerView.setAdapter(adapter);

        setupRecycler();

        // updateRank uses adapter, so it must run after the adapter is created above; any later
        // caller has the same requirement.
        updateRank(stepResp);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupRecycler(){}

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }

    /**
     * A null response is ignored. Otherwise the adapter receives the type and the response, and
     * rankList is refilled by type: terminal uses the terminal list, branch the branch list,
     * province no list, and any other type the full list.
     */
    public void updateRank(UserStepResp stepResp){
        Logger.info("StepRankFragment刷新");
        if (stepResp != null) {
            this.stepResp = stepResp;
            adapter.setStepData(userType,stepResp);
            List<UserRankResp> list = null;
            if (Enumerate.StepQueryType.terminal.getCode().equals(userType)){
                list = stepResp.getTerminalList();
            }else if (Enumerate.StepQueryType.branch.getCode().equals(userType)){
                list = stepResp.getBranchList();
            }else if (!Enumerate.StepQueryType.province.getCode().equals(userType)){
                list = stepResp.getAllList();
            }
            // A null or empty list leaves the previous rows in place; the adapter is still
            // notified after setStepData.
            if (list != null && list.size()>0) {
                rankList.clear();
                rankList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
