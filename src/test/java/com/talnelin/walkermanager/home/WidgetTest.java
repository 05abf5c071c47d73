/*
 * Tests the home-screen widget through Robolectric's AppWidgetManager shadow. Creating a widget
 * starts WidgetService, and the widget then fills in today's figures from a MAINTOTAL request.
 * Each check reads or clicks views in the widget's inflated layout and counts MAINTOTAL requests
 * on the server to confirm refreshes. When logged out, the refresh shows a login prompt and no
 * request is sent, and the main area leads to the splash screen instead of the home.
 */
package com.talnelin.walkermanager.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.ServerTestBase;
import com.talnelin.walkermanager.activity.MainActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.activity.TodaySituationActivity;
import com.talnelin.walkermanager.activity.WelComeActivity;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.service.WidgetService;
import com.talnelin.walkermanager.view.widget.WMWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Home-screen widget (WMWidgetProvider) and its refresh service (WidgetService). */
public class WidgetTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow both creates widgets and inflates their current views, which both helpers read.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private String text(int widget, int id) {
        return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
    }

    /**
     * The click can start its activity asynchronously, so the helper waits for it; the one-element
     * array lets the lambda store the intent it found.
     */
    private String clickAndGetStarted(int widget, int id) {
        widgets.getViewFor(widget).findViewById(id).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    @Test
    public void widgetShowsTodayFiguresAndItsButtonsOpenTheScreens() {
        loginAs("13800000001");
        int widget = widgets.createWidget(WMWidgetProvider.class, R.layout.widget_layout);
        // Creating the widget makes the provider start WidgetService.
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // These figures match the ones the station home shows for station 310101.
        waitFor(() -> text(widget, R.id.widget_tosign_tv).equals("3"));
        assertEquals("22", text(widget, R.id.widget_issign_tv));
        assertEquals("2", text(widget, R.id.widget_toget_tv));
        assertEquals("4", text(widget, R.id.widget_isget_tv));
        assertEquals("2", text(widget, R.id.widget_problem_tv));

        assertEquals(MainActivity.class.getName(), clickAndGetStarted(widget, R.id.widget_tosigntoget_ll));
        assertEquals(MessageSendActivity.class.getName(), clickAndGetStarted(widget, R.id.widget_message_ll));
        // The position button is followed by hand here because its intent also carries the
        // station's orgCode.
        widgets.getViewFor(widget).findViewById(R.id.widget_position_ll).performClick();
        Intent[] today = new Intent[1];
        waitFor(() -> (today[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TodaySituationActivity.class.getName(), today[0].getComponent().getClassName());
        assertEquals("310101", today[0].getStringExtra("orgCode"));

        // 刷新按钮：重新取数
        widgets.getViewFor(widget).findViewById(R.id.widget_update_iv).performClick();
        // The refresh is the second MAINTOTAL request; the figures stay at 3 because the server
        // data did not change.
        waitFor(() -> server.count(ApiConfig.ApiCommand.MAINTOTAL.getCode()) == 2 && text(widget, R.id.widget_tosign_tv).equals("3"));
        // A successful refresh shows the "刷新成功" toast.
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetServiceRefreshesTheWidget() {
        loginAs("13800000001");
        // Widget creation makes the first MAINTOTAL request, so a start command on the service
        // should bring the count to 2.
        int widget = widgets.createWidget(WMWidgetProvider.class, R.layout.widget_layout);
        waitFor(() -> text(widget, R.id.widget_tosign_tv).equals("3"));
        Robolectric.buildService(WidgetService.class).create().destroy();
        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class).create().startCommand(0, 1);
        try {
            waitFor(() -> server.count(ApiConfig.ApiCommand.MAINTOTAL.getCode()) == 2);
        } finally {
            // The service is destroyed even if the wait fails.
            service.destroy();
        }
    }

    @Test
    public void loggedOutWidgetAsksToLogIn() {
        // No loginAs call is made, so the widget runs logged out.
        int widget = widgets.createWidget(WMWidgetProvider.class, R.layout.widget_layout);
        widgets.getViewFor(widget).findViewById(R.id.widget_update_iv).performClick();
        waitFor(() -> "您还没有登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WelComeActivity.class.getName(), clickAndGetStarted(widget, R.id.widget_tosigntoget_ll));
        // Neither the refresh nor the click sends a MAINTOTAL request while logged out.
        assertEquals(0, server.count(ApiConfig.ApiCommand.MAINTOTAL.getCode()));
    }
}
