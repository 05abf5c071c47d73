/*
 * Shows a weather list in a 4-span grid where the first cell fills a whole row and later cells
 * take half a row. The last successful response is cached in preferences under "weatherJson". On
 * open, a cached copy is shown with no network call; only when no copy exists does the screen
 * fetch. Swipe refresh and the no-network layout both call loadWeather. When a fetch fails, the
 * cached list is shown if there is one, and otherwise the no-network layout appears.
 */
package com.talnelin.walkermanager.activity;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.WeatherResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.WeatherAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天气查询
 */
public class WeatherActivity extends FBaseActivity {

	private SwipeRefreshLayout refreshLayout;
	private LinearLayout failNoNetLayout;
	private RecyclerView recyclerView;
	private TextView titleView;
	private WeatherAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * The adapter is built with this list, and showWeathers only refills it in place before
	 * notifying.
	 */
	private List<WeatherResp> weathers = new ArrayList<>();

	@Override
	protected void initViews() {
		loadingDialog = LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_weather);
		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("天气查询");

		failNoNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.weather_main_srl);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		recyclerView = (RecyclerView) findViewById(R.id.weather_other_rv);
		// With HeaderSpanSizeLookup, position 0 spans all 4 columns and every other position spans
		// 2. Five items therefore lay out as 1, then 2, then 2 per row.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup());
		recyclerView.setLayoutManager(layoutManager);
		// Adds 1 pixel on every side of each item, so neighbouring items end up 2 pixels apart.
		recyclerView.addItemDecoration(new SpaceItemDecoration((int) 1));
		adapter = new WeatherAdapter(this, weathers);
		recyclerView.setAdapter(adapter);

		String json = PrefsUtil.getString("weatherJson");
		if (!TextUtils.isEmpty(json)) {
			CResponseBody response = AppUtils.parseResponse(json);
			List data = response.getLst();
			// A cached response with an empty list shows nothing and starts no request, so the
			// screen stays empty until the user pulls to refresh.
			if (data != null && data.size() > 0) {
				showWeathers(data);
			}
		} else {
			loadingDialog.show();
			loadWeather();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadWeather();
			}
		});
		failNoNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingDialog.show();
				loadWeather();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatService.onPageStart(this, "天气查询");
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPageEnd(this, "天气查询");
	}

	private void loadWeather() {
		failNoNetLayout.setVisibility(View.GONE);
		final ApiClient apiClient = new ApiClient(this);
		Map<String, String> params = new HashMap<>();
		// The coordinates are read as stored strings from preferences and sent unchanged.
		params.put("latitude", PrefsUtil.getString("baiduLatitude"));
		params.put("longitude", PrefsUtil.getString("baiduLongitude"));
		apiClient.send(1, ApiConfig.ApiCommand.GETWEATHER.getCode(), null, params, new ResponseCallback() {
			@Override
			public void onSuccess(Object source) {
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				CResponseBody response = (CResponseBody) source;
				// A non-C1000 code is handed to onFailure, which falls back to the cached list
				// instead of clearing the screen.
				if (!response.getCode().equals(CodeEnum.C1000.getCode())) {
					onFailure(null, response.getCode(), response.getPrompt());
					return;
				}
				List data = response.getLst();
				if (data != null && data.size() > 0) {
					// Only a response with at least one entry is cached. The client's last
					// response text is stored so that AppUtils.parseResponse can read it again on
					// a later open.
					PrefsUtil.putString("weatherJson", apiClient.getLastResponse());
					showWeathers(data);
					loadingDialog.dismiss();
				} else {
					onFailure(null, response.getCode(), response.getPrompt());
				}
			}

			@Override
			public void onFailure(Throwable err, int code, String errMsg) {
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				// On failure with a cache present, the cached list is shown and no error message
				// appears; the no-network layout shows only when nothing is cached.
				String json = PrefsUtil.getString("weatherJson");
				if (!TextUtils.isEmpty(json)) {
					CResponseBody response = AppUtils.parseResponse(json);
					List data = response.getLst();
					if (data != null && data.size() > 0) {
						showWeathers(data);
					}
				} else {
					failNoNetLayout.setVisibility(View.VISIBLE);
				}
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * The first entry is added twice, once as the full-width cell and again as the first
	 * half-width cell. For example, data [A, B, C] becomes [A, A, B, C], drawn as A alone, then A
	 * and B, then C.
	 */
	private void showWeathers(List<WeatherResp> data) {
		weathers.clear();
		weathers.add(data.get(0));
		weathers.addAll(data);
		adapter.notifyDataSetChanged();
	}

	public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{
		@Override
		public int getSpanSize(int position) {
			if (position == 0){
				return 4;
			}else{
				return 2;
			}
		}
	}

	public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

		private int space;

		public SpaceItemDecoration(int space){
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {
			outRect.left = space;
			outRect.right = space;
			outRect.top = space;
			outRect.bottom = space;
		}
	}
}
