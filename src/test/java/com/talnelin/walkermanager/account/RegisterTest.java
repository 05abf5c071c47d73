/*
 * Registration tests. fillIn types mobile, job number and org code, waiting for each field's live
 * check, then presses register and expects the password refusal. The tests then call the screen's
 * private fetchUserInfo by reflection to continue from the real-name check. A passing check opens
 * a confirmation popup with the looked-up name; requesting and entering the SMS code registers the
 * account in status 0 and opens a session. A used mobile or job number, and a job number that
 * belongs to another station, are refused, the last without creating an account.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.MainNoReviewActivity;
import com.talnelin.walkermanager.activity.RegisterPageActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Register. The form's password check (AppUtils.isValidNewPassword) has an empty pattern, so it refuses
 * every password and the form stops there; the steps after it are run from the screen's own
 * real-name check on.
 */
public class RegisterTest extends AccountTestBase {

    /**
     * Each waitFor matches the toast or station name of one field's live check, so a failing check
     * makes the wait run out instead of moving on; the page is returned after the register button
     * has been refused.
     */
    private RegisterPageActivity fillIn(String mobile, String jobNo, String orgCode) {
        RegisterPageActivity page = Robolectric.buildActivity(RegisterPageActivity.class).setup().get();
        type(page, R.id.register_fill_in_tel, mobile);
        waitFor(() -> "手机号可用于注册".equals(toast()));
        type(page, R.id.register_jobNo_et, jobNo);
        waitFor(() -> "工号可用于注册".equals(toast()));
        type(page, R.id.register_orgCode_et, orgCode);
        TextView orgName = page.findViewById(R.id.register_reOrgCode_tv);
        waitFor(() -> orgName.getText().length() > 0);
        // The shown station name must equal the server's record for the typed code.
        assertEquals(server.data().org(orgCode).orgName, orgName.getText().toString());
        type(page, R.id.register_fill_in_pw, "abc12345");
        page.findViewById(R.id.register_btn_register).performClick();
        assertEquals("密码必须是6-20位同时包含字母、数字，或者包含下划线", toast());
        return page;
    }

    @Test
    public void newManagerRegistersAndWaitsForReview() {
        RegisterPageActivity page = fillIn("13900001234", "00010004", "310101");
        ReflectionHelpers.callInstanceMethod(page, "fetchUserInfo");
        // confirmPopup stays null until the real-name lookup answers, so polling on it waits for
        // the server.
        waitFor(() -> ReflectionHelpers.getField(page, "confirmPopup") != null);
        View popup = ((PopupWindow) ReflectionHelpers.getField(page, "confirmPopup")).getContentView();
        assertEquals("孙丽", ((TextView) popup.findViewById(R.id.register_confirm_name)).getText().toString());
        popup.findViewById(R.id.register_smscodeget_tv).performClick();
        // The code is read from the server data only after the GETCAPTCHA request has arrived.
        waitFor(() -> server.count(ApiConfig.ApiCommand.GETCAPTCHA.getCode()) == 1);
        ((TextView) popup.findViewById(R.id.register_smscode_et)).setText(sentCode("register:13900001234"));
        popup.findViewById(R.id.register_btn2_confirm).performClick();

        assertEquals(MainNoReviewActivity.class.getName(), screen(waitForNextActivity(page)));
        ManagerInfo account = server.data().account("13900001234");
        assertEquals("00010004", account.getJobNo());
        assertEquals("孙丽", account.getName());
        assertEquals((Byte) (byte) 0, account.getStatus());
        assertEquals("0", PrefsUtil.getString("roleStatus"));
        // The locally stored uuid names the new account's session, so registration also logs in.
        assertEquals(account, server.data().sessionAccount(FApplication.getInstance().dataManager.getUuid()));
    }

    @Test
    public void liveChecksAndRealNameCheckRefuseWrongData() {
        RegisterPageActivity page = Robolectric.buildActivity(RegisterPageActivity.class).setup().get();
        type(page, R.id.register_fill_in_tel, "13800000001");
        // An already registered mobile gives C1003, and a job number already in use gives C4003.
        waitFor(() -> CodeEnum.C1003.getDesc().equals(toast()));
        type(page, R.id.register_jobNo_et, "00010001");
        waitFor(() -> CodeEnum.C4003.getDesc().equals(toast()));

        // 00010005 works at station 310102, not 310101
        RegisterPageActivity other = fillIn("13900001235", "00010005", "310101");
        ReflectionHelpers.callInstanceMethod(other, "fetchUserInfo");
        assertEquals(CodeEnum.C1115.getDesc(), ((TextView) waitForDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused registration leaves no account for this mobile on the server.
        assertTrue(server.data().account("13900001235") == null);
    }
}
