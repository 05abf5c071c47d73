package com.talnelin.walkermanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.net.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import server.ApiServer;

/**
 * Starts the app as a device's launcher would, for a person to look at, doing the host's part
 * only: starts the server stand-in on 127.0.0.1 (port: -Dserver.port, default any free one),
 * points ApiConfig.baseUrl at it (or at -Dapi.baseUrl), gives the location stand-in the device's
 * fix (-Dlocation) and a status bar, launches the manifest's launcher activity
 * under Robolectric and follows the screens it opens, printing each screen's texts and saving it
 * as a PNG in -Dscreens.dir (default target/screens).
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer("127.0.0.1", Integer.getInteger("server.port", 0));
        server.start();
        try {
            ApiConfig.baseUrl = System.getProperty("api.baseUrl", server.baseUrl());
            System.out.println("server stand-in: " + server.baseUrl() + ", ApiConfig.baseUrl = " + ApiConfig.baseUrl);
            setLocationFix();
            showStatusBar();
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            File dir = new File(System.getProperty("screens.dir", "target/screens"));
            dir.mkdirs();
            ActivityController<? extends Activity> previous = null;
            for (int screen = 1; intent != null && screen <= 5; screen++) {
                if (previous != null) {
                    previous.pause().stop().destroy();
                }
                previous = launch(intent);
                Activity activity = previous.get();
                String name = activity.getClass().getSimpleName();
                System.out.println("== screen " + screen + ": " + name);
                for (String text : texts()) {
                    System.out.println("   " + text);
                }
                File png = new File(dir, screen + "-" + name + ".png");
                save(png);
                System.out.println("   saved " + png.getPath());
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The device's location fix, from -Dlocation=latitude,longitude,city,address (default
     * 31.21,121.58,上海市,上海市浦东新区张江镇), set on the location stand-in before the app starts.
     */
    public static void setLocationFix() {
        String[] parts = System.getProperty("location", "31.21,121.58,上海市,上海市浦东新区张江镇").split(",", 4);
        BDLocation fix = new BDLocation();
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setCity(parts.length > 2 ? parts[2].trim() : "");
        fix.setAddrStr(parts.length > 3 ? parts[3].trim() : "");
        LocationClient.setFix(fix);
        System.out.println("location fix: " + fix.getLatitude() + "," + fix.getLongitude() + " " + fix.getCity() + " " + fix.getAddrStr());
    }

    /**
     * The device's status bar: Robolectric's system UI (a package-private class) has none unless
     * asked, so windows would get no status bar insets; turn on its standard status bar.
     */
    private static void showStatusBar() throws Exception {
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method setBehavior = systemUi.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        setBehavior.setAccessible(true);
        setBehavior.invoke(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"),
                (Object) ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR"));
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        settle(4000);
        return controller;
    }

    /**
     * Runs the main looper for a while of virtual time, then until the app's requests in flight
     * are answered (at most 10 s), letting server replies come in.
     */
    private static void settle(long millis) {
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiService.class, "client");
        long end = System.currentTimeMillis() + 10000;
        for (long t = 0; t < millis || (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every window on screen (the activity and any popup or dialog over it), bottom first. */
    private static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(AppStart.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = new ArrayList<>();
        for (View view : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collect(window, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(File png) throws Exception {
        List<View> windows = windows();
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
