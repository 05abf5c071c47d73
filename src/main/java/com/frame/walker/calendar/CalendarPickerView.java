package com.frame.walker.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scrolling list of months, one row per month, for picking a day or a range of days. Call
 * init(minDate, maxDate) first; the days from minDate's day through maxDate's day can be tapped.
 * In SINGLE mode a tap selects that day. In RANGE mode the first tap selects the start; a tap on
 * a later day selects the end, and any other tap starts a new range.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE, RANGE
	}

	/** Returned by init: sets the mode and the days selected at the start. */
	public class FluentInitializer {

		/** Switching to SINGLE keeps only the first selected day. */
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			if (mode == SelectionMode.SINGLE && selectedDays.size() > 1) {
				selectedDays.subList(1, selectedDays.size()).clear();
			}
			adapter.notifyDataSetChanged();
			return this;
		}

		/**
		 * Selects the given days, as if tapped: in RANGE mode the earliest and latest make the
		 * range, in SINGLE mode the earliest is taken. Null dates and days outside the init range
		 * are left out. The list scrolls to the month of the first selected day.
		 */
		public FluentInitializer withSelectedDates(Collection<Date> dates) {
			selectedDays.clear();
			List<Date> days = new ArrayList<>();
			for (Date date : dates) {
				if (date != null) {
					Date day = startOfDay(date);
					if (isSelectable(day)) {
						days.add(day);
					}
				}
			}
			Collections.sort(days);
			if (!days.isEmpty()) {
				selectedDays.add(days.get(0));
				Date last = days.get(days.size() - 1);
				if (selectionMode == SelectionMode.RANGE && last.after(days.get(0))) {
					selectedDays.add(last);
				}
				setSelection(monthIndexOf(days.get(0)));
			}
			adapter.notifyDataSetChanged();
			return this;
		}
	}

	private final List<MonthDescriptor> months = new ArrayList<>();
	/** One day, or in RANGE mode the first and last day of the range; each at 00:00. */
	private final List<Date> selectedDays = new ArrayList<>();
	private final MonthAdapter adapter = new MonthAdapter();
	private final Locale locale = Locale.getDefault();
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private Date minDay;
	private Date maxDay;

	public CalendarPickerView(Context context) {
		super(context);
		setup();
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		setDivider(null);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	/**
	 * Shows the months from minDate's month to maxDate's month, with nothing selected and in
	 * SINGLE mode until the initializer says otherwise.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		CalendarLog.logFormatted("init: minDate %s, maxDate %s", minDate, maxDate);
		minDay = startOfDay(minDate);
		maxDay = startOfDay(maxDate);
		selectionMode = SelectionMode.SINGLE;
		selectedDays.clear();
		months.clear();

		String pattern = DateFormat.getBestDateTimePattern(locale, "yyyyMMMM");
		SimpleDateFormat titleFormat = new SimpleDateFormat(pattern, locale);
		Calendar month = Calendar.getInstance(locale);
		month.setTime(minDay);
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (!month.getTime().after(maxDay)) {
			Date date = month.getTime();
			months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR), date,
					titleFormat.format(date)));
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	/** The selected days in order, each at 00:00; in RANGE mode every day of the range. */
	public List<Date> getSelectedDates() {
		List<Date> dates = new ArrayList<>();
		if (selectedDays.isEmpty()) {
			return dates;
		}
		Calendar day = Calendar.getInstance(locale);
		day.setTime(selectedDays.get(0));
		Date last = selectedDays.get(selectedDays.size() - 1);
		while (!day.getTime().after(last)) {
			dates.add(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	private Date startOfDay(Date date) {
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private boolean isSelectable(Date day) {
		return minDay != null && !day.before(minDay) && !day.after(maxDay);
	}

	private int monthIndexOf(Date day) {
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(day);
		for (int i = 0; i < months.size(); i++) {
			MonthDescriptor month = months.get(i);
			if (month.getYear() == cal.get(Calendar.YEAR) && month.getMonth() == cal.get(Calendar.MONTH)) {
				return i;
			}
		}
		return 0;
	}

	private void onCellClicked(MonthCellDescriptor cell) {
		if (!cell.isSelectable()) {
			return;
		}
		Date day = cell.getDate();
		if (selectionMode == SelectionMode.RANGE && selectedDays.size() == 1 && day.after(selectedDays.get(0))) {
			selectedDays.add(day);
		} else {
			selectedDays.clear();
			selectedDays.add(day);
		}
		CalendarLog.logFormatted("selected %s", selectedDays);
		adapter.notifyDataSetChanged();
	}

	/** The weeks of a month, each 7 cells from the first day of the week. */
	private List<List<MonthCellDescriptor>> buildWeeks(MonthDescriptor month) {
		Date today = startOfDay(new Date());
		Date first = selectedDays.isEmpty() ? null : selectedDays.get(0);
		Date last = selectedDays.isEmpty() ? null : selectedDays.get(selectedDays.size() - 1);
		boolean range = first != null && last.after(first);

		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(month.getDate());
		int offset = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -offset);

		List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
		while (weeks.isEmpty() || (cal.get(Calendar.MONTH) == month.getMonth() && cal.get(Calendar.YEAR) == month.getYear())) {
			List<MonthCellDescriptor> week = new ArrayList<>();
			for (int i = 0; i < 7; i++) {
				Date day = cal.getTime();
				boolean currentMonth = cal.get(Calendar.MONTH) == month.getMonth();
				boolean selected = first != null && !day.before(first) && !day.after(last);
				MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;
				if (range && selected) {
					if (day.equals(first)) {
						rangeState = MonthCellDescriptor.RangeState.FIRST;
					} else if (day.equals(last)) {
						rangeState = MonthCellDescriptor.RangeState.LAST;
					} else {
						rangeState = MonthCellDescriptor.RangeState.MIDDLE;
					}
				}
				week.add(new MonthCellDescriptor(day, currentMonth, currentMonth && isSelectable(day),
						currentMonth && selected, day.equals(today), false, cal.get(Calendar.DAY_OF_MONTH), rangeState));
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			weeks.add(week);
		}
		return weeks;
	}

	private int dp(float value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	/** One row per month: title, weekday names, weeks. */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			MonthDescriptor month = months.get(position);
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setPadding(0, dp(8), 0, dp(8));

			TextView title = new TextView(context);
			title.setText(month.getLabel());
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setTextColor(Color.parseColor("#333333"));
			title.setPadding(0, 0, 0, dp(6));
			view.addView(title);

			String[] weekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
			int firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
			LinearLayout header = newRow(context);
			for (int i = 0; i < 7; i++) {
				TextView name = newCell(context, weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				name.setTextColor(Color.GRAY);
				header.addView(name);
			}
			view.addView(header);

			for (List<MonthCellDescriptor> week : buildWeeks(month)) {
				LinearLayout row = newRow(context);
				for (final MonthCellDescriptor cell : week) {
					TextView dayView = newCell(context, cell.isCurrentMonth() ? String.valueOf(cell.getValue()) : "");
					dayView.setMinHeight(dp(40));
					styleDay(dayView, cell);
					if (cell.isSelectable()) {
						dayView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								onCellClicked(cell);
							}
						});
					}
					row.addView(dayView);
				}
				view.addView(row);
			}
			return view;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}

		private TextView newCell(Context context, String text) {
			TextView cell = new TextView(context);
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			cell.setGravity(Gravity.CENTER);
			cell.setText(text);
			return cell;
		}

		private void styleDay(TextView dayView, MonthCellDescriptor cell) {
			dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			if (cell.isSelected()) {
				boolean middle = cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE;
				dayView.setBackgroundColor(Color.parseColor(middle ? "#FFE0B2" : "#FF8A00"));
				dayView.setTextColor(middle ? Color.parseColor("#333333") : Color.WHITE);
			} else if (cell.isSelectable()) {
				dayView.setTextColor(cell.isToday() ? Color.parseColor("#FF8A00") : Color.parseColor("#333333"));
			} else {
				dayView.setTextColor(Color.parseColor("#CCCCCC"));
			}
		}
	}
}
