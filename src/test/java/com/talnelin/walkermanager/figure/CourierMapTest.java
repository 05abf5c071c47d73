/*
 * Checks the courier map reached from the station overview. Location hours are widened to the
 * whole day and the device position is fixed before the map is opened. The test taps one courier
 * marker to read his address and distance, then zooms until the three couriers merge into one
 * cluster and reads its expandable list. Expected distances use the same library distance function
 * and formatting as the screen, measured from FIX.
 */
package com.talnelin.walkermanager.figure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talnelin.walkermanager.AppStart;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.TodaySituationActivity;
import com.talnelin.walkermanager.activity.TodaySituationMapActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import server.FigureCommands;

/** Courier map: couriers as clustered markers, a courier's address and distance, a cluster's list. */
public class CourierMapTest extends FigureTestBase {

    /**
     * Device position that distances are measured from; km passes it as the second point.
     */
    private static final LatLng FIX = new LatLng(31.2100, 121.5800);

    @After
    public void clearFix() {
        // The fix is static state on LocationClient, so it is reset after each test to keep it out
        // of later tests.
        LocationClient.setFix(null);
    }

    /**
     * Keeps only Marker overlays, so other overlays on the map do not change the counts asserted
     * below.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Meters to kilometers with at most two decimals. For example, 1234.5 m gives "1.23公里" and
     * 2000 m gives "2公里".
     */
    private static String km(LatLng courier) {
        return new DecimalFormat("0.##").format(DistanceUtil.getDistance(courier, FIX) / 1000) + "公里";
    }

    @Test
    public void courierMapShowsAddressDistanceAndClusters() {
        loginAs("13800000001");
        // Hours {0, 24} keep the map button usable whenever the test runs. The closed-hours case
        // is covered in TodaySituationTest.
        server.data().section("figure", FigureCommands.FigureData.class).locationHours = new int[]{0, 24};
        // the device's fix as the start gives it (its default point is FIX)
        AppStart.setLocationFix();
        TodaySituationActivity station = Robolectric.buildActivity(TodaySituationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodaySituationActivity.class)).setup().get();
        // Waits until the overview's reply field is set before tapping the map button, so the tap
        // is not made on a screen that has not loaded.
        waitFor(() -> ReflectionHelpers.getField(station, "homePageResp") != null);
        station.findViewById(R.id.title_right_ib).performClick();
        Intent intent = started(station, TodaySituationMapActivity.class);

        TodaySituationMapActivity activity = Robolectric.buildActivity(TodaySituationMapActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the markers are on the map before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        ClusterManager<?> clusters = ReflectionHelpers.getField(activity, "clusterManager");
        assertEquals("快递员分布", text(activity.getWindow().getDecorView(), R.id.title_center_tv));

        // at street zoom each courier has a marker of his own; tapping one looks up where he is
        LatLng liu = new LatLng(31.2035, 121.5905);
        Marker liuMarker = null;
        // Finds Liu's marker by exact position. If none matches, liuMarker stays null when passed
        // to onMarkerClick.
        for (Marker marker : markers(map)) {
            if (marker.getPosition().equals(liu)) {
                liuMarker = marker;
            }
        }
        assertEquals(3, markers(map).size());
        clusters.onMarkerClick(liuMarker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.situation_map_bottom_rl).getVisibility());
        assertEquals("上海市浦东新区张江镇", text(activity.getWindow().getDecorView(), R.id.situation_map_bottom_address_tv));
        assertEquals(km(liu), text(activity.getWindow().getDecorView(), R.id.situation_map_bottom_distance_tv));

        // zoomed out, the three fall into one cluster; its list shows each courier's distance
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.detail_mapzoomin_iv).performClick();
        }
        List<Marker> merged = markers(map);
        assertEquals(1, merged.size());
        clusters.onMarkerClick(merged.get(0));
        ListView list = activity.findViewById(R.id.situation_map_detail_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.situation_map_detail_list_rl).getVisibility());
        assertEquals("3", ((android.widget.TextView) ReflectionHelpers.getField(activity, "headerCountView")).getText().toString());
        // The cluster's header says 3, but the list first shows only one courier; the expand
        // control then shows all three. Header views are subtracted so only courier rows are
        // counted.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        activity.findViewById(R.id.situation_map_detail_list_expand).performClick();
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Position headers + 1 is the second courier row, bound fresh by the adapter with no
        // recycled view.
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("陈静\t\t31010102", text(second, R.id.todayAddress_tv));
        assertEquals(km(new LatLng(31.2101, 121.6012)), text(second, R.id.todayKilometre_tv));
    }
}
