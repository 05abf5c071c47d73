/*
 * Checks that the area chart on the station screen shows the last seven days for station 310101.
 * The test logs in and builds the activity, then waits until the chart's private series list has
 * entries. It then rebuilds the expected points from the server's home data and compares them with
 * the chart's two series and its seven date labels.
 */
package com.talnelin.walkermanager.figure;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.MyWebsiteActivity;
import com.talnelin.walkermanager.view.AreaChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xclcharts.chart.AreaData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.HomeCommands;

/** The area chart of "my station" draws the reply's last seven days of collected and delivered parcels. */
public class AreaChartTest extends FigureTestBase {

    @Test
    public void chartShowsTheWeekOfTheReply() {
        loginAs("13800000001");
        MyWebsiteActivity activity = Robolectric.buildActivity(MyWebsiteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWebsiteActivity.class)).setup().get();
        AreaChartView chart = activity.findViewById(R.id.areaChartView);
        // The wait below keeps checking this same list object for entries.
        List<AreaData> series = ReflectionHelpers.getField(chart, "dataSeries");
        waitFor(() -> !series.isEmpty());

        HomeCommands.StationHistory station = null;
        for (HomeCommands.StationHistory history : server.data().section("home", HomeCommands.HomeData.class).history) {
            // If more than one history has code 310101, the last one is used. If none does,
            // station stays null and the loop below throws.
            if (history.orgCode.equals("310101")) {
                station = history;
            }
        }
        List<Double> collected = new ArrayList<>();
        List<Double> delivered = new ArrayList<>();
        // Index daysAgo - 1 treats index 0 as yesterday, so the loop reads index 6 down to 0 and
        // builds the points oldest first. For example, collect {1,2,3,4,5,6,7} gives
        // [7.0,6.0,5.0,4.0,3.0,2.0,1.0].
        for (int daysAgo = 7; daysAgo >= 1; daysAgo--) {
            collected.add((double) station.collect[daysAgo - 1]);
            delivered.add((double) station.delivery[daysAgo - 1]);
        }
        assertEquals(2, series.size());
        assertEquals("收件", series.get(0).getLineKey());
        assertEquals(collected, series.get(0).getLinePoint());
        assertEquals("派件", series.get(1).getLineKey());
        assertEquals(delivered, series.get(1).getLinePoint());

        List<String> categories = ReflectionHelpers.getField(chart, "categories");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(7, categories.size());
        // The last label, index 6, is yesterday as MM/dd, which lines up with the oldest-first
        // order of the points.
        assertEquals(new SimpleDateFormat("MM/dd").format(yesterday.getTime()), categories.get(6));
    }
}
