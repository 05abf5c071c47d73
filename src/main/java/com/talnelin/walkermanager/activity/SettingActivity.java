/*
 * Builds the settings screen. It reads the gesture-lock state from UserInfoDao, and the role,
 * bound phone and alert switches from the application's dataManager, then shows or hides rows to
 * match. Every row click goes through one shared clickListener to another screen or a dialog.
 * initViews must run before initData, because initData turns gestureSwitch on from the
 * gestureState read there, and initListeners must run after initData, because it wires up the
 * views initData finds. checkUpdate fills downloadUrl for the update row, updateTimeSwitch saves
 * or reverts the alert master switch, and onActivityResult finishes gesture setup for request
 * codes 1 and 2.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.common.resp.CheckVersionResp;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.api.AppUtils;
import com.talnelin.walkermanager.activity.account.GestureStore;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.data.UserInfoBean;
import com.talnelin.walkermanager.database.UserInfoDao;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.TagAliasHelper;
import com.talnelin.walkermanager.util.UpdateDownloader;
import com.talnelin.walkermanager.view.MySwitchButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Most view fields stay null until initData runs, and the click listener, the network callbacks
 * and onResume all dereference them, so none of those may run before initData.
 */
public class SettingActivity extends FBaseActivity
{
    // 标题
    private TextView        titleCenterText;
    
    // 当前帐号
    private String             account = FApplication.getInstance().dataManager.getBindMobil();

    // 更新密码
    private RelativeLayout  updatePwdLayout;
    // 我的同事
    private RelativeLayout  myWorkmateLayout;
    // 账号验证
    private RelativeLayout  verifyLayout;
    // 时效提醒分隔线
    private View            timeSettingDivider;
    // 操作记录分隔线
    private View            operationDivider;
    // 时效提醒设置
    private RelativeLayout  timeSettingLayout;
    // 请假管理
    private RelativeLayout  leaveLayout;
    // 解锁设备
    private RelativeLayout  unlockLayout;
    // 帮助中心
    private RelativeLayout  helpLayout;
    // 意见反馈
    private RelativeLayout  feedbackLayout;
    // 版本更新
    private RelativeLayout  updateVersionLayout;
    // 登录信息
    private RelativeLayout  loginInfoLayout;
    // 关于
    private RelativeLayout  aboutLayout;
    // 我的通话
    private RelativeLayout  myCallLayout;
    // 机器人客服
    private RelativeLayout  robotLayout;
    // 手势锁屏
    private RelativeLayout  gestureLockLayout;
    // 操作记录
    private RelativeLayout  operationLayout;
    // 退出登录按钮
    private Button          exitLoginButton;

    // 绑定手机
    private TextView        bindPhoneText;
    
    // 手势开关
    private MySwitchButton  gestureSwitch;
    // 手势密码状态，1-开启；0-关闭
    private int gestureState;

    // 时效总开关
    private MySwitchButton  timeSwitch;
    // 早班开关
    private TextView        timeMorText;
    // 中班开关
    private TextView        timeMidText;

    // 下载链接
    private String     downloadUrl;

    // 监听器
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        // Dispatches on the clicked view's id. Every case except the update row and the logout
        // button opens another screen with the shared intent, so a new row needs both a case here
        // and a setOnClickListener call in initListeners.
        @Override
        public void onClick(View view)
        {
            // Created on every click even when the chosen case does not use it; each case sets its
            // own target class.
            Intent intent = new Intent();
            switch (view.getId())
            {
                case R.id.updateVersion_rl:    
                    // The download is offered only once checkUpdate has stored a URL; with a null
                    // or empty downloadUrl the user just gets a toast asking to retry.
                    if (!CommonUtils.isEmpty(downloadUrl))
                    {
                        DialogUtils.showConfirmDialog(SettingActivity.this, "下载提示", "确定要现在下载吗？", false, null, "取消", "确定", new ConfirmCallback()
                        {
                            @Override
                            public void onConfirm(Object content)
                            {
                                // Runs only after the user confirms. downloadUrl is read when the
                                // confirm fires, so the latest checkUpdate result is used, and the
                                // file is named from AppUtils.apkName plus the .apk suffix.
                                new UpdateDownloader().download(downloadUrl, AppUtils.apkName + ".apk");
                            }
                            
                            // Cancelling leaves everything as it was.
                            @Override
                            public void onCancel(Object content)
                            {
                            }
                        });
                    }
                    else
                    {
                        CommonUtils.showToast(getContext(), "下载路径未获取到，请重试");
                    }
                    break;
                case R.id.updatePwd_rl:
                    intent.setClass(getContext(), UpdatePwdActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myworkmate_rl:
                    intent.setClass(getContext(), MyWorkmateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.verify_rl:
                    intent.setClass(getContext(), AccountVerifyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.timesetting_rl:
                    intent.setClass(getContext(), TimeSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.leave_rl:
                    intent.setClass(getContext(), LeaveActivity.class);
                    startActivity(intent);
                    break;
                case R.id.feedback_rl:
                    intent.setClass(getContext(), FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.help_rl:
                    intent.setClass(getContext(), HelpActivity.class);
                    startActivity(intent);
                    break;
                case R.id.logininfo_rl:
                    intent.setClass(getContext(), LoginInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.operation_rl:
                    intent.setClass(getContext(), OperationRecordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_robot:
                    intent.setClass(getContext(), RobotServiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.unlock_rl:
                    intent.setClass(getContext(), UnlockDeviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.about_rl:
                    intent.setClass(getContext(), AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mycall_rl:
                    intent.setClass(getContext(), DateChoiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.gesturelock_rl:
                    // Request code 1 marks a gesture setup started from the row itself.
                    // onActivityResult saves the code on result 100 and, unlike request 2, leaves
                    // the switch alone on any other result.
                    intent.setClass(getContext(),GestureLockActivity.class);
                    intent.putExtra("RegisterCode", 1);
                    startActivityForResult(intent,1);
                    break;
                case R.id.setting_exitlogin_bt:
                    // Logout asks for confirmation first; nothing is cleared if the user declines.
                    DialogUtils.showConfirmDialog(SettingActivity.this, "确认是否注销账号?", "注销账号", "是", "否", false, null, new ConfirmCallback()
                    {
                        @Override
                        public void onConfirm(Object content)
                        {
                            // 停止服务
                            stopService(new Intent(getContext(), LocalService.class));
                            // After LocalService is stopped, the session data in dataManager is
                            // cleared, the stored password preference is blanked, and the alias
                            // and tags are reset through TagAliasHelper.
                            FApplication.getInstance().dataManager.clearAll();
                            PrefsUtil.putString("password", "");
                            TagAliasHelper.setAliasAndTags("", null);
                            // The login chooser is started after exitApp, and the exit broadcast
                            // on this action string is sent last.
                            exitApp();
                            Intent intent = new Intent(getContext(), ExpressLoginChooseActivity.class);
                            startActivity(intent);
                            Intent exitIntent = new Intent("com.talnelin.walkerm.view.widget.exit");
                            sendBroadcast(exitIntent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs before initData so that gestureState is ready when the gesture switch is set up; only
     * the value 1 turns the switch on there.
     */
    @Override
    protected void initViews()
    {
        /**
         * 获取手势密码状态，1-开启；0-关闭
         */
        gestureState = UserInfoDao.getInstance(getContext()).queryGestureSwitch(account);
        Logger.info("select ---> gestureswitch : " + gestureState);
    }

    /**
     * Inflates the layout, looks up the views, applies the role and the stored switch states, then
     * starts the update check. initListeners attaches listeners to the views found here, so this
     * must run first.
     */
    @Override
    protected void initData()
    {
        setContentView(R.layout.activity_setting);

        // 设置标题
        titleCenterText = (TextView)findViewById(R.id.title_center_tv);
        titleCenterText.setText("设置");

        updateVersionLayout = (RelativeLayout)findViewById(R.id.updateVersion_rl);
        updatePwdLayout = (RelativeLayout)findViewById(R.id.updatePwd_rl);
        myWorkmateLayout = (RelativeLayout)findViewById(R.id.myworkmate_rl);
        verifyLayout = (RelativeLayout)findViewById(R.id.verify_rl);
        timeSettingDivider = findViewById(R.id.timesetting_devider);
        operationDivider = findViewById(R.id.operation_devider);
        timeSettingLayout = (RelativeLayout)findViewById(R.id.timesetting_rl);
        leaveLayout = (RelativeLayout)findViewById(R.id.leave_rl);
        unlockLayout = (RelativeLayout)findViewById(R.id.unlock_rl);

        gestureLockLayout = (RelativeLayout)findViewById(R.id.gesturelock_rl);
        // 手势状态为已开启，手势开关变换为开启状态
        gestureSwitch = (MySwitchButton) findViewById(R.id.setting_gesturelock_ib);
        // This happens before setupGestureSwitch attaches its listener, so the startup sync does
        // not run that listener's database writes or open the setup screen.
        if (gestureState == 1)
        {
        	gestureSwitch.setSwitchButtonSelect(true);
        }
        setupGestureSwitch();

        feedbackLayout = (RelativeLayout)findViewById(R.id.feedback_rl);
        myCallLayout = (RelativeLayout)findViewById(R.id.mycall_rl);
        helpLayout = (RelativeLayout)findViewById(R.id.help_rl);
        aboutLayout = (RelativeLayout)findViewById(R.id.about_rl);
        loginInfoLayout = (RelativeLayout)findViewById(R.id.logininfo_rl);
        operationLayout = (RelativeLayout)findViewById(R.id.operation_rl);
        robotLayout = (RelativeLayout)findViewById(R.id.layout_robot);
        exitLoginButton = (Button)findViewById(R.id.setting_exitlogin_bt);
        bindPhoneText = (TextView)findViewById(R.id.setting_bindphone);

        // 省级角色隐藏时效提醒和操作记录
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole()))
        {
            // Province-level managers see neither the time alert row nor the operation record row.
            // Each row's divider is hidden with it so that no stray separator line is left.
            timeSettingLayout.setVisibility(View.GONE);
            timeSettingDivider.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            operationDivider.setVisibility(View.GONE);
        }
        else 
        {
            // Other roles get both rows shown explicitly. This includes a null role, because
            // equals on the code string then returns false.
            timeSettingLayout.setVisibility(View.VISIBLE);
            timeSettingDivider.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            operationDivider.setVisibility(View.VISIBLE);
        }

        String phoneNumber = FApplication.getInstance().dataManager.getBindMobil();
        // TextUtils.isEmpty treats null and an empty string alike, so either case ends up as an
        // empty label.
        if (!TextUtils.isEmpty(phoneNumber))
        {
            bindPhoneText.setText(phoneNumber);
        }
        else
        {
            bindPhoneText.setText("");
        }

        timeSwitch = (MySwitchButton) findViewById(R.id.timesetting_sb);
        // Shows the last saved master switch. Its listener is attached later in initListeners, so
        // this initial state is not sent to the server.
        timeSwitch.setSwitchButtonSelect(FApplication.getInstance().dataManager.isMainSwitch());
        timeMidText = (TextView) findViewById(R.id.tv_time_mid);
        timeMorText = (TextView) findViewById(R.id.tv_time_mor);

        // 版本更新检测
        checkUpdate();
    }

    @Override
    protected void initListeners()
    {
        // Keeps whatever listeners the base class sets up before adding this screen's own.
        super.initListeners();

        // All rows share clickListener, which tells them apart by view id; a row registered here
        // without a matching case falls to the default and does nothing.
        updateVersionLayout.setOnClickListener(clickListener);
        updatePwdLayout.setOnClickListener(clickListener);
        myWorkmateLayout.setOnClickListener(clickListener);
        verifyLayout.setOnClickListener(clickListener);
        timeSettingLayout.setOnClickListener(clickListener);
        myCallLayout.setOnClickListener(clickListener);
        leaveLayout.setOnClickListener(clickListener);
        unlockLayout.setOnClickListener(clickListener);
        gestureLockLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        loginInfoLayout.setOnClickListener(clickListener);
        operationLayout.setOnClickListener(clickListener);
        robotLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        exitLoginButton.setOnClickListener(clickListener);

        // Each toggle is sent to the server at once. updateTimeSwitch's failure path flips the
        // switch back if the server does not accept the change.
        timeSwitch.setOnSelectedChangeListener(new MySwitchButton.SwitchListener()
        {
            @Override
            public void onChanged(boolean state)
            {
                updateTimeSwitch(state);
            }
        });
    }

    /**
     * 功能描述：更新时效总开关状态
     * @return void
     */
    private void updateTimeSwitch(final boolean state)
    {
        // The switch state is sent as the string true or false under commonParam.
        Map<String, String> map = new HashMap<String, String>();
        map.put("commonParam", String.valueOf(state));
        new ApiClient(this).send(3, ApiConfig.ApiCommand.TIMESWITCHBTN.getCode(), null, map, new ResponseCallback()
        {
            @Override
            public void onSuccess(Object obj)
            {
                CResponseBody responseBody = (CResponseBody) obj;
                // Only code C1000 counts as success, and the local master switch is saved only
                // then, so here dataManager does not record a state the server rejected.
                if(responseBody.getCode().equals(CodeEnum.C1000.getCode()))
                {
                    FApplication.getInstance().dataManager.setMainSwitch(state);
                    Logger.info("时效总开关：" + state);
                    if (state)
                    {
                        CommonUtils.showToast(SettingActivity.this, "已开启时效提醒");
                    }
                    else
                    {
                        CommonUtils.showToast(SettingActivity.this, "已关闭时效提醒");
                    }
                }
                else
                {
                    // Any other code is routed into onFailure with the server's prompt, so
                    // rejected requests and failed requests share one revert-and-report path.
                    onFailure(null, responseBody.getCode().intValue(), responseBody.getPrompt());
                }
            }
            
            @Override
            public void onFailure(Throwable error, int statusCode, String msg)
            {
                // Undoes the user's toggle. For example, switching on (state true) and getting a
                // non-C1000 reply sets the switch back to off, which matches dataManager, since it
                // was not updated.
                timeSwitch.setSwitchButtonSelect(!state);
                presenter.showError(statusCode, msg);
            }
        });
    }

    /**
     * Turning the switch on when a gesture is already stored just writes flag 1. Turning it on
     * with no gesture opens GestureLockActivity with request code 2, and onActivityResult decides
     * the final state. Turning it off writes 0 at once.
     */
    protected void setupGestureSwitch()
    {
    	
        gestureSwitch.setOnSelectedChangeListener(new MySwitchButton.SwitchListener() {
			
			@Override
			public void onChanged(boolean mStatus) {
				if(mStatus == true){
		        	// A stored user with a non-empty mobile counts as an existing gesture;
		        	// anything else needs first-time setup.
		        	UserInfoBean user = GestureStore.getInstance(getContext()).queryUser(account);
		        	if(user!=null && !CommonUtils.isEmpty(user.getMobile())){
		        		UserInfoDao.getInstance(getContext()).updateGestureSwitch(account, 1);
		        		Logger.info("update ---> gestureswitch : 1");
		        		CommonUtils.showToast(getContext(),"开启手势登录");
		        	}else{
		        	 	Intent intent = new Intent();
		          	 	intent.setClass(getContext(),GestureLockActivity.class);
		          	 	intent.putExtra("RegisterCode", 1);
		          	 	// Request code 2 means the switch was flipped on before any gesture
		          	 	// existed, so onActivityResult turns it back off unless setup returns 100.
		          	 	startActivityForResult(intent, 2);
		          	 	Logger.info("首次设置");
		        	}
		        }else{
		        	// Turning the switch off only changes the flag in UserInfoDao and leaves
		        	// GestureStore untouched, so a later turn-on can find the stored user and skip
		        	// setup.
		        	UserInfoDao.getInstance(getContext()).updateGestureSwitch(account, 0);
		        	Logger.info("update ---> gestureswitch : 0");
		        	CommonUtils.showToast(getContext(),"关闭手势登录");
		        }
			}
		});

    }

    /**
     * 功能描述：检测版本更新
     * @return void
     */
    protected void checkUpdate()
    {
        ApiClient client = new ApiClient(this);
        Map<String, String> params = new HashMap<String, String>();
        // Sends the installed version code as commonParam. It uses the util AppUtils, not the api
        // AppUtils imported above, which is why the fully qualified name is needed.
        params.put("commonParam", String.valueOf(com.talnelin.walkermanager.util.AppUtils.getVersionCode(getContext())));
        client.send(1, ApiConfig.ApiCommand.CHECKUPDATE.getCode(), null, params, new ResponseCallback()
        {
            @Override
            public void onSuccess(Object obj)
            {
                CResponseBody responseBody = (CResponseBody) obj;
                if(responseBody.getCode().equals(CodeEnum.C1000.getCode()))
                {
                    // downloadUrl is overwritten on every successful check, even with an empty
                    // value.
                    CheckVersionResp resp = (CheckVersionResp) responseBody.getObj();
                    downloadUrl = resp.getDownloadUrl();
                    // The update row's visibility follows whether a URL came back: shown for a
                    // non-empty URL, hidden for null or empty.
                    if(!TextUtils.isEmpty(downloadUrl))
                    {
                        updateVersionLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        updateVersionLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    onFailure(null, responseBody.getCode().intValue(), responseBody.getPrompt());
                }
            }
            
            @Override
            public void onFailure(Throwable error, int statusCode, String msg)
            {
                // On failure downloadUrl keeps its previous value and the row's visibility is not
                // changed.
                presenter.showError(statusCode, msg);
            }
        });
    }

    /**
     * Both gesture request codes share the success path: result 100 saves the gesturecode extra
     * with switch flag 1 and turns the switch on. Only request 2 turns the switch off on other
     * results, because that request began with the switch already flipped on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode==1||requestCode == 2){
    		if(resultCode==100){
    			GestureStore.getInstance(getContext()).saveGesture(account, 1, data.getStringExtra("gesturecode"));
    			Logger.info("switch : 1; code : " + data.getStringExtra("gesturecode"));
    			gestureSwitch.setSwitchButtonSelect(true);
    			// Returning here stops the request-2 branch below from undoing the switch that was
    			// just turned on.
    			return;
    		}
    	}
    	if(requestCode==2){
    	    gestureSwitch.setSwitchButtonSelect(false);
    	}
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so that Baidu statistics
        // can pair the visit.
        StatService.onPageStart(getContext(), "设置");

        // Re-read on every resume so that shift settings changed on another screen are shown when
        // this one comes back to the front.
        timeMorText.setText(FApplication.getInstance().dataManager.isMorShiftSwitch() ? "开" : "关");
        timeMidText.setText(FApplication.getInstance().dataManager.isMidShiftSwitch() ? "开" : "关");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 百度统计页面关闭标记
        StatService.onPageEnd(getContext(), "设置");
    }
}
