/*
 * Lets the user pick an hour and a minute on two wheels in a bottom popup and returns the result
 * as one string through the abstract onTimeSelected. The constructor builds the wheel lists for
 * the given mode, parses the start time and shows the popup at once. The result is computed only
 * in the dismiss listener, from the values the wheel listeners stored. Both lists are cleared
 * after dismissal, so each instance is shown once.
 */
package com.talnelin.walkermanager.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.frame.walker.timeselectpop.WheelView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.TimeSettingPageActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class TimePickerPopup {
	private TimeSettingPageActivity activity;
	private PopupWindow popupWindow = null;
	private WheelView hourWV = null; // 小时
	private WheelView minuteWV = null; // 分钟
	/**
	 * Set by the wheel listeners; while both are false, dismissing reports initialTime unchanged.
	 */
	private boolean hourStateChanged = false;
	private boolean minuteStateChanged = false;
	/**
	 * Expected as digits, a colon and digits, for example "05:00"; parserTime reads it before the
	 * wheels are set.
	 */
	private String initialTime; // 起始时间
	private int mode;
	/**
	 * Minute step; the wheel offsets below assume one list copy holds 60 / 30 = 2 minute entries,
	 * plus one more in mode 1.
	 */
	private int minuteInterval = 30;
	private int selectedHour = 0;
	private int selectedMinute = 0;
	private String selectHourWV = "";
	private String selectMinuteWV = "";
	private String timeEnd = "";
	/**
	 * Hold the no-reminder entry when it was picked on either wheel, and take precedence over the
	 * hour and minute text.
	 */
	private String isOutAlarmHour = "";
	private String isOutAlarmMinute = "";
	private List<String> hours = null;
	private List<String> minutes = null;

	public TimePickerPopup(TimeSettingPageActivity mContext, String time,
			int mode) {
		this.activity = mContext;
		this.initialTime = time;
		this.mode = mode;
		initList();
		showTimeSelectPop();
	}

	/*
	 * 创建并显示时间选择弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showTimeSelectPop() {
		LayoutInflater mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = mLayoutInflater.inflate(R.layout.pop_time_selector, null);

		initWheel(parent);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(parent, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity
				.getResources().getColor(android.R.color.transparent)));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) activity.findViewById(R.id.root),
				Gravity.BOTTOM, 0, 0);// 设置PopupWindow显示的位置
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (hourStateChanged == false && minuteStateChanged == false) {
					// 说明没有改变时间
					onTimeSelected(initialTime);
				} else {
					// Either wheel on the no-reminder entry reports that entry; otherwise the two
					// padded values are joined, so "05" and "30" give "05:30".
					if ("不显示时效提醒".equals(isOutAlarmHour)
							|| "不显示时效提醒".equals(isOutAlarmMinute)) {
						onTimeSelected("不显示时效提醒");
					} else {
						timeEnd = selectHourWV + ":"
								+ selectMinuteWV;
						onTimeSelected(timeEnd);
					}
				}

				// After the lists are cleared this instance cannot be reopened; a new one must be
				// built.
				if (popupWindow != null)
					popupWindow = null;
				if (hours != null) {
					hours.clear();
					hours = null;
				}
				if (minutes != null) {
					minutes.clear();
					minutes = null;
				}
			}
		});
	}

	public abstract void onTimeSelected(String finalTime);

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/*
	 * 初始化
	 */
	private void initWheel(View parent) {
		parserTime();

		hourWV = (WheelView) parent.findViewById(R.id.WheelView_Hour);
		hourWV.setItems(hours);

		// Each list holds three copies, and the start lands in the middle one: in mode 0 a copy is
		// 24 long, so 5 o'clock is index 29; in mode 1 a copy is 73 long (72 hours plus the
		// no-reminder entry), so it is 5 + 73 = 78.
		if (mode == 0) {
			hourWV.setSeletion(selectedHour + 24 + mode);
		} else {
			hourWV.setSeletion(selectedHour + 72 + mode);
		}
		// Drops the one-character unit suffix and pads to two digits: "5时" becomes "05".
		selectHourWV = hourWV.getSeletedItem().substring(0,
				hourWV.getSeletedItem().length() - 1);
		if (selectHourWV.length() < 2) {
			selectHourWV = "0" + selectHourWV;
		}
		hourWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				hourStateChanged = true;
				if ("不显示时效提醒".equals(item)) {
					isOutAlarmHour = "不显示时效提醒";
					isOutAlarmMinute = "不显示时效提醒";
					// In mode 1 this also moves the minute wheel to the first copy's no-reminder
					// entry: 9 / 3 - 1 = 2.
					minuteWV.setSeletion(minutes.size() / 3 - 1);
				} else {
					isOutAlarmHour = "";
					selectHourWV = item.substring(0, item.length() - 1);
					if (selectHourWV.length() < 2) {
						selectHourWV = "0" + selectHourWV;
					}
				}
			}
		});
		minuteWV = (WheelView) parent.findViewById(R.id.WheelView_Min);
		minuteWV.setItems(minutes);
		// Same middle-copy rule: with minute 30, mode 0 gives 2 + 1 = 3 and mode 1 gives 2 + 1 + 1
		// = 4, both "30分".
		minuteWV.setSeletion(60 / minuteInterval + selectedMinute
				/ minuteInterval + mode);
		selectMinuteWV = minuteWV.getSeletedItem().substring(0,
				minuteWV.getSeletedItem().length() - 1);
		if (selectMinuteWV.length() < 2) {
			selectMinuteWV = "0" + selectMinuteWV;
		}
		minuteWV.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				minuteStateChanged = true;
				if ("不显示时效提醒".equals(item)) {
					isOutAlarmHour = "不显示时效提醒";
					isOutAlarmMinute = "不显示时效提醒";
					hourWV.setSeletion(hours.size() / 3 - 1);
				} else {
					isOutAlarmMinute = "";
					selectMinuteWV = item.substring(0, item.length() - 1);
					if (selectMinuteWV.length() < 2) {
						selectMinuteWV = "0" + selectMinuteWV;
					}
				}
			}
		});
	}

	/*
	 * 解析初始化的时间 05:00
	 */
	private void parserTime() {
		// Leading zeros are stripped before parsing, so "07:30" gives hour 7 and minute 30.
		String[] timeFormat = initialTime.split(":");
		// 11:30 07:30
		if (timeFormat[0].length() > 1 && timeFormat[0].charAt(0) == '0') {
			selectedHour = Integer.parseInt(timeFormat[0].substring(1));
		} else {
			selectedHour = Integer.parseInt(timeFormat[0]);
		}

		if (timeFormat[1].length() > 1 && timeFormat[1].charAt(0) == '0') {
			selectedMinute = Integer.parseInt(timeFormat[1].substring(1));
		} else {
			selectedMinute = Integer.parseInt(timeFormat[1]);
		}
	}

	/*
	 * 初始化小时和分钟的数据
	 */
	private void initList() {
		hours = new ArrayList<String>();
		minutes = new ArrayList<String>();
		if (mode == 0) { // 时间选择模式为0
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j <= 23; j++) {
					hours.add(j + "时");
				}
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 60; j += minuteInterval) {
					minutes.add(j + "分");
				}
			}
		} else if (mode == 1) { // 筛选模式为1
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j <= 23 + 24 * 2; j++) {
					hours.add(j + "时");
				}
				hours.add("不显示时效提醒");
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 60; j += minuteInterval) {
					minutes.add(j + "分");
				}
				minutes.add("不显示时效提醒");
			}
		}
	}

}
