/*
 * Runs the step-upload background service and the push-message receiver inside Robolectric against
 * the test server from ServerTestBase. The first test feeds the shared StepCounter two cumulative
 * sensor readings. It starts LocalService and advances the main looper clock to check that exactly
 * one STEPUPLOAD request goes out per 600 s interval and that a wake lock is held only while the
 * service lives. The second test broadcasts JPush intents and follows one message from the message
 * list to its detail page, where its stored score changes.
 */
package com.talnelin.walkermanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.AnnouncementAndMessageActivity;
import com.talnelin.walkermanager.activity.PushMessageActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.SettingsBean;
import com.talnelin.walkermanager.database.MessageDao;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.StepCounter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import server.HomeCommands;

/** Background service (step upload) and push messages. */
public class BackgroundTest extends ServerTestBase {

    /**
     * The Robolectric application, used both to obtain the StepCounter singleton and to send the
     * push broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localServiceUploadsTodayStepsAtTheConfiguredInterval() {
        loginAs("13800000001");
        StepCounter counter = StepCounter.getInstance(app);
        // The sensor reports a cumulative count of 8000, and adjustStepStart then makes today's
        // count 1234, which is the value the first upload must carry.
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{8000}).setTimestamp(1).build());
        counter.adjustStepStart(1234);
        // 启动页按 CHECKUPDATE 的 uploadInterval（600 秒）存的间隔
        FApplication.getInstance().settings.setStepUploadTime(600 * 1000);
        // The server's home section records the last uploaded step count per account phone number,
        // which the waits below poll.
        HomeCommands.HomeData home = server.data().section("home", HomeCommands.HomeData.class);

        // Taken before the service starts so that the time spent on the first upload can be
        // subtracted when the clock is advanced.
        long started = SystemClock.uptimeMillis();
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        // The first upload is sent right after start, without waiting for an interval.
        waitFor(() -> Integer.valueOf(1234).equals(home.steps.get("13800000001")));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A new cumulative reading of 8500 is 500 steps more than 8000, so the next upload should
        // be 1234 + 500 = 1734.
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{8500}).setTimestamp(2).build());
        // the next upload is due 600 s after the first, however long the first reply took
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599 * 1000 - (SystemClock.uptimeMillis() - started)));
        // At 599 s the second upload must not have gone out yet.
        assertEquals(1, server.count(ApiConfig.ApiCommand.STEPUPLOAD.getCode()));
        // The last second crosses the interval, which triggers the second upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> Integer.valueOf(1734).equals(home.steps.get("13800000001")));

        service.destroy();
        // Destroying the service must release the wake lock it took in the first place.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Builds a JPush broadcast with the given extras JSON and message id; every push carries the
     * same alert text, which later becomes the detail page title.
     */
    private static Intent push(String action, String extras, String msgId) {
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(JPushInterface.EXTRA_ALERT, "系统通知").putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
    }

    @Test
    public void pushMessageIsStoredListedAndOpened() {
        loginAs("13800000001");
        AnnouncementAndMessageActivity messages = Robolectric.buildActivity(AnnouncementAndMessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.message_list_lv);
        // Taken as a baseline so the count check does not depend on messages that were already
        // stored.
        int before = list.getAdapter().getCount();

        // An empty extdata marks a plain message; the second broadcast has a non-empty extdata and
        // must not be stored.
        String content = "{\"extdata\":\"\",\"extcontent\":\"今晚8点系统升级\"}";
        app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", content, "m-4001"));
        // 带 extdata 的推送不是消息，不存
        app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"extdata\":\"1\",\"extcontent\":\"x\"}", "m-4002"));
        // Exactly one row is added, which shows that the m-4002 push was dropped.
        waitFor(() -> list.getAdapter().getCount() == before + 1);
        // The new message is expected at position 0 of the list.
        SettingsBean stored = (SettingsBean) list.getAdapter().getItem(0);
        // The stored row keeps the message id as its label and extcontent as its extra, with score
        // 0 until it is opened.
        assertEquals("m-4001", stored.getLabel());
        assertEquals("今晚8点系统升级", stored.getExtra());
        assertEquals(0, stored.getScore());

        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, content, "m-4001"));
        // Lets the receiver run on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
        PushMessageActivity page = Robolectric.buildActivity(PushMessageActivity.class, open).setup().get();
        assertEquals("系统通知", ((TextView) page.findViewById(R.id.pushmessage_title_tv)).getText().toString());
        // Opening the detail page changes the stored score of m-4001 from 0 to 1.
        assertEquals(1, MessageDao.getInstance(app).queryByMsgId("m-4001").getScore());
    }
}
