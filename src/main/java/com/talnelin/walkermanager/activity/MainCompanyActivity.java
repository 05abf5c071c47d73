/*
 * Home screen for province and branch-company managers, and the rule that picks which home screen
 * a role gets. initData loads the layout, binds the title bar and the four count views, and hides
 * the message button for the province role. initListeners uses those views, so it depends on
 * initData having run first. Each onResume reloads the totals through ApiClient and shows them
 * when the reply succeeds, so the numbers refresh every time the screen comes back. Back has to be
 * pressed twice within two seconds to leave the app.
 */
package com.talnelin.walkermanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

/**
 * @category 省区和分公司首页
 */
public class MainCompanyActivity extends FBaseActivity {
    private ImageButton leftButton;
    private ImageButton rightButton;
    private LinearLayout todayDetailLayout;

    private TextView signedCountText; // 今日签收票数
    private TextView takedCountText; // 今日收件票数
    private TextView problemCountText; // 问题件票数
    private TextView totalUserText; // 管理总人数
    
    /**
     * 登录后的首页：省区、分公司经理进本页，其余角色进MainActivity
     */
    public static Class<? extends Activity> homeOf(String role) {
        // The role is compared as a string with each role code's toString. A null or unknown role
        // falls through to MainActivity, because equals(null) is false.
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(role)
                || Enumerate.ManagerRole.companyCode.getCode().toString().equals(role)) {
            return MainCompanyActivity.class;
        }
        return MainActivity.class;
    }

    @Override
    protected void initViews() {}

    @Override
    protected void initData() {
        // The layout is set here rather than in initViews, so every findViewById below depends on
        // this call coming first.
        setContentView(R.layout.activity_main_company);
        
        leftButton = (ImageButton)findViewById(R.id.title_left_ib);
        leftButton.setImageResource(R.drawable.selector_mainuser_button);
        TextView titleText = (TextView)findViewById(R.id.title_center_tv);
        titleText.setText("行者");
        rightButton = (ImageButton)findViewById(R.id.title_right_ib);
        // The button is made visible unconditionally here. When a role is stored, the check below
        // decides its final visibility.
        rightButton.setVisibility(ImageButton.VISIBLE);
        rightButton.setImageResource(R.drawable.selector_mainmessage_button);
        
        todayDetailLayout = (LinearLayout)findViewById(R.id.main_todaydetai_ll);

        signedCountText = (TextView)findViewById(R.id.mainc_todaysigned_tv);
        takedCountText = (TextView)findViewById(R.id.mainc_todaytaked_tv);
        problemCountText = (TextView)findViewById(R.id.mainc_problempieces_tv);
        totalUserText = (TextView)findViewById(R.id.mainc_totaluser_tv);
        
        String roleCode = FApplication.getInstance().dataManager.getRole();
        // With no stored role, the message button keeps the VISIBLE state set above.
        if (roleCode != null) {
        	 if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(
                     roleCode)) { // 省区经理
        		 rightButton.setVisibility(View.GONE);
        	 } else { // 分公司经理
        		 rightButton.setVisibility(View.VISIBLE);
        	 }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        todayDetailLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single Intent is reused, and only its target class changes with the clicked view's
            // id. Ids not listed here open nothing.
            Intent mIntent = new Intent();
            switch (v.getId()) {
            case R.id.title_left_ib:
                mIntent.setClass(MainCompanyActivity.this, MyWebsiteActivity.class);
                startActivity(mIntent);
                break;
            case R.id.title_right_ib:
                mIntent.setClass(MainCompanyActivity.this, MessageSendActivity.class);
                startActivity(mIntent);
                break;
            case R.id.main_todaydetai_ll:
                mIntent.setClass(MainCompanyActivity.this, TodaySituationActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
            }
        }
    };

    /**
     * showExitHint sets this flag and resets it after 2000 ms. onKeyDown reads it to tell a second
     * Back press from a first one.
     */
    boolean backPressed = false; // 返回键按过标记

    @Override
    protected void onResume() {
        super.onResume();    
		// Loading on resume rather than once at creation means the counts refresh after returning
		// from any screen opened from here.
		loadHomePage();
	    // The page label must match the one passed to onPageEnd in onPause, so start and end are
	    // paired for the statistics.
	    StatService.onPageStart(this, "首页-省区、分公司");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "首页-省区、分公司");

    }

    public void loadHomePage() {
        ApiClient client = new ApiClient(this);
        // Sends the MAINTOTAL command with null for both request arguments. The reply comes back
        // through the callback below.
        client.send(1, ApiConfig.ApiCommand.MAINTOTAL.getCode(), null, null,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        presenter.showError(code, msg);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        CResponseBody body = (CResponseBody)response;
                        // Only code C1000 counts as success. Any other code is routed into
                        // onFailure with the body's code and prompt, so server errors are shown
                        // the same way as transport errors, with a null Throwable.
                        if (body.getCode().equals(CodeEnum.C1000.getCode())) {

                            ManageHomePageResp info = (ManageHomePageResp) body.getObj();
                            showStatistics(info);
                            
                        } else {
                            onFailure(null, body.getCode(), body.getPrompt());
                        }
                    }
                });
    }

    /**
     * 展示数据统计
     */
    private void showStatistics(ManageHomePageResp resp) {
        // 统计数字
        int collectCount = resp.getCollectCount();
        // Each count is turned into a String before setText. TextView.setText(int) would treat a
        // plain int as a resource id. The mapping is sign to signed, collect to taken, question to
        // problem, and courier to total users.
        int courierCount = resp.getCourierCount();
        int questionCount = resp.getQuestionCount();
        int signCount = resp.getSignCount();
        signedCountText.setText(signCount + "");
        takedCountText.setText(collectCount + "");
        problemCountText.setText(questionCount + "");
        totalUserText.setText(courierCount + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Reached on the second Back press inside the 2000 ms window. The app exits and the
            // key is still passed to the default handling.
            if (backPressed) {
                exitApp();
                return super.onKeyDown(keyCode, event);
            }
            this.showExitHint();
            // Returning true consumes the first press, so the activity stays open while the hint
            // is shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitHint() {
        // The reset is posted on the current thread's looper. For example, a press at 0 s shows
        // the hint, a press at 1.5 s exits, and a press at 2.5 s only shows the hint again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressed = false;
            }
        }, 2000);
        backPressed = true;
        CommonUtils.showToast(this, "再按一次返回键退出!");
    }
}
