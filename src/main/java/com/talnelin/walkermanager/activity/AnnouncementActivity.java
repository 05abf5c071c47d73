/*
 * Shows one announcement, fetched by the ad ID passed in the intent, either as plain title, body
 * and time text or, when the body is an http(s) URL template, as a web page in an embedded
 * WebView. onCreate runs initParams, initView and initListener in that order. initParams reads the
 * ID and starts a five-second countdown that keeps the close button disabled, initView binds the
 * views and sends the server request, and initListener wires the buttons. The request callback
 * fills the text views and calls showAnnouncement, which can switch the screen into web mode; the
 * more menu and the back key then act on the WebView.
 */
package com.talnelin.walkermanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.AdvertisingReq;
import com.cyrafen.sdk.manage.resp.AdvertisingResp;
import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.popup.SelectPopup;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementActivity extends Activity {

    /**
     * ID of the announcement to load, taken from the "adid" extra; -1 means the extra was absent,
     * and then no request is made.
     */
    private long adId;

    private CloseCountdownTimer closeTimer;
    private ImageButton moreButton;
    private Button closeButton;
    private RelativeLayout closeLayout;
    private TextView contentView;
    private RelativeLayout urlLayout;
    private WebView webView;
    private WebSettings webSettings;
    private TextView urlTextView;
    private TextView titleCenterView;
    private ImageButton backButton;
    private TextView titleView;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParams();
        initView();
        initListener();
    }

    protected void initParams() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adId = this.getIntent().getLongExtra("adid", -1);
        // The timer runs 5000 ms with a 1000 ms interval, so the button label counts down one
        // second per tick until onFinish enables it. The first tick comes through the main-thread
        // handler after onCreate returns, by which time initView has bound closeButton.
        closeTimer = new CloseCountdownTimer(5 * 1000, 1000);
        closeTimer.start();
    }

    protected void initView() {
        setContentView(R.layout.activity_announcement);
        // 后退按钮
        backButton = (ImageButton) findViewById(R.id.title_left_ib);
        // The back button starts hidden and disabled; showAnnouncement turns it on only when the
        // announcement is a web page.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setEnabled(false);
        // 更多按钮
        moreButton = (ImageButton) findViewById(R.id.title_right_ib);
        moreButton.setImageResource(R.drawable.more);
        // 标题
        titleCenterView = (TextView) findViewById(R.id.title_center_tv);
        titleCenterView.setText("最新公告");

        closeButton = (Button) findViewById(R.id.announcement_close_bt);
        titleView = (TextView) findViewById(R.id.announcement_title_tv);
        contentView = (TextView) findViewById(R.id.announcement_content_tv);
        timeView = (TextView) findViewById(R.id.announcement_time_tv);
        urlLayout = (RelativeLayout) findViewById(R.id.announcement_url_rl);
        urlTextView = (TextView) findViewById(R.id.announcement_url_tv);
        webView = (WebView) findViewById(R.id.announcement_url_wv);
        closeLayout = (RelativeLayout) findViewById(R.id.announcement_close_rl);

        // With no ID there is nothing to request, so the user only gets a toast and the texts stay
        // empty.
        if (adId != -1) {
            // 请求服务器获取数据
            loadAnnouncement();
        } else {
            CommonUtils.showToast(this, "未获取到公告ID");
        }
    }

    protected void initListener() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnouncementActivity.this.showMoreMenu();
            }
        });

        // The countdown keeps this button disabled until its onFinish, so this click can only
        // close the screen after five seconds.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnouncementActivity.this.finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面统计
        StatService.onPageStart(this, "初始化页面-公告");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面统计
        StatService.onPageEnd(this, "初始化页面-公告");
    }

    /**
     * Item 0 opens the WebView's current URL in an external browser. Item 1 toggles between web
     * and text, and its label names the view it would switch to: while urlLayout is visible it
     * offers the text.
     */
    private void showMoreMenu() {
        List<String> items = new ArrayList<>();
        items.add("在浏览器中打开");
        if (urlLayout.getVisibility() == View.VISIBLE) {
            items.add("显示文本信息");
        } else {
            items.add("显示网页信息");
        }
        SelectPopup popup = new SelectPopup(this, items, items.get(0));
        popup.setHideSelectIcon(true);
        popup.toggle(moreButton);
        popup.setListener(new SelectPopup.SelectCallback() {
            @Override
            public void onItemSelected(Object position) {
                if ((Integer) position == 0) {
                    String url = webView.getUrl();
                    // An empty URL means no page was loaded, so the item does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("url", url);
                        PackageManager pkgMag = AnnouncementActivity.this.getPackageManager();
                        // The chooser is started only if some activity resolves the intent;
                        // otherwise a toast reports that no browser was found.
                        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (list.size() > 0) {
                            Intent dchooserIntent = Intent.createChooser(intent, "打开浏览器选择");
                            AnnouncementActivity.this.startActivity(dchooserIntent);
                        } else {
                            CommonUtils.showToast(AnnouncementActivity.this, "未找到浏览器");
                        }
                    }
                } else if ((Integer) position == 1) {
                    // Hiding urlLayout uncovers the text views, and showing it puts the page back
                    // over them.
                    if (urlLayout.getVisibility() == View.VISIBLE) {
                        urlLayout.setVisibility(View.GONE);
                    } else {
                        urlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Resets the screen to text mode, with the close area visible and the back button off, before
     * the request; web mode is chosen later in the callback.
     */
    private void loadAnnouncement() {
        closeLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setEnabled(false);

        AdvertisingReq advertisingReq = new AdvertisingReq();
        advertisingReq.setAdId(adId);

        // A non-success code is routed to onFailure, so both transport errors and server refusals
        // are shown through ResponseHandler.
        new ApiClient(this).send(3, ApiConfig.ApiCommand.GETANNOUNCEMENT.getCode(),
                advertisingReq, null, new ResponseCallback() {
                    @SuppressWarnings(value = {"unchecked"})
                    @Override
                    public void onSuccess(Object t) {
                        CResponseBody<AdvertisingResp> cResponseBody = (CResponseBody<AdvertisingResp>) t;
                        // Only C1000 counts as success. A success with a null body object leaves
                        // the screen unchanged and stores no ID.
                        if (cResponseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                            AdvertisingResp advertisingResp = cResponseBody.getObj();
                            if (advertisingResp != null) {
                                // The text fields are filled even in web mode, so the more menu's
                                // toggle can reveal them.
                                showAnnouncement(advertisingResp);
                                titleView.setText(advertisingResp.getTitle());
                                contentView.setText(advertisingResp.getContent());
                                timeView.setText(DateUtils.formatDate(advertisingResp.getTime(),
                                        "yyyy-MM-dd HH:mm"));
                                // The ID is saved to the application settings only after a
                                // successful, non-empty response.
                                FApplication.getInstance().settings.setAdId(adId);
                            }
                        } else {
                            // A server-side failure is passed on with a null throwable and the
                            // server's code and prompt.
                            onFailure(null, cResponseBody.getCode(), cResponseBody.getPrompt());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code, String msg) {
                        new ResponseHandler(AnnouncementActivity.this).showError(code, msg);
                    }
                });
    }

    public void showAnnouncement(AdvertisingResp model) {
        String urlStr = model.getContent().trim();
        String title = model.getTitle().trim();
        if (!TextUtils.isEmpty(urlStr) && (urlStr.indexOf("http://") == 0 || urlStr.indexOf("https://") == 0)) {
            closeLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setEnabled(true);
            if (!TextUtils.isEmpty(title)) {
                titleCenterView.setText(title);
            } else {
                titleCenterView.setText("最新公告");
            }

            String url = null;
            try {
                // The content is used as a format string whose one argument is the encrypted
                // device UUID, filling a %s if the template has one. Content without a specifier
                // comes back unchanged, since String.format ignores extra arguments.
                url = String.format(urlStr, CryptoUtil.encrypt(FApplication.getInstance().dataManager.getUuid(),
                        "2546"));
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception url stays null and nothing is loaded, and the close area is
                // shown again so the screen can still be closed.
                closeLayout.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(url)) {
                urlLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
                moreButton.setVisibility(View.VISIBLE);
                webSettings = webView.getSettings();
                // 设置支持javascript
                webSettings.setJavaScriptEnabled(true);
                // 设置缓存模式
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the new URL in the same view and returning true keeps link
                        // clicks inside this WebView.
                        view.loadUrl(url);// 在当前的webview中跳转到新的url
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // On a load error the web layer is hidden, so the text version shows.
                        urlLayout.setVisibility(View.GONE);
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {
                    // 加载完成时隐藏加载提示
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // urlTextView acts as the loading hint and is hidden once progress reaches
                        // 100.
                        if (newProgress == 100) {
                            urlTextView.setVisibility(View.GONE);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
            }
        }
    }

    /**
     * The View parameter fits an XML onClick binding; this method finishes the screen without
     * waiting for the countdown.
     */
    public void finishOnclick(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, because result stays true: it steps back in WebView history
        // when possible and otherwise does nothing, so the back key never closes this screen.
        // Other keys get default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                    webView.goBack();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public class CloseCountdownTimer extends CountDownTimer {

        public CloseCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3999 ms left shows "关闭(3s)". The button is disabled
            // on every tick, so it stays off until onFinish.
            closeButton.setText("关闭(" + millisUntilFinished / 1000 + "s)");
            closeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            closeButton.setText("关闭");
            closeButton.setEnabled(true);
        }

    }

}
