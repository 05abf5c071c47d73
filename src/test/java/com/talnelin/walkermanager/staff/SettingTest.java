/*
 * Tests the settings screen and the screens around it. It covers each row's target screen, the
 * gesture and time switches, the version download, logout, feedback, and help and about. open
 * builds the settings screen and waits until the server has counted one update check. A test that
 * changes the server's version code must therefore do so before calling open. Switch states come
 * from the private checked field. confirmDialog presses the latest alert's positive button and
 * then idles the main looper. Results are checked on the screen, in the server's counters and
 * data, in the user database, in the shared profile and in the logged-in account object.
 */
package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.AboutActivity;
import com.talnelin.walkermanager.activity.AccountVerifyActivity;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.ExpressLoginChooseActivity;
import com.talnelin.walkermanager.activity.FeedbackActivity;
import com.talnelin.walkermanager.activity.GestureLockActivity;
import com.talnelin.walkermanager.activity.HelpActivity;
import com.talnelin.walkermanager.activity.LeaveActivity;
import com.talnelin.walkermanager.activity.LoginInfoActivity;
import com.talnelin.walkermanager.activity.MyWorkmateActivity;
import com.talnelin.walkermanager.activity.OperationRecordActivity;
import com.talnelin.walkermanager.activity.RobotServiceActivity;
import com.talnelin.walkermanager.activity.SettingActivity;
import com.talnelin.walkermanager.activity.TimeSettingActivity;
import com.talnelin.walkermanager.activity.UnlockDeviceActivity;
import com.talnelin.walkermanager.activity.UpdatePwdActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.UserProfile;
import com.talnelin.walkermanager.database.UserInfoDao;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.view.MySwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.StaffCommands;

/** Settings (with feedback) and help and about. */
public class SettingTest extends ServerTestBase {

    private SettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> server.count(ApiConfig.ApiCommand.CHECKUPDATE.getCode()) == 1);
        return settings;
    }

    private static boolean checked(MySwitchButton button) {
        // Reads the switch's private checked field by reflection.
        return ReflectionHelpers.getField(button, "checked");
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the click so whatever the dialog's handler posted to the main looper has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOpenTheirScreens() {
        loginAs("13800000001");
        SettingActivity settings = open();
        // rows[i] must open screens[i], so both arrays keep the same order; the last row opens the
        // date chooser.
        int[] rows = {R.id.updatePwd_rl, R.id.myworkmate_rl, R.id.verify_rl, R.id.timesetting_rl, R.id.leave_rl,
                R.id.feedback_rl, R.id.help_rl, R.id.logininfo_rl, R.id.operation_rl, R.id.layout_robot,
                R.id.unlock_rl, R.id.about_rl, R.id.mycall_rl};
        Class<?>[] screens = {UpdatePwdActivity.class, MyWorkmateActivity.class, AccountVerifyActivity.class,
                TimeSettingActivity.class, LeaveActivity.class, FeedbackActivity.class, HelpActivity.class,
                LoginInfoActivity.class, OperationRecordActivity.class, RobotServiceActivity.class,
                UnlockDeviceActivity.class, AboutActivity.class, DateChoiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes each intent it returns, so every click is matched
            // only with the screen it started.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("13800000001", ((TextView) settings.findViewById(R.id.setting_bindphone)).getText().toString());
        // 当前版本已是最新：不显示更新行
        assertEquals(View.GONE, settings.findViewById(R.id.updateVersion_rl).getVisibility());
    }

    @Test
    public void gestureSwitchSetsUpAGestureThenTurnsItOffAndOn() {
        loginAs("13800000001");
        SettingActivity settings = open();
        MySwitchButton gesture = settings.findViewById(R.id.setting_gesturelock_ib);
        gesture.performClick();
        // Turning the switch on with no saved gesture starts the gesture screen for result, with
        // request code 2 and RegisterCode 1.
        ShadowActivity.IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(GestureLockActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(2, setup.requestCode);
        assertEquals(1, setup.intent.getIntExtra("RegisterCode", 0));
        // Cleared so the null check at the end sees only screens started by the two later toggles.
        shadowOf(settings).clearNextStartedActivities();
        // Result code 100 with a gesturecode extra saves the gesture, stores switch value 1 for
        // this account and checks the button.
        shadowOf(settings).receiveResult(setup.intent, 100, new Intent().putExtra("gesturecode", "01258"));
        UserInfoDao users = UserInfoDao.getInstance(settings);
        assertEquals(1, users.queryGestureSwitch("13800000001"));
        assertTrue(checked(gesture));

        // Turning it off stores 0 without opening any screen.
        gesture.performClick();
        assertEquals(0, users.queryGestureSwitch("13800000001"));
        // 已有手势时再打开只改开关，不再设置手势
        gesture.performClick();
        assertEquals(1, users.queryGestureSwitch("13800000001"));
        // Null shows that neither toggle after setup started another screen.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void timeSwitchIsSavedOnTheServerAndRevertsWhenTheRequestFails() {
        ManagerInfo account = loginAs("13800000001");
        UserProfile profile = FApplication.getInstance().dataManager;
        // Turned on in the profile before the screen is built, so the switch starts checked.
        profile.setMainSwitch(true);
        SettingActivity settings = open();
        MySwitchButton timeSwitch = settings.findViewById(R.id.timesetting_sb);
        assertTrue(checked(timeSwitch));
        timeSwitch.performClick();
        // A successful TIMESWITCHBTN request turns the value off in both the shared profile and
        // the account.
        waitFor(() -> server.count(ApiConfig.ApiCommand.TIMESWITCHBTN.getCode()) == 1 && !profile.isMainSwitch());
        assertFalse(account.getMainSwitch());

        // 会话被别处登录顶掉：服务器不改，开关退回
        server.data().openSession("13800000001");
        // The second request is counted but fails, because the session was replaced; the button
        // reverts to unchecked and both stored values stay false.
        timeSwitch.performClick();
        waitFor(() -> server.count(ApiConfig.ApiCommand.TIMESWITCHBTN.getCode()) == 2 && !checked(timeSwitch));
        assertFalse(account.getMainSwitch());
        assertFalse(profile.isMainSwitch());
    }

    @Test
    public void newerVersionShowsTheUpdateRowThatStartsTheDownload() throws Exception {
        loginAs("13800000001");
        // Server version set one above the installed one before open, so the first update check
        // sees a newer release.
        server.data().app.versionCode = AppUtils.getVersionCode(RuntimeEnvironment.getApplication()) + 1;
        SettingActivity settings = open();
        waitFor(() -> settings.findViewById(R.id.updateVersion_rl).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.updateVersion_rl).performClick();
        confirmDialog();
        // 下载完成时广播 downloadAction，what = 2 并带保存的文件路径
        Intent[] done = new Intent[1];
        // Searches every broadcast for downloadAction with what 2; the one-element array lets the
        // lambda pass the match out to the asserts.
        waitFor(() -> (done[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "downloadAction".equals(intent.getAction()) && intent.getIntExtra("what", 0) == 2)
                .findFirst().orElse(null)) != null);
        // The saved file must hold exactly the bytes the server stores under its package name.
        assertArrayEquals(server.data().files.get(server.data().packageName()),
                Files.readAllBytes(new File(done[0].getStringExtra("url")).toPath()));
        // 交给系统安装
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent carries the package-archive MIME type and points at the downloaded
        // file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(done[0].getStringExtra("url"), install.getData().getPath());
    }

    @Test
    public void logoutStopsTheServiceClearsTheSessionAndShowsTheChooser() {
        loginAs("13800000001");
        SettingActivity settings = open();
        // After confirming, logout should start the chooser, stop LocalService, empty the stored
        // uuid and password, and finish settings.
        settings.findViewById(R.id.setting_exitlogin_bt).performClick();
        confirmDialog();
        assertEquals(ExpressLoginChooseActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LocalService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("", FApplication.getInstance().dataManager.getUuid());
        assertEquals("", PrefsUtil.getString("password"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsSentWithTheTypedText() {
        loginAs("13800000001");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("  希望增加夜间模式 ");
        feedback.findViewById(R.id.title_right_tv).performClick();
        // The screen finishes once feedback is sent, so the server's staff data can be read after
        // that.
        waitFor(feedback::isFinishing);
        StaffCommands.StaffData staff = server.data().section("staff", StaffCommands.StaffData.class);
        assertEquals("希望增加夜间模式", staff.feedback.get(0).content);
        assertEquals("13800000001", staff.feedback.get(0).mobile);
    }

    @Test
    public void helpAndAboutShowTheirPages() {
        // Help and about need no login; the about version line is the app name, " for android V"
        // and the version name joined.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.title_center_tv)).getText().toString());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name) + " for android V" + AppUtils.getVersionName(about),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
