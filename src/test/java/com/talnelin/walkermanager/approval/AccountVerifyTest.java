/*
 * Exercises account approval as the company manager. It covers the pending list with paging,
 * approving through a popup, searching by station and closing an applicant, closing and reopening
 * from the detail screen, and the mobile search screen. Each test builds the activity and waits on
 * the adapter count. It then acts through row buttons, popups read by reflection and alert
 * dialogs, and checks the account status and approval records held by the test server. A station
 * that already has an approved manager rules out approving or reopening another account for it,
 * which several tests set up or depend on.
 */
package com.talnelin.walkermanager.approval;

import com.talnelin.walkermanager.ServerTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AccountVerifyActivity;
import com.talnelin.walkermanager.activity.AccountVerifyDetailActivity;
import com.talnelin.walkermanager.activity.AccountVerifySearchActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import server.ApprovalCommands;

/** Account approval: list, search, detail, approve and close (company manager 13800000002). */
public class AccountVerifyTest extends ServerTestBase {
    /**
     * Held as Byte objects so assertEquals and equals compare them with the statuses read from the
     * server data.
     */
    private static final Byte VERIFY = Enumerate.ManagerStatus.VERIFY.getType();
    private static final Byte CLOSE = Enumerate.ManagerStatus.CLOSE.getType();

    @Before
    public void logIn() {
        loginAs("13800000002");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView list(View screen, int id) {
        return ((XPullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /**
     * Positions go straight to the adapter from adapterOf, with no header offset, unlike the
     * appointment helpers.
     */
    private static View row(ListView list, int position) {
        return adapterOf(list).getView(position, null, list);
    }

    /**
     * Returns once the first page of 20 of the 23 pending accounts is loaded.
     */
    private AccountVerifyActivity openList() {
        AccountVerifyActivity screen = Robolectric.buildActivity(AccountVerifyActivity.class, new Intent()).setup().get();
        ListView list = list(screen.getWindow().getDecorView(), R.id.verify_list);
        waitFor(() -> adapterOf(list).getCount() == 20);
        return screen;
    }

    @Test
    public void listShowsTheAccountsAwaitingReviewAndPullUpLoadsPage2() {
        AccountVerifyActivity screen = openList();
        View root = screen.getWindow().getDecorView();
        ListView list = list(root, R.id.verify_list);
        // The header shows the full pending total of 23 while only 20 rows are loaded; onLoadMore
        // brings the last 3 with a second VERIFYLIST request.
        assertEquals("23", text(root, R.id.detail_header_count_tv));
        assertEquals("13800000003", text(row(list, 0), R.id.verify_item_phone));
        screen.onLoadMore();
        waitFor(() -> adapterOf(list).getCount() == 23);
        assertEquals(2, server.count(ApiConfig.ApiCommand.VERIFYLIST.getCode()));
        // Gathering the 23 phone numbers in a set shows that page 2 added new accounts instead of
        // repeating page 1.
        Set<String> mobiles = new HashSet<>();
        for (int i = 0; i < 23; i++) {
            mobiles.add(text(row(list, i), R.id.verify_item_phone));
        }
        assertEquals(23, mobiles.size());
    }

    @Test
    public void approvingAnAccountOpensItAndDropsItFromTheList() {
        AccountVerifyActivity screen = openList();
        View root = screen.getWindow().getDecorView();
        ListView list = list(root, R.id.verify_list);
        // The row button fills the private popupWindow with the applicant's phone and station;
        // confirming approves the account.
        row(list, 0).findViewById(R.id.verify_item_btn).performClick();
        PopupWindow popup = ReflectionHelpers.getField(screen, "popupWindow");
        assertEquals("13800000003", text(popup.getContentView(), R.id.pop_tv_phone));
        assertEquals("310102", text(popup.getContentView(), R.id.pop_tv_orgcode));
        popup.getContentView().findViewById(R.id.btn2_confirm).performClick();
        // The header count falling from 23 to 22 marks the approval as done. The server status is
        // then VERIFY, a dialog names the opened account, and the list's first row is another
        // account.
        waitFor(() -> text(root, R.id.detail_header_count_tv).equals("22"));
        assertEquals(VERIFY, server.data().account("13800000003").getStatus());
        assertEquals("已开通账号13800000003行者管理使用权限",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotEquals("13800000003", text(row(list, 0), R.id.verify_item_phone));
    }

    @Test
    public void searchByStationThenCloseAnApplicantWhoseStationIsFull() {
        AccountVerifyActivity screen = openList();
        View root = screen.getWindow().getDecorView();
        ListView list = list(root, R.id.verify_list);
        ((EditText) root.findViewById(R.id.et_search_manual)).setText("310101");
        // Searching by station code gives two applicants; after the close the list is searched
        // again, so VERIFYLISTSEARCH is counted twice.
        root.findViewById(R.id.tv_search_manual).performClick();
        waitFor(() -> adapterOf(list).getCount() == 2);
        assertEquals("13600000201", text(row(list, 0), R.id.verify_item_phone));
        // 310101 already has its approved manager, so the row offers closing only
        assertEquals("1", text(row(list, 0), R.id.verify_item_netnum));
        // For a full station the row button asks for confirmation in an AlertDialog; confirming
        // closes the account with the reason 不符合审核条件 and leaves one row.
        row(list, 0).findViewById(R.id.verify_item_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapterOf(list).getCount() == 1);
        assertEquals(CLOSE, server.data().account("13600000201").getStatus());
        assertEquals("不符合审核条件", record("13600000201").disableReason);
        assertEquals(2, server.count(ApiConfig.ApiCommand.VERIFYLISTSEARCH.getCode()));
    }

    @Test
    public void detailClosesAnApprovedAccountWithTheChosenReason() {
        // The detail screen starts on approved accounts: one row, with the reviewer's name shown
        // after a tab.
        AccountVerifyDetailActivity screen = Robolectric.buildActivity(AccountVerifyDetailActivity.class, new Intent()).setup().get();
        ListView list = list(screen.getWindow().getDecorView(), R.id.verify_detail_list);
        waitFor(() -> adapterOf(list).getCount() == 1);
        View row = row(list, 0);
        assertEquals("13800000001", text(row, R.id.verify_detail_phone));
        assertEquals("审核人\t李娜", text(row, R.id.verify_detail_person));
        row.findViewById(R.id.verify_detail_btn).performClick();
        View popup = ((PopupWindow) ReflectionHelpers.getField(screen, "confirmPopup")).getContentView();
        ListView reasons = popup.findViewById(R.id.pop_verify_lv);
        // Reason row 1 is chosen in confirmPopup; after confirming, the record keeps that reason
        // and the emptied list shows the no-data layout.
        row(reasons, 1).performClick();
        popup.findViewById(R.id.btn2_confirm).performClick();
        waitFor(() -> CLOSE.equals(server.data().account("13800000001").getStatus()));
        assertEquals("员工已离职", record("13800000001").disableReason);
        waitFor(() -> screen.findViewById(R.id.fail_listnodate_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void closedFilterReopensAClosedAccountWhoseStationHasRoom() {
        AccountVerifyDetailActivity screen = Robolectric.buildActivity(AccountVerifyDetailActivity.class, new Intent()).setup().get();
        ListView list = list(screen.getWindow().getDecorView(), R.id.verify_detail_list);
        waitFor(() -> adapterOf(list).getCount() == 1);
        // The title button shows filterPopup; choice 1 switches to closed accounts, where
        // 13800000004 is the only row and shows who closed it.
        screen.findViewById(R.id.title_right_tv).performClick();
        PopupWindow filter = ReflectionHelpers.getField(screen, "filterPopup");
        ListView choices = filter.getContentView().findViewById(R.id.popchoice_lv);
        choices.performItemClick(row(choices, 1), 1, 1);
        waitFor(() -> adapterOf(list).getCount() == 1 && text(row(list, 0), R.id.verify_detail_phone).equals("13800000004"));
        assertEquals("关闭人\t李娜", text(row(list, 0), R.id.verify_detail_person));
        row(list, 0).findViewById(R.id.verify_detail_btn).performClick();
        // For a closed account the same popup shows the stored reason and closing time; confirming
        // reopens it to VERIFY, since its station 310102 has no approved manager yet.
        View popup = ((PopupWindow) ReflectionHelpers.getField(screen, "confirmPopup")).getContentView();
        assertEquals("员工已离职", text(popup, R.id.pop_tv_reason));
        assertEquals("2024-05-12 14:20", text(popup, R.id.pop_tv_time));
        popup.findViewById(R.id.btn2_confirm).performClick();
        waitFor(() -> VERIFY.equals(server.data().account("13800000004").getStatus()));
    }

    @Test
    public void searchScreenFindsByMobileKeepsHistoryAndRefusesAFullStation() {
        // 310102 gets its approved manager, so its closed 13800000004 no longer qualifies
        server.data().account("13800000003").setStatus(VERIFY);
        // type CLOSE makes the search screen look among closed accounts.
        Intent intent = new Intent().putExtra("type", CLOSE);
        AccountVerifySearchActivity screen = Robolectric.buildActivity(AccountVerifySearchActivity.class, intent).setup().get();
        EditText box = screen.findViewById(R.id.search_search_et);
        ListView results = screen.findViewById(R.id.search_item_lv);
        box.setText("13800000004");
        screen.findViewById(R.id.search_search_tv).performClick();
        waitFor(() -> adapterOf(results).getCount() == 1);
        row(results, 0).findViewById(R.id.verify_detail_btn).performClick();
        // The refusal comes as a toast and starts no second search request.
        assertEquals("不符合审核条件", ShadowToast.getTextOfLatestToast());
        // Typing a prefix shows the history with the one searched mobile, and the single
        // VERIFYSEARCHMOBILE request shows the refused button made no extra search.
        box.setText("138");
        ListView history = screen.findViewById(R.id.search_history_lv);
        assertEquals(1, adapterOf(history).getCount());
        assertEquals(1, server.count(ApiConfig.ApiCommand.VERIFYSEARCHMOBILE.getCode()));
    }

    /**
     * Returns the first approval record with this mobile, or null, in which case the caller's
     * field read throws NullPointerException.
     */
    private ApprovalCommands.Record record(String mobile) {
        for (ApprovalCommands.Record record : server.data().section("approval", ApprovalCommands.ApprovalData.class).records) {
            if (record.mobile.equals(mobile)) {
                return record;
            }
        }
        return null;
    }
}
