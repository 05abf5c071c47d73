/*
 * Sets up process-wide services when the app starts and keeps the state that screens share.
 * onCreate stores the static instance and then initializes, in order, the map SDK, a location
 * client whose listener saves each usable fix through LocationHelper, the data and settings
 * holders, crash handling, push, the step counter, third-party setup and a receiver for the
 * "downloadAction" broadcast. Screens add and remove themselves from an activity list, which
 * finishAllActivities walks to close the app and detach the location listener.
 */
package com.talnelin.walkermanager;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.frame.walker.log.AppContext;
import com.frame.walker.log.Logger;
import com.frame.walker.util.ContextUtils;
import com.thirdparty.core.ThirdPartyInit;
import com.talnelin.walkermanager.crash.CrashHandler;
import com.talnelin.walkermanager.data.AdConfig;
import com.talnelin.walkermanager.data.UserProfile;
import com.talnelin.walkermanager.data.ValueBean;
import com.talnelin.walkermanager.receive.DownloadReceiver;
import com.talnelin.walkermanager.util.StepCounter;
import com.talnelin.walkermanager.device.LocationHelper;

import java.util.LinkedList;
import java.util.List;

public class FApplication extends Application {

    // 定位用到的工具
    public LocationClient locationClient;
    public LocationListener locationListener;
    /**
     * Filled by FBaseActivity.onCreate and emptied by its onDestroy; a List allows duplicates, and
     * remove drops only the first match.
     */
    private List<Activity> activityStack = new LinkedList();
    public AdConfig settings; // 设置
    public UserProfile dataManager; // 数据管理
    private static FApplication instance;

    public Long startTime;

    /**
     * 获取application
     */
    public static FApplication getInstance() {
        // Returns null until onCreate has run, so callers must not use it earlier in process
        // start-up.
        return instance;
    }

    public Application getApplicationInstance(){
        return this;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that components started below, and every
        // FBaseActivity, can reach the instance through getInstance.
        instance = this;
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        // 定位用
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationListener();
        // Registering only attaches the listener; fixes are then delivered to
        // LocationListener.onReceiveLocation.
        locationClient.registerLocationListener(locationListener);


        dataManager = new UserProfile();
        settings = new AdConfig();
        AppContext.init(this);


        // 异常处理
        CrashHandler.getInstance().init(this);
        ContextUtils.init(getApplicationContext());


        //极光推送
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);


        //计步传感器
        StepCounter.getInstance(this).startListening();


        ThirdPartyInit.init(this);

        // 更新包下载完成或失败
        registerReceiver(new DownloadReceiver(), new IntentFilter("downloadAction"));

        // Logging is turned off only after all initialization, so messages from the steps above
        // are not affected by these flags.
        Logger.enabled = false; // 屏蔽SDK debug日志等
        Logger.consoleEnabled = false;





    }

    /**
     * 向Activity 堆栈中加入一个Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // The same activity added twice stays in the list twice.
        activityStack.add(activity);
    }

    /**
     * 删除堆栈中的一个Activity
     *
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 退出应用程序,清除堆栈中所有的Activity
     */
    public void finishAllActivities() {
        try {
            // Null entries are skipped; if finish throws, the exception is printed and the
            // remaining activities are not finished.
            for (Activity activity : activityStack) {
                if (activity != null)
                    activity.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// In finally so the listener is detached even when finishing an activity threw.
        	locationClient.unRegisterLocationListener(locationListener);
        }
    }

    // -------------------------------百度定位监听---------------------------------
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.info("定位");
            // A null fix, or one whose latitude equals Double.MIN_VALUE, is treated as no position
            // and ignored.
            if (null != location && location.getLatitude() != Double.MIN_VALUE) {
                // Fixes without an address string are dropped, so only fixes with an address are
                // saved.
                if (null == location.getAddrStr()) {
                    return;
                }
                // Maps a fix to ValueBean slots: first latitude, second longitude, third address,
                // fourth city; numbers become text, e.g. 31.2 becomes "31.2".
                ValueBean bean = new ValueBean();
                bean.setThirdValue(location.getAddrStr());// 地址
                bean.setFourthValue(location.getCity());// 城市
                bean.setFirstValue(location.getLatitude() + "");// 纬度
                bean.setSecondValue(location.getLongitude() + "");// 经度
                LocationHelper.getInstance().saveLocation(bean);
            }
        }

    }

}
