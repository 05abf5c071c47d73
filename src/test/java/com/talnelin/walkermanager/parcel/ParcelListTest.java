/*
 * Tests the parcel list screen, opened either for one courier (a ManageDetailResp extra) or for a
 * station (an "orgCode" extra). The tests cover its count header, rows, paging through onLoadMore,
 * the call button, opening the detail screen, and a date-range variant that hands off to
 * DateChoiceActivity and reloads with the days it returns. The static helpers courierList and day
 * are reused by the other parcel tests.
 */
package com.talnelin.walkermanager.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.DateChoiceActivity;
import com.talnelin.walkermanager.activity.ExpressDetailActivity;
import com.talnelin.walkermanager.activity.ExpressListActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** Parcel list of a courier or a station: rows, paging, days, call, detail. */
public class ParcelListTest extends ParcelTestBase {

    /**
     * The screen reads the courier from "manageDetailResp", typed as JOBNO; its code is the job
     * number and its name becomes the screen title, as the first test checks.
     */
    static Intent courierList(String jobNo, String name) {
        ManageDetailResp courier = new ManageDetailResp();
        courier.setType(Enumerate.RespDataType.JOBNO.getType());
        courier.setCode(jobNo);
        courier.setName(name);
        return intent(ExpressListActivity.class).putExtra("manageDetailResp", courier);
    }

    /**
     * Calendar rolls across month and year boundaries, so day(-3) on 2 January gives 30 December
     * of the year before; the date is in the default time zone.
     */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    private static String header(ListView list) {
        // The count header is the last header view: with one header, position 0 is bound and its
        // count text is read.
        return text(list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list), R.id.header_count_tv);
    }

    @Test
    public void courierListShowsTodaysSignsCallsCourierAndOpensDetail() {
        loginAs("13800000001");
        ExpressListActivity activity = start(ExpressListActivity.class, courierList("31010101", "刘洋"));
        ListView list = pullList(activity, R.id.expresslist_list);
        waitFor(() -> rows(list) > 0);
        assertEquals("刘洋", text(activity, R.id.title_center_tv));
        // All nine of the courier's parcels fit in the first page, so the header total and the row
        // count agree.
        assertEquals("9", header(list));
        assertEquals(9, rows(list));
        View first = row(list, 0);
        assertEquals("YT1000000009", text(first, R.id.csg_adress));
        assertEquals("31010101", text(first, R.id.sendget_tv_jobno));

        // The call button only shows a confirmation dialog holding the courier's phone number; the
        // call intent starts after confirmDialog presses its positive button.
        first.findViewById(R.id.sendget_call_ib).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("13900000101", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        confirmDialog();
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());

        // Clicking the row itself opens the detail screen with the row's OrderResp under
        // "orderResp".
        first.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ExpressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("YT1000000009", ((OrderResp) detail.getSerializableExtra("orderResp")).getExpressNo());
    }

    @Test
    public void stationListPagesPastTheFirstPage() {
        loginAs("13800000001");
        ExpressListActivity activity = start(ExpressListActivity.class, intent(ExpressListActivity.class).putExtra("orgCode", "310101"));
        ListView list = pullList(activity, R.id.expresslist_list);
        waitFor(() -> rows(list) > 0);
        assertEquals("310101分部今日业绩", text(activity, R.id.title_center_tv));
        // The header shows the server's total of 22 while the first page holds 20 rows; onLoadMore
        // fetches the remaining two.
        assertEquals("22", header(list));
        assertEquals(20, rows(list));
        activity.onLoadMore();
        waitFor(() -> rows(list) == 22);
        assertEquals("YT1000000001", text(row(list, 21), R.id.csg_adress));
        activity.onLoadMore();
        // A second onLoadMore after all 22 rows only shows a toast, read without waiting, and
        // sends no request, so LISTDELIVERY is counted twice in all.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.count(ApiConfig.ApiCommand.LISTDELIVERY.getCode()));
    }

    @Test
    public void rangeListKeepsSignedParcelsOfTheChosenDays() {
        loginAs("13800000001");
        ExpressListActivity activity = start(ExpressListActivity.class,
                courierList("31010101", "刘洋").putExtra("beginTime", day(-3)).putExtra("endTime", day(-1)));
        ListView list = pullList(activity, R.id.expresslist_list);
        waitFor(() -> rows(list) > 0);
        // the screen opens on the last seven days before today; of them the courier signed on three
        assertEquals(3, rows(list));
        assertEquals("YT1000000035", text(row(list, 0), R.id.csg_adress));
        // The bottom bar appears in range mode and opens the date chooser.
        assertTrue(shown(activity, R.id.bottombar_rl));

        activity.findViewById(R.id.bottombar_rl).performClick();
        Intent choice = nextStarted(activity);
        assertEquals(DateChoiceActivity.class.getName(), choice.getComponent().getClassName());
        // The chooser gets DataCode 1 and the range the screen is showing, which begins six days
        // before today.
        assertEquals(1, choice.getIntExtra("DataCode", 0));
        assertEquals(day(-6), choice.getStringExtra("beginTime"));
        // The chooser's answer is fed back with request code 51 and a single day two days ago; the
        // screen reloads, so the wait needs a second LISTDELIVERY call and one row.
        shadowOf(activity).receiveResult(choice, 51, new Intent().putExtra("beginTime", day(-2)).putExtra("endTime", day(-2)));
        waitFor(() -> server.count(ApiConfig.ApiCommand.LISTDELIVERY.getCode()) == 2 && rows(list) == 1);
        assertEquals("YT1000000037", text(row(list, 0), R.id.csg_adress));
    }
}
