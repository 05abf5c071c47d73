/*
 * Tests the shift time screens. The shift list opens one page per shift, and there the send and
 * sign deadlines are picked from a popup of hour and minute wheels. pick reaches the popup through
 * the page's private timePicker field and its popupWindow, taps the wheel rows whose labels match,
 * and dismisses it. openPage builds the page from the list's for-result intent without removing it
 * from the queue. The test can then take that request later and feed the page's result back. One
 * test saves a morning shift and sees it in the account, the profile and the list; the other
 * checks the ordering rules and that no setting request is sent.
 */
package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.TimeSettingActivity;
import com.talnelin.walkermanager.activity.TimeSettingPageActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shift times: TimeSettingActivity and TimeSettingPageActivity with TimePickerPopup. */
public class ShiftTest extends ServerTestBase {

    private static String text(TimeSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the picker of a page row, taps the hour and minute wheel rows, and closes it. */
    private static void pick(TimeSettingPageActivity page, int row, String hour, String minute) {
        page.findViewById(row).performClick();
        Object picker = ReflectionHelpers.getField(page, "timePicker");
        PopupWindow popup = ReflectionHelpers.getField(picker, "popupWindow");
        tap((ViewGroup) popup.getContentView().findViewById(R.id.WheelView_Hour), hour);
        tap((ViewGroup) popup.getContentView().findViewById(R.id.WheelView_Min), minute);
        popup.dismiss();
    }

    private static void tap(ViewGroup wheel, String item) {
        // The wheel's first child holds one TextView per value; the row whose text equals the
        // label, such as "11时", gets clicked.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no wheel row has that label.
        throw new AssertionError("no wheel row " + item);
    }

    private TimeSettingPageActivity openPage(TimeSettingActivity shifts, int row) {
        shifts.findViewById(row).performClick();
        // peek leaves the intent queued, so the test can later take it with its request code and
        // feed the result back.
        Intent next = shadowOf(shifts).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TimeSettingPageActivity.class, next).setup().get();
    }

    @Test
    public void morningShiftIsSetOnTheServerAndShown() {
        ManagerInfo account = loginAs("13800000001");
        TimeSettingActivity shifts = Robolectric.buildActivity(TimeSettingActivity.class).setup().get();
        // With no morning shift set, the send time shows the placeholder.
        assertEquals("--:--", text(shifts, R.id.time_send1));
        TimeSettingPageActivity page = openPage(shifts, R.id.item_zao);
        assertEquals("早班时效设置", ((TextView) page.findViewById(R.id.title_center_tv)).getText().toString());

        pick(page, R.id.item_send_time, "11时", "0分");
        pick(page, R.id.item_sign_time, "13时", "30分");
        // Saving sends the chosen times; once the page finishes, the account and profile hold them
        // as HH:mm and the morning switch is on.
        page.findViewById(R.id.title_right_tv).performClick();
        waitFor(page::isFinishing);
        assertEquals("11:00", account.getMorDEndT());
        assertEquals("13:30", account.getMorSEndT());
        assertTrue(account.getMorShiftSwitch());
        UserProfile profile = FApplication.getInstance().dataManager;
        assertEquals("11:00", profile.getMorDEndT());
        assertTrue(profile.isMorShiftSwitch());

        ShadowActivity.IntentForResult request = shadowOf(shifts).getNextStartedActivityForResult();
        // The page was started with request code 100; its result code and intent are replayed into
        // the list, which then shows both times.
        assertEquals(100, request.requestCode);
        shadowOf(shifts).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("11:00", text(shifts, R.id.time_send1));
        assertEquals("13:30", text(shifts, R.id.time_sign1));
    }

    @Test
    public void timesOutOfOrderAreRefused() {
        loginAs("13800000001");
        UserProfile profile = FApplication.getInstance().dataManager;
        // Morning shift preset to send 10:30 and sign 12:00 before the list is built, so the list
        // shows them.
        profile.setMorShiftSwitch(true);
        profile.setMorDEndT("10:30");
        profile.setMorSEndT("12:00");
        TimeSettingActivity shifts = Robolectric.buildActivity(TimeSettingActivity.class).setup().get();
        assertEquals("10:30", text(shifts, R.id.time_send1));

        // 签收截止不晚于派件截止
        TimeSettingPageActivity morning = openPage(shifts, R.id.item_zao);
        // A sign deadline of 9:00 is earlier than the 10:30 send deadline, so it is refused with a
        // toast and the sign time stays 12:00.
        pick(morning, R.id.item_sign_time, "9时", "0分");
        assertEquals("签收截止时间必须大于派件截止时间，请重新设定", ShadowToast.getTextOfLatestToast());
        assertEquals("12:00", ((TextView) morning.findViewById(R.id.time_sign_setting)).getText().toString());

        // 中班派件截止不晚于早班派件截止
        shadowOf(shifts).getNextStartedActivityForResult();
        TimeSettingPageActivity midday = openPage(shifts, R.id.item_zhong);
        assertEquals("中班时效设置", ((TextView) midday.findViewById(R.id.title_center_tv)).getText().toString());
        // A midday send deadline of 10:00 is not later than the morning send deadline of 10:30, so
        // it is refused.
        pick(midday, R.id.item_send_time, "10时", "0分");
        assertEquals("中班签派件截止时间必须大于早班派件截止时间，请重新设定", ShadowToast.getTextOfLatestToast());
        // Saving after the refused pick only shows a toast; a TIMESETTING count of 0 shows nothing
        // was sent.
        midday.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请设定正确时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count(ApiConfig.ApiCommand.TIMESETTING.getCode()));
    }
}
