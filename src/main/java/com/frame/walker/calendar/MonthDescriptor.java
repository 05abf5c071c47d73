/*
 * Describes one month of a calendar: its month and year numbers, a Date within it and a display
 * label. Only the label can change after construction, through the package-private setLabel.
 */
package com.frame.walker.calendar;

import java.util.Date;

class MonthDescriptor {

    /**
     * Stored exactly as passed; no range is enforced here.
     */
    private final int month;
    private final int year;
    private final Date date;
    private String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{" + "label='" + label + '\'' + ", month=" + month + ", year=" + year + '}';
    }
}
