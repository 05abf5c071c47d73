/*
 * Shows one past announcement that arrives in the intent as a serialized AdvertisingResp, with no
 * server request. initViews reads that object, and initData, which needs it already set, binds the
 * views, fills the title, content and time, and calls showAnnouncement. When the content is an
 * http(s) URL template, showAnnouncement loads the page in an embedded WebView over the text. The
 * more menu opens the page in a browser or toggles between web and text, and the back key walks
 * the WebView history before closing the screen.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.manage.resp.AdvertisingResp;
import com.frame.walker.crypto.CryptoUtil;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.popup.SelectPopup;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementHistoryDetailActivity extends FBaseActivity {

    /**
     * Set only from the "AdvertisingResp" extra. It is null when the extra is missing, and then
     * the detail texts are blanked.
     */
    private AdvertisingResp advertising;
    private WebView webView;
    private WebSettings webSettings;
    private RelativeLayout urlLayout;
    private TextView urlTextView;
    private ImageButton moreButton;
    private TextView titleView;
    private TextView detailTitleView;
    private TextView detailContentView;
    private TextView detailTimeView;

    @Override
    protected void initViews() {
        // 获取传递过来的数据
        advertising = (AdvertisingResp) getIntent().getSerializableExtra("AdvertisingResp");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_announcement_history_detail);
        titleView = (TextView) findViewById(R.id.title_center_tv);
        titleView.setText("公告详情");
        // 更多按钮
        moreButton = (ImageButton) findViewById(R.id.title_right_ib);
        moreButton.setImageResource(R.drawable.more);

        detailTitleView = (TextView) findViewById(R.id.history_detail_title_tv);
        detailContentView = (TextView) findViewById(R.id.history_detail_content_tv);
        detailTimeView = (TextView) findViewById(R.id.history_detail_time_tv);
        urlLayout = (RelativeLayout) findViewById(R.id.announcement_url_rl);
        urlTextView = (TextView) findViewById(R.id.announcement_url_tv);
        webView = (WebView) findViewById(R.id.announcement_url_wv);
        // The time view is filled only when data is present; in the null branch it keeps its
        // layout text.
        if (advertising != null) {
            // The text fields are filled even when a page is shown, so the more menu's toggle can
            // reveal them behind the web layer.
            showAnnouncement(advertising);
            detailTitleView.setText(advertising.getTitle());
            detailContentView.setText(advertising.getContent());
            detailTimeView.setText(DateUtils.formatDate(advertising.getTime(), "yyyy-MM-dd HH:mm"));
        } else {
            detailTitleView.setText("");
            detailContentView.setText("");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnouncementHistoryDetailActivity.this.showMoreMenu();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面统计
        StatService.onPageStart(this, "历史公告-公告详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面统计
        StatService.onPageEnd(this, "历史公告-公告详情");
    }

    /**
     * Item 0 hands the WebView's current URL to a browser chooser. Item 1 toggles urlLayout, and
     * its label names the view it switches to.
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
                    // With no page loaded the URL is empty, and the item does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("url", url);
                        PackageManager pkgMag = AnnouncementHistoryDetailActivity.this.getPackageManager();
                        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        // The chooser starts only if at least one activity resolves the intent;
                        // otherwise a toast says no browser was found.
                        if (list.size() > 0) {
                            Intent dchooserIntent = Intent.createChooser(intent, "打开浏览器选择");
                            AnnouncementHistoryDetailActivity.this.startActivity(dchooserIntent);
                        } else {
                            CommonUtils.showToast(AnnouncementHistoryDetailActivity.this, "未找到浏览器");
                        }
                    }
                } else if ((Integer) position == 1) {
                    // Toggling urlLayout flips between the web page and the text fields beneath
                    // it.
                    if (urlLayout.getVisibility() == View.VISIBLE) {
                        urlLayout.setVisibility(View.GONE);
                    } else {
                        urlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    public void showAnnouncement(AdvertisingResp model) {
        String urlStr = model.getContent().trim();
        String title = model.getTitle().trim();
        if (!TextUtils.isEmpty(urlStr)) {
            String content = urlStr.trim();
            if (content.indexOf("http://") == 0 || content.indexOf("https://") == 0) {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setText("公告详情");
                }

                String url = null;
                try {
                    // The content is a format string whose one argument is the encrypted device
                    // UUID, filling a %s if present. Content without a specifier comes back
                    // unchanged.
                    url = String.format(content, CryptoUtil.encrypt(FApplication
                            .getInstance().dataManager.getUuid(), "2546"));
                } catch (Exception e) {
                    // On any exception url stays null and no page is loaded, so only the text
                    // remains.
                    e.printStackTrace();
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
                            // Loading in the same view and returning true keeps navigation inside
                            // this WebView.
                            view.loadUrl(url);// 在当前的webview中跳转到新的url
                            return true;
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String
                                failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            // A load error hides the web layer so the text shows instead.
                            urlLayout.setVisibility(View.GONE);
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient() {
                        // 加载完成时隐藏加载提示
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // The loading hint urlTextView is hidden once progress reaches 100.
                            if (newProgress == 100) {
                                urlTextView.setVisibility(View.GONE);
                            }
                            super.onProgressChanged(view, newProgress);
                        }
                    });

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back in WebView history while there is any, then
        // finishes the activity. Other keys get default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    this.finish();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

}
