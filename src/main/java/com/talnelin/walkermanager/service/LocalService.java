/*
 * Keeps step uploading alive in a sticky service. Every start command stops and then restarts the
 * StepUploader singleton. The base onStartCommand then calls onStart, which takes a partial wake
 * lock so the CPU keeps running with the screen off. onDestroy stops the upload, leaves foreground
 * state and releases that lock.
 */
package com.talnelin.walkermanager.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.device.StepUploader;

public class LocalService extends Service {
	/**
	 * Set while the lock is held; the null check in acquireWakeLock makes repeated start commands
	 * reuse the one held lock instead of creating more.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private Intent serviceIntent = null;

	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.info(intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Logger.info("----------------- android.intent.action.SCREEN_ON------");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}
  
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("LocalService-onStartCommand");
		// Stopping first turns each start command into a restart of the uploader.
		if(StepUploader.getInstance() != null ) {
			Logger.debug("停止上传步数");
			StepUploader.getInstance().stopUpload();
		}
		
		StepUploader.getInstance().startUpload();
	
		// The base implementation forwards to onStart, so the wake lock is taken only after the
		// uploader has restarted.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
  
	@Override  
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		acquireWakeLock();
	}

	@Override
	public void onDestroy() {
		StepUploader.getInstance().stopUpload();
		stopForeground(true);
		releaseWakeLock();
		super.onDestroy();
	}
  
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE,getClass().getCanonicalName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}
  
	/**
	 * Clearing the field after release lets a later start create and acquire a fresh lock.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	/**
	 * Enters the foreground with a blank notification, leaves it again and stops itself, all
	 * within one start command.
	 */
	public static class LocalInnerService extends Service{
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			startForeground(1225, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
	}
}
