/*
 * Tests that walk the SMS template screens after logging in. The first test loads the list with
 * one SMSTEMPLET request and opens the verify screen from a row. That screen's button leads to the
 * reason screen, which will not submit until a reason is picked. The second test loads the review
 * details on a refresh, opens a row's verify details, and opens search with list type 1. Each hop
 * uses next to take the intent the previous screen started and check its target class, then open
 * to build that activity. click idles the main looper after each button click.
 */
package com.talnelin.walkermanager.approval;

import com.talnelin.walkermanager.ServerTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletDetailActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletReasonActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletSearchActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletVerifyActivity;
import com.talnelin.walkermanager.activity.smstemplet.SmsTempletVerifyDetailActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** SMS templates of station 310101: list, review details, search, verify and reason. */
public class SmsTempletTest extends ServerTestBase {

    @Before
    public void logIn() {
        // Every screen here needs a session, so the login runs before each test.
        loginAs("13800000001");
    }

    private static ListView list(Activity screen) {
        // Each screen wraps a ListView in the pull-to-refresh view; rows and adapters live on the
        // inner refreshable view.
        return ((XPullToRefreshListView) screen.findViewById(R.id.templet_list)).getRefreshableView();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks, then runs the main looper: ButterKnife's click debounce re-enables itself there. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity screen, Class<?> expected) {
        // Takes the next recorded start. If the screen started nothing, getComponent is reached on
        // null and throws; a different target fails the class-name assertion.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listShowsTheTempletsAwaitingReviewAndLeadsToVerifyAndReason() {
        SmsTempletActivity screen = open(SmsTempletActivity.class, new Intent());
        ListView list = list(screen);
        // The condition asks for exactly one SMSTEMPLET request together with three rows. A second
        // load would keep the condition false until waitFor gives up.
        waitFor(() -> server.count(ApiConfig.ApiCommand.SMSTEMPLET.getCode()) == 1 && adapterOf(list).getCount() == 3);
        View row = adapterOf(list).getView(0, null, list);
        // The person cell holds two values joined by two tab characters.
        assertEquals("李明\t\t00012345", ((TextView) row.findViewById(R.id.tv_person)).getText().toString());
        row.performClick();

        SmsTempletVerifyActivity verify = open(SmsTempletVerifyActivity.class, next(screen, SmsTempletVerifyActivity.class));
        // The click on this verify-screen button is what starts the reason screen checked just
        // below.
        click(verify, R.id.btn_verify_confuse);

        SmsTempletReasonActivity reason = open(SmsTempletReasonActivity.class, next(verify, SmsTempletReasonActivity.class));
        click(reason, R.id.btn_reason);
        // Submitting before any reason is chosen only shows this toast.
        assertEquals("请选择不予通过原因", ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = reason.findViewById(R.id.rl_reason);
        // Picks the reason at adapter position 1. findViewHolderForAdapterPosition returns a
        // holder only for a row that has been laid out, so this needs the layout done by setup.
        reasons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_reason_root).performClick();
        click(reason, R.id.btn_reason);
        // Once a reason is picked, the toast carries the chosen reason's text after the reason
        // prefix.
        assertEquals("reason - 内容与快递业务无关", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewDetailsLoadTheReviewedTempletsOnPullAndOpenSearch() {
        SmsTempletActivity screen = open(SmsTempletActivity.class, new Intent());
        click(screen, R.id.title_right_tv);
        SmsTempletDetailActivity detail = open(SmsTempletDetailActivity.class, next(screen, SmsTempletDetailActivity.class));
        // Calls the refresh handler directly; the wait below then expects exactly one
        // SMSTEMPLETDETAIL request.
        detail.onRefresh();
        ListView list = list(detail);
        waitFor(() -> server.count(ApiConfig.ApiCommand.SMSTEMPLETDETAIL.getCode()) == 1 && adapterOf(list).getCount() == 3);
        adapterOf(list).getView(0, null, list).performClick();
        next(detail, SmsTempletVerifyDetailActivity.class);

        click(detail, R.id.ll_search_normal);
        Intent intent = next(detail, SmsTempletSearchActivity.class);
        // The search screen learns which list it searches from a byte extra; the details screen
        // sends 1, and 0 is the default when the extra is missing.
        assertEquals(1, intent.getByteExtra("listtype", (byte) 0));
        SmsTempletSearchActivity search = open(SmsTempletSearchActivity.class, intent);
        click(search, R.id.ib_search_return);
        // The return button finishes the search screen.
        assertTrue(search.isFinishing());
    }
}
