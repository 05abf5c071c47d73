/*
 * Tests the gesture lock screen in both modes, chosen by the "RegisterCode" extra: 1 sets a
 * gesture, 0 logs in with a saved one. The draw helper turns a string of dot indices into one
 * touch stroke over the 3x3 grid of GestureLockView, so each test speaks in gestures such as
 * "0124". Setting mode needs at least four dots and the same gesture twice, then finishes with
 * result 100 and the code. Log-in mode counts wrong tries, logs in on a match, and after five
 * misses opens password log-in without a LOGIN request. The choice screen offers the gesture
 * button only while the account's gesture switch is on.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ExpressLoginChooseActivity;
import com.talnelin.walkermanager.activity.GestureLockActivity;
import com.talnelin.walkermanager.activity.LoginActivity;
import com.talnelin.walkermanager.activity.MainActivity;
import com.talnelin.walkermanager.activity.account.GestureStore;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.database.UserInfoDao;
import com.talnelin.walkermanager.view.GestureLockView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Gesture lock: setting a gesture, and logging in with it from the choice screen. */
public class GestureTest extends AccountTestBase {

    @Test
    public void settingModeWantsTheSameGestureTwice() {
        Intent intent = new Intent(FApplication.getInstance(), GestureLockActivity.class).putExtra("RegisterCode", 1);
        GestureLockActivity page = Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
        TextView error = page.findViewById(R.id.gesture_error_tv);
        // Three dots are refused with an error, and the next drawing is taken as a new first one.
        draw(page, "012");
        assertEquals("至少连接绘制四个点", error.getText().toString());
        draw(page, "0124");
        assertEquals("请再次绘制", ((TextView) page.findViewById(R.id.gesture_normal_tv)).getText().toString());
        // A second drawing that differs in its last dot is refused; the next "0124" still finishes
        // the screen, so the first drawing is kept across a mismatch.
        draw(page, "0125");
        assertEquals("两次绘制不一致，请再次绘制", error.getText().toString());
        draw(page, "0124");
        assertTrue(page.isFinishing());
        // Result code 100 and the "gesturecode" extra carry the new gesture back to the caller.
        assertEquals(100, shadowOf(page).getResultCode());
        assertEquals("0124", shadowOf(page).getResultIntent().getStringExtra("gesturecode"));
    }

    @Test
    public void choiceScreenOffersGestureLogInWhenSwitchedOn() {
        PrefsUtil.putString("userid", "13800000001");
        PrefsUtil.putString("password", "abc12345");
        // Saves gesture "0124" for the account with switch value 1; the user id and password
        // stored in prefs just above are all the gesture path gets, since nothing is typed.
        GestureStore.getInstance(FApplication.getInstance()).saveGesture("13800000001", 1, "0124");
        ExpressLoginChooseActivity chooser = Robolectric.setupActivity(ExpressLoginChooseActivity.class);
        chooser.findViewById(R.id.choose_gesture_btn).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        // The chooser opens the gesture screen in log-in mode, RegisterCode 0.
        assertEquals(0, intent.getIntExtra("RegisterCode", -1));

        GestureLockActivity page = Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
        draw(page, "8765");
        // One wrong drawing leaves 4 of the 5 tries.
        assertEquals("手势错误，您还有4次机会", ((TextView) page.findViewById(R.id.gesture_error_tv)).getText().toString());
        draw(page, "0124");
        assertEquals(MainActivity.class.getName(), screen(waitForNextActivity(page)));
        // The log-in after the right gesture opened a server session for this account under the
        // uuid kept in dataManager.
        assertEquals("13800000001", server.data().sessionAccount(FApplication.getInstance().dataManager.getUuid()).getMobile());

        // With the switch set to 0, a freshly built chooser hides the gesture button.
        UserInfoDao.getInstance(FApplication.getInstance()).updateGestureSwitch("13800000001", 0);
        chooser = Robolectric.setupActivity(ExpressLoginChooseActivity.class);
        assertEquals(View.GONE, chooser.findViewById(R.id.choose_gesture_btn).getVisibility());
    }

    @Test
    public void fiveWrongGesturesFallBackToPasswordLogIn() {
        PrefsUtil.putString("userid", "13800000001");
        GestureLockActivity page = logInPageWithGesture0124();
        for (int i = 0; i < 5; i++) {
            draw(page, "8765");
        }
        // After the fifth wrong drawing the next screen is password log-in, and the server never
        // saw a LOGIN request.
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(page).getNextStartedActivity()));
        assertEquals(0, server.count(ApiConfig.ApiCommand.LOGIN.getCode()));
    }

    @Test
    public void aRightGestureOnTheLastTryLogsIn() {
        PrefsUtil.putString("userid", "13800000001");
        PrefsUtil.putString("password", "abc12345");
        GestureLockActivity page = logInPageWithGesture0124();
        for (int i = 0; i < 4; i++) {
            draw(page, "8765");
        }
        // Four misses leave one try; a right fifth drawing still logs in, so only five failures
        // trigger the fallback.
        draw(page, "0124");
        assertEquals(MainActivity.class.getName(), screen(waitForNextActivity(page)));
    }

    /** The log-in page of GestureLockActivity, for an account whose saved gesture is 0124. */
    private static GestureLockActivity logInPageWithGesture0124() {
        GestureStore.getInstance(FApplication.getInstance()).saveGesture("13800000001", 1, "0124");
        Intent intent = new Intent(FApplication.getInstance(), GestureLockActivity.class).putExtra("RegisterCode", 0);
        return Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
    }

    /** Draws the gesture through the dots' tags (0..8, row by row) with touch events. */
    private static void draw(GestureLockActivity page, String gesture) {
        // Idles the main looper for 600 ms first, so delayed work queued after the previous stroke
        // runs before the next one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        GestureLockView view = page.findViewById(R.id.gesturelock_lockview);
        // Each dot sits in a third of the view's width; the assertion fails early on a view not
        // yet laid out, where every touch would land at 0,0.
        float cell = view.getWidth() / 3f;
        assertTrue(cell > 0);
        long now = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < gesture.length(); i++) {
            int tag = gesture.charAt(i) - '0';
            // Dots are tagged row by row: column is tag % 3, row is tag / 3, and the touch hits
            // the cell centre. For tag 5 in a 300 px view: cell 100, x = 50 + 2*100 = 250, y = 50
            // + 1*100 = 150.
            x = cell / 2 + (tag % 3) * cell;
            y = cell / 2 + (tag / 3) * cell;
            // The first dot is ACTION_DOWN and the rest ACTION_MOVE, all with one timestamp, so
            // the view sees a single continuous stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last dot's point ends the stroke; for an empty gesture it lands at 0,0
        // with no DOWN before it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
