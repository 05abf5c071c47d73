package com.talnelin.walkermanager.appointment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.AppointmentListFilterActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Reads the appointment screens' lists and texts. */
abstract class AppointmentTestBase extends ServerTestBase {

    /** Logs the branch manager of 310101 in and opens its filtered list as the statistics' title menu does. */
    AppointmentListFilterActivity filterScreen() {
        loginAs("13800000001");
        Intent intent = new Intent().putExtra("orgCode", "310101").putExtra("isOnce", -1)
                .putExtra("layer", 0).putExtra("SkipAppointList", 1);
        return Robolectric.buildActivity(AppointmentListFilterActivity.class, intent).setup().get();
    }

    static ListView filterList(AppointmentListFilterActivity screen) {
        return (ListView) ReflectionHelpers.<XPullToRefreshListView>getField(screen, "pullRefreshListView").getRefreshableView();
    }

    /** The texts of the view and all views in it, one a line, shown ones only. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The row views of a list, the app's headers first, as its adapter makes them. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(frame(list) + position, null, list);
    }

    /** 1 for the header that a pull-to-refresh list puts before the app's, else 0. */
    private static int frame(ListView list) {
        return list.getParent() instanceof PullMode ? 1 : 0;
    }

    /** The row that shows the text (a waybill number, a name), or null. */
    static View rowWith(ListView list, String text) {
        for (int i = list.getHeaderViewsCount() - frame(list); i < list.getAdapter().getCount() - frame(list); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Clicks the shown view whose text is exactly this. */
    static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The number of rows past the list's headers. */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
