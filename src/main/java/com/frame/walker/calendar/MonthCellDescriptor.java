/*
 * Holds the display state of one day cell in a month grid: its date, the number shown, flags for
 * current month, today, selectable, selected and highlighted, and its position within a selected
 * range. Date, value and the current-month, today and selectable flags are fixed at construction,
 * while selection and range position change later through their setters.
 */
package com.frame.walker.calendar;

import java.util.Date;

class MonthCellDescriptor {
    /**
     * Position of a cell within a selected range of dates. A cell with a state of {@link #NONE} is not part of a
     * selected range.
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    private final Date date;
    /**
     * The number shown in the cell, stored as given; nothing here derives it from date.
     */
    private final int value;
    private final boolean currentMonth;
    private boolean selected;
    private final boolean today;
    private final boolean selectable;
    private boolean highlighted;

    private RangeState rangeState;

    /**
     * Five boolean parameters sit side by side, so callers must pass them in exactly this order
     * (currentMonth, selectable, selected, today, highlighted), because a swapped pair still
     * compiles.
     */
    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
                        boolean highlighted, int value, RangeState rangeState) {
        this.date = date;
        this.currentMonth = currentMonth;
        this.selectable = selectable;
        this.highlighted = highlighted;
        this.selected = selected;
        this.today = today;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Whether the {@link #getDate()} belongs to the current month.
     */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selection and range state are the only values with setters, so one descriptor can follow
     * selection changes without being rebuilt.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isHighlighted() {
        return highlighted;
    }

    public boolean isToday() {
        return today;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Lists every field, for debug logging.
        return "MonthCellDescriptor{" +
                "date=" + date +
                ", value=" + value +
                ", isCurrentMonth=" + currentMonth +
                ", isSelected=" + selected +
                ", isToday=" + today +
                ", isSelectable=" + selectable +
                ", isHighlighted=" + highlighted +
                ", rangeState=" + rangeState +
                '}';
    }
}
