/*
 * Shows a forced-offline notice when another device logs in with this account, chosen by an int
 * extra in the launching intent. onCreate reads the type and then builds the dialog, and only type
 * 1 is handled. If no password is saved, the single button tears down the session and returns to
 * the login chooser. If one is saved, the user can instead log in again, and reLogin sends the
 * saved credentials and sends each server result code to its own screen. Teardown and success both
 * go through the application's shared dataManager, the push alias and tags, and LocalService.
 */
package com.talnelin.walkermanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.cyrafen.sdk.manage.req.LoginReq;
import com.cyrafen.sdk.manage.resp.LoginAuthCodeResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.util.PrefsUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.activity.account.LoginRequestBuilder;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.service.LocalService;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.TagAliasHelper;

import java.util.Map;

/**
 * 说 明: dialog提示页面
 */
public class DailogActivity extends Activity {

    //dialog类型标记
    public static String dialogFlagKey="DAILOGFLAG";
    /**
     * Holds -1 until readDialogType copies the intent extra; -1 means the extra was absent.
     */
    public int dialogType=-1;//对话框的类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readDialogType may already have called finish(), but showDialogByType still runs; with
        // type -1 the switch matches no case, so no dialog appears.
        readDialogType();
        showDialogByType();
    }

    /**
     * 读取dialog类型
     */
    protected void readDialogType() {
        dialogType = getIntent().getIntExtra(dialogFlagKey, -1);
        if(dialogType==-1){
            // A missing type shows an error toast and closes the page, since there is nothing to
            // display.
            CommonUtils.showToast(this,"\u6253\u5f00\u9875\u9762\u51fa\u9519");
            finish();
        }
    }

    /**
     * 根据类型进行相应的对话框显示
     */
    protected void showDialogByType() {
        // Only value 1 has a case; any other value shows no dialog.
        switch (dialogType){
           case 1: //快件员异常登录

               // The "time" extra is spliced into the notice text as given, without formatting.
               String msg = "\u60a8\u7684\u8d26\u53f7\u4e8e"+getIntent().getStringExtra("time")+"\u5728\u53e6\u4e00\u53f0\u8bbe\u5907\u4e0a\u767b\u5f55\u3002\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u5219\u5bc6\u7801\u53ef\u80fd\u5df2\u6cc4\u9732\uff0c\u5efa\u8bae\u53ca\u65f6\u4fee\u6539\u5bc6\u7801\u3002";
               final String userId = PrefsUtil.getString("userid");//账号
               final String password = PrefsUtil.getString("password"); //保存的密码
               // The saved password decides the dialog: without one, only an exit button is
               // offered; with one, a second button allows logging in again.
               if (CommonUtils.isEmpty(password)) { //没有保存密码时直接退出
                   DialogUtils.showAlertDialog(this, "\u4e0b\u7ebf\u901a\u77e5", msg, "\u9000\u51fa", new ConfirmCallback() {
                       @Override
                       public void onConfirm(Object o) {

                           //停止接单服务
                           stopService(new Intent(DailogActivity.this, LocalService.class));
                           //清除本地数据
                           FApplication.getInstance().dataManager.clearAll();
                           //清空推送的别名和标签
                           TagAliasHelper.setAliasAndTags("", null);

                           //关闭所有activity
                           Intent intent;
                           // The application's open activities are closed before the chooser is
                           // started, so the chooser becomes the only screen left once this page
                           // finishes.
                           FApplication.getInstance().finishAllActivities();
                           intent = new Intent(DailogActivity.this, ExpressLoginChooseActivity.class);
                           startActivity(intent);
                           finish();
                       }
                   }, false,-1, null);//去使能返回和取消按钮
               }else{ //有保存密码时重新登录
                   DialogUtils.showChoiceDialog(this, "\u4e0b\u7ebf\u901a\u77e5", msg, false,
                           null,"\u9000\u51fa", "\u91cd\u65b0\u767b\u5f55", new ConfirmCallback() {
                               @Override
                               public void onConfirm(Object o) {//确定按钮
                                   // Only the password was checked before this dialog was shown,
                                   // so the user id is checked here as well before trying to log
                                   // in.
                                   if (CommonUtils.isEmpty(userId) || CommonUtils.isEmpty(password)) {
                                       CommonUtils.showToast(DailogActivity.this, "\u4fdd\u5b58\u7684\u8d26\u53f7\u5bc6\u7801\u4e3a\u7a7a\uff0c\u8bf7\u9000\u51fa\u91cd\u65b0\u767b\u5f55");
                                       finish();
                                   }else{
                                       //停止接单服务
                                       stopService(new Intent(DailogActivity.this, LocalService.class));
                                       //清除本地数据
                                       FApplication.getInstance().dataManager.clearAll();
                                       //清空推送的别名和标签
                                       TagAliasHelper.setAliasAndTags("", null);
                                       //登录一次,走登录流程
                                       reLogin(userId,password);
                                   }
                               }
                               // Cancelling does the same teardown as the exit-only dialog: stop
                               // the order service, clear local data, clear the push alias and
                               // tags, and return to the login chooser.
                               @Override
                               public void onCancel(Object o) {
                                   super.onCancel(o);

                                   //停止接单服务
                                   stopService(new Intent(DailogActivity.this, LocalService.class));
                                   //清除本地数据
                                   FApplication.getInstance().dataManager.clearAll();
                                   //清空推送的别名和标签
                                   TagAliasHelper.setAliasAndTags("", null);
                           
                                   //关闭所有activity
                                   Intent intent;
                                   FApplication.getInstance().finishAllActivities();
                                   intent = new Intent(DailogActivity.this, ExpressLoginChooseActivity.class);
                                   startActivity(intent);
                                   finish();

                               }
                           });
               }
               break;
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page-start call is paired with the page-end call in onPause so the statistics
        // service can record time spent on this screen.
        StatService.onPageStart(this, "\u4e0b\u7ebf\u901a\u77e5");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "\u4e0b\u7ebf\u901a\u77e5");
    }

    /**
     * 重新登录并跳转
     * @param jobNo  账号
     * @param pwd    密码
     */
    private void reLogin(final String jobNo, final String pwd){

        // The builder makes the login request first because the secret parameters are built from
        // the password and timestamp carried in that request, not from the raw pwd argument.
        final LoginRequestBuilder loginRequestBuilder = new LoginRequestBuilder();
        LoginReq loginReq = loginRequestBuilder.buildLoginRequest(jobNo, pwd,null, null);
        final Map<String, String> secretParams = loginRequestBuilder.buildSecretParams(jobNo, loginReq.getPassword(), loginReq.getTime());
        new ApiClient(this).send(0, ApiConfig.ApiCommand.LOGIN.getCode(), loginReq, secretParams,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        CResponseBody result = (CResponseBody) o;
                        // The result code picks the path: C1000 is success, C1102 is a locked
                        // account, C2026 goes straight back to the chooser, and any other code is
                        // treated as a demand for extra verification.
                        if (result.getCode().equals(CodeEnum.C1000.getCode())) { //1000
                            //成功后更新密码
                            PrefsUtil.putString("userid", jobNo);
                            // The credentials are saved again only after a successful login, so a
                            // failed attempt leaves the stored values untouched.
                            PrefsUtil.putString("password", pwd);
                            //设置相应的值
                            ManagerInfo info = (ManagerInfo) result.getObj();
                            if (info != null) {
                                FApplication.getInstance().dataManager.setUuid(info.getUuid());
                                FApplication.getInstance().dataManager.setNickname(info.getName());
                                FApplication.getInstance().dataManager.setJobNo(info.getJobNo());
                                FApplication.getInstance().dataManager.setOrgCode(info.getOrgCode());
                                FApplication.getInstance().dataManager.setOrgName(info.getOrgName());
                                FApplication.getInstance().dataManager.setBindMobil(info.getMobile());
                                FApplication.getInstance().dataManager.setProvinceCode(info.getProvinceCode());
                                FApplication.getInstance().dataManager.setCityCode(info.getCityCode());
                                FApplication.getInstance().dataManager.setHeadPic(info.getHeadPic());//头像
                                if(info.getAuthorizationStatus()!=null) {//转单授权状态
                                    FApplication.getInstance().dataManager.setAuthorizationStatus(info.getAuthorizationStatus());
                                }
                                // Each switch is written only when the server sends true; a false
                                // or null value leaves whatever dataManager already holds.
                                if(info.getMainSwitch()!=null&&info.getMainSwitch()==true){
                                    FApplication.getInstance().dataManager.setMainSwitch(true);
                                }
                                if(info.getMorShiftSwitch()!=null&&info.getMorShiftSwitch()==true) { //早班授权
                                    FApplication.getInstance().dataManager.setMorShiftSwitch(true);
                                    // The shift end times are stored only when that shift's switch
                                    // is on, and may be null.
                                    FApplication.getInstance().dataManager.setMorDEndT(info.getMorDEndT()!=null?info.getMorDEndT():null);
                                    FApplication.getInstance().dataManager.setMorSEndT(info.getMorSEndT()!=null?info.getMorSEndT():null);
                                }
                                if(info.getMidShiftSwitch()!=null&&info.getMidShiftSwitch()==true) {//中班授权
                                    FApplication.getInstance().dataManager.setMidShiftSwitch(true);
                                    FApplication.getInstance().dataManager.setMidDEndT(info.getMidDEndT()!=null?info.getMidDEndT():null);
                                    FApplication.getInstance().dataManager.setMidSEndT(info.getMidSEndT()!=null?info.getMidSEndT():null);
                                }

                            }
                            //设置推送的别名和标签
                            TagAliasHelper.setAliasAndTags(jobNo, CallUtils.toLinkedSet(new String[]{FApplication.getInstance().dataManager.getProvinceCode(), FApplication.getInstance().dataManager.getCityCode()}));

                            Byte status=info.getStatus();
                            // Only a manager whose status equals VERIFY gets a role saved and the
                            // order service restarted; other statuses log in without the service.
                            if (Enumerate.ManagerStatus.VERIFY.getType().equals(status)) { //快件员
                                //保存快递员角色
                                FApplication.getInstance().dataManager.setRole(info.getRole().toString());
                                //开启接单服务
                                startService(new Intent(DailogActivity.this, LocalService.class));
                            }

                            CommonUtils.showToast(DailogActivity.this, "\u91cd\u65b0\u767b\u5f55\u6210\u529f");
                            DailogActivity.this.finish();

                        } else if(result.getCode().equals(CodeEnum.C1102.getCode())){// 需要解锁登录

                            String prompt=result.getPrompt();
                            Map extMap=result.getExtMap();
                            // The remaining lock time comes from the extension map's "commonParam"
                            // and is divided by 60 with truncation, so 150.0 becomes 2 in the
                            // appended text.
                            Double time=(Double) extMap.get("commonParam");
                            if(time!=null){
                                int min=(int) (time/60);
                                prompt+="\u5269\u4f59\u89e3\u9501\u65f6\u95f4"+min+"\u5206\u949f";
                            }

                          //弹窗提示剩余解锁时间
                        CommonUtils.showToast(DailogActivity.this, prompt);
                        FApplication.getInstance().finishAllActivities();
                        startActivity(new Intent(DailogActivity.this, ExpressLoginChooseActivity.class));
                        finish();

                        } else if (result.getCode().equals(CodeEnum.C2026.getCode())) {
                            FApplication.getInstance().finishAllActivities();
                            startActivity(new Intent(DailogActivity.this, ExpressLoginChooseActivity.class));
                            finish();
                        } else {
                            // For other codes the response object is read as an auth-code
                            // response; its two flags tell LoginActivity which verification fields
                            // to show.
                            LoginAuthCodeResp codeResp = (LoginAuthCodeResp) result.getObj();
                            if (codeResp != null) {
                                boolean needPhoneCode = codeResp.getNeedPhoneCode();
                                boolean needImageAuthCode = codeResp.getNeedImageAuthCode();
                                // The job number is stored under "authJobNo" so the login screen
                                // can use it after this page closes.
                                PrefsUtil.putString("authJobNo", jobNo);
                                new ResponseHandler(DailogActivity.this).showError(result.getCode(), result.getPrompt());
                                Intent intent = new Intent(DailogActivity.this, LoginActivity.class);
                                intent.putExtra("needPhoneCode", needPhoneCode);
                                intent.putExtra("needImageAuthCode", needImageAuthCode);

                                FApplication.getInstance().finishAllActivities();
                                startActivity(intent);
                                finish();
                            } else {
                                // A response without an auth-code object goes through the same
                                // path as a transport failure, with a null throwable.
                                onFailure(null, result.getCode(), result.getPrompt());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode, String errorMessage) {
                        // Any failure shows the error, closes the open activities and returns to
                        // the login chooser, so the user is never left on the old session.
                        new ResponseHandler(DailogActivity.this).showError(errorCode, errorMessage);
                        FApplication.getInstance().finishAllActivities();
                        startActivity(new Intent(DailogActivity.this, ExpressLoginChooseActivity.class));
                        finish();
                    }
                });
    }
}
