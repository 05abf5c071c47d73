/*
 * Drives the parcel detail, problem-item result and big-picture screens through Robolectric
 * against the `server` fixture inherited from ServerTestBase, and checks what each screen renders
 * from the server's seeded data. Most tests log in, start a screen with an intent, then follow the
 * intent that screen starts next and wait for its asynchronous loads before asserting. The
 * problem-item result is reached three ways: from the detail screen's title button, from a decoded
 * barcode, or from the manual waybill entry screen. The picture test checks that the long-press
 * menu saves the downloaded bytes and announces the file to the media scanner.
 */
package com.talnelin.walkermanager.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ExpressDetailActivity;
import com.talnelin.walkermanager.activity.ExpressIssueResultActivity;
import com.talnelin.walkermanager.activity.ExpressListActivity;
import com.talnelin.walkermanager.activity.LookBigPicActivity;
import com.talnelin.walkermanager.activity.QrcodeSignInActivity;
import com.talnelin.walkermanager.activity.SignManualActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ParcelCommands;

/** Parcel detail, problem-item search scanned or typed, big picture. */
public class ParcelDetailTest extends ParcelTestBase {

    @Test
    public void detailShowsTrailAppointmentsDistanceAndProblemItems() {
        loginAs("13800000001");
        ExpressListActivity list = start(ExpressListActivity.class, ParcelListTest.courierList("31010101", "刘洋"));
        ListView rows = pullList(list, R.id.expresslist_list);
        waitFor(() -> rows(rows) > 0);
        // Index 6 is counted after the header views by row(), and the seeded list order puts
        // waybill YT1000000003 there, as the next assertions require.
        row(rows, 6).performClick();
        // The recorded intent is only a record; follow() re-targets it at ExpressDetailActivity so
        // the detail screen runs with the extras the list put in.
        ExpressDetailActivity detail = follow(ExpressDetailActivity.class, nextStarted(list));
        ListView trail = detail.findViewById(R.id.detail_mailhistory_lv);
        ListView appointments = detail.findViewById(R.id.detail_appointrecord_lv);
        // The trail, the appointment list and the distance area fill from separate asynchronous
        // loads, so all three are awaited together; asserting after only one of them would race.
        waitFor(() -> rows(trail) > 0 && rows(appointments) > 0 && shown(detail, R.id.detail_distance_ll));
        assertEquals("YT1000000003", text(detail, R.id.detail_mailno_tv));
        assertEquals("淘宝件无信息", text(detail, R.id.detail_sendername_tv));
        assertEquals(4, rows(trail));
        // The trail runs newest first: row 0 is the signing step and row 3, the last of four, is
        // the departure from the transfer centre.
        assertEquals("【浦东张江网点】快件已签收", text(row(trail, 0), R.id.mailhistroy_content_tv));
        assertEquals("【上海转运中心】已发出，下一站【浦东张江网点】", text(row(trail, 3), R.id.mailhistroy_content_tv));
        assertEquals(3, rows(appointments));
        assertEquals("快递员已签收", text(row(appointments, 0), R.id.mailhistroy_content_tv));

        // The expected distance is recomputed from the seeded parcel point rather than hard-coded,
        // so it follows the seed's coordinates; get() throws if the seed holds no point for this
        // waybill.
        ParcelCommands.Point point = ParcelCommands.parcels(server.data()).points.stream()
                .filter(p -> p.mailNo.equals("YT1000000003")).findFirst().get();
        OrderResp order = detail.order;
        // DistanceUtil returns metres between the order's receiver coordinates and the point's
        // coordinates.
        double meters = DistanceUtil.getDistance(new LatLng(order.getReceiverLat(), order.getReceiverLng()), new LatLng(point.lat, point.lng));
        // Metres are divided by 1000 before formatting, so 2500 m is passed as 2.5 and then
        // suffixed with the kilometre unit.
        assertEquals(AppUtils.formatDecimal(meters / 1000) + "公里", text(detail, R.id.detail_distance_tv));

        assertTrue(shown(detail, R.id.title_right_ib));
        detail.findViewById(R.id.title_right_ib).performClick();
        // The title button passes the detail's waybill number under "mailNo" to the problem-item
        // screen.
        Intent next = nextStarted(detail);
        assertEquals("YT1000000003", next.getStringExtra("mailNo"));
        ExpressIssueResultActivity result = follow(ExpressIssueResultActivity.class, next);
        ListView issues = result.findViewById(R.id.issuedetail_content_lv);
        waitFor(() -> rows(issues) == 1);
        assertEquals("收件人拒收", text(row(issues, 0), R.id.issue_typename_tv));
        // The single problem item holds a nested list of its handling records, which has two rows
        // here.
        assertEquals(2, rows((ListView) row(issues, 0).findViewById(R.id.issue_deal_nlv)));
    }

    @Test
    public void scannedWaybillShowsItsProblemItemsNewestFirst() {
        loginAs("13800000001");
        // With QrcodeSkip set to 1 the scanner titles itself as the problem-item query, which the
        // next line checks.
        QrcodeSignInActivity scan = start(QrcodeSignInActivity.class, intent(QrcodeSignInActivity.class).putExtra("QrcodeSkip", 1));
        assertEquals("问题件查询", text(scan, R.id.qrcode_title));
        // handleDecode is called directly instead of decoding a camera frame; only the text and
        // the CODE_128 format are given, with no raw bytes or result points.
        scan.handleDecode(new Result("YT1000000026", null, null, BarcodeFormat.CODE_128));
        Intent next = waitForNextActivity(scan);
        assertEquals(ExpressIssueResultActivity.class.getName(), next.getComponent().getClassName());
        // The rows are asserted without waiting, so the problem items arrive inside the intent
        // rather than from a second load on the result screen.
        ListView issues = follow(ExpressIssueResultActivity.class, next).findViewById(R.id.issuedetail_content_lv);
        // Two items come back with the newest first, so the second row carries the older item's
        // description.
        assertEquals(2, rows(issues));
        assertEquals("联系不上", text(row(issues, 0), R.id.issue_typename_tv));
        assertEquals("31010101", text(row(issues, 0), R.id.issue_name_tv));
        assertEquals("问题描述：门牌号不存在，电话无人接听", text(row(issues, 1), R.id.issue_desc_tv));
    }

    @Test
    public void typedWaybillWithoutProblemItemsShowsNoData() {
        loginAs("13800000001");
        QrcodeSignInActivity scan = start(QrcodeSignInActivity.class, intent(QrcodeSignInActivity.class).putExtra("QrcodeSkip", 1));
        scan.findViewById(R.id.qrcode_manual).performClick();
        SignManualActivity manual = follow(SignManualActivity.class, nextStarted(scan));
        ((EditText) manual.findViewById(R.id.et_waybillNo)).setText("YT1000000001");
        manual.findViewById(R.id.btn_ok).performClick();
        Intent next = waitForNextActivity(manual);
        // When the waybill has no problem items, the intent carries no "expIssueRespList" extra at
        // all, and the result screen shows its no-data layout instead.
        assertNull(next.getSerializableExtra("expIssueRespList"));
        ExpressIssueResultActivity result = follow(ExpressIssueResultActivity.class, next);
        assertTrue(shown(result, R.id.fail_detailnodate_ll));
        // Exactly one PROBLEMSEARCH call shows the query ran once, from the manual screen, and the
        // result screen did not repeat it.
        assertEquals(1, server.count(ApiConfig.ApiCommand.PROBLEMSEARCH.getCode()));
    }

    @Test
    public void bigPictureIsSavedOnLongPress() throws Exception {
        // Arbitrary bytes that the server serves under the file name; after saving they are
        // compared byte for byte.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        server.data().files.put("head.png", picture);
        LookBigPicActivity activity = start(LookBigPicActivity.class, intent(LookBigPicActivity.class).putExtra("urlkey", server.fileUrl("head.png")));
        // The assertion pins the long-click listener's return value of false; the popup menu still
        // opens.
        assertFalse(activity.findViewById(R.id.bigpic_iv).performLongClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.popselect_item_lv);
        // Clicking position 0 with a freshly bound view of the first menu entry starts the save.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save is announced by a media-scanner broadcast whose data URI locates the file;
        // get() fails if no such broadcast was sent.
        Intent scanned = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        File saved = new File(Uri.parse(scanned.getDataString()).getPath());
        // The directory name comes from the api package's AppUtils.appName, a different class from
        // the util AppUtils imported above.
        assertEquals(com.talnelin.walkermanager.api.AppUtils.appName, saved.getParentFile().getName());
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }
}
