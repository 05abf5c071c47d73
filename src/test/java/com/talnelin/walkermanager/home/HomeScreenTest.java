/*
 * Tests MainActivity, the station manager's home, against the test server. It checks the loaded
 * figures, the charts, the widget-update broadcast, the drawer menu and its shortcuts, and
 * pull-to-refresh. It also covers location-based weather, including the cached result when
 * offline, head-photo picking and cropping with upload, and the one-time announcement shown after
 * the splash screen. The openHome and started helpers are shared by all tests: one waits for the
 * first load, and the other consumes one started intent per call and returns its simple class
 * name.
 */
package com.talnelin.walkermanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.AnnouncementActivity;
import com.talnelin.walkermanager.activity.MainActivity;
import com.talnelin.walkermanager.activity.WelComeActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.device.LocationHelper;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.StepCounter;
import com.talnelin.walkermanager.view.LeftDountChartView;
import com.talnelin.walkermanager.view.RightDountChartView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Home screen (MainActivity): figures, drawer, weather, steps, head photo, announcement. */
public class HomeScreenTest extends ServerTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wait ends once the courier count is non-empty, which is also true of the "--"
     * placeholder, so it returns after a failed load as well.
     */
    private static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !text(main, R.id.main_sumUserCount_tv).isEmpty());
        return main;
    }

    /**
     * Each call consumes the next started intent, so each click being checked must start exactly
     * one activity.
     */
    private static String started(Activity activity) {
        String name = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void homeShowsTodayFiguresWeatherAndSteps() {
        loginAs("13800000001");
        // 计步传感器报来累计 5000 步，今天从 3766 步算起
        StepCounter counter = StepCounter.getInstance(RuntimeEnvironment.getApplication());
        counter.setDetectorSupported(1);
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{5000}).setTimestamp(1).build());
        // The sensor total is 5000, so adjustStepStart(1234) means today starts at 5000 - 1234 =
        // 3766 steps; the drawer later shows 1234.
        counter.adjustStepStart(1234);

        MainActivity main = openHome();
        // station 310101: couriers 31010101..03
        assertEquals("3", text(main, R.id.main_sumUserCount_tv));
        assertEquals("3", text(main, R.id.main_toBeSentCount_tv));
        assertEquals("22", text(main, R.id.main_todaySignCount_tv));
        assertEquals("2", text(main, R.id.main_exceptionSignCount_tv));
        assertEquals("2", text(main, R.id.main_toTakeCount_tv));
        assertEquals("4", text(main, R.id.main_todayReceiveCount_tv));
        // Both donut charts are inserted as the first child of their frames once the figures
        // arrive.
        assertTrue(((FrameLayout) main.findViewById(R.id.main_left_frame)).getChildAt(0) instanceof LeftDountChartView);
        assertTrue(((FrameLayout) main.findViewById(R.id.main_right_frame)).getChildAt(0) instanceof RightDountChartView);
        // Loading the home also broadcasts the widget-update action, so a placed widget refreshes
        // with the same figures.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.talnelin.walkerm.view.widget.update".equals(i.getAction())));

        waitFor(() -> text(main, R.id.mainleft_weather_tv).equals("22℃"));
        // Opening the drawer shows the step count and the manager's name and phone number,
        // separated by a newline.
        main.findViewById(R.id.title_left_ib).performClick();
        assertEquals("1234", text(main, R.id.mainleft_stepcount_tv));
        assertEquals("张伟\n13800000001", text(main, R.id.tv_courierName));
    }

    @Test
    public void drawerShowsTheMenuOfTheRoleAndOpensItsScreens() {
        loginAs("13800000001");
        MainActivity main = openHome();
        ListView menu = main.findViewById(R.id.mainleft_lv);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Clicks the view the adapter builds for each row; the resulting order must match the
            // role's menu exactly, with no extra or missing entries.
            menu.getAdapter().getView(i, null, menu).performClick();
            opened.add(started(main));
        }
        // 网点经理看不到账号审核；模板审核和揽收统计不在菜单里
        assertEquals(Arrays.asList("AppointmentStatisticActivity", "DeliveryStatisticActivity", "LeaveActivity",
                "UnlockDeviceActivity", "ElecticSituationActivity", "ExpressListSignedActivity", "ExpressJGUnsignedActivity",
                "QrcodeSignInActivity", "AnnouncementAndMessageActivity", "MyWorkmateActivity"), opened);

        List<String> shortcuts = new ArrayList<>();
        for (int id : new int[]{R.id.mainleft_weather_ll, R.id.mainleft_stepcount_ll, R.id.mainleft_setting_ll,
                R.id.myyto_record_rl, R.id.title_right_ib}) {
            main.findViewById(id).performClick();
            shortcuts.add(started(main));
        }
        // clickTodayDetais is invoked directly with a null view, because the handler does not need
        // the clicked view.
        main.clickTodayDetais(null);
        shortcuts.add(started(main));
        assertEquals(Arrays.asList("WeatherActivity", "StepRankActivity", "SettingActivity", "MyWebsiteActivity",
                "MessageSendActivity", "TodaySituationActivity"), shortcuts);
    }

    @Test
    public void pullingDownReloadsTheFigures() {
        loginAs("13800000001");
        MainActivity main = openHome();
        assertEquals("3", text(main, R.id.main_sumUserCount_tv));
        // Marking the third courier as having left should lower the count from 3 to 2 after the
        // reload.
        server.data().couriers.get(2).left = true;

        View refresh = main.findViewById(R.id.main_refresh_sv);
        long now = SystemClock.uptimeMillis();
        // A downward drag from y=100 to y=900 in steps 10 ms apart, ending with ACTION_UP, is what
        // triggers pull-to-refresh on the scroll view.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        waitFor(() -> text(main, R.id.main_sumUserCount_tv).equals("2"));
        // There are two MAINTOTAL requests: one when the home opens and one from the refresh.
        assertEquals(2, server.count(ApiConfig.ApiCommand.MAINTOTAL.getCode()));
    }

    @Test
    public void weatherComesForTheNearestCityAndFromTheLastReplyWhenOffline() {
        loginAs("13800000001");
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.26);
        fix.setLongitude(120.16);
        fix.setAddrStr("杭州市西湖区");
        fix.setCity("杭州市");
        // A fixed location fix for Hangzhou makes the weather request target that city, which
        // gives 24℃ here instead of the 22℃ seen without it.
        LocationClient.setFix(fix);
        LocationHelper.getInstance().startLocation();
        try {
            // The location must be saved before the home opens so that the weather request uses
            // it.
            waitFor(() -> LocationHelper.getInstance().getSavedLocation() != null);
            MainActivity main = openHome();
            waitFor(() -> text(main, R.id.mainleft_weather_tv).equals("24℃"));

            // Port 1 on loopback is unreachable, so every request from the second home fails.
            ApiConfig.baseUrl = "http://127.0.0.1:1/";
            MainActivity offline = openHome();
            assertEquals("--", text(offline, R.id.main_sumUserCount_tv));
            // 断网时用缓存的上次结果（显示当天的温度范围）
            waitFor(() -> text(offline, R.id.mainleft_weather_tv).equals("27 ~ 17℃"));
        } finally {
            // Stops locating and clears the fixed fix even on failure, so later tests do not
            // inherit them.
            LocationHelper.getInstance().stopLocation();
            LocationClient.setFix(null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headPhotoIsPickedCroppedAndUploaded() throws Exception {
        ManagerInfo account = loginAs("13800000001");
        MainActivity main = openHome();
        main.findViewById(R.id.iv_courierIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_select_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Writes a 300x200 image filled with the single colour (200, 40, 60) to serve as the
        // gallery pick.
        File picture = new File(main.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap chosen = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            chosen.eraseColor(Color.rgb(200, 40, 60));
            chosen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file as the pick result should make the home start UCrop for it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        // Whatever result the crop activity set after create is delivered back to the home, as the
        // system would do.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Waits until the new head photo URL is set and is the same in the account and in the data
        // manager.
        waitFor(() -> !account.getHeadPic().isEmpty() && account.getHeadPic().equals(FApplication.getInstance().dataManager.getHeadPic()));
        // The server keeps uploaded files by the last path segment of their URL.
        byte[] stored = server.data().files.get(account.getHeadPic().substring(account.getHeadPic().lastIndexOf('/') + 1));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // A 300x200 pick must come back as a square crop.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        // 上传的是所选图片裁剪后的内容，不是空白图
        int pixel = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        // The centre pixel must lie within 10 per channel of (200, 40, 60), which shows that the
        // picked content was uploaded.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 10 && Math.abs(Color.green(pixel) - 40) < 10 && Math.abs(Color.blue(pixel) - 60) < 10);
    }

    @Test
    public void newAnnouncementOpensOverTheHomeOnce() {
        loginAs("13800000001");
        // The server's announcement id is 5 and the locally stored one is 4, so the announcement
        // counts as new.
        server.data().app.adId = 5L;
        FApplication.getInstance().settings.setAdId(4);
        // 不是装好后第一次启动（第一次会清掉登录信息）
        PrefsUtil.putString("OldVersion", "" + AppUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        // Window focus is what lets the splash screen move on to the next activity.
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().windowFocusChanged(true).get();
        Intent home = waitForNextActivity(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), ad.getComponent().getClassName());
        // The announcement screen receives the server's id in the "adid" extra.
        assertEquals(5L, ad.getLongExtra("adid", -1));

        // Once the stored id equals the server's id of 5, a second home opening starts no
        // announcement.
        FApplication.getInstance().settings.setAdId(5);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
