/*
 * Follows the filter list to the map of today's orders and to one order's detail, checking the
 * markers on the Baidu map. Markers are picked out of the map's overlays. A tap is simulated by
 * turning a marker's position into screen coordinates and sending down and up touch events to the
 * map's first child view. The cluster test expects four orders to give two markers, with the
 * cluster marker told apart by its null icon. The detail test waits for records, trail and sign
 * distance, then checks the sign-point marker's exact position.
 */
package com.talnelin.walkermanager.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AppointmentDetailActivity;
import com.talnelin.walkermanager.activity.AppointmentListFilterActivity;
import com.talnelin.walkermanager.activity.AppointmentListMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Map of today's appointment orders and an order's detail. */
public class AppointmentMapDetailTest extends AppointmentTestBase {

    /**
     * Keeps only Marker overlays, so other overlay kinds on the map do not change the counts.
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

    /** Taps the map surface where the marker stands. */
    private static void tap(MapView mapView, Marker marker) {
        // Calls the map's toScreen by reflection, naming LatLng as the parameter type; the
        // returned array gives x and y for the marker's position.
        float[] at = ReflectionHelpers.callInstanceMethod(mapView.getMap(), "toScreen",
                ClassParameter.from(LatLng.class, marker.getPosition()));
        // The map view's first child is used as the surface that takes the touch events.
        View surface = mapView.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, make a short tap rather than a drag or a
        // long press.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    @Test
    public void mapClustersTodaysOrdersAndListsTheOrdersOfATappedCluster() {
        AppointmentListFilterActivity list = filterScreen();
        waitFor(() -> filterList(list).getAdapter().getCount() > 0 && rows(filterList(list)) == 4);
        list.findViewById(R.id.title_right_ib).performClick();
        Intent toMap = shadowOf(list).getNextStartedActivity();
        assertEquals(AppointmentListMapActivity.class.getName(), toMap.getComponent().getClassName());

        // The map activity is built from the intent the list's title button started.
        AppointmentListMapActivity screen = Robolectric.buildActivity(AppointmentListMapActivity.class, toMap).setup().get();
        MapView mapView = screen.findViewById(R.id.map_map_mv);
        // 01 and 02 lie 60 m apart and make one cluster; 03 stands alone; 04 has no position
        waitFor(() -> markers(mapView.getMap()).size() == 2);
        // map_total_tv counts all four orders, including the one without a position that gets no
        // marker.
        assertEquals("4", ((TextView) screen.findViewById(R.id.map_total_tv)).getText().toString());
        Marker cluster = null;
        for (Marker marker : markers(mapView.getMap())) {
            // The cluster is the marker with a null icon; the loop keeps the last such marker it
            // meets.
            if (marker.getIcon() == null) {
                cluster = marker;
            }
        }
        assertNotNull(cluster);

        tap(mapView, cluster);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_detail_list_rl).getVisibility());
        ListView orders = screen.findViewById(R.id.map_detail_list);
        // The detail list starts collapsed to one row showing 当前 and the count 2 on separate
        // lines; the expand button then lists both clustered orders.
        assertTrue(texts(row(orders, 0)).contains("当前\n2"));
        assertEquals(1, rows(orders));
        screen.findViewById(R.id.map_detail_list_expand).performClick();
        assertEquals(2, rows(orders));
        assertNotNull(rowWith(orders, "YT2000000001"));
        assertNotNull(rowWith(orders, "YT2000000002"));
    }

    @Test
    public void detailShowsAppointmentRecordsTrailAndSignDistance() {
        AppointmentListFilterActivity list = filterScreen();
        ListView orders = filterList(list);
        waitFor(() -> orders.getAdapter().getCount() > 0 && rows(orders) == 4);
        // Clicking the row starts the detail activity, whose intent is used unchanged to build the
        // detail screen.
        rowWith(orders, "YT2000000003").performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(AppointmentDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        AppointmentDetailActivity screen = Robolectric.buildActivity(AppointmentDetailActivity.class, toDetail).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.detail_appointment_time_tv)).getText().toString()
                .endsWith("09:00-11:00(已签收)"));
        ListView records = screen.findViewById(R.id.detail_appointrecord_lv);
        ListView trail = screen.findViewById(R.id.detail_mailhistory_lv);
        View distance = screen.findViewById(R.id.detail_distance_ll);
        // Records, trail and distance fill in on their own, so the wait covers all three before
        // any is read.
        waitFor(() -> records.getAdapter() != null && trail.getAdapter() != null && distance.getVisibility() == View.VISIBLE);
        assertEquals(3, records.getAdapter().getCount());
        assertTrue(texts(row(trail, 0)).contains("已签收"));
        assertEquals("0.12公里", ((TextView) screen.findViewById(R.id.detail_distance_tv)).getText().toString());
        boolean signPoint = false;
        // The detail map shows two markers, and one of them must lie exactly at 31.2141, 121.6093;
        // the doubles are compared with ==.
        assertEquals(2, markers(((MapView) screen.findViewById(R.id.detail_map_mv)).getMap()).size());
        for (Marker marker : markers(((MapView) screen.findViewById(R.id.detail_map_mv)).getMap())) {
            signPoint |= marker.getPosition().latitude == 31.2141 && marker.getPosition().longitude == 121.6093;
        }
        assertTrue(signPoint);
    }
}
