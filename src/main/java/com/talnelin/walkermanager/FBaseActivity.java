/*
 * Base class for screens: onCreate tints the status bar, creates the ResponseHandler, registers
 * the activity with FApplication, then calls the setup hooks in a fixed order. Push is told of
 * each resume and pause, and onDestroy unregisters the activity.
 */
package com.talnelin.walkermanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.talnelin.walkermanager.activity.request.ResponseHandler;

public abstract class FBaseActivity extends FragmentActivity {
    /**
     * Created before the setup hooks run, so subclasses can use it inside initViews and initData.
     */
    public ResponseHandler presenter;


    //设置状态栏
    private SystemBarTintManager statusBarTint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式状态栏
        setStatusBarColor(R.color.grayblack);


        presenter = new ResponseHandler(this);
        // Needs FApplication.onCreate to have run, since getInstance is null before that.
        FApplication.getInstance().addActivity(this);

        // Fixed order: views, data, listeners, others; the first two must be implemented, the last
        // two default to doing nothing.
        initViews();
        initData();
        initListeners();
        initOthers();


    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarColor(int id) {
        // Below KitKat nothing is changed and statusBarTint stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // The translucent flag lets content reach under the status bar, where the tint manager
            // then paints the color given by id.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarTint = new SystemBarTintManager(this);
            statusBarTint.setStatusBarTintColor(this.getResources().getColor(id));
            // enable status bar tint
            statusBarTint.setStatusBarTintEnabled(true);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the application's activity list does not keep a reference to this
        // destroyed screen.
        FApplication.getInstance().removeActivity(this);
    }


    /**
     * 初始化view
     */
    protected abstract void initViews();
    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件监听
     *
     */
    protected void initListeners() {
    }

    /**
     * 其它操作
     *
     */
    protected void initOthers(){}

    public void exitApp() {
        // Finishes every tracked activity, this one included, and detaches the location listener.
        FApplication.getInstance().finishAllActivities();
    }

    public void finishOnclick(View view) {
        finish();
    }


    public Context getContext(){
        // Returns the Application object, not this activity.
        return FApplication.getInstance().getApplicationInstance();
    }




}
