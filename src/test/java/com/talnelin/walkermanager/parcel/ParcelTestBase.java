/*
 * Static helpers for the parcel tests: they start Robolectric activities, follow the intents those
 * activities start, and read list rows and text views. Row helpers bind adapter views directly by
 * position, skipping header views, so tests see what the adapter renders without scrolling or
 * laying out the list.
 */
package com.talnelin.walkermanager.parcel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.ServerTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screen helpers for the parcel tests. */
abstract class ParcelTestBase extends ServerTestBase {

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so views and first loads
        // exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen an activity started, with the intent it was started with. */
    static <T extends Activity> T follow(Class<T> screen, Intent next) {
        // Robolectric only records started intents; copying the intent keeps its extras and action
        // while setClass points it at the screen to run.
        return start(screen, new Intent(next).setClass(RuntimeEnvironment.getApplication(), screen));
    }

    static ListView pullList(Activity activity, int id) {
        // Throws ClassCastException if the id is not an XPullToRefreshListView; the inner
        // refreshable view holds the adapter.
        return (ListView) ((XPullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The rows of a list, without its header views. */
    static int rows(ListView list) {
        // No adapter means nothing has loaded yet; returning 0 lets waitFor poll rows(list) > 0
        // without a NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Row i (0 = first row after the headers), bound by the list's adapter. */
    static View row(ListView list, int i) {
        // Header views come first: with one header, row 0 is adapter position 1. Each call binds a
        // fresh view, so clicks on it run the adapter's listeners.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) {
        // Robolectric removes the returned intent from its queue, so each call gives the next
        // started activity, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
