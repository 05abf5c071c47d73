/*
 * Drives the appointment list screens under Robolectric against the test server: the history list,
 * today's list, the drop-down filtered list, the courier call and message actions, and the waybill
 * search. Each test logs a user in, or opens the filter screen through the base class, and builds
 * the activity from intent extras. It then waits until the adapter holds the expected rows and
 * reads header and row texts along with the server's count for each command. Row positions go
 * through the base helpers, which skip the pull-to-refresh frame header, so position 0 is the
 * app's own summary header. A filter pick or a returned result sends a new list request, so each
 * step waits on the request count before it asserts.
 */
package com.talnelin.walkermanager.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AppointmentListActiity;
import com.talnelin.walkermanager.activity.AppointmentListFilterActivity;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.SearchAppointmentActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import server.StaffCommands;

/** Appointment list, filtered list, search by waybill number. */
public class AppointmentListTest extends AppointmentTestBase {

    /**
     * Returns today's date moved by offset days as yyyy-MM-dd. Calendar.add also moves the month
     * and year, so day(-1) on the first of a month gives the last day of the month before.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    /**
     * Casts the found view to TextView, so the id must name a text view inside root; an id not
     * found under root gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Unwraps the pull-to-refresh widget to the ListView it wraps; the base row helpers count
     * positions on this inner list.
     */
    private static ListView orders(XPullToRefreshListView view) {
        return (ListView) view.getRefreshableView();
    }

    /** Opens a drop-down tab and picks an option. */
    private static void pick(AppointmentListFilterActivity screen, String tab, int tabIndex, int option) {
        // The menu is looked up on every call because a tab's title changes to its last chosen
        // option, so later picks pass that option's text as tab.
        View menu = screen.findViewById(R.id.dropDownMenu);
        // clickText throws an AssertionError when no shown view has exactly this text.
        clickText(menu, tab);
        // Reads the activity's private dropDownViews by reflection; tabIndex picks the option list
        // of the tab just opened, 0 for status and 1 for time slot in these tests.
        ListView options = (ListView) ReflectionHelpers.<java.util.List<View>>getField(screen, "dropDownViews").get(tabIndex);
        // Builds the option's row through the adapter and passes option as both position and id,
        // so the item listener gets the same arguments a tap gives it.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /**
     * Opens the history list for 310101 over the 30 days up to yesterday, then narrows it to the
     * last two days through the date chooser's result and expects an empty list.
     */
    @Test
    public void historyListFromMyRecordFollowsTheChosenDates() {
        loginAs("13800000001");
        // With the date extras, the first load is expected to be exactly one
        // LISTAPPOINTMENTHISTORY request.
        Intent intent = new Intent().putExtra("orgCode", "310101").putExtra("netName", "浦东张江网点")
                .putExtra("beginTime", day(-30)).putExtra("endTime", day(-1)).putExtra("layer", 0);
        AppointmentListActiity screen = Robolectric.buildActivity(AppointmentListActiity.class, intent).setup().get();
        ListView list = orders(screen.findViewById(R.id.expresslist_list));
        // getCount() > 0 keeps the wait going while the adapter holds only its frame header; rows
        // subtracts headers and footers, so 1 means a single order row.
        waitFor(() -> list.getAdapter().getCount() > 0 && rows(list) == 1);
        assertEquals(1, server.count(ApiConfig.ApiCommand.LISTAPPOINTMENTHISTORY.getCode()));
        // This is the adapter's own header view, so the texts read from it are the live summary: 1
        // order, 1 fulfilled, shown as 100%.
        View header = row(list, 0);
        assertEquals("1", text(header, R.id.header_appointment_count));
        assertEquals("1", text(header, R.id.header_implementno));
        assertEquals("100%", text(header, R.id.header_implementnopre));
        // 没有算出的未指派/已指派数不显示
        assertEquals(View.GONE, ((View) header.findViewById(R.id.header_notassign).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) header.findViewById(R.id.header_assign).getParent()).getVisibility());
        assertNotNull(rowWith(list, "YT2000000006"));

        // onLoadMore is called directly; with every order already shown, the screen toasts that
        // there is no more data and the history count stays at 1.
        screen.onLoadMore();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count(ApiConfig.ApiCommand.LISTAPPOINTMENTHISTORY.getCode()));

        // The bottom bar starts DateChoiceActivity. The test takes that intent and returns a
        // result for it with request code 51 and a two-day range, as the chooser would.
        screen.findViewById(R.id.bottombar_rl).performClick();
        Intent choice = shadowOf(screen).getNextStartedActivity();
        assertEquals(DateChoiceActivity.class.getName(), choice.getComponent().getClassName());
        shadowOf(screen).receiveResult(choice, 51, new Intent().putExtra("beginTime", day(-2)).putExtra("endTime", day(-1)));
        // The new range must cause a second history request and show the empty-state layout
        // fail_listnodate_ll, with no order rows left.
        waitFor(() -> server.count(ApiConfig.ApiCommand.LISTAPPOINTMENTHISTORY.getCode()) == 2 && screen.findViewById(R.id.fail_listnodate_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    /**
     * Today's list has no date extras and shows four orders. A row's call button raises a dialog
     * with the courier's number, and confirming it starts ACTION_CALL with that number.
     */
    @Test
    public void todayListCallsTheCourierOfARow() {
        loginAs("13800000001");
        AppointmentListActiity screen = Robolectric.buildActivity(AppointmentListActiity.class,
                new Intent().putExtra("orgCode", "310101").putExtra("layer", 0)).setup().get();
        ListView list = orders(screen.findViewById(R.id.expresslist_list));
        waitFor(() -> list.getAdapter().getCount() > 0 && rows(list) == 4);
        assertEquals(1, server.count(ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode()));

        rowWith(list, "YT2000000002").findViewById(R.id.appointment_call_ib).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13900000101", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the button's handler posted has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());
    }

    /**
     * Checks the filter screen's summary header, then narrows the list step by step by status and
     * by time slot until no order matches.
     */
    @Test
    public void filteredListCountsByStatusAndTimeSlot() {
        AppointmentListFilterActivity screen = filterScreen();
        ListView list = filterList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0 && rows(list) == 4);
        // For a header position the list's adapter hands back the header view itself, so this one
        // object is read again after each filter and shows the updated figures.
        View header = row(list, 0);
        assertEquals("4", text(header, R.id.header_appointment_count));
        assertEquals("1", text(header, R.id.header_notassign));
        assertEquals("1", text(header, R.id.header_assign));
        assertEquals("2", text(header, R.id.header_sign));
        assertEquals("1", text(header, R.id.header_notimplementno));
        assertEquals("50%", text(header, R.id.header_implementnopre));

        // Status tab, option 3: a second LISTAPPOINTMENT request gives 2 rows, and the header
        // switches to the chosen status name and its total.
        pick(screen, "状态筛选", 0, 3); // 已签收
        waitFor(() -> server.count(ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode()) == 2 && rows(list) == 2);
        assertEquals("已签收", text(header, R.id.header_appointment_name));
        assertEquals("2", text(header, R.id.header_appointment_total));

        // Time-slot tab, option 1, on top of the status kept from before: one signed order falls
        // in that slot, and the slot's text becomes the tab's title.
        pick(screen, "预约时间段", 1, 1); // 09:00-11:00
        waitFor(() -> server.count(ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode()) == 3 && rows(list) == 1);
        assertNotNull(rowWith(list, "YT2000000003"));
        assertTrue(texts(screen.findViewById(R.id.dropDownMenu)).contains("09:00-11:00"));

        // The status tab is now titled by its last choice, so it is opened by that text; option 5
        // matches no order and gives the empty layout after the fourth request.
        pick(screen, "已签收", 0, 5); // 未履约
        waitFor(() -> server.count(ApiConfig.ApiCommand.LISTAPPOINTMENT.getCode()) == 4
                && screen.findViewById(R.id.fail_listnodate_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    /**
     * The message button opens a popup prefilled with the waybill number. Sending and confirming
     * stores a message for job number 31010101 whose content ends with the station and sender
     * signature.
     */
    @Test
    public void filteredListSendsTheCourierAMessage() {
        AppointmentListFilterActivity screen = filterScreen();
        ListView list = filterList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0 && rows(list) == 4);

        rowWith(list, "YT2000000002").findViewById(R.id.appointment_message_ib).performClick();
        // The popup is the latest PopupWindow the application's shadow recorded, whichever view
        // showed it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText content = popup.getContentView().findViewById(R.id.smschoice_content_et);
        assertTrue(content.getText().toString().contains("YT2000000002"));
        popup.getContentView().findViewById(R.id.smschoice_send_rl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "消息发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the last message in the staff section's list is checked, so earlier messages in the
        // data do not affect the assertions.
        List<StaffCommands.StaffData.Message> sent = server.data().section("staff", StaffCommands.StaffData.class).messages;
        assertEquals(Collections.singletonList("31010101"), sent.get(sent.size() - 1).jobNos);
        assertTrue(sent.get(sent.size() - 1).content.endsWith("【浦东张江网点 - 张伟】"));
    }

    /**
     * The list is filtered to signed orders before the search opens, and the search results are
     * expected to honour that filter.
     */
    @Test
    public void searchByWaybillKeepsTheListFilters() {
        AppointmentListFilterActivity screen = filterScreen();
        ListView list = filterList(screen);
        waitFor(() -> list.getAdapter().getCount() > 0 && rows(list) == 4);
        pick(screen, "状态筛选", 0, 3); // 已签收
        waitFor(() -> rows(list) == 2);

        screen.findViewById(R.id.appointlist_search_ll).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchAppointmentActivity.class.getName(), next.getComponent().getClassName());
        // The search screen is built from the very intent the list started, so any extras the list
        // put on it reach the search.
        SearchAppointmentActivity search = Robolectric.buildActivity(SearchAppointmentActivity.class, next).setup().get();
        EditText input = search.findViewById(R.id.search_search_et);
        ListView results = search.findViewById(R.id.search_lv);

        input.setText("YT2000000002"); // 已指派, not signed
        search.findViewById(R.id.search_search_tv).performClick();
        waitFor(() -> search.findViewById(R.id.fail_detailnodate_ll).getVisibility() == View.VISIBLE);
        assertEquals("没有相关数据", text(search.getWindow().getDecorView(), R.id.include_detailnodate_content));

        input.setText("YT2000000003");
        search.findViewById(R.id.search_search_tv).performClick();
        // The results list becoming visible marks the answer; the no-data layout left by the
        // earlier empty search must be hidden again.
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(texts(row(results, 0)).contains("YT2000000003"));
        assertEquals(View.GONE, search.findViewById(R.id.fail_detailnodate_ll).getVisibility());
    }
}
