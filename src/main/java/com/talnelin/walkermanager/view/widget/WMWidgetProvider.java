/*
 * Home-screen widget that shows five counts from a home-page API response (waiting to sign,
 * signed, waiting to collect, collected, questions) and the time of the last update. Data moves as
 * broadcasts: onUpdate or a refresh click starts UpdateThread, which calls fetchHomePage; a
 * successful call broadcasts the update action carrying the response, and onReceive writes it into
 * the views. When the refresh was a click, a failed call broadcasts updatefail instead. The static
 * remoteViews, homePageResp and updating fields are shared between the provider objects that
 * handle separate broadcasts, while the count fields and orgCode belong to one object. Every
 * onReceive ends by setting the button row's visibility from the role and pushing the views to all
 * widget ids through bindClickIntents.
 */
package com.talnelin.walkermanager.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.MainCompanyActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.activity.TodaySituationActivity;
import com.talnelin.walkermanager.activity.WelComeActivity;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.service.WidgetService;

import java.util.Date;

public class WMWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Copied from the response only so they can be turned into text.
	 */
	private int waitSignCount;
	private int waitCollectCount;
	private int collectCount;
	private int signCount;
	private int questionCount;
	/**
	 * Last successful response. updatefail reuses it to put the numbers back after a refresh click
	 * replaced them with dashes.
	 */
	private static ManageHomePageResp homePageResp;
	/**
	 * One RemoteViews is shared by every widget id. It is created on first use in onReceive or
	 * bindClickIntents, since it is null again after the process restarts.
	 */
	private static RemoteViews remoteViews;
	/**
	 * True means no click refresh is running. A refresh click sets it false, and the update or
	 * updatefail action sets it true again.
	 */
	private static boolean updating = true;
	/**
	 * Set by saveOrgCode after a successful fetch made by this same object.
	 */
	private String orgCode;
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		Logger.info("onDisabled");
		super.onDisabled(context);
		// Stops the refresh service once the last widget has been removed.
		context.stopService(new Intent(context, WidgetService.class));
	}
	
	/**
	 * 第一个小部件放到桌面时启动WidgetService，由它每分钟刷新一次数据
	 */
	@Override
	public void onEnabled(Context context) {
		Logger.info("onEnabled");
		super.onEnabled(context);
		context.startService(new Intent(context, WidgetService.class));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatches the standard widget actions to onUpdate, onEnabled and the
		// other callbacks first. The custom actions are then handled below, and the rebinding at
		// the end runs for every action.
		super.onReceive(context, intent);
		Logger.info("intent.getAction()--"+intent.getAction());
		if(remoteViews == null)
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		Intent toIntent = new Intent();
		// Both the bound mobile and the uuid must be non-empty, otherwise the welcome screen
		// opens. FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task to start
		// an activity in.
		if ("com.talnelin.walkerm.view.widget.mainclick".equals(intent.getAction())) {
			String userId = FApplication.getInstance().dataManager.getBindMobil();
			String token = FApplication.getInstance().dataManager.getUuid();
			if(CommonUtils.isEmpty(userId)||CommonUtils.isEmpty(token)){
				toIntent.setClass(context, WelComeActivity.class);
			}else {
				toIntent.setClass(context, MainCompanyActivity.homeOf(FApplication.getInstance().dataManager.getRole()));
			}
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toIntent);
		}
		else if("com.talnelin.walkerm.view.widget.positionclick".equals(intent.getAction())){
			// The province role ignores this click, matching the button row that is hidden for
			// that role further down.
			if(Enumerate.ManagerRole.provinceCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole()))return;
			String userId = FApplication.getInstance().dataManager.getBindMobil();
			String token = FApplication.getInstance().dataManager.getUuid();
			if(CommonUtils.isEmpty(userId)||CommonUtils.isEmpty(token)){
				toIntent.setClass(context, WelComeActivity.class);
			}else {
				// Replaces the flagless intent with an explicit one that carries the org code and
				// a WidgetCode of 0.
				toIntent = new Intent(context,TodaySituationActivity.class);
				// Falls back to the stored org code when this object has not fetched one itself.
				if(orgCode == null)
					orgCode = FApplication.getInstance().dataManager.getOrgCode();
				toIntent.putExtra("orgCode",orgCode);
				toIntent.putExtra("WidgetCode",0);
			}
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toIntent);
		}
		else if("com.talnelin.walkerm.view.widget.messageclick".equals(intent.getAction())){
			if(Enumerate.ManagerRole.provinceCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole()))return;
			String userId = FApplication.getInstance().dataManager.getBindMobil();
			String token = FApplication.getInstance().dataManager.getUuid();
			if(CommonUtils.isEmpty(userId)||CommonUtils.isEmpty(token)){
				toIntent.setClass(context, WelComeActivity.class);
			}else {
				toIntent.setClass(context, MessageSendActivity.class);
			}
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toIntent);
		}
		else if ("com.talnelin.walkerm.view.widget.update".equals(intent.getAction())) {
			// Ends a refresh so the next click is allowed again. A response missing from the
			// extras leaves homePageResp null and the text unchanged.
			updating = true;
			boolean clickrefresh=false;
			Bundle extras = intent.getExtras();
			if(extras != null){
				homePageResp = (ManageHomePageResp) extras.get("ManageHomePageResp");
				clickrefresh=extras.getBoolean("clickrefresh",false);
			}
			if(homePageResp != null){
				waitSignCount = homePageResp.getWaitSignCount();
				waitCollectCount = homePageResp.getWaitCollectCount();
				collectCount = homePageResp.getCollectCount();
				signCount = homePageResp.getSignCount();
				questionCount = homePageResp.getQuestionCount();
				remoteViews.setTextViewText(R.id.widget_tosign_tv, waitSignCount+"");
				remoteViews.setTextViewText(R.id.widget_issign_tv, signCount+"");
				remoteViews.setTextViewText(R.id.widget_toget_tv, waitCollectCount+"");
				remoteViews.setTextViewText(R.id.widget_isget_tv, collectCount+"");
				remoteViews.setTextViewText(R.id.widget_problem_tv, questionCount+"");
				// The time is stamped only when the counts were actually rewritten.
				remoteViews.setTextViewText(R.id.widget_updatetime_tv,CommonUtils.formatDate(new Date(), "HH:mm"));
			}
			remoteViews.setImageViewResource(R.id.widget_update_iv, R.drawable.icon_widget_refresh);
			// clickrefresh is true only for fetches started with model 1, so periodic updates show
			// no toast.
			if(clickrefresh)
				CommonUtils.showToast(context, "刷新成功",Toast.LENGTH_SHORT);
		}else if("com.talnelin.walkerm.view.widget.clickupdate".equals(intent.getAction())){
			// A click refresh is already running, so this click only shows a warning.
			if(!updating){
				CommonUtils.showToast(context, "正在刷新，请不要频繁操作",Toast.LENGTH_SHORT);
			}else {
				// Swaps in the refresh animation and puts dashes in place of the counts until the
				// update or updatefail broadcast arrives.
				remoteViews.setImageViewResource(R.id.widget_update_iv, R.anim.animation_widget_refresh);
				updating = false;
				remoteViews.setTextViewText(R.id.widget_tosign_tv, "--");
				remoteViews.setTextViewText(R.id.widget_issign_tv, "--");
				remoteViews.setTextViewText(R.id.widget_toget_tv, "--");
				remoteViews.setTextViewText(R.id.widget_isget_tv, "--");
				remoteViews.setTextViewText(R.id.widget_problem_tv, "--");
				new UpdateThread(context, 1,true).start();
			}
		}else if("com.talnelin.walkerm.view.widget.exit".equals(intent.getAction())){
			// Clears the counts to dashes but still stamps the current time.
			remoteViews.setTextViewText(R.id.widget_tosign_tv, "--");
			remoteViews.setTextViewText(R.id.widget_issign_tv, "--");
			remoteViews.setTextViewText(R.id.widget_toget_tv, "--");
			remoteViews.setTextViewText(R.id.widget_isget_tv, "--");
			remoteViews.setTextViewText(R.id.widget_problem_tv, "--");
			remoteViews.setTextViewText(R.id.widget_updatetime_tv, CommonUtils.formatDate(new Date(), "HH:mm"));
		}else if("com.talnelin.walkerm.view.widget.updatefail".equals(intent.getAction())){
			// Restores the cached counts, leaving the time unchanged, and shows the prompt that
			// the failing path put in the intent.
			updating = true;
			if(homePageResp != null){
				waitSignCount = homePageResp.getWaitSignCount();
				waitCollectCount = homePageResp.getWaitCollectCount();
				collectCount = homePageResp.getCollectCount();
				signCount = homePageResp.getSignCount();
				questionCount = homePageResp.getQuestionCount();
				remoteViews.setTextViewText(R.id.widget_tosign_tv, waitSignCount+"");
				remoteViews.setTextViewText(R.id.widget_issign_tv, signCount+"");
				remoteViews.setTextViewText(R.id.widget_toget_tv, waitCollectCount+"");
				remoteViews.setTextViewText(R.id.widget_isget_tv, collectCount+"");
				remoteViews.setTextViewText(R.id.widget_problem_tv, questionCount+"");
			}
			remoteViews.setImageViewResource(R.id.widget_update_iv, R.drawable.icon_widget_refresh);
			CommonUtils.showToast(context, intent.getStringExtra("prompt"));
		}
		// Runs for every action, including ones not matched above.
		String roleCode=FApplication.getInstance().dataManager.getRole();
		if(Enumerate.ManagerRole.provinceCode.getCode().toString().equals(roleCode))
			remoteViews.setViewVisibility(R.id.widget_btn_ll, View.GONE);
		else
			remoteViews.setViewVisibility(R.id.widget_btn_ll,View.VISIBLE);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		// The same shared views are pushed to every placed widget, so all of them show the same
		// state.
		int[] appids = widgetManager.getAppWidgetIds(new ComponentName(context, WMWidgetProvider.class));
		for (int appid : appids) {
			bindClickIntents(context, widgetManager, appid);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.info("onUpdate");
		// model 0 means a failed fetch sends no broadcast and leaves the old values on screen.
		new UpdateThread(context,0,true).start();
		for (int appid : appWidgetIds) {
			bindClickIntents(context, appWidgetManager, appid);
		}
	}

	/**
	 * 绑定点击事件
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appid
	 */
	private void bindClickIntents(Context context, AppWidgetManager appWidgetManager, int appid) {
		// Also serves as the step that pushes every text change made in onReceive. The four
		// PendingIntents share request code 0 and flags 0 but differ by action, so they stay
		// separate.
		if(remoteViews == null)
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		Intent intent = new Intent("com.talnelin.walkerm.view.widget.mainclick");
		PendingIntent intentMain = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_tosigntoget_ll, intentMain);
		remoteViews.setOnClickPendingIntent(R.id.widget_tosigntoget_rl, intentMain);
		
		Intent intentUpdate = new Intent("com.talnelin.walkerm.view.widget.clickupdate");
		PendingIntent intentClickUpdate = PendingIntent.getBroadcast(context, 0, intentUpdate, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_update_iv, intentClickUpdate);
		
		Intent intentPositionClick = new Intent("com.talnelin.walkerm.view.widget.positionclick");
		PendingIntent intentPositionUpdate = PendingIntent.getBroadcast(context, 0, intentPositionClick, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_position_ll, intentPositionUpdate);
		
		Intent intentMessageClick = new Intent("com.talnelin.walkerm.view.widget.messageclick");
		PendingIntent intentMessageUpdate = PendingIntent.getBroadcast(context, 0, intentMessageClick, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_message_ll, intentMessageUpdate);
		
		// Without this call, none of the changes made to remoteViews would appear.
		appWidgetManager.updateAppWidget(appid, remoteViews);
	}
	/**
	 * model = 0；onUpdate更新 ;model = 1;刷新按钮更新
	 * 
	 * @param context
	 */
	public void fetchHomePage(final Context context,final int model) {
		// An empty bound mobile counts as logged out. Only a click refresh (model 1) reports this,
		// through updatefail with a not-logged-in prompt.
		String userId = FApplication.getInstance().dataManager.getBindMobil();
		if(!CommonUtils.isEmpty(userId)){
			ApiClient api = new ApiClient();
			api.send(1, ApiConfig.ApiCommand.MAINTOTAL.getCode(), null, null, new ResponseCallback() {
				
				@Override
				public void onSuccess(Object data) {
					CResponseBody statusBean = (CResponseBody) data;
					// Only the C1000 code counts as success. Any other code, like a transport
					// failure, is silent unless model is 1.
					if (statusBean.getCode().equals(CodeEnum.C1000.getCode()) ) {
						homePageResp = (ManageHomePageResp) statusBean.getObj();
						saveOrgCode(homePageResp);
						Intent intentUpdate = new Intent("com.talnelin.walkerm.view.widget.update");
						// The update intent is limited to this package, while the updatefail
						// intents below carry no package.
						intentUpdate.setPackage(context.getPackageName());
						Bundle extras = new Bundle();
						extras.putSerializable("ManageHomePageResp", homePageResp);
						// Marks whether the refresh button caused the fetch, so onReceive knows
						// whether to toast.
						extras.putBoolean("clickrefresh", model == 1);
						intentUpdate.putExtras(extras);
						context.sendBroadcast(intentUpdate);
					} else if(model == 1){
						Intent intentUpdate = new Intent("com.talnelin.walkerm.view.widget.updatefail");
						intentUpdate.putExtra("prompt", CodeEnum.C1069.getDesc());
						context.sendBroadcast(intentUpdate);
						
					}
				};
				@Override
				public void onFailure(Throwable error, int statusCode, String errMsg) {
					if(model == 1){
						Intent intentUpdate = new Intent("com.talnelin.walkerm.view.widget.updatefail");
						intentUpdate.putExtra("prompt", CodeEnum.C1069.getDesc());
						context.sendBroadcast(intentUpdate);
					}
				};
				
			});
		}else{
			if(model == 1){
				Intent intentUpdate = new Intent("com.talnelin.walkerm.view.widget.updatefail");
				intentUpdate.putExtra("prompt","您还没有登录");
				context.sendBroadcast(intentUpdate);
			}
		}
	}

	/**
	 * Stores the org code on this provider object only.
	 */
	private void saveOrgCode(ManageHomePageResp home) {
		orgCode = home.getOrgCode();
	}
	
	/**
	 * Moves fetchHomePage off the calling thread. flag is true at both places that create it, so
	 * it always fetches.
	 */
	private class UpdateThread extends Thread{
		Context context;
		int model;
		boolean flag;
		public UpdateThread(Context context,int model,boolean flag) {
			this.context = context;
			this.model = model;
			this.flag = flag;
		}
		@Override
		public void run() {
			super.run();
			if(flag){
				fetchHomePage(context,model);
			}
		};
	}
}
