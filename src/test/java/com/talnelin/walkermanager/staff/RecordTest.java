/*
 * Drives the record screens under Robolectric and reads list rows directly from each
 * pull-to-refresh list's adapter. The first test checks a station's courier rows, the
 * seven-category chart and the signed total. It then switches to the day view and narrows its
 * range through the date chooser's result. The second test opens a company record and follows a
 * station row into a second record screen built from the started intent. It also checks the search
 * link on that screen. The third searches operation records by job number, then uses a number that
 * brings up the empty-state panel.
 */
package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.MyRecordActivity;
import com.talnelin.walkermanager.activity.OperationRecordActivity;
import com.talnelin.walkermanager.activity.SearchCodeActivity;
import com.talnelin.walkermanager.view.FoldlineChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** My record with its drill-down and operation records. */
public class RecordTest extends ServerTestBase {

    /**
     * Unwraps the inner ListView of the XPullToRefreshListView with this id; every row helper
     * below works on that inner list.
     */
    private static ListView list(android.app.Activity screen, int id) {
        return screen.<XPullToRefreshListView>findViewById(id).getRefreshableView();
    }

    private static View row(ListView list, int i) {
        // Adapter positions count header views first, so data row i is fetched at i plus the
        // header count; a fresh view is built on each call, so it can be read without layout.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String cell(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Counts data rows only, and gives zero while no adapter is attached so waitFor conditions
        // can be checked before data arrives; with one header and an adapter count of 4 it returns
        // 3.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void stationRecordShowsItsCouriersTrendAndDays() {
        loginAs("13800000001");
        MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView list = list(record, R.id.recordListView);
        FoldlineChartView chart = record.findViewById(R.id.foldlineChartView);
        // Waits until the list has three rows and the chart's private categories list, read by
        // reflection, has seven entries, since the assertions below read both.
        waitFor(() -> rows(list) == 3 && ((List<?>) ReflectionHelpers.getField(chart, "categories")).size() == 7);
        assertEquals("浦东张江网点分部战绩", text(record, R.id.title_center_tv));
        assertEquals("杨磊\n31010103", cell(list, 2, R.id.recordDate_tv));
        int signed = 0;
        for (int i = 0; i < 3; i++) {
            signed += Integer.parseInt(cell(list, i, R.id.recordSignCount_tv));
        }
        // The header total must equal the sum of the per-row signed counts, which the loop above
        // rebuilds from the three rows.
        assertEquals(String.valueOf(signed), text(record, R.id.signSum_tv));

        // 切换为按天查看
        record.findViewById(R.id.title_right_ib).performClick();
        // The title's right button starts a new record screen and finishes this one, so the day
        // view is built from the captured intent.
        Intent byDay = shadowOf(record).getNextStartedActivity();
        assertTrue(record.isFinishing());
        MyRecordActivity days = Robolectric.buildActivity(MyRecordActivity.class, byDay).setup().get();
        ListView dayList = list(days, R.id.recordListView);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Expects one row per day of the month up to yesterday, capped at 20: if yesterday is the
        // 9th this is 9 rows, and if it is the 25th it is 20.
        waitFor(() -> rows(dayList) == Math.min(20, yesterday.getDayOfMonth()));
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("MM月dd日")), cell(dayList, 0, R.id.recordDate_tv));

        days.findViewById(R.id.bottombar_rl).performClick();
        ShadowActivity.IntentForResult choice = shadowOf(days).getNextStartedActivityForResult();
        assertEquals(DateChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());
        // The date chooser must be started for result with request code 50; the reply below uses
        // result code 51 with ISO beginTime and endTime extras.
        assertEquals(50, choice.requestCode);
        String from = yesterday.minusDays(2).toString();
        // A range from two days before yesterday through yesterday should shrink the list to 3
        // rows and show its start day in the bottom bar.
        shadowOf(days).receiveResult(choice.intent, 51,
                new Intent().putExtra("beginTime", from).putExtra("endTime", yesterday.toString()));
        waitFor(() -> rows(dayList) == 3);
        assertEquals(yesterday.minusDays(2).format(DateTimeFormatter.ofPattern("MM月dd日")), text(days, R.id.bottomMonth_begin_tv));
    }

    @Test
    public void companyRecordDrillsDownToAStation() {
        loginAs("13800000002");
        MyRecordActivity company = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        ListView list = list(company, R.id.recordListView);
        waitFor(() -> rows(list) == 2);
        // Company rows show the station name cut short with "..." and, on a second line, its org
        // code.
        assertEquals("浦东张江网...\n310101", cell(list, 0, R.id.recordDate_tv));
        // Kept so the drilled-down station screen's total can be compared with the company row it
        // came from.
        String stationSigned = cell(list, 0, R.id.recordSignCount_tv);

        row(list, 0).performClick();
        Intent drill = shadowOf(company).getNextStartedActivity();
        // The drill-down intent must carry layer 1, the station's org code and isOnce 0; the
        // defaults 0 and -1 make a missing extra fail.
        assertEquals(1, drill.getIntExtra("layer", 0));
        assertEquals("310101", drill.getStringExtra("orgCode"));
        assertEquals(0, drill.getIntExtra("isOnce", -1));
        MyRecordActivity station = Robolectric.buildActivity(MyRecordActivity.class, drill).setup().get();
        ListView couriers = list(station, R.id.recordListView);
        waitFor(() -> rows(couriers) == 3);
        assertEquals("310101分部战绩", text(station, R.id.title_center_tv));
        assertEquals(stationSigned, text(station, R.id.signSum_tv));

        // The search link on the station screen passes SearchCode 1 and the same org code on to
        // the search screen.
        station.findViewById(R.id.myrecord_search_ll).performClick();
        Intent search = shadowOf(station).getNextStartedActivity();
        assertEquals(SearchCodeActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("SearchCode", 0));
        assertEquals("310101", search.getStringExtra("orgCode"));
    }

    @Test
    public void operationRecordsOfAJobNumberNewestFirst() {
        loginAs("13800000001");
        OperationRecordActivity operations = Robolectric.buildActivity(OperationRecordActivity.class).setup().get();
        EditText number = operations.findViewById(R.id.et_search_manual);
        number.setText("31010102");
        operations.findViewById(R.id.tv_search_manual).performClick();
        ListView list = list(operations, R.id.listView);
        // This job number has two records, so the header count reads 2 and row 0 holds the newest
        // one.
        waitFor(() -> rows(list) == 2);
        assertEquals("2", text(operations, R.id.tv_header_count));
        assertEquals("2026-12-03 18:40:05", cell(list, 0, R.id.tv_operation_date));
        assertEquals("13800000001", cell(list, 0, R.id.tv_operation_operater));

        // 该工号没有记录：显示无数据
        number.setText("31010103");
        operations.findViewById(R.id.tv_search_manual).performClick();
        // A number with no records makes the no-data panel visible and hides the list.
        waitFor(() -> operations.findViewById(R.id.fail_listnodate_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, operations.findViewById(R.id.listView).getVisibility());
    }
}
