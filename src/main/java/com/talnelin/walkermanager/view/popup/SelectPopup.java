/*
 * Shows a list of strings in a popup and marks the current choice through PopSelectAdapter.
 * Tapping a row reports its index to the SelectCallback, stores that row's string as the new
 * selection, refreshes the adapter and closes the popup. toggle and toggleAtLocation open it below
 * a view or at a window position, or close it if it is already showing.
 */
package com.talnelin.walkermanager.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.frame.walker.util.DensityUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.PopSelectAdapter;

import java.util.List;

public class SelectPopup extends PopupWindow
{
	/**
	 * Called directly on each row tap, so it must be set before the popup is used.
	 */
	public SelectCallback listener;
	private boolean hideSelectIcon = false;
	private String selectedItem;
	private LinearLayout arrowLayout;
	private PopSelectAdapter adapter;

	@SuppressWarnings("deprecation")
	public SelectPopup(final Activity activity,
			final List<String> items,String selectedItem) {
		this.selectedItem=selectedItem;
		// 最外层窗口
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_select_choice, null);
		arrowLayout = (LinearLayout) view
				.findViewById(R.id.popselect_arrow_ll);
		// 列表
		ListView listView = (ListView) view.findViewById(R.id.popselect_item_lv);
		adapter = new PopSelectAdapter(
				activity, items);
		adapter.setSelectedValue(this.selectedItem);
		// hideSelectIcon is always false here; setHideSelectIcon later passes its own argument the same
		// way.
		adapter.setHideSelectIcon(hideSelectIcon);
		listView.setAdapter(adapter);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id)
									{
										// The callback runs before the new selection is stored and
										// receives only the position; items.get(position) then
										// gives the stored string.
										listener.onItemSelected(position);
										SelectPopup.this.selectedItem = items.get(position);
										adapter.setSelectedValue(SelectPopup.this.selectedItem);
										adapter.notifyDataSetChanged();
										SelectPopup.this.dismiss();
									}
								});

		this.setWidth(DensityUtils.dip2px(activity, 180f));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setContentView(view);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Together with focusable and outside-touchable, a background drawable lets a tap outside
		// the popup dismiss it; colour 0 makes that background fully transparent.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void toggle(View parent) {
		// Opens 10px below the anchor view with left edges aligned; a second call closes it.
		if (!isShowing())
			// 以下拉方式显示popupwindow
			showAsDropDown(parent, 0, 10);
		else
			this.dismiss();
	}
	
	public void toggleAtLocation(View parent, int gravity, int x, int y){
		if(!isShowing()){
			showAtLocation(parent, gravity, x, y);
		}else
			this.dismiss();
	}

	/**
	 * 回调监听
	 * 
	 */
	public static abstract class SelectCallback {
		public abstract void onItemSelected(Object position);
	}

	public void setListener(SelectCallback listener) {
		this.listener = listener;
	}
	
	public void setHideSelectIcon(boolean hide){
		// Has effect only once the adapter exists; afterwards the list redraws with the new icon
		// setting.
		if(adapter!=null){
			adapter.setHideSelectIcon(hide);
			adapter.notifyDataSetChanged();
		}
	}

	public void hideArrow(boolean b) {
		if(arrowLayout!=null){
			arrowLayout.setVisibility(b ? View.GONE : View.VISIBLE);
		}
		
	}
}
