/*
 * Refreshes home-screen widget data every minute. Each start command spawns a thread that
 * schedules a fixed-rate Timer task. Each tick asks the server for the MAINTOTAL totals, or
 * reports a not-logged-in failure when no UUID is stored. Results go out as broadcasts: an update
 * intent carrying the response object, or an update-fail intent carrying a prompt. The destroyed
 * flag and the timer are read and written only under this service's monitor, so scheduling and
 * teardown cannot interleave.
 */
package com.talnelin.walkermanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.Timer;
import java.util.TimerTask;

public class WidgetService extends Service { 
	private Thread workerThread;
	private Timer timer;
	/**
	 * Once onDestroy sets it, it stays true, so a worker thread that reaches startUpdateTimer late
	 * schedules nothing.
	 */
	private boolean destroyed;
	
	@Override
	public void onCreate() { 
		super.onCreate();
		Logger.info("onCreate");
	} 
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		workerThread = new Thread() {
			public void run() {
				super.run();
				startUpdateTimer();
			}
		};   
		workerThread.start();
	      
		return super.onStartCommand(intent, Service.START_STICKY, startId); 
	} 

	private void startUpdateTimer() {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
            	updateWidget(getApplicationContext());
            }
        };
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (timer == null) {
                timer = new Timer();
            }
            // Zero delay runs the first refresh at once, then every 60,000 ms; each start command
            // adds one more task to the same timer.
            timer.scheduleAtFixedRate(timerTask, 0, 60*1000);
        }
	}
	  
	@Override 
	public void onDestroy() {
		super.onDestroy();  

		Logger.info("onDestroy");
		if (workerThread != null) {
			workerThread.interrupt();
        }
        synchronized (this) {
            destroyed = true;
            if (timer != null) {
                // Cancelling discards every task scheduled on this timer, including those added by
                // earlier start commands.
                timer.cancel();
                timer = null;
            }
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 	
	public void updateWidget(final Context context) {
		if(!CommonUtils.isEmpty(FApplication.getInstance().dataManager.getUuid())) {
					
				ApiClient client = new ApiClient();
				  
				client.send(1, ApiConfig.ApiCommand.MAINTOTAL.getCode(), null, null, new ResponseCallback() {
					  	
					@Override
					public void onSuccess(Object result) {
						CResponseBody body = (CResponseBody) result;
						// Only code C1000 counts as success; any other code is reported with the
						// same C1069 prompt used for request failures.
						if(body.getCode().equals(CodeEnum.C1000.getCode())) {
							Intent intent = new Intent("com.talnelin.walkerm.view.widget.update");
							// 返回结果封装到Bundle里
							Bundle bundle = new Bundle();
							bundle.putSerializable("ManageHomePageResp", body.getObj());
							intent.putExtras(bundle);
							// Limits the success broadcast to receivers in this app's package.
							intent.setPackage(context.getPackageName());
							context.sendBroadcast(intent);
						} else {
							Intent intent = new Intent("com.talnelin.walkerm.view.widget.updatefail");
							intent.putExtra("prompt", CodeEnum.C1069.getDesc());
					  		context.sendBroadcast(intent);
						}
					}
					  	 
					@Override
					public void onFailure(Throwable error, int statusCode, String msg) {
						Intent intent = new Intent("com.talnelin.walkerm.view.widget.updatefail");
						intent.putExtra("prompt", CodeEnum.C1069.getDesc());
					  	context.sendBroadcast(intent);
					}
					  
				});
			
		} else {
			Intent intent = new Intent("com.talnelin.walkerm.view.widget.updatefail");
			intent.putExtra("prompt", "您还没有登录");
		  	context.sendBroadcast(intent);
		}
	}
	 
}
