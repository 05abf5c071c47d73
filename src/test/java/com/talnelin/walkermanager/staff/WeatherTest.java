package com.talnelin.walkermanager.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.WeatherResp;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.WeatherActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Weather, and the cached reply when offline. */
public class WeatherTest extends ServerTestBase {

    /**
     * Binds row 0, the header, and reads the city shown in it.
     */
    private static String city(RecyclerView list) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        return ((TextView) header.itemView.findViewById(R.id.weather1_city_tv)).getText().toString();
    }

    @Test
    public void weatherIsLoadedAndCachedThenShownFromTheCacheWhenOffline() {
        loginAs("13800000001");
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        RecyclerView list = weather.findViewById(R.id.weather_other_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        int rows = list.getAdapter().getItemCount();
        WeatherResp today = (WeatherResp) AppUtils.parseResponse(PrefsUtil.getString("weatherJson")).getLst().get(0);
        // The list has one header row followed by one row per cached entry, hence rows - 1.
        assertEquals(rows - 1, AppUtils.parseResponse(PrefsUtil.getString("weatherJson")).getLst().size());
        assertEquals(today.getCurrentCity(), city(list));

        // 再次打开先显示缓存，不发请求；离线时下拉刷新失败也显示缓存
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        WeatherActivity offline = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        RecyclerView cached = offline.findViewById(R.id.weather_other_rv);
        // Checked straight after setup with no wait, so these rows come from the stored reply, not
        // from a request.
        assertEquals(rows, cached.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = offline.findViewById(R.id.weather_main_srl);
        refresh.setRefreshing(true);
        // Calls the listener a swipe would trigger; setRefreshing(true) before it lets the wait
        // below end only once the failed refresh has finished.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(rows, cached.getAdapter().getItemCount());
        assertEquals(today.getCurrentCity(), city(cached));
        assertEquals(View.GONE, offline.findViewById(R.id.fail_nonet_ll).getVisibility());
        // The server saw a single weather request, the first activity's; the offline activity's
        // refresh went to the unreachable address.
        assertEquals(1, server.count(ApiConfig.ApiCommand.GETWEATHER.getCode()));
    }

    @Test
    public void offlineWithoutACacheShowsTheRetryPanel() {
        loginAs("13800000001");
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        View retry = weather.findViewById(R.id.fail_nonet_ll);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // Restored before the click so the retry's request reaches the server.
        ApiConfig.baseUrl = server.baseUrl();
        retry.performClick();
        RecyclerView list = weather.findViewById(R.id.weather_other_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertTrue(retry.getVisibility() == View.GONE);
    }
}
