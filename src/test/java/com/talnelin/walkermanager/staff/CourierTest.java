/*
 * Tests the courier screens against the server: the leave list, with local filtering and releasing
 * a courier that the server logs; the workmate list of managers in the station; and the message
 * screen, whose courier chooser answers through activity results with codes 20 and 21. Activities
 * are built directly with Robolectric. Private fields "confirmPopup" and "courierAdapter" are read
 * through ReflectionHelpers, so renaming them breaks these tests.
 */
package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.resp.CourierResp;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.ChooseCourierActivity;
import com.talnelin.walkermanager.activity.LeaveActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.activity.MyWorkmateActivity;
import com.talnelin.walkermanager.activity.adapter.ChooseCourierAdapter;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import server.StaffCommands;

/** Release a courier who left, my workmates, messages to couriers. */
public class CourierTest extends ServerTestBase {

    /**
     * The staff section of the server data holds the sent messages and the operation log.
     */
    private StaffCommands.StaffData staff() {
        return server.data().section("staff", StaffCommands.StaffData.class);
    }

    /** The text of a view in row i of the list's own adapter. */
    private static String cell(ListView list, int i, int id) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(i + list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Unlike the parcel helper there is no null check, so call it only after the list has an
        // adapter.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void leaveListSearchesByNumberOrNameAndReleasesACourier() {
        loginAs("13800000001");
        LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        ListView list = leave.<XPullToRefreshListView>findViewById(R.id.chooseListView).getRefreshableView();
        TextView total = leave.findViewById(R.id.leave_tv_total);
        waitFor(() -> "3".equals(total.getText().toString()));
        EditText search = leave.findViewById(R.id.search_leave_et);
        // Rows are checked right after each setText without waiting, so filtering runs
        // synchronously on the loaded list and matches either part of a job number or part of a
        // name; empty text brings back all three.
        search.setText("0102");
        assertEquals(1, rows(list));
        assertEquals("陈静", cell(list, 0, R.id.myworkmate_name_tv));
        search.setText("杨");
        assertEquals(1, rows(list));
        assertEquals("31010103", cell(list, 0, R.id.myworkmate_jobno_tv));
        search.setText("");
        assertEquals(3, rows(list));
        assertEquals("直属网点", cell(list, 0, R.id.myworkmate_orgname_tv));

        // A null view is enough for performItemClick; position 1 after the headers picks the
        // second courier and opens the confirmation popup.
        list.performItemClick(null, 1 + list.getHeaderViewsCount(), 0);
        PopupWindow confirm = ReflectionHelpers.getField(leave, "confirmPopup");
        assertEquals("31010102\t\t陈静", ((TextView) confirm.getContentView().findViewById(R.id.pop_tv_courier)).getText().toString());
        confirm.getContentView().findViewById(R.id.btn2_confirm).performClick();
        // Releasing drops the total from 3 to 2 once the server answers, and the list loses the
        // released row.
        waitFor(() -> "2".equals(total.getText().toString()));
        assertEquals(2, rows(list));
        assertTrue(server.data().couriers.get(1).left);
        // The newest log entry names the released job number, type 2 and the logged-in account as
        // operator.
        StaffCommands.StaffData.Operation logged = staff().operations.get(staff().operations.size() - 1);
        assertEquals("31010102", logged.jobNo);
        assertEquals(2, logged.type.intValue());
        assertEquals("13800000001", logged.operatorAccount);
    }

    @Test
    public void workmatesAreTheApprovedManagersOfTheStation() {
        loginAs("13800000001");
        // Two accounts are put in the station for this test: an existing one moved by org code and
        // a new one with status 1; the list then shows two rows, the new one second.
        server.data().account("13800000003").setOrgCode("310101");
        ManagerInfo mate = new ManagerInfo();
        mate.setMobile("13800000005");
        mate.setName("孙丽");
        mate.setJobNo("00010004");
        mate.setOrgCode("310101");
        mate.setStatus((byte) 1);
        server.data().accounts.add(mate);
        MyWorkmateActivity workmates = Robolectric.buildActivity(MyWorkmateActivity.class).setup().get();
        NoScrollListView list = workmates.findViewById(R.id.myworkmate_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, rows(list));
        assertEquals("孙丽", cell(list, 1, R.id.myworkmate_name_tv));
        assertEquals("13800000005", cell(list, 1, R.id.myworkmate_phone_tv));
        // The header shows the station's name rather than its code.
        assertEquals("浦东张江网点", ((TextView) workmates.findViewById(R.id.myworkmate_code_tv)).getText().toString());
    }

    @Test
    public void messageGoesToAllCouriersChosenTogether() {
        loginAs("13800000001");
        MessageSendActivity send = Robolectric.buildActivity(MessageSendActivity.class).setup().get();
        EditText courier = send.findViewById(R.id.courier_et);
        // A job number typed before opening the chooser is passed along and preselected.
        courier.setText("31010102");
        send.findViewById(R.id.choose_iv).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(send).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 10.
        assertEquals(10, choose.requestCode);
        // The chooser is built from the exact intent the message screen started, so it sees the
        // same extras.
        ChooseCourierActivity chooser = Robolectric.buildActivity(ChooseCourierActivity.class, choose.intent).setup().get();
        ChooseCourierAdapter adapter = ReflectionHelpers.getField(chooser, "courierAdapter");
        waitFor(() -> adapter.getCount() == 3);
        // 传入的工号预选并排在最前
        assertEquals("31010102", ((CourierResp) adapter.getItem(0)).getJobNo());
        assertEquals(1, adapter.getSelected().size());
        // Check-all followed by the title confirm button returns result code 20, with
        // isSelectedAll set and all three job numbers.
        chooser.findViewById(R.id.checkAll_tv).performClick();
        chooser.findViewById(R.id.title_right_tv).performClick();
        assertEquals(20, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertTrue(result.getBooleanExtra("isSelectedAll", false));
        assertEquals(3, result.getStringArrayListExtra("JobNo").size());

        shadowOf(send).receiveResult(choose.intent, 20, result);
        // With every courier chosen, the field shows the all-couriers label and is disabled, so
        // the label is not sent as a job number.
        assertEquals("全部快递员", courier.getText().toString());
        assertFalse(courier.isEnabled());
        ((EditText) send.findViewById(R.id.sendContext_et)).setText("今天下午三点开会");
        send.findViewById(R.id.btn_send).performClick();
        waitFor(send::isFinishing);
        StaffCommands.StaffData.Message message = staff().messages.get(0);
        // The server gets all three job numbers in chooser order, and the content ends with a
        // newline, a tab and a bracketed signature.
        assertEquals(Arrays.asList("31010101", "31010102", "31010103"), message.jobNos);
        assertEquals("今天下午三点开会\n\t【00010001 - 2】", message.content);
    }

    @Test
    public void chooserReturnsOneCourierOrNoneAndUnknownNumbersAreRefused() {
        loginAs("13800000001");
        MessageSendActivity send = Robolectric.buildActivity(MessageSendActivity.class).setup().get();
        EditText courier = send.findViewById(R.id.courier_et);
        send.findViewById(R.id.choose_iv).performClick();
        Intent choose = shadowOf(send).getNextStartedActivityForResult().intent;
        // With nothing typed, the chooser intent carries no extras and nothing is preselected.
        assertNull(choose.getExtras());
        ChooseCourierActivity chooser = Robolectric.buildActivity(ChooseCourierActivity.class, choose).setup().get();
        ChooseCourierAdapter adapter = ReflectionHelpers.getField(chooser, "courierAdapter");
        waitFor(() -> adapter.getCount() == 3);
        ListView list = chooser.<XPullToRefreshListView>findViewById(R.id.chooseListView).getRefreshableView();
        // Clicking the item layout of adapter row 2 selects only the third courier.
        adapter.getView(2, null, list).findViewById(R.id.chooseCourier_ll).performClick();
        chooser.findViewById(R.id.title_right_tv).performClick();
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Arrays.asList("31010103"), result.getStringArrayListExtra("JobNo"));
        // A single choice leaves isSelectedAll out of the result instead of setting it false.
        assertFalse(result.hasExtra("isSelectedAll"));
        shadowOf(send).receiveResult(choose, shadowOf(chooser).getResultCode(), result);
        assertEquals("31010103", courier.getText().toString());
        // A select-all result fed in directly disables the field again, ready for the empty case
        // below.
        shadowOf(send).receiveResult(choose, 20, new Intent().putExtra("isSelectedAll", true)
                .putStringArrayListExtra("JobNo", new ArrayList<>(Arrays.asList("31010101", "31010102", "31010103"))));
        assertFalse(courier.isEnabled());

        ChooseCourierActivity none = Robolectric.buildActivity(ChooseCourierActivity.class, choose).setup().get();
        none.findViewById(R.id.title_right_tv).performClick();
        // Confirming with nothing selected returns code 21, which clears the field, shows the
        // no-courier toast and enables the field again.
        assertEquals(21, shadowOf(none).getResultCode());
        shadowOf(send).receiveResult(choose, 21, shadowOf(none).getResultIntent());
        assertEquals("", courier.getText().toString());
        assertEquals("你没有选取快递员", ShadowToast.getTextOfLatestToast());
        assertTrue(courier.isEnabled());

        // 别的网点的快递员：服务器拒绝，页面不关
        courier.setText("31010201");
        ((EditText) send.findViewById(R.id.sendContext_et)).setText("请回电");
        send.findViewById(R.id.btn_send).performClick();
        // The wait needs both the single SENDMESSAGE call and the refusal toast naming the number;
        // the screen then stays open and no message is stored.
        waitFor(() -> server.count(ApiConfig.ApiCommand.SENDMESSAGE.getCode()) == 1 && "该账号不存在：31010201".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        assertTrue(staff().messages.isEmpty());
    }
}
