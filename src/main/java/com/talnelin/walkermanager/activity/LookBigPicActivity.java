/*
 * Shows one image full screen from a URL passed in the launching intent under the key "urlkey",
 * and lets a long press save it to device storage. initViews reads the URL, initData loads the
 * picture and builds a one-item popup menu, and initListeners then attaches the long-press and
 * menu handlers to those objects, so the three must run in that order.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.frame.walker.util.CommonUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.AppUtils;
import com.talnelin.walkermanager.net.DownloadManager;
import com.talnelin.walkermanager.view.popup.SelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 */
public class LookBigPicActivity extends FBaseActivity {

	private String url;
	//component
	private TextView titleView;
	private PhotoView photoView;
	private SelectPopup saveMenu;
	private List<String> menuItems = new ArrayList<>();

	@Override
	protected void initViews() {
		url = getIntent().getStringExtra("urlkey");
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_lookbigpic);

		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("查看大图");

		photoView = (PhotoView)findViewById(R.id.bigpic_iv);

		// A missing or empty URL shows the default icon; Picasso shows the same icon while loading
		// and if loading fails.
		if(!TextUtils.isEmpty(url)){
			Picasso.with(this).load(url)
					.placeholder(R.drawable.normal_courier_icon)
					.error(R.drawable.normal_courier_icon)
					.into(photoView);
		}else{
			photoView.setImageResource(R.drawable.normal_courier_icon);
		}

		// The listener checks the selected index, so the save entry must stay at position 0.
		menuItems.add("保存到本地");
		saveMenu = new SelectPopup(this, menuItems, "");
		saveMenu.setHideSelectIcon(true);
		saveMenu.hideArrow(true);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				saveMenu.toggleAtLocation(titleView, Gravity.CENTER, 0, 0);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		saveMenu.setListener(new SelectPopup.SelectCallback() {
			@Override
			public void onItemSelected(Object obj) {
				int position = (Integer)obj;
				// Saving also requires a non-empty URL, so when the default icon is shown the menu
				// item does nothing.
				if(position == 0 && !TextUtils.isEmpty(url)){
					//save
					final String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
					DownloadManager.getInstance().download(url, AppUtils.appName, fileName, new DownloadManager.DownloadListener() {
						@Override
						public void onSuccess(String path) {
							CommonUtils.showToast(LookBigPicActivity.this, "保存成功");
							LookBigPicActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
						}
						@Override
						public void onProgress(long total, long current, int percent) {
						}
						@Override
						public void onFailure() {
							CommonUtils.showToast(LookBigPicActivity.this, "保存失败");
						}
					});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面开始 埋点统计
		StatService.onPageStart(this, "查看大图");
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面结束 埋点统计
		StatService.onPageEnd(this, "查看大图");
	}
}
