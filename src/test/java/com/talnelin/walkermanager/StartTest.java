package com.talnelin.walkermanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnelin.walkermanager.activity.ExpressLoginChooseActivity;
import com.talnelin.walkermanager.activity.LoginActivity;
import com.talnelin.walkermanager.activity.RegisterPageActivity;
import com.talnelin.walkermanager.activity.WelComeActivity;
import com.talnelin.walkermanager.api.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Splash and logged-out choice screen. */
public class StartTest extends ServerTestBase {

    private WelComeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelComeActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<WelComeActivity> controller = Robolectric.buildActivity(WelComeActivity.class, launcher).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    @Test
    public void splashChecksUpdateThenShowsChooserWhenLoggedOut() {
        WelComeActivity splash = launch();
        Intent next = waitForNextActivity(splash);
        assertEquals(ExpressLoginChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.count(ApiConfig.ApiCommand.CHECKUPDATE.getCode()));
    }

    @Test
    public void newerVersionShowsUpdatePopup() {
        server.data().app.versionCode = 2;
        WelComeActivity splash = launch();
        PopupWindow popup = updatePopup(splash);
        TextView content = popup.getContentView().findViewById(R.id.updatepop_content_tv);
        assertEquals(server.data().app.description, content.getText().toString());
        popup.getContentView().findViewById(R.id.updatepop_next_bt).performClick();
        assertEquals(ExpressLoginChooseActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void updateNowHandsTheDownloadedPackageToTheInstallerOrTellsOfAFailure() throws Exception {
        server.data().app.versionCode = 2;
        PopupWindow popup = updatePopup(launch());
        popup.getContentView().findViewById(R.id.updatepop_confirm_bt).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(server.data().files.get(server.data().packageName()),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

        // 服务器上没有安装包：下载失败，提示用户
        server.data().files.clear();
        popup.getContentView().findViewById(R.id.updatepop_confirm_bt).performClick();
        waitFor(() -> "更新包下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private PopupWindow updatePopup(WelComeActivity splash) {
        waitFor(() -> {
            PopupWindow popup = ReflectionHelpers.getField(splash, "popupWindow");
            return popup != null && popup.isShowing();
        });
        return ReflectionHelpers.getField(splash, "popupWindow");
    }

    @Test
    public void chooserOpensLoginAndRegistration() {
        ExpressLoginChooseActivity chooser = Robolectric.setupActivity(ExpressLoginChooseActivity.class);
        chooser.findViewById(R.id.choose_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.choose_register_btn).performClick();
        assertEquals(RegisterPageActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.findViewById(R.id.choose_login_btn).isShown());
    }
}
