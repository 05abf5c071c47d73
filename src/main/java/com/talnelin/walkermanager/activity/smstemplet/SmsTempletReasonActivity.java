/*
 * Lets the user pick reasons for rejecting an SMS template from a two-column grid of the strings
 * in R.array.sms_templet_reason. selectionState holds one false entry per reason, keyed by
 * position, and is handed to ReasonAdapter, which tracks choices against it. The confirm button
 * asks the adapter for the selected reason and shows it, or shows a prompt when nothing is chosen.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.smstemplet.adapter.ReasonAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 审核未通过原因选择
 */
public class SmsTempletReasonActivity extends FBaseActivity {

    @BindView(R.id.title_center_tv) TextView title_center_tv;
    @BindView(R.id.rl_reason) RecyclerView mRecyclerview;
    @BindView(R.id.btn_reason) Button mBtnReason;
    private ReasonAdapter reasonAdapter;
    /**
     * Keys are reason positions and values say whether each is chosen; the same map object is
     * given to the adapter.
     */
    Map<Integer, Boolean> selectionState = new HashMap<Integer, Boolean>(){};

    @Override
    protected void initViews() {

        // For an array of 6 reasons this maps keys 0 to 5 to false.
        for(int i = 0; i < getResources().getStringArray(R.array.sms_templet_reason).length; i++){
            selectionState.put(i, false);
        }
    }

    @Override
    protected void initData() {

        setContentView(R.layout.activity_templet_reason);
        ButterKnife.bind(this);
        initRecycler();
    }

    private void initRecycler() {

        title_center_tv.setText("选择原因");
        reasonAdapter = new ReasonAdapter(this, selectionState);
        reasonAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.sms_templet_reason)));
        // The adapter and the GridLayoutManager below are both given 2 columns, and the two counts
        // should match.
        reasonAdapter.setSpanCount(2);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerview.setAdapter(reasonAdapter);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.addItemDecoration(new GridItemDecoration());
    }

    @OnClick(R.id.btn_reason)
    public void postConfirm() {

        // An empty selection brings up the choose-a-reason prompt; otherwise the chosen reason is
        // echoed in a toast.
        if(CommonUtils.isEmpty(reasonAdapter.getSelectedReason())){
            CommonUtils.showToast(this, "请选择不予通过原因");
        }else{
            CommonUtils.showToast(this, "reason - " + reasonAdapter.getSelectedReason());
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        StatService.onPageStart(this, "审核原因选择");
    }

    @Override
    public void onPause() {

        super.onPause();
        StatService.onPageEnd(this, "审核原因选择");
    }

    class GridItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);
            // Every cell gets 30px of space above it and to its right, which spaces both the
            // columns and the rows.
            outRect.top = 30;
            outRect.right = 30;

        }
    }
}
