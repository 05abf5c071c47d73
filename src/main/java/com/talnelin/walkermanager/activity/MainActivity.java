/*
 * Drives the app's main screen: shows the day's counters and two donut charts, and holds a left
 * drawer with weather, steps, profile and a role-filtered menu. initData finds the views and may
 * open the announcement page. It also sets up pull-to-refresh and the drawer; initListeners then
 * wires the clicks, so it needs those views already found. Each onResume fetches MAINTOTAL, fills
 * the counters and charts, and broadcasts the result to the widget. A failed fetch shows "--" and
 * empty charts instead. Tapping the avatar picks or takes a photo, then crops, compresses and
 * uploads it.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.cyrafen.sdk.manage.resp.WeatherResp;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.PullToRefreshScrollView;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.PrefsUtil;
import com.yalantis.ucrop.UCrop;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.MainLeftMenuAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.api.MessageTypes;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.BitmapUtils;
import com.talnelin.walkermanager.util.StepCounter;
import com.talnelin.walkermanager.device.LocationHelper;
import com.talnelin.walkermanager.view.CircleImageView;
import com.talnelin.walkermanager.view.LeftDountChartView;
import com.talnelin.walkermanager.view.RightDountChartView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 主界面
 */
public class MainActivity extends FBaseActivity {
    /**
     * Resolved once, when the class is first used; gallery crop output, camera capture and the
     * final compressed image all share the single file head.jpg in this directory.
     */
    private static String photoDir = AppUtils.getAppDirectory(FApplication.getInstance());
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView todaySignCountView;
    private TextView todayReceiveCountView;
    private TextView exceptionSignCountView;
    private TextView toBeSentCountView;
    private TextView toTakeCountView;
    private TextView sumUserCountView;
    private FrameLayout leftChartFrame;
    private FrameLayout rightChartFrame;

    private PullToRefreshScrollView refreshScrollView;

    //左侧菜单
    private DrawerLayout drawerLayout;
    private LinearLayout weatherLayout;
    private TextView weatherTextView;
    private ImageView weatherIconView;
    private LinearLayout stepCountLayout;
    private TextView stepCountTextView;

    private LinearLayout settingLayout;
    private CircleImageView courierIconView;
    private RelativeLayout recordLayout;
    //菜单列表
    private ListView menuListView;
    private TextView courierNameView;

    private SystemBarTintManager tintManager;

    /**
     * Chart views most recently added to their frames, kept so the next addLeftChart/addRightChart
     * call can remove them first; both are null until the first home-data result or failure.
     */
    private LeftDountChartView leftChartView;
    private RightDountChartView rightChartView;

    /**
     * Left empty; setContentView and every view lookup happen in initData instead.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Builds the whole screen; the fields set here and in initLeftMenu, such as recordLayout and
     * weatherLayout, are what initListeners attaches click handlers to.
     */
    @Override
    protected void initData() {
        // Must come before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_main_drawerlayout);
        leftButton = (ImageButton) findViewById(R.id.title_left_ib);
        leftButton.setImageResource(R.drawable.selector_mainuser_button);
        ((TextView) findViewById(R.id.title_center_tv)).setText("行者管理");
        rightButton = (ImageButton) findViewById(R.id.title_right_ib);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.selector_mainmessage_button);
        todaySignCountView = (TextView) findViewById(R.id.main_todaySignCount_tv);
        todayReceiveCountView = (TextView) findViewById(R.id.main_todayReceiveCount_tv);
        exceptionSignCountView = (TextView) findViewById(R.id.main_exceptionSignCount_tv);
        toBeSentCountView = (TextView) findViewById(R.id.main_toBeSentCount_tv);
        toTakeCountView = (TextView) findViewById(R.id.main_toTakeCount_tv);
        sumUserCountView = (TextView) findViewById(R.id.main_sumUserCount_tv);
        leftChartFrame = (FrameLayout) findViewById(R.id.main_left_frame);
        rightChartFrame = (FrameLayout) findViewById(R.id.main_right_frame);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_refresh_sv);

        //广告值比本地记录的大时，跳转到广告页面
        long nowTime = FApplication.getInstance().settings.getAdId();
        Long startTime = FApplication.getInstance().startTime;
        // startTime holds the ad id the splash got from CHECKUPDATE; the announcement page opens
        // when it is newer than the last ad id shown (AdConfig, saved by AnnouncementActivity), and
        // gets it as "adid".
        if (startTime != null && startTime > nowTime) {
            Intent intent = new Intent(MainActivity.this, AnnouncementActivity.class);
            intent.putExtra("adid", startTime);
            startActivity(intent);
        }
        // Pull-to-refresh setup needs refreshScrollView, found just above, and the drawer setup
        // also schedules the first weather load.
        initRefresh();
        initLeftMenu();
        // Only the province role loses the message button; any other role keeps it, and a null
        // role leaves the VISIBLE state set earlier.
        String userRole = FApplication.getInstance().dataManager.getRole();
        if (userRole != null) {
            if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(userRole)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置状体栏颜色
     */
    @Override
    @TargetApi(19)
    protected void setStatusBarColor(int colorValue) {
        // On KITKAT and later, makes the status bar translucent and draws a tint behind it. The
        // tint is set to 0, which as an ARGB int is fully transparent; colorValue is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上才需要
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(0);
        }
    }

    /**
     * 初始化左侧菜单栏
     */
    private void initLeftMenu() {
        // Fills the drawer: profile text, filtered menu list, weather and step views, then a
        // delayed weather request.
        drawerLayout = (DrawerLayout) findViewById(R.id.main_dl);
        recordLayout = (RelativeLayout) findViewById(R.id.myyto_record_rl);
        menuListView = (ListView) findViewById(R.id.mainleft_lv);
        courierIconView = (CircleImageView) findViewById(R.id.iv_courierIcon);
        courierNameView = (TextView) findViewById(R.id.tv_courierName);
        String courierPhone = FApplication.getInstance().dataManager.getBindMobil();
        String courierName = FApplication.getInstance().dataManager.getNickname();
        // The name and phone each appear only when non-empty, and a newline follows the name only
        // when it is present. For name N and phone P the text is "N\nP"; with no name it is just
        // "P"; with neither it is "".
        courierNameView.setText((CommonUtils.isEmpty(courierName) ? "" : courierName + "\n") + (CommonUtils.isEmpty(courierPhone) ? "" : courierPhone));
        initMenuList();

        this.weatherLayout = (LinearLayout) findViewById(R.id.mainleft_weather_ll);
        this.settingLayout = (LinearLayout) findViewById(R.id.mainleft_setting_ll);
        this.stepCountLayout = (LinearLayout) findViewById(R.id.mainleft_stepcount_ll);

        this.weatherTextView = (TextView) findViewById(R.id.mainleft_weather_tv);
        this.weatherIconView = (ImageView) findViewById(R.id.mainleft_weather_iv);
        this.stepCountTextView = (TextView) findViewById(R.id.mainleft_stepcount_tv);
        //加载天气
        Handler handler = new Handler();
        // Handler() binds to the main looper here, so loadWeather and its UI updates run on the UI
        // thread about 500 ms after the drawer is set up.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadWeather();
            }
        }, 500);//0.5秒后执行
    }

    /**
     * 初始化菜单ListView
     */
    private void initMenuList() {
        // One map per MenuItem with keys type, roleType, icon and name, which MainLeftMenuAdapter
        // renders. SMSTEMPLET and COLLECTSTATISTIC never reach list.add. Every other item is added
        // only when the user's role differs from the item's flag.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MessageTypes.MenuItem item : MessageTypes.MenuItem.values()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", item.getCode());
            map.put("roleType", item.getFlag());
            map.put("icon", item.getIcon());
            map.put("name", item.getLabel());
            //短信模板不展示
            if (item.getCode() == MessageTypes.MenuItem.SMSTEMPLET.getCode()) {
                // For SMSTEMPLET, the company role hits continue and every other role reaches the
                // end of the loop body, so in both cases the item is left out.
                if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole())) {
                    continue;
                }
            } else {
                //过滤采集统计
                if (item.getCode() != MessageTypes.MenuItem.COLLECTSTATISTIC.getCode()) {
                    // An item whose flag equals the current role is hidden. For example, with role
                    // R, an item flagged R is skipped and an item flagged with any other value is
                    // shown.
                    if (!FApplication.getInstance().dataManager.getRole().equals(map.get("roleType").toString())) {
                        list.add(map);
                    }
                } else {
                    continue;
                }
            }
        }
        // The adapter is rebuilt from this list only here, so menu contents are fixed for the life
        // of the activity.
        MainLeftMenuAdapter adapter = new MainLeftMenuAdapter(this, list);
        menuListView.setAdapter(adapter);
    }


    @Override
    protected void initListeners() {
        // Every view shares the single clickListener, which dispatches on the view id.
        super.initListeners();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        recordLayout.setOnClickListener(clickListener);
        weatherLayout.setOnClickListener(clickListener);
        stepCountLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        courierIconView.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home stats are refetched on every resume, so returning from any other screen refreshes
        // the counters and charts.
        loadHomeData();

        //加载当天步数
        float stepScount = StepCounter.getInstance(this).getStepsToday();
        // A detector-support value of 0 or less hides the step row; otherwise the float count is
        // cut to an int, so 1234.7 steps shows as "1234".
        if (StepCounter.getInstance(this).getDetectorSupport() > 0) {
            this.stepCountTextView.setText((int) stepScount + "");
        } else {
            stepCountLayout.setVisibility(View.GONE);
        }
        String courierIcon = FApplication.getInstance().dataManager.getHeadPic();
        // Loads the stored avatar URL, with the default icon shown while loading and on error; an
        // empty URL leaves whatever the view already shows.
        if (!TextUtils.isEmpty(courierIcon)) {
            Picasso.with(this).load(courierIcon).placeholder(R.drawable.normal_courier_icon).error(R.drawable.normal_courier_icon).into(courierIconView);
        }
        // Paired with onPageEnd in onPause, so the statistics service measures time on "首页" per
        // visible period.
        StatService.onPageStart(this, "首页");
    }

    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "首页");
    }

    @Override
    protected void onDestroy() {
        // stopLocation runs on every destroy, whether or not the drawer button ever called
        // startLocation.
        super.onDestroy();
        //关闭定位服务
        LocationHelper.getInstance().stopLocation();
    }

    /*************
     * 定义内部类RefreshTask
     **********/
    private class RefreshTask extends AsyncTask<Void, Void, String[]> {

        /**
         * When true, the task only waits and then does nothing; when false, it updates the
         * last-updated label and reloads home data afterwards.
         */
        public boolean silent;

        public RefreshTask(boolean silent) {
            this.silent = silent;
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            // Runs off the UI thread, so the 500 ms sleep does not block the screen.
            return loadDelay(voids);
        }

        // 执行耗时操作
        protected String[] loadDelay(Void... voids) {
            // An interruption just ends the wait early; the method returns null in every case, so
            // onTaskResult never gets real results.
            try {
                // 延迟0.5秒
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        // 执行耗时操作后，更新UI
        @Override
        protected void onPostExecute(String[] strings) {
            // Runs on the UI thread after the wait, which makes it safe to touch
            // refreshScrollView.
            onTaskResult(strings);
        }

        protected void onTaskResult(String[] results) {
            super.onPostExecute(results);
            // On the non-silent path, the label shows the current time in MM-dd HH:mm form, and
            // loadHomeData later calls onRefreshComplete from its callbacks.
            if (!silent) {
                refreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
                loadHomeData();
            }
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        // Only a pull from the top triggers refresh; the three labels come from string resources
        // and apply to the header loading layout only.
        refreshScrollView.setMode(PullMode.Mode.PULL_FROM_START);//顶部下拉

        refreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getText(R.string.pulltorefresh_torefresh));
        refreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getText(R.string.pulltorefresh_refreshing));
        refreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getText(R.string.pulltorefresh_refreshed));
        refreshScrollView.setOnRefreshListener(new PullRefreshListener());
    }

    /**
     * 下拉刷新监听类
     */
    private class PullRefreshListener implements PullMode.OnRefreshListener<ScrollView> {

        @Override
        public void onRefresh(PullMode<ScrollView> refreshView) {
            //为true时只延时，否则延时后重新加载首页数据
            if (refreshView.isReadyForPull()) {
                // isReadyForPull true starts a silent task, which only waits; false starts a task
                // that reloads home data when the wait ends.
                new RefreshTask(true).execute();
            } else {
                new RefreshTask(false).execute();
            }
        }
    }

    /********
     * 定义设置点击监听
     *******/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One Intent is created per click; cases that only start a target activity set its
            // class on this Intent.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.title_left_ib://左侧悬浮
                    // Opening the drawer starts location only when no location has been saved yet,
                    // and refreshes the step count with the same rule as onResume.
                    drawerLayout.openDrawer(Gravity.LEFT);
                    //启动定位
                    if (LocationHelper.getInstance().getSavedLocation() == null) {
                        LocationHelper.getInstance().startLocation();
                    }
                    //加载当天步数
                    float stepScount = StepCounter.getInstance(MainActivity.this).getStepsToday();
                    if (StepCounter.getInstance(MainActivity.this).getDetectorSupport() > 0) {
                        stepCountTextView.setText((int) stepScount + "");
                    } else {
                        stepCountLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.title_right_ib://右侧编辑详情
                    intent.setClass(MainActivity.this, MessageSendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myyto_record_rl://跳转到我的网点
                    intent.setClass(MainActivity.this, MyWebsiteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mainleft_weather_ll://跳转到天气
                    intent.setClass(MainActivity.this, WeatherActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mainleft_stepcount_ll://跳转到排行榜
                    intent.setClass(MainActivity.this, StepRankActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mainleft_setting_ll://跳转到设置
                    intent.setClass(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_courierIcon://点击头像，进入拍照选择图片dialog
                    showPhotoDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the today-situation screen, the same screen both chart clicks open.
     */
    public void clickTodayDetais(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TodaySituationActivity.class);
        startActivity(intent);
    }

    /************************
     * 定义网络请求，获取首页数据
     ************************/
    public void loadHomeData() {
        // Request type 1 with command MAINTOTAL and no parameters; the callback fills counters and
        // charts on success, or the "--" placeholders otherwise.
        ApiClient client = new ApiClient(this);
        client.send(1, ApiConfig.ApiCommand.MAINTOTAL.getCode(), null, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Called first on both success and failure, so the pull-to-refresh header stops
                // spinning whatever the result.
                refreshScrollView.onRefreshComplete();
                CResponseBody rsp = (CResponseBody) obj;
                // Any code other than C1000 is routed to onFailure by hand, so the error display
                // and empty stats happen in one place.
                if (rsp.getCode().equals(CodeEnum.C1000.getCode())) {
                    ManageHomePageResp resp = (ManageHomePageResp) rsp.getObj();
                    showHomeStats(resp);
                    //修改widget数据
                    Intent intent = new Intent("com.talnelin.walkerm.view.widget.update");
                    // The whole response object goes to the widget as a Serializable extra under
                    // "ManageHomePageResp", alongside the on-screen update.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ManageHomePageResp", rsp.getObj());
                    intent.putExtras(bundle);
                    // Restricting the broadcast to this package means only this app's receivers
                    // get the action.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                } else onFailure(null, rsp.getCode(), rsp.getPrompt());
            }

            @Override
            public void onFailure(Throwable err, int code, String msg) {
                refreshScrollView.onRefreshComplete();
                // Shows the error through the base activity's presenter; the upload path uses a
                // ResponseHandler for this instead.
                presenter.showError(code, msg);
                //没数据显示默认数值
                showEmptyStats();
            }
        });
    }

    /**********************************
     * 加载天气
     *********************************/
    private void loadWeather() {
        // Sends the last stored coordinates, read from prefs keys baiduLatitude and
        // baiduLongitude, with command GETWEATHER as request type 1.
        ApiClient client = new ApiClient(this);
        Map<String, String> param = new HashMap<String, String>();
        param.put("latitude", PrefsUtil.getString("baiduLatitude"));
        param.put("longitude", PrefsUtil.getString("baiduLongitude"));
        client.send(1, ApiConfig.ApiCommand.GETWEATHER.getCode(), null, param, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody rsp = (CResponseBody) obj;
                if (rsp.getCode().equals(CodeEnum.C1000.getCode())) {
                    List<WeatherResp> list = rsp.getLst();
                    // Only a C1000 reply with a non-empty list is shown; its raw text is first
                    // saved as "weatherJson" so a later failure can show it again.
                    if (list != null && list.size() > 0) {
                        //将最新正确响应以prefs形式保存，当天气请求出错时可以加载最新预知
                        PrefsUtil.putString("weatherJson", client.getLastResponse());
                        WeatherResp resp = list.get(0);
                        //显示图标
                        Calendar cld = Calendar.getInstance(); // 当前日期
                        int hour = cld.get(Calendar.HOUR_OF_DAY);
                        String scl = "";
                        // Hours 7 to 17 use the day picture; any other hour uses the night one.
                        // For example, 06:59 gives hour 6 and the night icon, 12:00 the day icon,
                        // and 18:00 the night icon again.
                        if (hour > 6 && hour < 18) {
                            scl = resp.getDayPictureUrl();
                        } else {
                            scl = resp.getNightPictureUrl();
                        }
                        if (!TextUtils.isEmpty(scl)) {
                            Picasso.with(MainActivity.this).load(scl).into(weatherIconView);
                        }
                        //显示温度
                        String curTem = resp.getCurrentTemperature();
                        if (!TextUtils.isEmpty(curTem)) {
                            weatherTextView.setText(curTem);
                        }
                    } else {
                        // A success code with an empty list is treated as failure, which falls
                        // back to the cached reply.
                        onFailure(null, rsp.getCode(), rsp.getPrompt());
                    }
                } else onFailure(null, rsp.getCode(), rsp.getPrompt());
            }

            @Override
            public void onFailure(Throwable err, int code, String msg) {
                //如果当前请求未响应成功，加载最后一次响应数据
                String weatherJson = PrefsUtil.getString("weatherJson");
                // Nothing is shown when no reply was ever cached, so the weather views keep their
                // layout defaults.
                if (!TextUtils.isEmpty(weatherJson)) {
                    // Rebuilds the response from the saved text and shows its first entry with the
                    // same hour rule as the live path.
                    CResponseBody rsp = AppUtils.parseResponse(weatherJson);
                    List<WeatherResp> list = rsp.getLst();
                    if (list != null && list.size() > 0) {
                        WeatherResp resp = list.get(0);
                        //显示图标
                        Calendar cld = Calendar.getInstance(); // 当前日期
                        int hour = cld.get(Calendar.HOUR_OF_DAY);
                        String scl = "";
                        if (hour > 6 && hour < 18) {
                            scl = resp.getDayPictureUrl();
                        } else {
                            scl = resp.getNightPictureUrl();
                        }
                        if (!TextUtils.isEmpty(scl)) {
                            Picasso.with(MainActivity.this).load(scl).into(weatherIconView);
                        }
                        //显示温度
                        String curTem = resp.getTemperature();
                        if (!TextUtils.isEmpty(curTem)) {
                            weatherTextView.setText(curTem);
                        }
                    }
                }
            }

        });
    }

    /*********
     * 当没数据的时候显示0
     *****/
    private void showEmptyStats() {
        // Charts are redrawn with all-zero values and every counter shows "--", used whenever
        // loadHomeData does not get a C1000 reply.
        addLeftChart(leftChartFrame, 0, 0, 0);
        addRightChart(rightChartFrame, 0, 0);
        toBeSentCountView.setText("--");
        toTakeCountView.setText("--");
        todaySignCountView.setText("--");
        todayReceiveCountView.setText("--");
        exceptionSignCountView.setText("--");
        sumUserCountView.setText("--");
    }

    /************************
     * 刷新首页数据显示
     *******************************/
    private void showHomeStats(ManageHomePageResp resp) {
        // The six counters are written as plain numbers, and the charts reuse the same values so
        // text and rings stay in step.
        int waitSignCount = resp.getWaitSignCount();
        int waitCollectCount = resp.getWaitCollectCount();
        int collectCount = resp.getCollectCount();
        int signCount = resp.getSignCount();
        int questionCount = resp.getQuestionCount();
        int courierCount = resp.getCourierCount();
        toBeSentCountView.setText(waitSignCount + "");
        toTakeCountView.setText(waitCollectCount + "");
        todaySignCountView.setText(signCount + "");
        todayReceiveCountView.setText(collectCount + "");
        exceptionSignCountView.setText(questionCount + "");
        sumUserCountView.setText(courierCount + "");
        // The left ring shows the signing side (waiting, signed, problem) and the right ring shows
        // the collecting side.
        addLeftChart(leftChartFrame, waitSignCount, signCount, questionCount);
        addRightChart(rightChartFrame, waitCollectCount, collectCount);
    }

    /**
     * 添加左圆环数据
     */
    private void addLeftChart(FrameLayout frameLayout, int waitSignCount, int signCount, int questionCount) {
        // Every call replaces the chart view added by the previous call with a new one.
        if (leftChartView != null) {
            frameLayout.removeView(leftChartView);
        }
        // Clicking the chart opens the today-situation screen, like clickTodayDetais.
        LeftDountChartView myDonutChartView = new LeftDountChartView(this);
        myDonutChartView.setPieData(waitSignCount, signCount, questionCount);
        myDonutChartView.setOnMyClickListener(new LeftDountChartView.OnMyClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, TodaySituationActivity.class);
                startActivity(intent);
            }
        });
        //按屏幕尺寸计算宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Half the screen width by a fifth of its height; on a 1080 × 1920 screen this gives 540 ×
        // 384 pixels.
        int width = (int) (metrics.widthPixels * 0.5);
        int height = (int) (metrics.heightPixels * 0.2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        frameLayout.addView(myDonutChartView, layoutParams);
        leftChartView = myDonutChartView;
    }

    /**
     * 添加右圆环数据
     */
    private void addRightChart(FrameLayout frameLayout, int waitCollectCount, int collectCount) {
        // Removes the previous right chart so repeated loads do not stack views in the frame.
        if (rightChartView != null) {
            frameLayout.removeView(rightChartView);
        }
        RightDountChartView waitDountChartView = new RightDountChartView(this);
        // The ring gets collected first and waiting second, the reverse of this method's parameter
        // order.
        waitDountChartView.addPieData(collectCount, waitCollectCount);
        waitDountChartView.setOnMyRightClickListener(new RightDountChartView.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, TodaySituationActivity.class);
                startActivity(intent);
            }
        });
        //按屏幕尺寸计算宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.5);
        int height = (int) (metrics.heightPixels * 0.2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        frameLayout.addView(waitDountChartView, layoutParams);
        rightChartView = waitDountChartView;
    }

    /**
     * 选择头像对话框
     */
    private void showPhotoDialog() {
        // Offers three choices: pick from the gallery (request 1), take a photo (request 2), or
        // view the current avatar full size.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_select_photos, null);
        TextView getFromGallery = (TextView) view.findViewById(R.id.tv_select_gallery);
        TextView getFromCamera = (TextView) view.findViewById(R.id.tv_select_camera);
        TextView getFromBigPic = (TextView) view.findViewById(R.id.tv_select_bigpic);
        getFromGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                // 设置结果，调用裁剪功能
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery result comes back to onActivityResult as request 1, and its data Uri
                // is handed to UCrop.
                startActivityForResult(intentFromGallery, 1);
                dialog.dismiss();
            }
        });
        getFromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 存储照片文件
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir, "head.jpg")));
                // The camera app writes the full image straight to head.jpg, so result 2 reads
                // that file instead of the returned Intent.
                startActivityForResult(intentFromCapture, 2);
                dialog.dismiss();
            }
        });
        getFromBigPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = FApplication.getInstance().dataManager.getHeadPic();
                Intent intent = new Intent(MainActivity.this, LookBigPicActivity.class);
                // The viewer gets the stored avatar URL under "urlkey"; this may be empty if none
                // was ever set.
                intent.putExtra("urlkey", url);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The custom layout is set on the window after show(), because the dialog installs its own
        // content when first shown and would otherwise replace this view.
        dialog.getWindow().setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Chains the avatar steps: requests 1 and 2 start a square crop, and UCrop.REQUEST_CROP
        // processes and uploads the result. Codes 1 and 2 must stay distinct from
        // UCrop.REQUEST_CROP for this switch to work.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image is cropped 1:1 into head.jpg.
                    Uri outUri = Uri.fromFile(new File(photoDir, "head.jpg"));
                    //ucrop参数
                    UCrop option = UCrop.of(data.getData(), outUri);
                    //设置宽高比列
                    option.withAspectRatio(1.0F, 1.0F);
                    option.start(this);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera photo in head.jpg is cropped 1:1 back onto the same file.
                    File camera = new File(photoDir + File.separator + "head.jpg");
                    Uri outUri = Uri.fromFile(new File(photoDir, "head.jpg"));
                    //ucrop参数

                    UCrop uCrop = UCrop.of(Uri.fromFile(camera), outUri);

                    uCrop.withAspectRatio(1.0F, 1.0F);

                    uCrop.start(this);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = UCrop.getOutput(data);
                    if (imageUri != null) {
                        try {
                            // Loads the cropped image, then shrinks it with two BitmapUtils
                            // helpers before saving.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            Bitmap qualityBmp = BitmapUtils.scaleToFit(bitmap, 50.0);
                            Bitmap sizeBmp = BitmapUtils.compressToSize(qualityBmp, 50.0);
                            File camera = new File(photoDir + File.separator + "head.jpg");
                            Logger.info("图片裁剪-" + photoDir);
                            // Overwrites head.jpg with the final JPEG; the finally block closes
                            // the stream even if compress or flush throws.
                            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(camera));
                            try {
                                sizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                            // The smaller bitmap is freed once written; the upload then reads only
                            // the file.
                            sizeBmp.recycle();
                            uploadHeadPhoto(camera);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Any read or write error stops the flow before upload, and the user
                            // sees a toast.
                            CommonUtils.showToast(this, "头像处理失败");
                        }
                    }
                }
                break;
        }
        // Called for every request code after the switch, so base-class handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*****************************
     * 定义上传图片到服务器
     *****************************/
    private void uploadHeadPhoto(final File file) {
        // Request type 3 posts to uploadHeadPic/postHeadPic with no extra parameters.
        if (file != null) {
            ApiClient client = new ApiClient(this);
            // Request type 3 sends the file as the multipart part "picture" with the session. On
            // success the new icon URL comes back in extMap under "commonParam".
            client.upload(3, "uploadHeadPic/postHeadPic", file, null, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    CResponseBody rsp = (CResponseBody) obj;
                    if (rsp != null && rsp.getCode().equals(CodeEnum.C1000.getCode())) {
                        // A non-empty URL is stored as the new avatar and shown at once, so
                        // onResume later loads the same image.
                        String imageUrl = (String) rsp.getExtMap().get("commonParam");
                        if (!CommonUtils.isEmpty(imageUrl)) {
                            FApplication.getInstance().dataManager.setHeadPic(imageUrl);
                            Picasso.with(MainActivity.this).load(imageUrl).placeholder(R.drawable.normal_courier_icon).error(R.drawable.normal_courier_icon).into(courierIconView);
                            Logger.info("MainHelper_post_12" + "头像上传成功");
                        } else {
                            // A C1000 reply with no URL is reported as failure code 10000 with the
                            // C1069 text.
                            onFailure(null, 10000, CodeEnum.C1069.getDesc());
                        }
                        //上传后销毁file对象
                        if (file.exists()) {
                            file.delete();
                        }
                    } else if (rsp != null && rsp.getCode().equals(CodeEnum.C1033.getCode())) {
                        // C1033 is first handled by ResponseHandler.handleResponse, then reported
                        // with no message.
                        new ResponseHandler(MainActivity.this).handleResponse(rsp);
                        onFailure(null, rsp.getCode(), null);
                    } else if (rsp == null) {
                        // A null reply is reported the same way as a missing URL.
                        onFailure(null, 10000, CodeEnum.C1069.getDesc());
                    } else {
                        onFailure(null, rsp.getCode(), rsp.getPrompt());
                    }

                }

                @Override
                public void onFailure(Throwable err, int code, String msg) {
                    Logger.info("MainHelper_post--12" + "头像上传--" + msg);
                    // Every failure path logs the message, shows it, and removes the local
                    // head.jpg.
                    new ResponseHandler(MainActivity.this).showError(code, msg);
                    //上传后销毁file对象
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        }
    }


    /**
     * 连续按两次返回键就退出
     */
    boolean exitPending = false;

    /**
     * Back closes an open drawer first. Otherwise, the first press arms exit for 2 seconds and a
     * second press within that time calls exitApp. For example, pressing at 0 s then 1.5 s exits,
     * while pressing at 0 s then 2.5 s only shows the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //菜单打开时先关闭菜单，否则两次返回键退出程序
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                if (!exitPending) {
                    showExitHint();
                } else {
                    exitApp();
                    // Falls through to the default back handling after exitApp, so the activity
                    // also finishes as usual.
                    return super.onKeyDown(keyCode, event);
                }
            }
            // Consumes the key when it only closed the drawer or showed the hint, so the activity
            // stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出提示
     */
    private void showExitHint() {
        // 定时重置exitPending状态
        new Handler().postDelayed(new Runnable() {
            // Disarms exit 2 seconds after the first press, so a later single press shows the hint
            // again.
            public void run() {
                exitPending = false;
            }
        }, 2000);
        // Set after the reset is scheduled; both run on the main thread, so the reset always comes
        // later than this assignment.
        exitPending = true;
        CommonUtils.showToast(this, "再按一次返回键退出!");
    }
}
