/*
 * Downloads an update file and shows its progress in a status-bar notification. DownloadManager
 * callbacks post messages to ProgressHandler, which runs them on the thread that built the
 * UpdateDownloader. Message 1 carries byte counts and shows or refreshes the notification; message
 * 2 carries the URL and message 3 marks failure, and both of those cancel the notification and
 * broadcast a downloadAction intent with the message code. A non-null notificationManager means a
 * notification is showing.
 */
package com.talnelin.walkermanager.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.AppUtils;
import com.talnelin.walkermanager.net.DownloadManager;

public class UpdateDownloader {

	private Handler handler;

	public UpdateDownloader(){
		Context mContext = FApplication.getInstance().getApplicationContext();
		// Handler() binds to the current thread's Looper, so the constructor must run on a thread
		// that has one, normally the main thread.
		handler = new ProgressHandler(mContext);
	}

	/**
	 * 下载
	 */
	public void download(String url,final String fileName){
		final DownloadManager downloadManager = DownloadManager.getInstance();
		// Each callback only posts a message, leaving the notification and broadcast work to the
		// handler thread.
		downloadManager.download(url, AppUtils.appName, fileName, new DownloadManager.DownloadListener(){
			@Override
			public void onSuccess(String url) {
				Logger.info("下载成功");
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = url;
				handler.sendMessage(msg);
			}
			@Override
			public void onProgress(long dCount, long dCurrent, int oldProgress) {
				Logger.info("下载中");
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putLong("dCount", dCount);
				bundle.putLong("dCurrent", dCurrent);
				msg.what = 1;
				msg.obj = bundle;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure() {
				Logger.info("下载失败");
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 更新进度
	 */
	public class ProgressHandler extends Handler {

		private Context context;
		private TextView progressText;
		private Notification notification;// 当前是哪个通知
		private NotificationManager notificationManager;// 目的通知管理器
		private RemoteViews remoteViews;

		public ProgressHandler(Context c){
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			intent.setAction("downloadAction");
			switch (msg.what){
				case 1:
					Bundle b = (Bundle) msg.obj;
					long dCount = b.getLong("dCount");
					long dCurrent = b.getLong("dCurrent");
					// A zero total cannot give a percentage, so the notification is recreated at
					// 0%.
					if (dCount!=0){
						if(progressText!=null)
							progressText.setText((int) ((100 * dCurrent) / dCount));
						// The first counted message only creates the notification at 0%; later
						// messages set the percentage, so 512 of 2048 bytes gives 25.
						if(notificationManager!=null) {
							updateProgress(dCount, dCurrent);
						}else{
							showNotification();
						}
					}else{
						if(progressText!=null)
							progressText.setText("0%");
						showNotification();
					}
					break;
				case 2:
					String url = (String)msg.obj;
					//下载完毕后取消通知
					if(notificationManager!=null){
						cancelNotification();
					}
					intent.putExtra("what", msg.what);
					intent.putExtra("url", url);
					context.sendBroadcast(intent);
					break;
				default:
					if(notificationManager!=null){
						cancelNotification();
					}
					intent.putExtra("what", msg.what);
					context.sendBroadcast(intent);
					break;
			}
		}

		/**
		 * 显示通知
		 */
		public void showNotification(){
			String appName = context.getResources().getString(R.string.app_name);
			String ticker = appName;
			notification = new Notification(R.drawable.ic_launcher, ticker, System.currentTimeMillis());
			// FLAG_NO_CLEAR stops the user from dismissing the notification while the download
			// runs.
			notification.flags = notification.FLAG_NO_CLEAR;
			remoteViews = new RemoteViews( context.getPackageName(), R.layout.notification_updatedownload);
			remoteViews.setInt(R.id.content_view_image,"setBackgroundResource", R.drawable.ic_launcher);
			remoteViews.setTextViewText(R.id.app_name, context.getResources().getString(R.string.app_name));
			remoteViews.setTextViewText(R.id.content_view_text1, "0%");
			remoteViews.setProgressBar(R.id.content_view_progress, 100, 0,false);
			notification.contentView = remoteViews;
			//显示通知
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The layout resource id serves as the notification id, matching the notify in
			// updateProgress and the cancel in cancelNotification.
			notificationManager.notify(R.layout.notification_updatedownload, notification);
		}

		/**
		 * 更新进度条
		 */
		public void updateProgress(long dCount,long dCurrent){
			// Multiplying by 100 before the long division keeps the integer percentage exact to
			// the floor.
			notification.contentView.setTextViewText(R.id.content_view_text1, (int)((100 * dCurrent) / dCount) + "%");
			notification.contentView.setProgressBar(R.id.content_view_progress, 100, (int)((100 * dCurrent) / dCount),false);
			notificationManager.notify(R.layout.notification_updatedownload, notification);
		}

		/**
		 * 取消通知
		 */
		public void cancelNotification(){
			notificationManager.cancel(R.layout.notification_updatedownload);
			// Clearing the manager makes the next progress message create a fresh notification.
			notificationManager = null;
		}
	}
}
