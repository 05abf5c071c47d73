/*
 * Log-in tests that drive LoginActivity, or the base's logIn helper, against the test server and
 * check which screen comes next and what is stored. Routing follows the account's review and
 * authorization status. Wrong passwords escalate: plain refusals, an image captcha after the
 * third, an SMS code after the fourth and a device lock on the fifth, after which even the right
 * password is refused. A device whose IMEI the server does not list for the account raises a
 * confirmation dialog and a second LOGIN request, after which the IMEI is added to the account's
 * devices.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AuthPageActivity;
import com.talnelin.walkermanager.activity.LoginActivity;
import com.talnelin.walkermanager.activity.MainActivity;
import com.talnelin.walkermanager.activity.MainNoReviewActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Log in: where it leads, wrong passwords (captchas, then the device lock), an unusual device. */
public class LoginTest extends AccountTestBase {

    @Test
    public void approvedAccountLogsInToHome() {
        assertEquals(MainActivity.class.getName(), screen(logIn("13800000001", "abc12345")));
        UserProfile profile = FApplication.getInstance().dataManager;
        // The session uuid kept in dataManager belongs to this account on the server, and the
        // profile holds its job number and station name.
        assertEquals("13800000001", server.data().sessionAccount(profile.getUuid()).getMobile());
        assertEquals("00010001", profile.getJobNo());
        assertEquals("浦东张江网点", profile.getOrgName());
        // A successful log-in stores the mobile in prefs under "userid".
        assertEquals("13800000001", PrefsUtil.getString("userid"));
    }

    @Test
    public void routesByReviewAndRealNameState() {
        // Both accounts land on the no-review screen; the stored roleStatus, "0" or "2", is what
        // ReviewAndSessionTest sets for its awaiting and closed cases.
        assertEquals(MainNoReviewActivity.class.getName(), screen(logIn("13800000003", "abc12345")));
        assertEquals("0", PrefsUtil.getString("roleStatus"));
        assertEquals(MainNoReviewActivity.class.getName(), screen(logIn("13800000004", "abc12345")));
        assertEquals("2", PrefsUtil.getString("roleStatus"));
        // Authorization status 0 on an otherwise approved account sends log-in to the real-name
        // page instead of home.
        server.data().account("13800000001").setAuthorizationStatus((byte) 0);
        assertEquals(AuthPageActivity.class.getName(), screen(logIn("13800000001", "abc12345")));
    }

    @Test
    public void wrongPasswordsAskForCaptchasThenLockTheDevice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View imageRow = login.findViewById(R.id.login_authcode_rl);
        View smsRow = login.findViewById(R.id.login_smscode_rl);
        ImageButton image = login.findViewById(R.id.login_authcode_ib);
        type(login, R.id.log_in_account, "13800000001");
        type(login, R.id.log_in_pw, "wrong123");
        // Each click waits for a new toast rather than a text change, because the same message
        // comes three times.
        for (int i = 0; i < 3; i++) {
            clickAndWaitForToast(login.findViewById(R.id.login));
            assertEquals("密码错误", toast());
        }
        // the third wrong password asks for the image captcha: a real PNG of the code's digits
        assertEquals(View.VISIBLE, imageRow.getVisibility());
        assertEquals(View.GONE, smsRow.getVisibility());
        // Polls until the captcha image is a decoded bitmap 102 px wide, which shows the server's
        // PNG reached the ImageButton.
        waitFor(() -> {
            Drawable drawable = image.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 102;
        });

        // sentCode reads the code the test server issued under "image:<mobile>".
        type(login, R.id.login_authcode_et, sentCode("image:13800000001"));
        clickAndWaitForToast(login.findViewById(R.id.login));
        assertEquals("密码错误", toast());
        // The fourth wrong password keeps the image row and adds the SMS row; the image captcha is
        // fetched again, giving two GETIMAGECAPTCHA requests.
        assertEquals(View.VISIBLE, smsRow.getVisibility());
        waitFor(() -> server.count(ApiConfig.ApiCommand.GETIMAGECAPTCHA.getCode()) == 2);
        clickAndWaitForToast(login.findViewById(R.id.login_smscodeget_tv));
        // The toast masks the middle four digits of the mobile.
        assertEquals("短信验证码已发送到您138****0001的手机，请注意查收！", toast());

        type(login, R.id.login_authcode_et, sentCode("image:13800000001"));
        type(login, R.id.login_smscode_et, sentCode("login:13800000001"));
        clickAndWaitForToast(login.findViewById(R.id.login));
        // The fifth wrong password, even with both codes right, locks the device for 30 minutes
        // and hides both code rows.
        assertEquals("您的设备已被锁定！剩余解锁时间30分钟", toast());
        assertEquals(View.GONE, imageRow.getVisibility());
        assertEquals(View.GONE, smsRow.getVisibility());

        // locked: even the right password is refused until the lock ends or a manager lifts it
        type(login, R.id.log_in_pw, "abc12345");
        clickAndWaitForToast(login.findViewById(R.id.login));
        assertTrue(toast().startsWith("您的设备已被锁定！"));
        // The newest lock, last in accountData().locks, records the account's job number.
        assertEquals("00010001", accountData().locks.get(accountData().locks.size() - 1).jobNo);
    }

    @Test
    public void unusualDeviceLogsInAfterAlipayCheck() {
        // The device IMEI differs from the only device listed for the account, which makes the
        // log-in unusual.
        FApplication.getInstance().dataManager.setImei("860000000000042");
        accountData().devices.put("13800000001", new ArrayList<>(Arrays.asList("866000000000001")));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.log_in_account, "13800000001");
        type(login, R.id.log_in_pw, "abc12345");
        login.findViewById(R.id.login).performClick();
        // Confirming the dialog runs the device check; log-in is then sent again, so the server
        // sees 1 DEVICEALIAUTHRESULT and 2 LOGIN requests.
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForNextActivity(login);
        assertEquals(MainActivity.class.getName(), screen(next));
        assertEquals(1, server.count(ApiConfig.ApiCommand.DEVICEALIAUTHRESULT.getCode()));
        assertEquals(2, server.count(ApiConfig.ApiCommand.LOGIN.getCode()));
        assertTrue(accountData().devices.get("13800000001").contains("860000000000042"));
    }

    /**
     * Notes the toast count before clicking and polls until it grows, so a repeated identical
     * message still counts as new.
     */
    private static void clickAndWaitForToast(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
    }
}
