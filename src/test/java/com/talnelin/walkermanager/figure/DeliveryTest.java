/*
 * Exercises the sent-parcel screens against the test server. It covers the statistic screen's
 * header totals and station rows, and its title popup opening the order list. It then covers the
 * list's status filter, search and detail, a courier search from the station screen, and a
 * drill-down from company to station to courier with a date range returned from the date picker.
 * Each screen is built from the intent the previous one started, so the extras checked are what
 * the next screen gets. The open helper takes a list id because the statistic and list screens use
 * different ones.
 */
package com.talnelin.walkermanager.figure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyrafen.sdk.manage.CollectOrder;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.DeliveryDetailActivity;
import com.talnelin.walkermanager.activity.DeliveryListActivity;
import com.talnelin.walkermanager.activity.DeliveryStatisticActivity;
import com.talnelin.walkermanager.activity.SearchCodeActivity;
import com.talnelin.walkermanager.activity.SearchMailNoActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Sent parcels: statistics, the list with its status filter and dates, the detail. */
public class DeliveryTest extends FigureTestBase {

    /**
     * Waits for the first row of the list with the given id; a reply with no rows never ends the
     * wait.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent, int listId) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !rows(activity.findViewById(listId)).isEmpty());
        return activity;
    }

    private static String header(Activity activity, int id) {
        // The header is a private view field read by reflection; text then finds the child by id
        // inside it.
        return text((View) ReflectionHelpers.getField(activity, "headerView"), id);
    }

    /**
     * Waybill numbers in row order. Each row is cast to CollectOrder, so this only works on lists
     * whose adapter items are orders.
     */
    private static List<String> waybills(XPullToRefreshListView list) {
        List<String> numbers = new ArrayList<>();
        for (Object row : rows(list)) {
            numbers.add(((CollectOrder) row).getExpressNo());
        }
        return numbers;
    }

    @Test
    public void statisticOpensListFilteredByStatusThenDetail() {
        loginAs("13800000002");
        // as the left menu starts it: no extras
        DeliveryStatisticActivity statistic = open(DeliveryStatisticActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryStatisticActivity.class), R.id.delivery_statistic_list);
        XPullToRefreshListView statisticList = statistic.findViewById(R.id.delivery_statistic_list);
        assertEquals(2, rows(statisticList).size());
        // The header totals cover the whole company (4 in all, 2 collected, 1 signed), while the
        // row figures below belong to the first station only.
        assertEquals("4", header(statistic, R.id.header_mydelivery_mutilate_tatal));
        assertEquals("2", header(statistic, R.id.header_mydelivery_collected));
        assertEquals("1", header(statistic, R.id.header_mydelivery_signed));
        View station = row(statisticList, 0);
        assertEquals("3", text(station, R.id.signCount_tv));
        assertEquals("1", text(station, R.id.receive_tv));

        // The title opens a choice popup. Position 0 starts the list for the whole company,
        // 310100, with today as the end date.
        statistic.findViewById(R.id.title_center_tv).performClick();
        choose(statistic, "popupWindow", 0);
        Intent listIntent = started(statistic, DeliveryListActivity.class);
        assertEquals("310100", listIntent.getStringExtra("orgCode"));
        assertEquals(day(0), listIntent.getStringExtra("endTime"));

        DeliveryListActivity list = open(DeliveryListActivity.class, listIntent, R.id.deliverylist);
        XPullToRefreshListView orders = list.findViewById(R.id.deliverylist);
        assertEquals(List.of("YT3000000001", "YT3000000002", "YT3000000003", "YT3000000005"), waybills(orders));
        assertEquals("4", header(list, R.id.header_mydelivery_mutilate_tatal));

        // 取件: only the orders still waiting at the collect step
        list.findViewById(R.id.title_right_tv).performClick();
        // Position 1 of the status popup filters the same list in place, so the wait can compare
        // sizes on the orders object already held.
        choose(list, "popupWindow", 1);
        // Waiting for exactly 2 rows works because the filtered reply is smaller than the
        // unfiltered 4.
        waitFor(() -> rows(orders).size() == 2);
        assertEquals(List.of("YT3000000001", "YT3000000005"), waybills(orders));
        assertEquals("取件", header(list, R.id.header_mydelivery_name));
        assertEquals("2", header(list, R.id.header_mydelivery_total));
        // Under this filter, rows hide their status icon.
        assertEquals(View.GONE, row(orders, 0).findViewById(R.id.mydelivery_item_status_iv).getVisibility());

        // The search screen gets the list's command code and the chosen status as byte 1, matching
        // popup position 1.
        list.findViewById(R.id.search_ll).performClick();
        Intent search = started(list, SearchMailNoActivity.class);
        assertEquals(ApiConfig.ApiCommand.DELIVERYLIST.getCode(), search.getStringExtra("code"));
        assertEquals(1, search.getByteExtra("orderStatus", (byte) 0));

        // Row 0 of the filtered list is YT3000000001, so the detail opens for that waybill.
        row(orders, 0).performClick();
        Intent detailIntent = started(list, DeliveryDetailActivity.class);
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class, detailIntent).setup().get();
        assertEquals("YT3000000001", text(detail.getWindow().getDecorView(), R.id.detail_mailno_tv));
        assertEquals("孙丽", text(detail.getWindow().getDecorView(), R.id.detail_sendername_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_map_rl).getVisibility());
        // Overlay 0 is read as the sender's marker, which is already placed at the sender's stored
        // point before the parcel commands reply.
        Marker sender = (Marker) ((MapView) detail.findViewById(R.id.detail_map_mv)).getMap().getOverlays().get(0);
        assertEquals(new LatLng(31.2042, 121.5921), sender.getPosition());
        // the trace and the collect point come from the parcel commands
        waitFor(() -> detail.findViewById(R.id.detail_distance_ll).getVisibility() == View.VISIBLE
                && ((ListView) detail.findViewById(R.id.detail_mailhistory_lv)).getAdapter() != null);
        // The trace has one entry. The distance is the library distance from the sender to the
        // collect point, in kilometers and formatted by AppUtils.formatDecimal.
        assertEquals(1, ((ListView) detail.findViewById(R.id.detail_mailhistory_lv)).getAdapter().getCount());
        assertEquals(AppUtils.formatDecimal(DistanceUtil.getDistance(sender.getPosition(), new LatLng(31.2047, 121.5913)) / 1000) + "公里",
                text(detail.getWindow().getDecorView(), R.id.detail_distance_tv));
        // The map holds two overlays once the reply has been applied.
        assertEquals(2, ((MapView) detail.findViewById(R.id.detail_map_mv)).getMap().getOverlays().size());

        // An intent with no extras shows the no-data layout instead of a detail.
        DeliveryDetailActivity none = Robolectric.buildActivity(DeliveryDetailActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.fail_detailnodate_ll).getVisibility());
    }

    @Test
    public void searchForOneCourierReturnsThatCourier() {
        loginAs("13800000001");
        DeliveryStatisticActivity station = open(DeliveryStatisticActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryStatisticActivity.class), R.id.delivery_statistic_list);
        // A station login sees its two couriers for today.
        assertEquals(2, rows(station.findViewById(R.id.delivery_statistic_list)).size());
        station.findViewById(R.id.search_ll).performClick();
        SearchCodeActivity search = Robolectric.buildActivity(SearchCodeActivity.class, started(station, SearchCodeActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_search_et)).setText("31010102");
        // Searching courier code 31010102 returns only that courier. Header views are skipped both
        // when counting and when reading the item.
        search.findViewById(R.id.search_search_tv).performClick();
        ListView results = search.findViewById(R.id.search_item_lv);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount());
        assertEquals("31010102", ((MySendResp) results.getAdapter().getItem(results.getHeaderViewsCount())).getCode());
    }

    @Test
    public void statisticDrillsDownToCouriersAndFollowsDates() {
        loginAs("13800000002");
        DeliveryStatisticActivity company = open(DeliveryStatisticActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryStatisticActivity.class), R.id.delivery_statistic_list);
        // A company's station row reopens the same statistic activity, one layer down and scoped
        // to that station's org code.
        row(company.findViewById(R.id.delivery_statistic_list), 0).performClick();
        Intent stationIntent = started(company, DeliveryStatisticActivity.class);
        assertEquals(1, stationIntent.getIntExtra("layer", -1));
        assertEquals("310101", stationIntent.getStringExtra("orgCode"));

        DeliveryStatisticActivity station = open(DeliveryStatisticActivity.class, stationIntent, R.id.delivery_statistic_list);
        XPullToRefreshListView couriers = station.findViewById(R.id.delivery_statistic_list);
        assertEquals("310101分部寄件", text(station.getWindow().getDecorView(), R.id.title_center_tv));
        assertEquals(2, rows(couriers).size());
        assertEquals("刘洋\n31010101", text(row(couriers, 0), R.id.jobNo_tv));

        // yesterday's orders come in when the range starts yesterday
        station.findViewById(R.id.delivery_bottombar_ll).performClick();
        // The date bar starts DateChoiceActivity for a result. receiveResult then returns a range
        // from yesterday to today with result code 51.
        ShadowActivity.IntentForResult choice = shadowOf(station).getNextStartedActivityForResult();
        assertEquals(DateChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());
        shadowOf(station).receiveResult(choice.intent, 51,
                new Intent().putExtra("beginTime", day(-1)).putExtra("endTime", day(0)));
        // Widening the range to yesterday adds a third courier, 31010103, whose row shows one
        // parcel to be sent.
        waitFor(() -> rows(couriers).size() == 3);
        assertEquals("31010103", ((MySendResp) rows(couriers).get(2)).getCode());
        assertEquals("1", text(row(couriers, 2), R.id.tobeSent_tv));

        // The courier intent carries the range's begin date, yesterday, so the list covers that
        // courier's orders over both days.
        row(couriers, 0).performClick();
        Intent courierIntent = started(station, DeliveryListActivity.class);
        assertEquals(day(-1), courierIntent.getStringExtra("beginTime"));
        DeliveryListActivity list = open(DeliveryListActivity.class, courierIntent, R.id.deliverylist);
        assertEquals("刘洋寄件明细", text(list.getWindow().getDecorView(), R.id.title_center_tv));
        assertEquals(List.of("YT3000000001", "YT3000000003"), waybills(list.findViewById(R.id.deliverylist)));
    }
}
