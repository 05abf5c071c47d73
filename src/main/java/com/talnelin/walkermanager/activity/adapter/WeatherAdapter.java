/*
 * Shows a weather list in a RecyclerView, with one layout for the current weather and another for
 * forecast days. getItemViewType marks only position 0 as type 0, and onCreateViewHolder turns
 * type 0 into a CurrentWeatherHolder and every other type into a FutureWeatherHolder.
 * onBindViewHolder then branches on the holder class to fill the fields and loads icons with
 * Picasso. For the current item it also builds a nested horizontal list backed by
 * WeatherIndexAdapter. The list passed to the constructor is kept by reference, so getItemCount
 * follows its size.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.IndexResp;
import com.cyrafen.sdk.manage.resp.WeatherResp;
import com.squareup.picasso.Picasso;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.AppUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor argument.
	 */
	private List<WeatherResp> weathers = new ArrayList<WeatherResp>();
	private int screenHeight;

	public WeatherAdapter(Context context, List<WeatherResp> weathers) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.weathers = weathers;
		screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			return new CurrentWeatherHolder(inflater.inflate(R.layout.recyclerview_item_weather1, parent, false));
		} else {
			return new FutureWeatherHolder(inflater.inflate(R.layout.recyclerview_item_weather2, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		WeatherResp weather = weathers.get(position);
		// A null entry leaves the recycled holder's views as they were.
		if (weather != null) {
			if (holder instanceof CurrentWeatherHolder) {
				// Each text is set only when non-empty, so an empty value leaves the view's
				// previous text in place.
				if (!TextUtils.isEmpty(weather.getCurrentCity())) {
					((CurrentWeatherHolder) holder).city.setText(weather.getCurrentCity());
				}
				if (!TextUtils.isEmpty(weather.getCurrentTemperature())) {
					((CurrentWeatherHolder) holder).temperature.setText(weather.getCurrentTemperature());
				}
				if (!TextUtils.isEmpty(weather.getWeather())) {
					((CurrentWeatherHolder) holder).weather.setText(weather.getWeather());
				}
				if (!TextUtils.isEmpty(weather.getWind())) {
					((CurrentWeatherHolder) holder).wind.setText(weather.getWind());
				}
				String url;
				int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				// Hours 7 through 17 count as day. For example, 06:59 gives hour 6 and uses the
				// night picture, while 07:00 uses the day picture, as does anything up to 17:59.
				if (currentHour > 6 && currentHour < 18) {
					url = weather.getDayPictureUrl();
				} else {
					url = weather.getNightPictureUrl();
				}
				if (!TextUtils.isEmpty(url)) {
					Picasso.with(context).load(url).into(((CurrentWeatherHolder) holder).weatherPicture);
				}
				// The pm25 string is parsed as an integer and mapped to a label by
				// AppUtils.getRangeLabel. The label then picks the button's background. A missing
				// value, an empty label or unparseable text hides the button with INVISIBLE, which
				// keeps its space in the layout.
				String pm = weather.getPm25();
				if (!TextUtils.isEmpty(pm)) {
					// Integer.parseInt rejects text such as "35.5" with a NumberFormatException,
					// and the catch below hides the button in that case.
					try {
						pm = AppUtils.getRangeLabel(Integer.parseInt(pm));
						if (!TextUtils.isEmpty(pm)) {
							((CurrentWeatherHolder) holder).pm.setText(pm);
							((CurrentWeatherHolder) holder).pm.setVisibility(View.VISIBLE);
							// Each of the six label strings selects its own shape. A label outside
							// them is still shown, but it keeps whatever background the button
							// had.
							if (pm.equals("优")) {
								((CurrentWeatherHolder) holder).pm.setBackgroundResource(R.drawable.shape_weather_pma);
							}
							if (pm.equals("良")) {
								((CurrentWeatherHolder) holder).pm.setBackgroundResource(R.drawable.shape_weather_pmb);
							}
							if (pm.equals("轻度污染")) {
								((CurrentWeatherHolder) holder).pm.setBackgroundResource(R.drawable.shape_weather_pmc);
							}
							if (pm.equals("中度污染")) {
								((CurrentWeatherHolder) holder).pm.setBackgroundResource(R.drawable.shape_weather_pmd);
							}
							if (pm.equals("重度污染")) {
								((CurrentWeatherHolder) holder).pm.setBackgroundResource(R.drawable.shape_weather_pme);
							}
							if (pm.equals("严重污染")) {
								((CurrentWeatherHolder) holder).pm.setBackgroundResource(R.drawable.shape_weather_pmf);
							}
						} else {
							((CurrentWeatherHolder) holder).pm.setVisibility(View.INVISIBLE);
						}

					} catch (NumberFormatException e) {
						((CurrentWeatherHolder) holder).pm.setVisibility(View.INVISIBLE);
					}
				} else {
					((CurrentWeatherHolder) holder).pm.setVisibility(View.INVISIBLE);
				}
				// A new layout manager and adapter are created on every bind. When there are no
				// indices, the nested list keeps the adapter from its last bind.
				IndexResp[] indexResps = weather.getIndexResp();
				if (indexResps != null && indexResps.length > 0) {
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
					linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					((CurrentWeatherHolder) holder).indexList.setLayoutManager(linearLayoutManager);
					WeatherIndexAdapter adapter = new WeatherIndexAdapter(context, indexResps);
					((CurrentWeatherHolder) holder).indexList.setAdapter(adapter);
				}
			} else {
				// The date is built from the day label plus a space and the month-day of
				// currentDate. If only currentDate is present, the text starts with that space.
				String date = "";
				if (!TextUtils.isEmpty(weather.getDate())) {
					date += weather.getDate();
				}
				if (weather.getCurrentDate() != null) {
					date += " " + DateUtils.formatDate(weather.getCurrentDate(), "MM-dd");
				}
				if (!TextUtils.isEmpty(date)) {
					((FutureWeatherHolder) holder).date.setText(date);
				}
				if (!TextUtils.isEmpty(weather.getTemperature())) {
					((FutureWeatherHolder) holder).temperature.setText(weather.getTemperature());
				}
				if (!TextUtils.isEmpty(weather.getWind())) {
					((FutureWeatherHolder) holder).wind.setText(weather.getWind());
				}
				// Forecast rows load both the day and night icons, whatever the current hour.
				String url = weather.getDayPictureUrl();
				if (!TextUtils.isEmpty(url)) {
					Picasso.with(context).load(url).into(((FutureWeatherHolder) holder).dayPicture);
				}
				url = weather.getNightPictureUrl();
				if (!TextUtils.isEmpty(url)) {
					Picasso.with(context).load(url).into(((FutureWeatherHolder) holder).nightPicture);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first item is shown as current weather.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getItemCount() {
		return weathers.size();
	}

	/**
	 * Looks up the current-weather row's child views once, when the row is created, so that binds
	 * can reuse them.
	 */
	public static class CurrentWeatherHolder extends RecyclerView.ViewHolder {
		TextView city;
		TextView temperature;
		TextView weather;
		TextView humidity;
		TextView wind;
		ImageView weatherPicture;
		Button pm;
		RecyclerView indexList;

		public CurrentWeatherHolder(View itemView) {
			super(itemView);
			city = (TextView) itemView.findViewById(R.id.weather1_city_tv);
			temperature = (TextView) itemView.findViewById(R.id.weather1_tem_tv);
			weather = (TextView) itemView.findViewById(R.id.weather1_weather_tv);
			humidity = (TextView) itemView.findViewById(R.id.weather1_humidity_tv);
			wind = (TextView) itemView.findViewById(R.id.weather1_wind_tv);
			weatherPicture = (ImageView) itemView.findViewById(R.id.weather1_weatherpic_iv);
			pm = (Button) itemView.findViewById(R.id.weather1_pm_bt);
			indexList = (RecyclerView) itemView.findViewById(R.id.weather1_index_rv);

		}
	}

	/**
	 * Holds the forecast row's child views, which are looked up once at creation.
	 */
	public static class FutureWeatherHolder extends RecyclerView.ViewHolder {
		TextView date;
		TextView temperature;
		TextView wind;
		ImageView dayPicture;
		ImageView nightPicture;
		Button pm;

		public FutureWeatherHolder(View itemView) {
			super(itemView);
			date = (TextView) itemView.findViewById(R.id.weather2_date_tv);
			temperature = (TextView) itemView.findViewById(R.id.weather2_tem_tv);
			wind = (TextView) itemView.findViewById(R.id.weather2_wind_tv);
			dayPicture = (ImageView) itemView.findViewById(R.id.weather2_weatherpicday_tv);
			nightPicture = (ImageView) itemView.findViewById(R.id.weather2_weatherpicnight_tv);
			pm = (Button) itemView.findViewById(R.id.weather2_pm_bt);
		}
	}
}
