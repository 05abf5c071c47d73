/*
 * Tests the date-range picker and the e-waybill usage screens through ParcelTestBase helpers. The
 * picker is driven by tapping day cells located through its month adapter, and confirm reads the
 * result it finishes with, code 51 plus beginTime and endTime. The usage tests open today's and
 * the history lists, check per-courier counts and their totals, and filter by name or number. They
 * then open a courier's detail list and feed a new range back into the history screen, checking
 * that it reloads with HISTORYELECTRIC.
 */
package com.talnelin.walkermanager.parcel;

import static com.talnelin.walkermanager.parcel.ParcelListTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.calendar.CalendarPickerView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.ElecticSituationActivity;
import com.talnelin.walkermanager.activity.ElecticSituationDetailActivity;
import com.talnelin.walkermanager.activity.ElecticSituationHistoryActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Date range choice, e-waybill usage today, history and detail. */
public class DateAndElectricTest extends ParcelTestBase {

    /** Taps the day that many days from today; false when the day cannot be chosen. */
    private static boolean tap(DateChoiceActivity activity, int offset) {
        // Finds the adapter item whose date falls in the target day's year and month, which
        // getDate exposes through reflection, then taps the cell showing that day number in the
        // view built for it.
        CalendarPickerView calendar = activity.findViewById(R.id.datechoice_cpv);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            Calendar month = Calendar.getInstance();
            month.setTime(ReflectionHelpers.callInstanceMethod(calendar.getAdapter().getItem(i), "getDate"));
            if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                return tapText((ViewGroup) calendar.getAdapter().getView(i, null, calendar), "" + day.get(Calendar.DAY_OF_MONTH));
            }
        }
        return false;
    }

    /**
     * Searches depth first; a leaf counts only if it is a TextView with exactly this text and
     * performClick returns true, which requires a click listener on that cell.
     */
    private static boolean tapText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup ? tapText((ViewGroup) child, text)
                    : child instanceof TextView && text.equals(text(child)) && child.performClick()) {
                return true;
            }
        }
        return false;
    }

    /** Confirms; the chosen days when the screen closed with them, else null. */
    private static String confirm(DateChoiceActivity activity) {
        activity.findViewById(R.id.title_right_tv).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Returns null when the screen stays open or finishes with a code other than 51, so
        // rejected ranges give null.
        return activity.isFinishing() && shadow.getResultCode() == 51
                ? shadow.getResultIntent().getStringExtra("beginTime") + ".." + shadow.getResultIntent().getStringExtra("endTime") : null;
    }

    /**
     * DataCode selects the picker mode: the tests use 1 for a plain range and 3 for the history
     * range, which is limited to 31 days.
     */
    private static DateChoiceActivity choose(int dataCode, String begin, String end) {
        return start(DateChoiceActivity.class, intent(DateChoiceActivity.class)
                .putExtra("DataCode", dataCode).putExtra("beginTime", begin).putExtra("endTime", end));
    }

    @Test
    public void rangeChoiceReturnsTheGivenOrTappedDays() {
        // Confirming at once returns the range that was passed in unchanged.
        assertEquals(day(-3) + ".." + day(-1), confirm(choose(1, day(-3), day(-1))));
        DateChoiceActivity activity = choose(1, day(-3), day(-1));
        // A day 8 days back cannot be tapped in mode 1, while taps on -5 and -2 replace the preset
        // range with day(-5)..day(-2).
        assertFalse(tap(activity, -8));
        assertTrue(tap(activity, -5));
        assertTrue(tap(activity, -2));
        assertEquals(day(-5) + ".." + day(-2), confirm(activity));
    }

    @Test
    public void choiceKeepsItsLimits() {
        // A 40-day preset exceeds the 31-day limit, so confirm returns null and a toast names the
        // limit.
        DateChoiceActivity history = choose(3, day(-40), day(-1));
        assertEquals(null, confirm(history));
        assertEquals("最多可选择31天", ShadowToast.getTextOfLatestToast());
        // Tapping -20 and then -1 gives 20 days inclusive, which is within the limit.
        tap(history, -20);
        tap(history, -1);
        assertEquals(day(-20) + ".." + day(-1), confirm(history));
        // opened without days (from the settings) it starts on today
        assertEquals(day(0) + ".." + day(0), confirm(start(DateChoiceActivity.class, intent(DateChoiceActivity.class))));
    }

    /**
     * Builds one "name\nnumber=count" string per row, so row order and counts are compared
     * together.
     */
    private static List<String> couriers(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(text(row(list, i), R.id.electric_courier_tv) + "=" + text(row(list, i), R.id.electric_use_tv));
        }
        return texts;
    }

    @Test
    public void todayUsageSumsCouriersFiltersAndOpensDetail() {
        loginAs("13800000001");
        ElecticSituationActivity activity = start(ElecticSituationActivity.class, intent(ElecticSituationActivity.class));
        ListView list = pullList(activity, R.id.electric_list);
        waitFor(() -> rows(list) > 0);
        // The header total 4 is the sum of the rows, 2 + 1 + 1.
        assertEquals(List.of("刘洋\n31010101=2", "陈静\n31010102=1", "杨磊\n31010103=1"), couriers(list));
        assertEquals("4", text(activity, R.id.electric_count_num_tv));
        assertEquals("365", text(activity, R.id.electric_count_have_tv));
        ((EditText) activity.findViewById(R.id.search_electric_et)).setText("陈");
        assertEquals(List.of("陈静\n31010102=1"), couriers(list));
        ((EditText) activity.findViewById(R.id.search_electric_et)).setText("0103");
        assertEquals(List.of("杨磊\n31010103=1"), couriers(list));
        ((EditText) activity.findViewById(R.id.search_electric_et)).setText("");

        row(list, 0).performClick();
        ElecticSituationDetailActivity detail = follow(ElecticSituationDetailActivity.class, nextStarted(activity));
        ListView uses = pullList(detail, R.id.electric_detail_list);
        waitFor(() -> rows(uses) > 0);
        assertEquals("刘洋电子面单使用详情", text(detail, R.id.title_center_tv));
        // The detail page opened from today's screen labels its period "今日" and lists that
        // courier's 2 waybills.
        assertEquals("今日", text(detail, R.id.electric_time_tv));
        assertEquals(2, rows(uses));
        assertEquals("YT1000000029", text(row(uses, 0), R.id.electric_detail_express_tv));
    }

    @Test
    public void historyUsageCountsTheChosenDaysAndOpensDetail() {
        loginAs("13800000001");
        ElecticSituationActivity today = start(ElecticSituationActivity.class, intent(ElecticSituationActivity.class));
        today.findViewById(R.id.title_right_tv).performClick();
        ElecticSituationHistoryActivity history = follow(ElecticSituationHistoryActivity.class, nextStarted(today));
        ListView list = pullList(history, R.id.electric_list);
        waitFor(() -> rows(list) > 0);
        // The default history range gives 3 + 2 + 1 = 6, which is the header total.
        assertEquals(List.of("刘洋\n31010101=3", "陈静\n31010102=2", "杨磊\n31010103=1"), couriers(list));
        assertEquals("6", text(history, R.id.electric_count_num_tv));

        row(list, 0).performClick();
        ElecticSituationDetailActivity detail = follow(ElecticSituationDetailActivity.class, nextStarted(history));
        ListView uses = pullList(detail, R.id.electric_detail_list);
        waitFor(() -> rows(uses) > 0);
        assertEquals(3, rows(uses));
        assertEquals("YT1000000045", text(row(uses, 2), R.id.electric_detail_express_tv));

        ((EditText) history.findViewById(R.id.search_electric_et)).setText("陈");
        ((EditText) history.findViewById(R.id.search_electric_et)).setText("");
        history.findViewById(R.id.electric_bottombar_rl).performClick();
        Intent choice = nextStarted(history);
        // The bottom bar opens the picker in mode 3, the limited history range.
        assertEquals(3, choice.getIntExtra("DataCode", 0));
        // The result is delivered with code 51, the same code confirm expects from the picker, and
        // the range is day(-5)..day(-1).
        shadowOf(history).receiveResult(choice, 51, new Intent().putExtra("beginTime", day(-5)).putExtra("endTime", day(-1)));
        // The new range makes a second HISTORYELECTRIC request, and the total becomes 2 + 1 + 0 =
        // 3.
        waitFor(() -> server.count(ApiConfig.ApiCommand.HISTORYELECTRIC.getCode()) == 2 && "3".equals(text(history, R.id.electric_count_num_tv)));
        assertEquals(List.of("刘洋\n31010101=2", "陈静\n31010102=1", "杨磊\n31010103=0"), couriers(list));
    }
}
