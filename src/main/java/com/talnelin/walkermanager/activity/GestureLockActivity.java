/*
 * Gesture-lock screen with two modes chosen by the "RegisterCode" extra. In mode 1 the user draws
 * a gesture twice, and a matching pair is returned to the settings page as result 100. In mode 0
 * the drawing is compared with the gesture stored for the saved user id. A match logs in with the
 * saved id and password, and five wrong drawings send the user to the password login screen. The
 * login response is routed by its code: success stores the profile in dataManager, sets push alias
 * and tags, and opens a screen chosen by review and real-name status. A lock code shows the
 * remaining unlock minutes. An unfamiliar-device code offers Alipay authorization, and the
 * resulting auth code is attached to a repeated login. errorCount is shared state: in mode 0 it
 * counts attempts, and in mode 1 it counts drawing steps.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.LoginReq;
import com.cyrafen.sdk.manage.resp.AlipayUserResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.PayLoadingDialog;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.account.GestureStore;
import com.talnelin.walkermanager.activity.account.LoginRequestBuilder;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.UserInfoBean;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.TagAliasHelper;
import com.talnelin.walkermanager.alipay.AlipayAuth;
import com.talnelin.walkermanager.view.GestureLockView;

import java.util.Map;

public class GestureLockActivity extends FBaseActivity {
	private RelativeLayout bottomLayout;
	private TextView titleView;
	private TextView rightTitleView;
	
	private GestureLockView lockView;
	private TextView normalTipView;
	private TextView errorTipView;
	private Button loginButton;
	
	/**
	 * -1 when the extra is missing, 0 for unlocking, 1 for setting a gesture.
	 */
	private int registerCode;               //参数
	/**
	 * In mode 0 this is the number of accepted drawings. In mode 1 it is the step: 1 after the
	 * first drawing, 2 while comparing the second.
	 */
	private int errorCount = 0;				//绘制次数			
	/**
	 * The stored gesture of the saved user. While it is null, TextUtils.equals never matches a
	 * drawn key, so every attempt counts as wrong.
	 */
	private String savedGesture; 			
	/**
	 * The first drawing in setup mode. This is the value handed back to the settings page.
	 */
	private String firstGesture;
	private PayLoadingDialog loadingDialog;  //加载过程
	private AlipayAuth authTask;
	/**
	 * Set after a successful Alipay authorization and attached to the next login request. It is
	 * cleared when authorization fails.
	 */
	private String authCode;
	
	@Override
	protected void initViews() {
		registerCode = getIntent().getIntExtra("RegisterCode", -1);
		//等待加载中
		loadingDialog = PayLoadingDialog.getInstance(this,false, "信息校验中...");
		
		// A missing mode extra is reported with a toast and the screen is closed.
		if(registerCode == -1)
		{
			CommonUtils.showToast(getContext(), "页面打开错误");
			finish();
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_gesturelock);
		bindViews();
		
		if(registerCode == 1)
		{
			//如果是设置手势密码,先查询用户的手势信息
			GestureStore.getInstance(getContext()).queryUser(FApplication.getInstance().dataManager.getBindMobil());
			titleView.setText("手势密码设置");
			rightTitleView.setText("重置");
			rightTitleView.setVisibility(View.VISIBLE);
			showTip("请绘制您的手势，更方便登录", normalTipView, errorTipView);
			bottomLayout.setVisibility(View.GONE);
		}else if(registerCode == 0){
			//如果是手势密码界面
			UserInfoBean userInfo = GestureStore.getInstance(getContext()).queryUser(PrefsUtil.getString("userid"));
			titleView.setText("登录");
			showTip("请输入手势密码", normalTipView, errorTipView);
			bottomLayout.setVisibility(View.VISIBLE);
			
			// The stored gesture is used only when the record exists and has a mobile number.
			if(userInfo !=null && !CommonUtils.isEmpty(userInfo.getMobile()))
			{
				savedGesture = userInfo.getGestureCode();
				if(!CommonUtils.isEmpty(savedGesture)){
					lockView.setKey(savedGesture);
				}
				
				Logger.info("获取当前的手势信息 ："+ userInfo.toString());
			}else{
				Logger.info("获取当前的手势信息 ： 无");
			}
		}
	}
	
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title_center_tv);
		rightTitleView = (TextView) findViewById(R.id.title_right_tv);
		bottomLayout = (RelativeLayout) findViewById(R.id.gesture_bottom_rl);
		
		lockView = (GestureLockView) findViewById(R.id.gesturelock_lockview);
		normalTipView = (TextView)findViewById(R.id.gesture_normal_tv);
		errorTipView = (TextView)findViewById(R.id.gesture_error_tv);
		loginButton = (Button)findViewById(R.id.gesture_login_btn);
	}

	@Override
	protected void initListeners() {
		lockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			@Override
			public void onGestureFinished(String key) {
				//手势长度大于3
				if(key.length()>3)
				{
					if(registerCode == 0)
					{
						// Every accepted drawing is counted, including the correct one.
						errorCount ++;
						if(TextUtils.equals(key, savedGesture)){
							//手势密码输入正确
							login(2);
						}else{
							// Example: after two wrong drawings errorCount is 2, so the tip reads
							// "3 chances".
							showTip(String.format("手势错误，您还有%s次机会",5 - errorCount), errorTipView, normalTipView);
						}
						
						// On the fifth drawing, 5 - 5 = 0. A wrong fifth drawing opens password
						// login, while a correct one has already started login(2).
						if(5 - errorCount == 0 && !TextUtils.equals(key, savedGesture)){
							gotoLogin();
						}
						
					}else if(registerCode == 1)
					{
						errorCount++;
						// A mismatch on the second drawing sets errorCount back to 1. The next
						// drawing is then compared again with the same firstGesture instead of
						// starting over.
						if(errorCount == 1)
						{
							showTip("请再次绘制",normalTipView,errorTipView);
							firstGesture = key;
							lockView.setKey(key);
						}else if(errorCount == 2)
						{
							if(TextUtils.equals(key, firstGesture))
							{
								errorCount = 0;
								onGestureSetSuccess();
							}else{
								errorCount = 1;
								showTip("两次绘制不一致，请再次绘制",errorTipView,normalTipView);
								clearTip();
							}
						}
					}
					
				}else{
					showTip("至少连接绘制四个点", errorTipView, normalTipView);
					clearTip();
				}
			}
		});
		
		rightTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset clears the step count and the key, so the next drawing becomes a new first
				// gesture.
				errorCount = 0;
				lockView.setKey(null);
				showTip("请绘制您的手势，更方便登录", normalTipView, errorTipView);
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
				finish();
			}
		});
		
	}
	
	private void gotoLogin(){
		Intent intent = new Intent();
		intent.setClass(getContext(), LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * loadingType is passed straight to ApiClient.send. The gesture match uses 2 and the retry
	 * after Alipay authorization uses 0.
	 */
	protected void login(final int loadingType) {
		LoginRequestBuilder builder = new LoginRequestBuilder();
		final String userId = PrefsUtil.getString("userid");
		final String pwd = FApplication.getInstance().dataManager.getPw();
		// If the saved id or password is missing, no request is sent. The user goes to password
		// login with a toast.
		if(CommonUtils.isEmpty(userId)||CommonUtils.isEmpty(pwd))
		{
			gotoLogin();
			CommonUtils.showToast(getContext(), "用户名或密码不正确，请重新登录");
			return;
		}
		
		LoginReq loginReq = builder.buildLoginRequest(userId,pwd,"",""); 
		if(!CommonUtils.isEmpty(authCode)){
			loginReq.setAlipayAuthCode(authCode);
		}
		// The secret parameters are built from the account, password and time already set on the
		// request.
		Map<String,String> params = builder.buildSecretParams(loginReq.getAccount(),loginReq.getPassword(),loginReq.getTime());
		ApiClient apiClient = new ApiClient(GestureLockActivity.this);
		apiClient.send(loadingType, ApiConfig.ApiCommand.LOGIN.getCode(), loginReq, params, new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				CResponseBody body = (CResponseBody)object;
				if (body.getCode().equals(CodeEnum.C1000.getCode())){
					// The credentials are written back only after a successful login.
					PrefsUtil.putString("userid", userId);
					PrefsUtil.putString("password", pwd);
					FApplication.getInstance().dataManager.setPw(pwd);
					
					//获取登陆用户信息
					ManagerInfo mi = (ManagerInfo)body.getObj();
					if(mi != null){
						FApplication.getInstance().dataManager.setUuid(mi.getUuid());   //uuid
						FApplication.getInstance().dataManager.setNickname(mi.getName());   //名字
						FApplication.getInstance().dataManager.setJobNo(mi.getJobNo());  //工号
						FApplication.getInstance().dataManager.setOrgCode(mi.getOrgCode()); //组织机构编码
						FApplication.getInstance().dataManager.setOrgName(mi.getOrgName());  //组织机构名称
						FApplication.getInstance().dataManager.setBindMobil(mi.getMobile());  //电话号码
						FApplication.getInstance().dataManager.setProvinceCode(mi.getProvinceCode());     //省份
						FApplication.getInstance().dataManager.setCityCode(mi.getCityCode());         //市级
						FApplication.getInstance().dataManager.setHeadPic(mi.getHeadPic());			//头像地址
						
						// A null status leaves the previously stored authorization status in
						// place.
						if(mi.getAuthorizationStatus()!=null){
							FApplication.getInstance().dataManager.setAuthorizationStatus(mi.getAuthorizationStatus());       //实名认证状态
						}
						// Each switch is set only when the server sends true, so false or null
						// leaves the earlier value. The shift end times are copied only when that
						// shift's switch is on.
						if(mi.getMainSwitch()!=null&&mi.getMainSwitch()){
							FApplication.getInstance().dataManager.setMainSwitch(true);   //快递员个人推单总开关
						}
						
						if(mi.getMorShiftSwitch()!=null&&mi.getMorShiftSwitch()){
							//早班个人推单总开关
							FApplication.getInstance().dataManager.setMorShiftSwitch(true);
							FApplication.getInstance().dataManager.setMorDEndT(mi.getMorDEndT());         //早班当日结束时间
							FApplication.getInstance().dataManager.setMorSEndT(mi.getMorSEndT());         //早班全天结束时间
						}
						
						if(mi.getMidShiftSwitch()!=null&&mi.getMidShiftSwitch()){
							//中班个人推单总开关
							FApplication.getInstance().dataManager.setMidShiftSwitch(true);
							FApplication.getInstance().dataManager.setMidDEndT(mi.getMidDEndT());         //中班当日结束时间
							FApplication.getInstance().dataManager.setMidSEndT(mi.getMidSEndT());         //中班全天结束时间
						}
					}
					
					//设置推送的别名和标签
					TagAliasHelper.setAliasAndTags(userId, CallUtils.toLinkedSet(new String[]{FApplication.getInstance().dataManager.getProvinceCode(),FApplication.getInstance().dataManager.getCityCode()}));
					
					// A success code with no profile is reported as a failure with code 10000 and
					// the C1069 description.
					if(mi == null){
						onFailure(null, 10000, CodeEnum.C1069.getDesc());
						return;
					}
					mi.getRole();
					Byte status = mi.getStatus();               //快递员审核状态          
					Intent intent = new Intent();
					//先看是否通过了审核，然后判断是否已实名认证
					if(Enumerate.ManagerStatus.VERIFY.getType().equals(status))
					{
						FApplication.getInstance().dataManager.setRole(mi.getRole().toString());       //主副账号状态
						if(FApplication.getInstance().dataManager.getAuthorizationStatus()!=null&&FApplication.getInstance().dataManager.getAuthorizationStatus().equals((byte)1)){  //已实名认证
							intent.setClass(GestureLockActivity.this, MainCompanyActivity.homeOf(FApplication.getInstance().dataManager.getRole()));
							startService(new Intent(GestureLockActivity.this,LocalService.class));
						}else{	   //未实名认证，到实名认证的界面
		            		intent.setClass(GestureLockActivity.this, AuthPageActivity.class);
		            	}
					}else{    //还没通过审核
						PrefsUtil.putString("roleStatus", status.toString());
	            		intent.setClass(getContext(), MainNoReviewActivity.class);
					}
					startActivity(intent);
					
					
				}else if(body.getCode().equals(CodeEnum.C1102.getCode())){
					String msg = body.getPrompt();
					Map map = body.getExtMap();
					// The parameter is divided by 60 and truncated to whole minutes. For example,
					// 150.0 becomes (int) 2.5 = 2.
					if(((Double)map.get("commonParam")) != null){
						msg = msg + "剩余解锁时间" + (int)(((Double)map.get("commonParam"))/60) + "分钟";
					}
					CommonUtils.showToast(getContext(), msg);
				}else if(body.getCode().equals(CodeEnum.C2026.getCode())){
					//跳转到支付宝授权的登录
					DialogUtils.showDialog(GestureLockActivity.this, "温馨提示", "您不在常用设备登录，为保证账号安全，请进行支付宝实名验证后再使用行者管理", false, null, "确定", "取消", new ConfirmCallback(){
						@Override
						public void onConfirm(Object arg3) {
							authAlipay();
						}
						
						@Override
						public void onCancel(Object arg3) {
						}
					});
				}else{
					onFailure(null, body.getCode(), body.getPrompt());
				}
				//停止等待框
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable error, int errorCode, String errorPrompt) {
				presenter.showError(errorCode, errorPrompt);
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 支付宝授权验证
	 */
	private void authAlipay(){
		// The dialog stays up during authorization. It is dismissed by the failure path here or by
		// the callbacks of the repeated login.
		loadingDialog.show();  //请求支付宝授权
		String[] aAlipayRequestParam=new String[1];
		aAlipayRequestParam[0]=PrefsUtil.getString("userid");
		authTask = new AlipayAuth(GestureLockActivity.this, aAlipayRequestParam, new ResponseCallback(){
			@Override
			public void onSuccess(Object object) {
				CResponseBody body = (CResponseBody)object;
				if (body.getCode().equals(CodeEnum.C1000.getCode())){
					AlipayUserResp alipayInfo = (AlipayUserResp)body.getObj();
					// The auth code is read from the task after success, then login is repeated
					// with it attached.
					authCode = authTask.getAuthCode(); 
					
					//使用授权码重新登录
					login(0);
				}else{
					// A non-success code uses the same retry dialog as a transport failure.
					onFailure(null, 10000, null);
				}
			}
			
			@Override
			public void onFailure(Throwable error, int errorCode, String errorPrompt) {
				DialogUtils.showDialog(GestureLockActivity.this, "温馨提示", "验证失败，请使用本人实名支付宝进行授权验证", false, null, "再次验证", "取消", new ConfirmCallback(){
					@Override
					public void onConfirm(Object arg3) {
						authAlipay();
					}
					@Override
					public void onCancel(Object arg3) {
					}
				});
				// Clearing the code keeps a later login from sending an authorization that was not
				// accepted.
				authCode = null;
				
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	
		authTask.startAuth();
	}
	
	protected void onGestureSetSuccess() {
		showTip("手势设置成功", normalTipView, errorTipView);
		CommonUtils.showToast(getContext(), "手势密码设置成功");
		returnToSettings();
	}
	
	
	/** 
	 * 把手势返回给设置页面
	 */
	private void returnToSettings() {
		Intent intent = new Intent(getContext(), SettingActivity.class);
		intent.putExtra("gesturecode", firstGesture);
		// The settings page receives result code 100, with the gesture under "gesturecode".
		setResult(100, intent);
		finish();
	}
	
	
	/*****
	 * 延时恢复普通提示
	 */
	public void clearTip(){
		// After one second the normal tip is shown again and the error tip is hidden. Because the
		// tip is empty, the normal tip's earlier text is kept.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showTip("", normalTipView, errorTipView);
			}
		}, 1000);
	}
	
	/**
	 * 显示提示
	 * @param tip 提示文字，为空时不改变原文字
	 * @param showView 要显示的提示控件
	 * @param hideView 要隐藏的提示控件
	 */
	public void showTip(String tip, TextView showView, TextView hideView) {
		// An empty tip only switches which view is visible and leaves the text unchanged.
		if(!CommonUtils.isEmpty(tip))
		{
			showView.setText(tip);
		}
		showView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end events share one name so the statistics service can pair them.
		StatService.onPageStart(this, "手势密码");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "手势密码");
	}
}
