/*
 * Checks that a company-level manager who taps the home-screen widget is routed to
 * MainCompanyActivity instead of the station home. The test then checks that the figures shown
 * cover the stations under that organisation and that the title buttons and the today-detail area
 * start their screens. The figures load asynchronously, so the test waits for them to replace the
 * "--" placeholder.
 */
package com.talnelin.walkermanager.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.MainCompanyActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.activity.MyWebsiteActivity;
import com.talnelin.walkermanager.activity.TodaySituationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home of the company / province managers (MainCompanyActivity). */
public class CompanyHomeTest extends ServerTestBase {

    /**
     * Reads the current text of a TextView by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void companyManagerGetsTheCompanyHomeWithTheFiguresOfAllItsStations() {
        loginAs("13800000002");
        // 桌面小部件点开首页：分公司经理进 MainCompanyActivity
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.talnelin.walkerm.view.widget.mainclick"));
        // Runs the queued broadcast so the receiver has started an activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainCompanyActivity.class.getName(), start.getComponent().getClassName());

        MainCompanyActivity home = Robolectric.buildActivity(MainCompanyActivity.class, start).setup().get();
        // The counters show "--" until the reply arrives, so this waits for the first real value.
        waitFor(() -> !text(home, R.id.mainc_totaluser_tv).equals("--"));
        // 310100 下的网点 310101、310102 共 5 名快递员
        assertEquals("5", text(home, R.id.mainc_totaluser_tv));
        assertEquals("25", text(home, R.id.mainc_todaysigned_tv));
        assertEquals("6", text(home, R.id.mainc_todaytaked_tv));
        assertEquals("3", text(home, R.id.mainc_problempieces_tv));

        // Each click must start exactly one activity, since each check consumes the next started
        // intent: left goes to the station page, right to message sending, and the detail area to
        // today's situation.
        home.findViewById(R.id.title_left_ib).performClick();
        assertEquals(MyWebsiteActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.title_right_ib).performClick();
        assertEquals(MessageSendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.main_todaydetai_ll).performClick();
        assertEquals(TodaySituationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
