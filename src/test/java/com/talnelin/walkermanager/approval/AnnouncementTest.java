/*
 * Robolectric tests, run against the server set up by ServerTestBase, that drive the three
 * announcement screens. The first test opens an announcement by id and checks that it shows its
 * title, content and time, stores the id in the settings, and enables its close button only after
 * a countdown. The second opens a link announcement, whose web page URL carries the session uuid
 * encrypted with CryptoUtil as its token. The third checks that the history screen lists the
 * announcements and that a row click starts a detail screen. Each test waits through waitFor for
 * the server's reply before it asserts.
 */
package com.talnelin.walkermanager.approval;

import com.talnelin.walkermanager.ServerTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.AnnouncementActivity;
import com.talnelin.walkermanager.activity.AnnouncementAndMessageActivity;
import com.talnelin.walkermanager.activity.AnnouncementHistoryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Announcements: the latest one by id, a link one, and the history. */
public class AnnouncementTest extends ServerTestBase {

    /**
     * Runs before every test, so each screen loads with a live session, and the link test can
     * compare its token with that session's uuid.
     */
    @Before
    public void logIn() {
        loginAs("13800000001");
    }

    /**
     * Casts the found view to TextView. An id that names another kind of view throws
     * ClassCastException, and an id missing under root throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private AnnouncementActivity open(long adId) {
        // MainActivity passes the ad id as a boxed Long
        Intent intent = new Intent().putExtra("adid", Long.valueOf(adId));
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already showing.
        return Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
    }

    @Test
    public void announcementOfTheIdShowsAndClosesAfterTheCountdown() {
        AnnouncementActivity screen = open(3);
        View close = screen.findViewById(R.id.announcement_close_bt);
        // The close button starts disabled and is checked again only after the looper's clock has
        // moved six seconds.
        assertFalse(close.isEnabled());
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.announcement_title_tv).equals("夏季高温作业提醒"));
        assertEquals("近期持续高温，请合理安排快递员派件时间，避开中午高温时段。", text(screen.getWindow().getDecorView(), R.id.announcement_content_tv));
        assertEquals("2024-06-20 08:30", text(screen.getWindow().getDecorView(), R.id.announcement_time_tv));
        // Opening an announcement records its id in the application settings.
        assertEquals(3, FApplication.getInstance().settings.getAdId());
        // Advances the main looper's virtual clock by six seconds, which runs the countdown's
        // delayed tasks without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(close.isEnabled());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkAnnouncementOpensItsPageWithTheSessionTokenEncrypted() throws Exception {
        AnnouncementActivity screen = open(4);
        WebView web = screen.findViewById(R.id.announcement_url_wv);
        // The page is loaded only after the server answers, so the test waits until the shadow
        // WebView has recorded a URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = server.baseUrl() + "notice/4?token=";
        assertTrue(url, url.startsWith(prefix));
        // Decrypting the text after token= with the same key must give back the data manager's
        // uuid, so the URL never carries the session in plain text.
        assertEquals(FApplication.getInstance().dataManager.getUuid(), CryptoUtil.decrypt(url.substring(prefix.length()), "2546"));
        assertEquals("网点服务质量通报", text(screen.getWindow().getDecorView(), R.id.title_center_tv));

        // the stand-in serves the page for the token of a live session, and refuses any other token
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // A 200 here shows that the server accepted the encrypted token as a live session.
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("网点服务质量通报") && html.contains("问题件当天登记处理"));
        // A token encrypted in the same way, but for a session the server does not know, must get
        // 403.
        HttpURLConnection bad = (HttpURLConnection) new URL(prefix + CryptoUtil.encrypt("no-such-session", "2546")).openConnection();
        assertEquals(403, bad.getResponseCode());
    }

    @Test
    public void historyListsTheAnnouncementsNewestFirstAndOpensOne() {
        AnnouncementAndMessageActivity screen = Robolectric.buildActivity(AnnouncementAndMessageActivity.class, new Intent()).setup().get();
        ListView list = ((XPullToRefreshListView) screen.findViewById(R.id.historyAnnouncementListView)).getRefreshableView();
        // Waits until the history adapter holds all four announcements.
        waitFor(() -> adapterOf(list).getCount() == 4);
        assertEquals("点击查看", text(adapterOf(list).getView(0, null, list), R.id.announcement_content_tv));
        // Robolectric records the started activity instead of launching it, so the test takes the
        // intent and builds the detail screen itself.
        adapterOf(list).getView(1, null, list).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        AnnouncementHistoryDetailActivity detail = Robolectric.buildActivity(AnnouncementHistoryDetailActivity.class, intent).setup().get();
        // Row 1 is the same announcement opened by id 3 in the first test, so the same title and
        // time come back.
        assertEquals("夏季高温作业提醒", text(detail.getWindow().getDecorView(), R.id.history_detail_title_tv));
        assertEquals("2024-06-20 08:30", text(detail.getWindow().getDecorView(), R.id.history_detail_time_tv));
    }
}
