/*
 * Checks the today overview screen. A company login sees totals and two station rows, goes into
 * station 310101 at layer 1, and from there reaches a courier's parcels, the title popup's two
 * choices and search. A station login reaches the courier map only when the server's location
 * hours allow it. One courier's signed count must be the same on the overview row, in the search
 * result, and as the length of his parcel list. The local text helper looks in the window first
 * and falls back to the list header kept in a field.
 */
package com.talnelin.walkermanager.figure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrafen.sdk.manage.resp.CourierResp;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AppointmentListFilterActivity;
import com.talnelin.walkermanager.activity.ExpressListActivity;
import com.talnelin.walkermanager.activity.SearchCodeActivity;
import com.talnelin.walkermanager.activity.TodaySituationActivity;
import com.talnelin.walkermanager.activity.TodaySituationMapActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.FigureCommands;

/** Today overview: figures per org, drill-down by layer, the ways on; the courier-map gate. */
public class TodaySituationTest extends FigureTestBase {

    /**
     * Waits for the first row, so a reply with no rows never ends this wait.
     */
    private TodaySituationActivity open(Intent intent) {
        TodaySituationActivity activity = Robolectric.buildActivity(TodaySituationActivity.class, intent).setup().get();
        XPullToRefreshListView list = activity.findViewById(R.id.todaySituation_list);
        waitFor(() -> !rows(list).isEmpty());
        return activity;
    }

    private static XPullToRefreshListView list(TodaySituationActivity activity) {
        return activity.findViewById(R.id.todaySituation_list);
    }

    @Test
    public void companyOverviewDrillsDownToStationAndCourier() {
        loginAs("13800000002");
        // as the company home starts it: no extras, layer 0
        TodaySituationActivity company = open(new Intent(RuntimeEnvironment.getApplication(), TodaySituationActivity.class));
        // The title and the header figures both go through the text helper below, which falls back
        // to the header view when the window has no view with that id.
        assertEquals("上海分公司分公司概况", text(company, R.id.title_center_tv));
        // today's figures, counted from the parcels of the company's couriers
        assertEquals("25", text(company, R.id.header_signCount_tv));
        assertEquals("4", text(company, R.id.header_tobeSent_tv));
        assertEquals("3", text(company, R.id.header_exceptionSign_tv));
        assertEquals("6", text(company, R.id.header_receive_tv));
        assertEquals("5", text(company, R.id.header_usercount_tv));
        // At company level the map button is invisible; the station screen below shows it.
        assertEquals(View.INVISIBLE, company.findViewById(R.id.title_right_ib).getVisibility());
        List<Object> stations = rows(list(company));
        assertEquals(2, stations.size());
        View first = row(list(company), 0);
        assertTrue(text(first, R.id.jobNo_tv).endsWith("\n310101"));
        assertEquals("2", text(first, R.id.tobeReceive_tv));
        assertEquals("3", text(first, R.id.usercount_tv));

        // The same activity serves both levels. The station intent is then fed back through open,
        // so the extras checked here drive the station screen.
        first.performClick();
        Intent stationIntent = started(company, TodaySituationActivity.class);
        assertEquals(1, stationIntent.getIntExtra("layer", -1));
        assertEquals("310101", stationIntent.getStringExtra("orgCode"));
        assertEquals(0, stationIntent.getIntExtra("isOnce", -1));

        TodaySituationActivity station = open(stationIntent);
        assertEquals("310101分部概况", text(station, R.id.title_center_tv));
        assertEquals(View.VISIBLE, station.findViewById(R.id.title_right_ib).getVisibility());
        List<Object> couriers = rows(list(station));
        assertEquals(3, couriers.size());
        assertEquals("31010101", ((ManageDetailResp) couriers.get(0)).getCode());
        View courier = row(list(station), 0);
        assertEquals("刘洋\n31010101", text(courier, R.id.jobNo_tv));
        assertEquals("9", text(courier, R.id.signCount_tv));
        // Courier rows show their action area.
        assertEquals(View.VISIBLE, courier.findViewById(R.id.action_ll).getVisibility());

        courier.performClick();
        Intent parcels = started(station, ExpressListActivity.class);
        assertEquals("31010101", ((ManageDetailResp) parcels.getSerializableExtra("manageDetailResp")).getCode());

        // The title is tapped again before each choice, so each choice is made from a newly opened
        // popup.
        station.findViewById(R.id.title_center_tv).performClick();
        choose(station, "choicePopup", 0);
        assertEquals("310101", started(station, ExpressListActivity.class).getStringExtra("orgCode"));
        station.findViewById(R.id.title_center_tv).performClick();
        choose(station, "choicePopup", 1);
        Intent appointments = started(station, AppointmentListFilterActivity.class);
        assertEquals("310101", appointments.getStringExtra("orgCode"));
        assertEquals(1, appointments.getIntExtra("layer", -1));

        station.findViewById(R.id.todaySituation_search_ll).performClick();
        Intent search = started(station, SearchCodeActivity.class);
        assertEquals(0, search.getIntExtra("SearchCode", -1));
        assertEquals("310101", search.getStringExtra("orgCode"));
    }

    @Test
    public void stationManagerSeesOwnCouriersAndMapOnlyWhenServerAllows() {
        loginAs("13800000001");
        FigureCommands.FigureData figures = server.data().section("figure", FigureCommands.FigureData.class);
        // The hours are set to {0, 0} before the screen opens, and under them the map tap is
        // refused with the privacy toast and no new screen.
        figures.locationHours = new int[]{0, 0};
        TodaySituationActivity station = open(new Intent(RuntimeEnvironment.getApplication(), TodaySituationActivity.class));
        assertEquals("浦东张江网点分部概况", text(station, R.id.title_center_tv));
        assertEquals(3, rows(list(station)).size());

        station.findViewById(R.id.title_right_ib).performClick();
        assertEquals("为了保护快递师傅的隐私，每天8:00-19:00期间才能使用该功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(station).getNextStartedActivity());
        // The refusal happens before any map courier request reaches the server, as the zero count
        // shows.
        assertEquals(0, server.count(ApiConfig.ApiCommand.TODAYMAPCOURIERLIST.getCode()));

        // within the hours the reply allows it, and the map gets the station's couriers
        figures.locationHours = new int[]{0, 24};
        // A new screen is opened after the hours change instead of reusing the first one.
        TodaySituationActivity later = open(new Intent(RuntimeEnvironment.getApplication(), TodaySituationActivity.class));
        later.findViewById(R.id.title_right_ib).performClick();
        Intent map = started(later, TodaySituationMapActivity.class);
        // The couriers reach the map as a serializable list extra. The cast is unchecked because
        // extras carry no element type.
        @SuppressWarnings("unchecked")
        List<CourierResp> couriers = (List<CourierResp>) map.getSerializableExtra("detailList");
        assertEquals(3, couriers.size());
        assertEquals("浦东张江网点", couriers.get(0).getOrgName());
        // Latitude is a double, so it is compared with a tolerance of 1e-9.
        assertEquals(31.2035, couriers.get(0).getLat(), 1e-9);
    }

    @Test
    public void courierFigureAgreesOnOverviewRowSearchAndList() {
        loginAs("13800000001");
        TodaySituationActivity station = open(new Intent(RuntimeEnvironment.getApplication(), TodaySituationActivity.class));
        // The first courier's signed count, 9, is the figure that the search result and the parcel
        // list must both match.
        String signed = text(row(list(station), 0), R.id.signCount_tv);
        assertEquals("9", signed);

        station.findViewById(R.id.todaySituation_search_ll).performClick();
        SearchCodeActivity search = Robolectric.buildActivity(SearchCodeActivity.class, started(station, SearchCodeActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_search_et)).setText("31010101");
        search.findViewById(R.id.search_search_tv).performClick();
        ListView results = search.findViewById(R.id.search_item_lv);
        waitFor(() -> results.getAdapter() != null);
        // The search result row is bound through the adapter at the first position after the
        // headers.
        assertEquals(signed, text(results.getAdapter().getView(results.getHeaderViewsCount(), null, results), R.id.signCount_tv));

        row(list(station), 0).performClick();
        ExpressListActivity parcels = Robolectric.buildActivity(ExpressListActivity.class, started(station, ExpressListActivity.class)).setup().get();
        XPullToRefreshListView signedList = parcels.findViewById(R.id.expresslist_list);
        waitFor(() -> !rows(signedList).isEmpty());
        // The parcel list's length, as text, must equal the overview's signed count.
        assertEquals(signed, String.valueOf(rows(signedList).size()));
    }

    /** A text of the screen or of its list header. */
    private static String text(TodaySituationActivity activity, int id) {
        // The header is read first and used only when the window has no view with this id, so
        // header figures and title text go through one helper.
        View header = ReflectionHelpers.getField(activity, "headerView");
        View view = activity.findViewById(id);
        return text(view != null ? activity.getWindow().getDecorView() : header, id);
    }
}
