/*
 * Displays an array of weather index entries as tiles in the horizontal list nested in
 * WeatherAdapter's current-weather row. Each bound tile is set to one sixth of the screen width.
 * Its icon is chosen by matching the title text, with the launcher icon as the fallback, and its
 * detail text comes from getZs. The item count is the array length, so the list shows exactly the
 * entries it was given.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrafen.sdk.manage.resp.IndexResp;
import com.frame.walker.view.autofittextview.AutofitTextView;
import com.talnelin.walkermanager.R;

public class WeatherIndexAdapter extends RecyclerView.Adapter {
	private Context context;
	private LayoutInflater inflater;
	private IndexResp[] indexes = new IndexResp[0];
	private int screenWidth;

	public WeatherIndexAdapter(Context context, IndexResp[] indexes) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.indexes = indexes;
		// The width is read once from the default display and used for every tile.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every position uses the same tile layout, so the view type is ignored.
		return new WeatherIndexHolder(inflater.inflate(R.layout.recyclerview_item_weatherindex, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IndexResp index = indexes[position];
		if (index != null) {
			// Changing the existing layout params' width sizes the tile before layout. For
			// example, a 1080 px screen gives 1080 / 6 = 180 px, and the integer division drops
			// any remainder.
			if (indexes.length > 0) {
				((WeatherIndexHolder) holder).container.getLayoutParams().width = screenWidth / 6;
			}
			((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.ic_launcher);
			// The launcher icon set just above is the default, and six exact titles replace it
			// with their own icon. An empty title leaves both the name text and the default icon
			// in place.
			if (!TextUtils.isEmpty(index.getTitle())) {
				((WeatherIndexHolder) holder).name.setText(index.getTitle());
				if (index.getTitle().equals("穿衣")) {
					((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.icon_weather_dress);
				}
				if (index.getTitle().equals("洗车")) {
					((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.icon_weather_cleancar);
				}
				if (index.getTitle().equals("旅游")) {
					((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.icon_weather_travel);
				}
				if (index.getTitle().equals("感冒")) {
					((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.icon_weather_havecold);
				}
				if (index.getTitle().equals("运动")) {
					((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.icon_weather_sports);
				}
				if (index.getTitle().equals("紫外线强度")) {
					((WeatherIndexHolder) holder).icon.setImageResource(R.drawable.icon_weather_uv);
				}
			}
			// An empty zs leaves the detail view's previous text in place.
			if (!TextUtils.isEmpty(index.getZs())) {
				((WeatherIndexHolder) holder).detail.setText(index.getZs());
			}
		}
	}

	@Override
	public int getItemCount() {
		return indexes.length;
	}

	/**
	 * Holds the tile's container, icon and two auto-fitting text views, which are found once at
	 * creation.
	 */
	public static class WeatherIndexHolder extends RecyclerView.ViewHolder {
		LinearLayout container;
		ImageView icon;
		AutofitTextView name;
		AutofitTextView detail;

		public WeatherIndexHolder(View view) {
			super(view);
			container = (LinearLayout) view.findViewById(R.id.weatherindex_ll);
			icon = (ImageView) view.findViewById(R.id.weatherindex_iv);
			name = (AutofitTextView) view.findViewById(R.id.weatherindex_name_tv);
			detail = (AutofitTextView) view.findViewById(R.id.weatherindex_detail_tv);

		}
	}
}
