/*
 * Entry screen for users who are not logged in, leading to login, registration or gesture login.
 * initData decides once, from the saved account id, whether to make the gesture button visible.
 * onClick starts the activity that matches the button tapped. Page start and page end are reported
 * to analytics as a pair in onResume and onPause.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.account.GestureStore;
import com.talnelin.walkermanager.data.UserInfoBean;
import com.talnelin.walkermanager.database.UserInfoDao;

/**
 * 未登录时的入口页：登录 或 注册；上次登录的账号设置并开启了手势密码时，还可以手势登录
 */
public class ExpressLoginChooseActivity extends FBaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        // Only the layout is set here; initData and initListeners look up views in it, so they
        // depend on this having run first.
        setContentView(R.layout.activity_express_login_choose);
    }

    @Override
    protected void initData() {
        String account = PrefsUtil.getString("userid");
        // The gesture option needs a saved account whose gesture switch equals 1 in the user
        // database, and then a stored user with a non-empty gesture code. If any check fails, the
        // button keeps the visibility the layout gives it.
        if (!CommonUtils.isEmpty(account) && UserInfoDao.getInstance(getContext()).queryGestureSwitch(account) == 1) {
            UserInfoBean user = GestureStore.getInstance(getContext()).queryUser(account);
            if (user != null && !CommonUtils.isEmpty(user.getGestureCode())) {
                findViewById(R.id.choose_gesture_btn).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.choose_login_btn).setOnClickListener(this);
        findViewById(R.id.choose_register_btn).setOnClickListener(this);
        findViewById(R.id.choose_gesture_btn).setOnClickListener(this);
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
            case R.id.choose_gesture_btn:
                Intent intent = new Intent(this, GestureLockActivity.class);
                intent.putExtra("RegisterCode", 0);
                startActivity(intent);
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
