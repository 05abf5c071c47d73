/*
 * Follows password retrieval from the log-in link to the new-password form, and the
 * change-password screen. Each form step is checked to stop at its client-side check with no
 * server request. The steps behind them are driven directly: the code step by building
 * FindPWFillInIDCodeActivity with a "tel" extra and a code placed in the server data, the change
 * by calling UpdatePwdActivity's private changePassword through reflection.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrafen.sdk.constant.CodeEnum;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.FindPWFillInIDCodeActivity;
import com.talnelin.walkermanager.activity.FindPWSetPWActivity;
import com.talnelin.walkermanager.activity.LoginActivity;
import com.talnelin.walkermanager.activity.RetrievePasswordActivity;
import com.talnelin.walkermanager.activity.UpdatePwdActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.AccountCommands;

/**
 * Retrieve and change the password. Both screens check the typed text with AppUtils patterns
 * that are empty (isValidMobile, isValidNewPassword, isValidOldPassword), so they refuse every
 * real phone number and password and the screens stop there.
 */
public class PasswordTest extends AccountTestBase {

    @Test
    public void retrievePasswordScreensStopOnEmptyPatterns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.log_in_account, "13800000001");
        login.findViewById(R.id.getback_pw).performClick();
        Intent retrieve = shadowOf(login).getNextStartedActivity();
        // The log-in screen hands the typed account to retrieval in the "account" extra.
        assertEquals("13800000001", retrieve.getStringExtra("account"));
        RetrievePasswordActivity phone = Robolectric.buildActivity(RetrievePasswordActivity.class, retrieve).setup().get();
        phone.findViewById(R.id.fill_in_confirm).performClick();
        assertEquals("请输入正确的手机号码", toast());
        // The phone check ends the flow before any PWDGETCODE request.
        assertEquals(0, server.count(ApiConfig.ApiCommand.PWDGETCODE.getCode()));

        // the code step, with a code the server has sent to the phone
        AccountCommands.Code sms = new AccountCommands.Code();
        // Places a code in the server data under "retrieve:<mobile>", issued now, so the code step
        // has something to match without a PWDGETCODE request.
        sms.value = "246810";
        sms.issued = System.currentTimeMillis();
        accountData().captchas.put("retrieve:13800000001", sms);
        Intent fillIn = new Intent(login, FindPWFillInIDCodeActivity.class).putExtra("tel", "13800000001");
        FindPWFillInIDCodeActivity code = Robolectric.buildActivity(FindPWFillInIDCodeActivity.class, fillIn).setup().get();
        type(code, R.id.fill_in_idcode, "135790");
        code.findViewById(R.id.idcode_confirm_bt).performClick();
        // A wrong code comes back as CodeEnum.C2007's description and the screen stays put.
        waitFor(() -> CodeEnum.C2007.getDesc().equals(toast()));
        type(code, R.id.fill_in_idcode, "246810");
        code.findViewById(R.id.idcode_confirm_bt).performClick();
        Intent setPw = waitForNextActivity(code);
        assertEquals(FindPWSetPWActivity.class.getName(), screen(setPw));
        // The matched code travels on to the password form in the "captcha" extra.
        assertEquals("246810", setPw.getStringExtra("captcha"));

        FindPWSetPWActivity newPw = Robolectric.buildActivity(FindPWSetPWActivity.class, setPw).setup().get();
        type(newPw, R.id.fill_in_pw, "newpass1");
        type(newPw, R.id.fill_in_pwc, "newpass1");
        newPw.findViewById(R.id.setpw_confirm_bt).performClick();
        assertEquals("密码必须是6-20位同时包含字母、数字，或者包含下划线", toast());
        // The form refuses a letters-and-digits password and sends no RETRIEVEPWD request.
        assertEquals(0, server.count(ApiConfig.ApiCommand.RETRIEVEPWD.getCode()));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        loginAs("13800000001");
        UpdatePwdActivity page = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(page, R.id.pwsetting_old_et, "abc12345");
        type(page, R.id.pwsetting_new1_et, "newpass1");
        type(page, R.id.pwsetting_new2_et, "newpass1");
        page.findViewById(R.id.pwsetting_confirm_bt).performClick();
        // The change form stops at the old-password check, so no UPDATEPWD request is sent.
        assertEquals("原密码必须是6-20位字母、数字或下划线", toast());
        assertEquals(0, server.count(ApiConfig.ApiCommand.UPDATEPWD.getCode()));

        // the request the screen sends once its checks pass
        change(page, "abc99999");
        waitFor(() -> CodeEnum.C1073.getDesc().equals(toast()));
        change(page, "abc12345");
        waitFor(page::isFinishing);
        assertEquals("密码修改成功", toast());
        // On success the server's account and the local dataManager both hold the new password,
        // and the screen finishes.
        assertEquals("newpass1", server.data().account("13800000001").getPassword());
        assertEquals("newpass1", FApplication.getInstance().dataManager.getPw());
    }

    /**
     * Calls changePassword(old, "newpass1") by reflection, skipping the form checks; this ties the
     * test to the private method's name and its two String parameters.
     */
    private static void change(UpdatePwdActivity page, String oldPassword) {
        ReflectionHelpers.callInstanceMethod(page, "changePassword",
                ClassParameter.from(String.class, oldPassword), ClassParameter.from(String.class, "newpass1"));
    }
}
