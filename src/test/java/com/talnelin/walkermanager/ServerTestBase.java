package com.talnelin.walkermanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.dialog.PayLoadingDialog;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.activity.account.GestureStore;
import com.talnelin.walkermanager.database.MessageDao;
import com.talnelin.walkermanager.database.PushMessageDao;
import com.talnelin.walkermanager.database.UserInfoDao;
import com.talnelin.walkermanager.net.ApiService;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;

import server.ApiServer;

/** Starts the server stand-in on 127.0.0.1 for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        resetProcessStatics();
        server = new ApiServer("127.0.0.1", 0);
        server.start();
        ApiConfig.baseUrl = server.baseUrl();
    }

    /**
     * The app's singletons and ButterKnife's click flag live for the whole test process: set them
     * back so that no test sees an earlier test's context, window or looper.
     */
    private static void resetProcessStatics() {
        ReflectionHelpers.setStaticField(LoadingDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(PayLoadingDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(MessageDao.class, "instance", null);
        ReflectionHelpers.setStaticField(PushMessageDao.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfoDao.class, "instance", null);
        ReflectionHelpers.setStaticField(GestureStore.class, "gestureStore", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs the account in on the server and stores it in the app as a log-in does (for the tests
     * of screens behind the log-in).
     */
    protected ManagerInfo loginAs(String mobile) {
        ManagerInfo account = server.data().account(mobile);
        UserProfile profile = FApplication.getInstance().dataManager;
        profile.setUuid(server.data().openSession(mobile));
        profile.setBindMobil(account.getMobile());
        profile.setPw(account.getPassword());
        profile.setNickname(account.getName());
        profile.setJobNo(account.getJobNo());
        profile.setOrgCode(account.getOrgCode());
        profile.setOrgName(account.getOrgName());
        profile.setProvinceCode(account.getProvinceCode());
        profile.setCityCode(account.getCityCode());
        profile.setRole(account.getRole().toString());
        profile.setAuthorizationStatus(account.getAuthorizationStatus());
        PrefsUtil.putString("userid", account.getMobile());
        PrefsUtil.putString("password", account.getPassword());
        return account;
    }

    /**
     * Runs the main looper until the condition holds (server replies arrive on other threads),
     * then until the app's requests still in flight have been answered and handled.
     */
    protected static void waitFor(BooleanSupplier condition) {
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiService.class, "client");
        runUntil(condition);
        runUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's own adapter of a list, without the header and footer views around its rows. */
    protected static ListAdapter adapterOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForNextActivity(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
