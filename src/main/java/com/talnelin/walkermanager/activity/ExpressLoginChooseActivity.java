package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;

/**
 * 未登录时的入口页：登录 或 注册
 */
public class ExpressLoginChooseActivity extends FBaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_express_login_choose);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.choose_login_btn).setOnClickListener(this);
        findViewById(R.id.choose_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_login_btn:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.choose_register_btn:
                startActivity(new Intent(this, RegisterPageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "登录注册选择");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "登录注册选择");
    }
}
