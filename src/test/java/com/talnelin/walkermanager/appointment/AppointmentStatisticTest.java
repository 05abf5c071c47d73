/*
 * Tests the appointment statistics screens. It covers today's figures for a station manager and
 * the company manager's drill-down from stations to couriers to one courier's orders. It also
 * covers the history figures with their link to past orders, and the job-number search with its
 * history. Both statistics screens use the list id todaySituation_list, so list and loaded serve
 * either one. Navigation is checked by taking each started intent and building the next activity
 * from it, so extras such as orgCode, layer and jobno carry the drill-down.
 */
package com.talnelin.walkermanager.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AppointSearchCodeActivity;
import com.talnelin.walkermanager.activity.AppointmentListActiity;
import com.talnelin.walkermanager.activity.AppointmentListFilterActivity;
import com.talnelin.walkermanager.activity.AppointmentStatisticActivity;
import com.talnelin.walkermanager.activity.AppointmentStatisticHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Appointment statistics today and history, with the code search. */
public class AppointmentStatisticTest extends AppointmentTestBase {

    /**
     * Both statistics activities use the same pull-to-refresh id, so one helper reads the inner
     * ListView of either screen.
     */
    private static ListView list(Activity screen) {
        return (ListView) ((XPullToRefreshListView) screen.findViewById(R.id.todaySituation_list)).getRefreshableView();
    }

    /**
     * The null check comes first so that rows never runs on an adapter that is not yet set; rows
     * then counts only past the headers.
     */
    private static ListView loaded(Activity screen, int rows) {
        ListView list = list(screen);
        waitFor(() -> list.getAdapter() != null && rows(list) == rows);
        return list;
    }

    /**
     * Throws ClassCastException when the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The station's summary shows the same 4, 1, 1, 2 and 50% that the filter list's header shows
     * for 310101, with one row per courier below it.
     */
    @Test
    public void todayShowsStationFiguresAndOneRowPerCourier() {
        loginAs("13800000001");
        AppointmentStatisticActivity screen = Robolectric.buildActivity(AppointmentStatisticActivity.class).setup().get();
        ListView list = loaded(screen, 3);
        View header = row(list, 0);
        assertEquals("4", text(header, R.id.totalCount_tv));
        assertEquals("1", text(header, R.id.un_assign_tv));
        assertEquals("1", text(header, R.id.assign_tv));
        assertEquals("2", text(header, R.id.signCount_tv));
        assertEquals("1", text(header, R.id.appoint_tv));
        assertEquals("1", text(header, R.id.unappoint_tv));
        assertEquals("50%", text(header, R.id.rate_tv));
        // Row 1 is the first courier row after the summary; the name and job number are joined by
        // a tab inside one text.
        String first = texts(row(list, 1));
        assertTrue(first, first.contains("刘洋\t31010101") && first.contains("100%"));
    }

    @Test
    public void companyDrillsDownFromStationToCourierToHisOrders() {
        loginAs("13800000002");
        AppointmentStatisticActivity company = Robolectric.buildActivity(AppointmentStatisticActivity.class).setup().get();
        ListView stations = loaded(company, 2);
        assertTrue(texts(row(stations, 1)).contains("\t310101"));
        assertEquals("5", text(row(stations, 0), R.id.totalCount_tv));
        assertEquals("2", text(row(stations, 1), R.id.signCount_tv));
        assertEquals("1", text(row(stations, 2), R.id.cancel_tv));

        // A station row reopens the same activity one layer down, carried by orgCode 310101 and
        // layer 1.
        row(stations, 1).performClick();
        Intent toStation = waitForNextActivity(company);
        assertEquals(AppointmentStatisticActivity.class.getName(), toStation.getComponent().getClassName());
        assertEquals("310101", toStation.getStringExtra("orgCode"));
        assertEquals(1, toStation.getIntExtra("layer", -1));

        AppointmentStatisticActivity station = Robolectric.buildActivity(AppointmentStatisticActivity.class, toStation).setup().get();
        ListView couriers = loaded(station, 3);
        assertTrue(text(station.getWindow().getDecorView(), R.id.title_center_tv).contains("310101"));
        // At layer 1 a courier row opens the filter list for that courier's job number instead of
        // another statistics layer.
        row(couriers, 1).performClick();
        Intent toOrders = waitForNextActivity(station);
        assertEquals(AppointmentListFilterActivity.class.getName(), toOrders.getComponent().getClassName());
        assertEquals("31010101", toOrders.getStringExtra("jobno"));

        AppointmentListFilterActivity orders = Robolectric.buildActivity(AppointmentListFilterActivity.class, toOrders).setup().get();
        ListView orderList = filterList(orders);
        // The courier's filtered list holds two of the station's four orders, and its header count
        // is 2.
        waitFor(() -> orderList.getAdapter().getCount() > 0 && rows(orderList) == 2);
        assertEquals("2", text(row(orderList, 0), R.id.header_appointment_count));
        assertNotNull(rowWith(orderList, "YT2000000002"));
        assertNotNull(rowWith(orderList, "YT2000000003"));
    }

    @Test
    public void historyShowsPastFiguresAndOpensThePastOrders() {
        loginAs("13800000001");
        AppointmentStatisticHistoryActivity screen = Robolectric.buildActivity(AppointmentStatisticHistoryActivity.class).setup().get();
        ListView list = loaded(screen, 3);
        // The history header is labelled as the all-time total; row 2 is the second courier row.
        assertEquals("历史总共", text(row(list, 0), R.id.tv_total));
        assertEquals("1", text(row(list, 0), R.id.totalCount_tv));
        assertEquals("1", text(row(list, 2), R.id.appoint_tv));

        // Tapping the title shows the private popupWindow, read by reflection. Choice 0 opens the
        // appointment list for 310101 with SkipAppointList set to 1.
        screen.findViewById(R.id.title_center_tv).performClick();
        PopupWindow popup = ReflectionHelpers.getField(screen, "popupWindow");
        ListView choices = popup.getContentView().findViewById(R.id.popchoice_lv);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Intent next = waitForNextActivity(screen);
        assertEquals(AppointmentListActiity.class.getName(), next.getComponent().getClassName());
        assertEquals("310101", next.getStringExtra("orgCode"));
        assertEquals(1, next.getIntExtra("SkipAppointList", 0));
    }

    /**
     * An unknown code gives a toast and a known one gives one row; typing a prefix then shows the
     * search history.
     */
    @Test
    public void codeSearchFindsARowAndKeepsTheSearchInHistory() {
        loginAs("13800000001");
        AppointmentStatisticActivity screen = Robolectric.buildActivity(AppointmentStatisticActivity.class).setup().get();
        loaded(screen, 3);
        screen.findViewById(R.id.todaySituation_search_ll).performClick();
        AppointSearchCodeActivity search = Robolectric.buildActivity(AppointSearchCodeActivity.class, waitForNextActivity(screen)).setup().get();
        EditText input = search.findViewById(R.id.search_search_et);
        ListView results = search.findViewById(R.id.search_item_lv);

        input.setText("31019999");
        search.findViewById(R.id.search_search_tv).performClick();
        // No wait is used here, so the toast must already be shown when performClick returns.
        assertEquals("未搜索到相关数据", ShadowToast.getTextOfLatestToast());

        input.setText("31010102");
        search.findViewById(R.id.search_search_tv).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(texts(row(results, 0)).contains("陈静\t31010102"));

        // Both searched codes start with 3101, yet the history lists only 31010102, the search
        // that found a row.
        input.setText("3101");
        ListView history = search.findViewById(R.id.search_history_lv);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("31010102", history.getAdapter().getItem(0));
    }
}
