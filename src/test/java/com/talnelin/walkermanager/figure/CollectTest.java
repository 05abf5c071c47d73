/*
 * Drives the collect statistics screens against the test server. A company login lists its
 * stations and opens one station's order list. A province login goes through company to station,
 * and a station login is forwarded straight to its list. Each started intent's extras are checked
 * first, and then the next screen is built from that same intent, so the checked values are
 * exactly what that screen receives.
 */
package com.talnelin.walkermanager.figure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyrafen.sdk.manage.CollectOrder;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.CollectStatisitcActivity;
import com.talnelin.walkermanager.activity.CollectStatisitcListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Collect statistics per station and the collect list, as the left menu's COLLECTSTATISTIC item starts them. */
public class CollectTest extends FigureTestBase {

    /**
     * Blocks until the list has at least one row, so callers can read rows without racing the
     * reply. A reply with no rows never meets this condition.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !rows(activity.findViewById(R.id.collect_statistic_list)).isEmpty());
        return activity;
    }

    /** The "全部 N" header's count. */
    private static String headerCount(Activity activity, String holderField) {
        // The holder is read by reflection under the field name the caller passes, because the
        // statistic screen and the list screen name it differently ("headerViewHolder" and
        // "headerHolder").
        Object holder = ReflectionHelpers.getField(activity, holderField);
        return ((TextView) ReflectionHelpers.getField(holder, "header_count_tv")).getText().toString();
    }

    @Test
    public void companyCollectStatisticOpensStationList() {
        loginAs("13800000002");
        CollectStatisitcActivity statistic = open(CollectStatisitcActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectStatisitcActivity.class));
        XPullToRefreshListView stations = statistic.findViewById(R.id.collect_statistic_list);
        assertEquals("310100分公司揽收", text(statistic.getWindow().getDecorView(), R.id.title_center_tv));
        assertEquals(2, rows(stations).size());
        assertEquals("2", headerCount(statistic, "headerViewHolder"));
        // the row counts every order collected that day, as the list it opens shows them
        String collected = text(row(stations, 0), R.id.collectCount_tv);
        assertEquals("3", collected);
        assertTrue(text(row(stations, 0), R.id.orgCode_tv).endsWith("\n310101"));

        // Tapping the first station row starts the list screen rather than another statistic
        // level: a company's station is layer 1, with isOnce 0 and today as the begin date.
        row(stations, 0).performClick();
        Intent intent = waitForNextActivity(statistic);
        assertEquals(CollectStatisitcListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("310101", intent.getStringExtra("orgCode"));
        assertEquals(1, intent.getIntExtra("layer", -1));
        assertEquals(0, intent.getIntExtra("isOnce", -1));
        assertEquals(day(0), intent.getStringExtra("beginTime"));

        CollectStatisitcListActivity list = open(CollectStatisitcListActivity.class, intent);
        assertEquals("310101分部揽收明细", text(list.getWindow().getDecorView(), R.id.title_center_tv));
        XPullToRefreshListView orders = list.findViewById(R.id.collect_statistic_list);
        // The list's row count and its header count must both equal the collectCount text from the
        // statistic row, here "3".
        assertEquals(collected, String.valueOf(rows(orders).size()));
        assertEquals(collected, headerCount(list, "headerHolder"));
        assertEquals("YT3000000001", ((CollectOrder) rows(orders).get(0)).getExpressNo());
    }

    @Test
    public void provinceTapsGoOneLayerDeeperEachTime() {
        // The account's role and org are changed in the server data before loginAs, so the first
        // screen is the province level named in this test.
        server.data().account("13800000002").setRole((byte) 4);
        server.data().account("13800000002").setOrgCode("310000");
        loginAs("13800000002");
        CollectStatisitcActivity province = open(CollectStatisitcActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectStatisitcActivity.class));
        row(province.findViewById(R.id.collect_statistic_list), 0).performClick();
        Intent companyIntent = waitForNextActivity(province);
        // A company row still opens the statistic screen at layer 1. Only the next tap reaches the
        // list screen, at layer 2, so each tap goes one layer down.
        assertEquals(1, companyIntent.getIntExtra("layer", -1));
        CollectStatisitcActivity company = open(CollectStatisitcActivity.class, companyIntent);
        row(company.findViewById(R.id.collect_statistic_list), 0).performClick();
        Intent stationIntent = waitForNextActivity(company);
        assertEquals(CollectStatisitcListActivity.class.getName(), stationIntent.getComponent().getClassName());
        assertEquals(2, stationIntent.getIntExtra("layer", -1));
    }

    @Test
    public void stationManagerGoesStraightToList() {
        loginAs("13800000001");
        // The open helper is not used here because this screen finishes itself during setup and
        // never fills its list, so waiting for rows would not end.
        CollectStatisitcActivity statistic = Robolectric.buildActivity(CollectStatisitcActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectStatisitcActivity.class)).setup().get();
        assertTrue(statistic.isFinishing());
        // The forward intent is taken directly from the shadow because it was started during
        // setup, before any tap.
        Intent intent = shadowOf(statistic).getNextStartedActivity();
        assertEquals(CollectStatisitcListActivity.class.getName(), intent.getComponent().getClassName());
        CollectStatisitcListActivity list = open(CollectStatisitcListActivity.class, intent);
        assertEquals("310101分部揽收明细", text(list.getWindow().getDecorView(), R.id.title_center_tv));
        assertEquals(3, rows(list.findViewById(R.id.collect_statistic_list)).size());
    }
}
