/*
 * Tests waybill searches started from three list screens (a courier's parcel list, the station's
 * unsigned list, the failed signed-upload list) through SearchMailNoActivity. It also starts that
 * search screen directly for several list codes, and tests SearchCodeActivity lookups by courier
 * job number or station code together with its search history. The private search helper walks
 * list screen, search screen and typed query, returning once results are shown. texts collects one
 * view's text per row, so whole lists can be compared in order.
 */
package com.talnelin.walkermanager.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ExpressJGUnsignedActivity;
import com.talnelin.walkermanager.activity.ExpressListActivity;
import com.talnelin.walkermanager.activity.ExpressListSignedActivity;
import com.talnelin.walkermanager.activity.SearchCodeActivity;
import com.talnelin.walkermanager.activity.SearchMailNoActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StaffCommands;

/** Unsigned list, signed-upload failures, search by waybill number, search by code. */
public class ParcelSearchTest extends ParcelTestBase {

    /** Opens the search of a list screen and searches the number. */
    private SearchMailNoActivity search(Activity list, String mailNo, String code) {
        // Each list screen passes its own API command code as "code", so the search screen queries
        // the same source as the list it came from.
        list.findViewById(R.id.expresslist_search_ll).performClick();
        Intent next = nextStarted(list);
        assertEquals(code, next.getExtras().getString("code"));
        SearchMailNoActivity search = follow(SearchMailNoActivity.class, next);
        ((EditText) search.findViewById(R.id.search_search_et)).setText(mailNo);
        search.findViewById(R.id.search_search_tv).performClick();
        // Only queries that find something make the result list visible, so callers must not use
        // this helper for a number that matches nothing.
        waitFor(() -> shown(search, R.id.search_lv));
        return search;
    }

    /**
     * An unloaded list has zero rows, so the result is then an empty list.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    @Test
    public void searchInParcelListFindsWaybillAndMessagesItsCourier() {
        loginAs("13800000001");
        ExpressListActivity list = start(ExpressListActivity.class, ParcelListTest.courierList("31010101", "刘洋"));
        // Waiting for the first LISTDELIVERY request ensures the list has loaded before the search
        // screen is opened from it.
        waitFor(() -> server.count(ApiConfig.ApiCommand.LISTDELIVERY.getCode()) == 1);
        SearchMailNoActivity search = search(list, "YT1000000004", ApiConfig.ApiCommand.LISTDELIVERY.getCode());
        ListView results = search.findViewById(R.id.search_lv);
        assertEquals(List.of("YT1000000004"), texts(results, R.id.csg_adress));

        // The message button opens a popup; its send entry asks for confirmation, and the success
        // toast follows the server's answer.
        row(results, 0).findViewById(R.id.sendget_message_ib).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.smschoice_send_rl).performClick();
        confirmDialog();
        waitFor(() -> "消息发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the sent message in its staff section: one recipient, the row's
        // courier, and a text naming the waybill that ends with a bracketed signature of the
        // manager and station.
        StaffCommands.StaffData.Message sent = server.data().section("staff", StaffCommands.StaffData.class).messages.get(0);
        assertEquals(List.of("31010101"), sent.jobNos);
        assertTrue(sent.content, sent.content.contains("YT1000000004") && sent.content.endsWith("【张伟 - 浦东张江网点】"));

        ((EditText) search.findViewById(R.id.search_search_et)).setText("YT1999");
        search.findViewById(R.id.search_search_tv).performClick();
        waitFor(() -> shown(search, R.id.fail_detailnodate_ll));
    }

    @Test
    public void searchRunsOnTheListOfEachCode() {
        loginAs("13800000001");
        String[][] searches = {
            // code, waybill, then the list screen's extras: orgCode or jobNo, role, status
            {"0213", "YT1000000026", "jobNo", "31010101", "1", "2"},
            {"0211", "1000000028", "jobNo", "31010101", "1", "2"},
            {"0407", "YT3000000001", "orgCode", "310101", "2", "1"},
        };
        for (String[] search : searches) {
            // Each search screen gets the extras its list screen would pass, with role and
            // orderStatus as byte extras and today as both begin and end time.
            Intent intent = intent(SearchMailNoActivity.class).putExtra("code", search[0]).putExtra(search[2], search[3])
                    .putExtra("role", Byte.parseByte(search[4])).putExtra("orderStatus", Byte.parseByte(search[5]))
                    .putExtra("beginTime", ParcelListTest.day(0)).putExtra("endTime", ParcelListTest.day(0));
            SearchMailNoActivity activity = start(SearchMailNoActivity.class, intent);
            ((EditText) activity.findViewById(R.id.search_search_et)).setText(search[1]);
            activity.findViewById(R.id.search_search_tv).performClick();
            waitFor(() -> shown(activity, R.id.search_lv));
            // The code is the failure message, so a failing row names itself.
            assertEquals(search[0], 1, rows(activity.findViewById(R.id.search_lv)));
        }
    }

    @Test
    public void unsignedListShowsStationsParcelsAndSearchesThem() {
        loginAs("13800000001");
        ExpressJGUnsignedActivity activity = start(ExpressJGUnsignedActivity.class, intent(ExpressJGUnsignedActivity.class));
        ListView list = pullList(activity, R.id.expresslist_list);
        waitFor(() -> rows(list) > 0);
        assertEquals(List.of("YT1000000011", "YT1000000019", "YT1000000002", "YT1000000035"), texts(list, R.id.unsign_erpressno_tv));
        // The courier column joins the name and the job number with two tab characters.
        assertEquals("陈静\t\t31010102", text(row(list, 0), R.id.unsign_courier_tv));
        // Part of a waybill number is enough: "0019" finds only the waybill containing it.
        ListView results = search(activity, "0019", ApiConfig.ApiCommand.JGUNSIGNED.getCode()).findViewById(R.id.search_lv);
        assertEquals(List.of("YT1000000019"), texts(results, R.id.unsign_erpressno_tv));
    }

    @Test
    public void signedListShowsFailedUploadsAndSearchesThem() {
        loginAs("13800000001");
        ExpressListSignedActivity activity = start(ExpressListSignedActivity.class, intent(ExpressListSignedActivity.class));
        ListView list = pullList(activity, R.id.expresslist_list);
        waitFor(() -> rows(list) > 0);
        assertEquals(List.of("YT1000000014", "YT1000000006", "YT1000000036"), texts(list, R.id.sign_erpressno_tv));
        // Each failed upload shows its reason, in the same order as the waybill numbers above.
        assertEquals(List.of("运单已被其他网点签收", "签收人姓名为空", "金刚上传接口异常"), texts(list, R.id.sign_reason_tv));
        ListView results = search(activity, "0006", ApiConfig.ApiCommand.LISTSIGNED.getCode()).findViewById(R.id.search_lv);
        assertEquals(List.of("YT1000000006"), texts(results, R.id.sign_erpressno_tv));
    }

    @Test
    public void codeSearchShowsCourierTodayAndKeepsHistoryNewestFirst() {
        loginAs("13800000001");
        SearchCodeActivity activity = start(SearchCodeActivity.class, intent(SearchCodeActivity.class)
                .putExtra("SearchCode", 0).putExtra("layer", 0).putExtra("orgCode", "310101"));
        EditText edit = activity.findViewById(R.id.search_search_et);
        assertEquals("请输入快递员工号", edit.getHint().toString());
        edit.setText("3101010");
        // A seven-digit job number leaves the search button unclickable; the eight-digit numbers
        // below can be searched.
        assertFalse(activity.findViewById(R.id.search_search_tv).isClickable());
        ListView results = activity.findViewById(R.id.search_item_lv);
        ListView history = activity.findViewById(R.id.search_history_lv);
        // The first number is searched twice, so the history keeps one entry per number and moves
        // the latest search to the front.
        for (String jobNo : new String[] {"31010102", "31010101", "31010102"}) {
            edit.setText(jobNo);
            activity.findViewById(R.id.search_search_tv).performClick();
            waitFor(() -> results.getAdapter() != null && shown(activity, R.id.search_item_lv));
            // The courier row shows today's signed count: 9 for 31010101 and 7 for 31010102.
            assertEquals(jobNo.equals("31010101") ? "9" : "7", text(row(results, 0), R.id.signCount_tv));
            // The history is read after typing a prefix shared by both job numbers.
            edit.setText("3101");
            assertEquals(jobNo, texts(history, R.id.searchdb__tv).get(0));
        }
        assertEquals(List.of("31010102", "31010101"), texts(history, R.id.searchdb__tv));
    }

    @Test
    public void historyCodeSearchCountsStationOverTheDays() {
        loginAs("13800000002");
        // SearchCode 1 searches stations over a range of days, here from six days ago to
        // yesterday, as a different logged-in account.
        SearchCodeActivity activity = start(SearchCodeActivity.class, intent(SearchCodeActivity.class).putExtra("SearchCode", 1)
                .putExtra("layer", 0).putExtra("orgCode", "310100")
                .putExtra("beginTime", ParcelListTest.day(-6)).putExtra("endTime", ParcelListTest.day(-1)));
        EditText edit = activity.findViewById(R.id.search_search_et);
        assertEquals("请输入网点编码", edit.getHint().toString());
        edit.setText("310101");
        activity.findViewById(R.id.search_search_tv).performClick();
        ListView results = activity.findViewById(R.id.search_item_lv);
        waitFor(() -> results.getAdapter() != null);
        assertEquals("6", text(row(results, 0), R.id.recordSignCount_tv));
        edit.setText("310109");
        activity.findViewById(R.id.search_search_tv).performClick();
        // An unknown station code only shows the not-found toast.
        waitFor(() -> "未搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
