package com.talnelin.walkermanager.figure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;

import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Reading the figure screens' lists and popups. */
public abstract class FigureTestBase extends ServerTestBase {

    /** The list's rows (headers left out), once the first reply has filled it. */
    protected static List<Object> rows(XPullToRefreshListView list) {
        ListView lv = (ListView) list.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /** The view of row i, as the list's adapter binds it. */
    protected static View row(XPullToRefreshListView list, int i) {
        ListView lv = (ListView) list.getRefreshableView();
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps item position of the choice popup the activity keeps in the named field. */
    protected static void choose(Activity activity, String popupField, int position) {
        PopupWindow popup = ReflectionHelpers.getField(activity, popupField);
        ListView lv = popup.getContentView().findViewById(R.id.popchoice_lv);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    protected static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Waits until the activity starts the given screen and returns the intent. */
    protected static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent intent = waitForNextActivity(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
