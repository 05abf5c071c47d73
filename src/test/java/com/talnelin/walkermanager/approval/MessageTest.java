/*
 * Tests that the message list shows only the messages of the logged-in account, newest first, and
 * that reading a message marks it. Messages for two accounts are written straight into MessageDao.
 * The message tab of AnnouncementAndMessageActivity is then opened and its rows are checked. A row
 * click starts PushMessageActivity, whose intent comes from the shadow; once that screen is
 * destroyed, the row's unread marker is hidden.
 */
package com.talnelin.walkermanager.approval;

import com.talnelin.walkermanager.ServerTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AnnouncementAndMessageActivity;
import com.talnelin.walkermanager.activity.PushMessageActivity;
import com.talnelin.walkermanager.database.MessageDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The message list of the logged-in account and the message screen. */
public class MessageTest extends ServerTestBase {

    /**
     * Casts the found view to TextView; any other kind of view at that id throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listHoldsTheAccountsOwnMessagesAndReadingOneMarksIt() {
        // Login comes before the inserts and before the screen, because the list shows only the
        // messages of the account logged in here.
        loginAs("13800000001");
        MessageDao dao = MessageDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert("m1", "13800000001", "派件提醒", "今天下午三点前完成派件", "2024-09-18 09:00");
        // m2 belongs to another account and must stay out of the list, which is why the count
        // below is 2 and not 3.
        dao.insert("m2", "13800000002", "分公司通知", "明天开会", "2024-09-18 10:00");
        dao.insert("m3", "13800000001", "排班通知", "明天早班提前半小时", "2024-09-19 08:00");

        AnnouncementAndMessageActivity screen = Robolectric.buildActivity(AnnouncementAndMessageActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.fragment_message_bt).performClick();
        // Idling lets the fragment switch commit before the fragment is looked up by id.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment messages = screen.getSupportFragmentManager().findFragmentById(R.id.fragement_message_fm);
        assertTrue(messages.isVisible());
        ListView list = messages.getView().findViewById(R.id.message_list_lv);
        // The two rows are m1 and m3; m3 has the later time and comes first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("排班通知", text(row, R.id.itemms_title_tv));
        // A visible marker on a message not yet opened means it is unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemms_isread_tv).getVisibility());
        assertEquals("派件提醒", text(list.getAdapter().getView(1, null, list), R.id.itemms_title_tv));

        row.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityController<PushMessageActivity> reading = Robolectric.buildActivity(PushMessageActivity.class, intent).setup();
        View page = reading.get().getWindow().getDecorView();
        assertEquals("排班通知", text(page, R.id.pushmessage_title_tv));
        assertEquals("2024-09-19 08:00", text(page, R.id.pushmessage_time_tv));
        assertEquals("明天早班提前半小时", text(page, R.id.pushmessage_content_tv));
        // Opening the message sets its stored score to 1, which records m3 as read in the
        // database.
        assertEquals(1, dao.queryByMsgId("m3").getScore());

        // Taking the reading screen through pause, stop and destroy, then idling, lets the list
        // refresh; the rebuilt first row then hides its marker.
        reading.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.itemms_isread_tv).getVisibility());
    }
}
