/*
 * Covers MainNoReviewActivity in its two states, chosen here by the "roleStatus" pref: "0" shows
 * the awaiting-review text and fetches user details, moving to home once the server marks the
 * account approved; "2" shows the closed text, and its exit clears the saved password. It also
 * covers session ends: after another session opens for the account, LoginInfoActivity leads to
 * DailogActivity with the take-over time, whose positive button logs in again under a new uuid and
 * whose negative one logs out. A uuid with no session behind it logs out directly.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.DailogActivity;
import com.talnelin.walkermanager.activity.ExpressLoginChooseActivity;
import com.talnelin.walkermanager.activity.LoginInfoActivity;
import com.talnelin.walkermanager.activity.MainActivity;
import com.talnelin.walkermanager.activity.MainNoReviewActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Awaiting-review / closed screen and the session-end dialogs (server code 1033). */
public class ReviewAndSessionTest extends AccountTestBase {

    @Test
    public void awaitingReviewScreenMovesOnOnceApproved() {
        loginAs("13800000003");
        PrefsUtil.putString("roleStatus", "0");
        MainNoReviewActivity waiting = Robolectric.buildActivity(MainNoReviewActivity.class).setup().get();
        assertEquals("等待审核", ((TextView) waiting.findViewById(R.id.title_center_tv)).getText().toString());
        assertEquals(waiting.getString(R.string.main_noreview), ((TextView) waiting.findViewById(R.id.noreview_tip_tv)).getText().toString());
        // Exactly one GETUSERDETAIL request is made while the account is still in review.
        waitFor(() -> server.count(ApiConfig.ApiCommand.GETUSERDETAIL.getCode()) == 1);
        // Idling another 200 ms lets any follow-up navigation be queued before checking that none
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(waiting).getNextStartedActivity());

        // With status 1 on the server, a fresh screen moves to home and stores the account's job
        // number locally.
        server.data().account("13800000003").setStatus((byte) 1);
        MainNoReviewActivity approved = Robolectric.buildActivity(MainNoReviewActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), screen(waitForNextActivity(approved)));
        assertEquals("00010002", FApplication.getInstance().dataManager.getJobNo());
    }

    @Test
    public void closedAccountScreenLogsOut() {
        loginAs("13800000004");
        PrefsUtil.putString("roleStatus", "2");
        MainNoReviewActivity closed = Robolectric.buildActivity(MainNoReviewActivity.class).setup().get();
        assertEquals(closed.getString(R.string.main_close), ((TextView) closed.findViewById(R.id.noreview_tip_tv)).getText().toString());
        closed.findViewById(R.id.title_left_ib).performClick();
        assertEquals(ExpressLoginChooseActivity.class.getName(), screen(shadowOf(closed).getNextStartedActivity()));
        // Leaving the closed screen empties the saved password.
        assertEquals("", PrefsUtil.getString("password"));
    }

    @Test
    public void sessionTakenOverElsewhereOffersToLogInAgain() {
        loginAs("13800000001");
        UserProfile profile = FApplication.getInstance().dataManager;
        String oldSession = profile.getUuid();
        // A second session for the account takes over the one held locally.
        server.data().openSession("13800000001");
        DailogActivity dialogScreen = kickedDialog();
        AlertDialog choice = waitForDialog();
        String time = dialogScreen.getIntent().getStringExtra("time");
        // The dialog message contains the time passed in the "time" extra.
        assertTrue(((TextView) choice.findViewById(android.R.id.message)).getText().toString().contains(time));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dialogScreen::isFinishing);
        // Logging in again replaces the local uuid with a new live session of the same account.
        assertNotEquals(oldSession, profile.getUuid());
        assertEquals("13800000001", server.data().sessionAccount(profile.getUuid()).getMobile());
    }

    @Test
    public void exitFromTheDialogLogsOut() {
        loginAs("13800000001");
        server.data().openSession("13800000001");
        DailogActivity dialogScreen = kickedDialog();
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the negative button's work has run before the next activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExpressLoginChooseActivity.class.getName(), screen(shadowOf(dialogScreen).getNextStartedActivity()));
        // Logging out empties the bound mobile.
        assertEquals("", FApplication.getInstance().dataManager.getBindMobil());
    }

    @Test
    public void noLiveSessionLogsOut() {
        loginAs("13800000001");
        // A uuid the server holds no session for.
        FApplication.getInstance().dataManager.setUuid("no-such-session");
        LoginInfoActivity records = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        assertEquals(ExpressLoginChooseActivity.class.getName(), screen(waitForNextActivity(records)));
        assertEquals("", FApplication.getInstance().dataManager.getBindMobil());
    }

    /** A screen's session command meets code 1033 with the take-over time: DailogActivity opens. */
    private DailogActivity kickedDialog() {
        LoginInfoActivity records = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        Intent next = waitForNextActivity(records);
        assertEquals(DailogActivity.class.getName(), screen(next));
        // The flag under dialogFlagKey must be 1; the dialog screen is then built from this same
        // intent, so it gets the "time" extra too.
        assertEquals(1, next.getIntExtra(DailogActivity.dialogFlagKey, -1));
        return Robolectric.buildActivity(DailogActivity.class, next).setup().get();
    }
}
