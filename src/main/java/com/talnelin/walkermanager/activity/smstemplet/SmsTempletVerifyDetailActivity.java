/*
 * Shows the review detail screen. initData inflates its layout and binds the status image, the
 * template and courier text views, and the manager and system sections, then sets the title. The
 * screen is reported to StatService while it is resumed, with start and end paired by the same
 * page name.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;

/**
 * 审核流程页
 *
 */

public class SmsTempletVerifyDetailActivity extends FBaseActivity {
    @BindView(R.id.title_center_tv)
    TextView title_center_tv;

    @BindView(R.id.iv_verify_status)
    ImageView iv_verify_status;
    @BindView(R.id.tv_verify_detail_title)
    TextView mTvVerifyTitle;
    @BindView(R.id.tv_verify_detail_content)
    TextView mTvVerifyContent;
    @BindView(R.id.tv_verify_detail_courier)
    TextView mTvVerifyCourier;
    @BindView(R.id.tv_verify_detail_jobno)
    TextView mTvVerifyJobno;
    @BindView(R.id.tv_verify_detail_orgcode)
    TextView mTvVerifyOrgcode;
    @BindView(R.id.tv_verify_detail_date)
    TextView mTvVerifyDate;
    @BindView(R.id.ll_verify_manager)
    LinearLayout ll_verify_manager;
    @BindView(R.id.ll_verify_system)
    LinearLayout ll_verify_system;
    @BindView(R.id.tv_verify_manager_date)
    TextView tv_verify_manager_date;
    @BindView(R.id.tv_verify_manager_courier)
    TextView tv_verify_manager_courier;
    @BindView(R.id.tv_verify_system_date)
    TextView tv_verify_system_date;
    @BindView(R.id.tv_verify_system_courier)
    TextView tv_verify_system_courier;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Must come before ButterKnife.bind, which finds the annotated ids in the content view set
        // here.
        setContentView(R.layout.activity_templet_verify_deatil);
        ButterKnife.bind(this);

        // Called only after bind, once title_center_tv has been assigned.
        initTitle();
    }

    private void initTitle(){
        title_center_tv.setText("审核详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and ended in onPause with the identical name. A mismatch would leave the
        // page visit unpaired.
        StatService.onPageStart(this, "审核详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "审核详情");
    }

}
