/*
 * Tests the real-name auth page and the registration-info editor. With authorization status 0,
 * pressing next confirms the account, sets the status to 1 and returns to the log-in choice
 * screen. If the org code held locally does not match the server's record, a dialog with
 * CodeEnum.C1115's message leads to RegisterPersonInfoActivity instead. The editor, opened with
 * RegisterCode 1, looks up the station name as the org code is typed, refuses a job number that
 * does not fit the station, and on a consistent pair saves it and sets the account back to status
 * 0, landing on the awaiting-review screen.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AuthPageActivity;
import com.talnelin.walkermanager.activity.ExpressLoginChooseActivity;
import com.talnelin.walkermanager.activity.MainNoReviewActivity;
import com.talnelin.walkermanager.activity.RegisterPersonInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Real-name auth page and edit registration info. */
public class RealNameTest extends AccountTestBase {

    @Test
    public void authPageConfirmsRealNameThenAsksToLogInAgain() {
        server.data().account("13800000001").setAuthorizationStatus((byte) 0);
        loginAs("13800000001");
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class).setup().get();
        page.findViewById(R.id.btn_next_step).performClick();
        assertEquals(ExpressLoginChooseActivity.class.getName(), screen(waitForNextActivity(page)));
        assertEquals("信息校验成功,请重新登录", toast());
        // The cast boxes 1 as a Byte so assertEquals compares two Byte objects; a plain int would
        // box to Integer and never equal a Byte.
        assertEquals((Byte) (byte) 1, server.data().account("13800000001").getAuthorizationStatus());
    }

    @Test
    public void authPageOffersToEditInfoWhenOrgDoesNotMatch() {
        loginAs("13800000001");
        // Putting another station's code in the local profile makes the page's check fail.
        FApplication.getInstance().dataManager.setOrgCode("310102");
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class).setup().get();
        page.findViewById(R.id.btn_next_step).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals(CodeEnum.C1115.getDesc(), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RegisterPersonInfoActivity.class.getName(), screen(waitForNextActivity(page)));
    }

    @Test
    public void editedInfoGoesBackToReview() {
        loginAs("13800000003");
        Intent intent = new Intent(FApplication.getInstance(), RegisterPersonInfoActivity.class).putExtra("RegisterCode", 1);
        RegisterPersonInfoActivity page = Robolectric.buildActivity(RegisterPersonInfoActivity.class, intent).setup().get();
        TextView orgName = page.findViewById(R.id.reOrgCode_tv);
        // The editor fills the account's current station name after the page is built, so the test
        // polls for it.
        waitFor(() -> "徐汇漕河泾网点".equals(orgName.getText().toString()));

        // 王强 moved to station 310101 with a new job number
        type(page, R.id.jobNo_et, "00010012");
        // A new job number with the old station gives the C1115 dialog; after accepting it the
        // editor stays open for correction.
        page.findViewById(R.id.btn_auth).performClick();
        AlertDialog mismatch = waitForDialog();
        assertEquals(CodeEnum.C1115.getDesc(), ((TextView) mismatch.findViewById(android.R.id.message)).getText().toString());
        mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(page, R.id.orgCode_et, "310101");
        // Typing the org code refreshes the station name from the server before the second submit.
        waitFor(() -> "浦东张江网点".equals(orgName.getText().toString()));
        page.findViewById(R.id.btn_auth).performClick();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainNoReviewActivity.class.getName(), screen(waitForNextActivity(page)));
        ManagerInfo account = server.data().account("13800000003");
        assertEquals("00010012", account.getJobNo());
        assertEquals("浦东张江网点", account.getOrgName());
        // Status 0 again: the edited account awaits review.
        assertEquals((Byte) (byte) 0, account.getStatus());
    }
}
