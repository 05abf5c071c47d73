/*
 * Shows the template review screen. initData inflates the layout, binds the annotated views and
 * sets the title. Both buttons route through click(), and the query button opens
 * SmsTempletReasonActivity. The page is reported to StatService from onResume to onPause under one
 * shared name.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;

/**
 * 模板审核页
 */

public class SmsTempletVerifyActivity extends FBaseActivity {

    @BindView(R.id.title_center_tv)
    TextView title_center_tv;

    @BindView(R.id.tv_verify_title)
    TextView mTvVerifyTitle;
    @BindView(R.id.tv_verify_content)
    TextView mTvVerifyContent;
    @BindView(R.id.tv_verify_courier)
    TextView mTvVerifyCourier;
    @BindView(R.id.tv_verify_jobno)
    TextView mTvVerifyJobno;
    @BindView(R.id.tv_verify_orgcode)
    TextView mTvVerifyOrgcode;
    @BindView(R.id.tv_verify_date)
    TextView mTvVerifyDate;
    @BindView(R.id.btn_verify_pass)
    Button mBtnVerifyPass;
    @BindView(R.id.btn_verify_confuse)
    Button mBtnVerifyConfuse;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The layout must be set before ButterKnife.bind, because bind looks up the annotated ids
        // in the activity's content view.
        setContentView(R.layout.activity_templet_verify);
        ButterKnife.bind(this);

        // Runs after bind, once title_center_tv has been assigned. Called earlier, the field would
        // still be null.
        initTitle();
    }

    private void initTitle(){
        title_center_tv.setText("模板审核");
    }


    @OnClick({R.id.btn_verify_pass,R.id.btn_verify_confuse})
    public void click(View v) {
        switch (v.getId()) {
            // Opens the reason page with a plain intent that carries no extras.
            case R.id.btn_verify_confuse://有疑问

                startActivity(new Intent(this, SmsTempletReasonActivity.class));
                break;
            case R.id.btn_verify_pass://通过

                break;


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This name must match the one in onPause so the two calls pair up as one page visit.
        StatService.onPageStart(this, "模板审核");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "模板审核");
    }

}
