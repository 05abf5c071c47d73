/*
 * Checks MyWebsiteActivity for the logged-in station manager. It compares the shown station name,
 * the manager name and the collect and delivery totals with sums computed from the server's
 * history for station 310101. The month figures sum only the entries from the 1st of the month
 * through yesterday, and the checks confirm that the histogram row is present and that the
 * settings and record screens open.
 */
package com.talnelin.walkermanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.MyRecordActivity;
import com.talnelin.walkermanager.activity.MyWebsiteActivity;
import com.talnelin.walkermanager.activity.SettingActivity;
import com.talnelin.walkermanager.view.HistogramView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import server.HomeCommands;

/** My station (MyWebsiteActivity). */
public class MyStationTest extends ServerTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds the first days entries of counts; for example, counts {3, 4, 5} with days 2 gives 7. A
     * days value larger than the array length throws ArrayIndexOutOfBoundsException.
     */
    private static int sum(int[] counts, int days) {
        int total = 0;
        for (int i = 0; i < days; i++) {
            total += counts[i];
        }
        return total;
    }

    @Test
    public void myStationShowsItsCollectAndDeliveryFiguresAndLeadsOn() {
        loginAs("13800000001");
        // The first history entry of the home section must be station 310101, which the logged-in
        // manager runs.
        HomeCommands.StationHistory station = server.data().section("home", HomeCommands.HomeData.class).history.get(0);
        assertEquals("310101", station.orgCode);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's day of month is the number of days from the 1st through yesterday; on the
        // 1st it is the last day of the previous month.
        int monthDays = yesterday.get(Calendar.DAY_OF_MONTH);

        MyWebsiteActivity site = Robolectric.buildActivity(MyWebsiteActivity.class).setup().get();
        // Both sum labels read "收件 --" until the reply arrives.
        waitFor(() -> !text(site, R.id.tv_receiveSum).equals("收件 --"));
        assertEquals("浦东张江网点", text(site, R.id.websiteName_tv));
        assertEquals("张伟", text(site, R.id.websiteName_name_tv));
        // The whole-history totals sum every entry, while the month figures below sum only the
        // first monthDays entries.
        assertEquals("收件 " + sum(station.collect, station.collect.length), text(site, R.id.tv_receiveSum));
        assertEquals("派件 " + sum(station.delivery, station.delivery.length), text(site, R.id.tv_sendSum));
        // 本月（1日到昨天）
        assertEquals("" + sum(station.collect, monthDays), text(site, R.id.tv_receiveNum));
        assertEquals("" + sum(station.delivery, monthDays), text(site, R.id.tv_sendNum));
        LinearLayout bars = site.findViewById(R.id.left_layout2);
        // The last child of the bar layout must hold a HistogramView.
        assertTrue(bars.getChildAt(bars.getChildCount() - 1).findViewById(R.id.hv1) instanceof HistogramView);

        site.findViewById(R.id.title_right_ib).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
        // clickSkipRecord is invoked directly with a null view.
        site.clickSkipRecord(null);
        assertEquals(MyRecordActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());
    }
}
