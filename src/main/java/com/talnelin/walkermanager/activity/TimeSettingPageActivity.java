/*
 * Lets the user set a shift's dispatch cut-off and sign-off cut-off times, checks how they are
 * ordered, sends them to the server, and hands them back to the caller. initData reads the shift
 * type and both times from the launching intent and builds the views. Each time row opens a
 * TimePickerPopup, whose callback updates the time fields and the settingsChanged and reminderOn
 * flags. The title's right button runs the ordering checks and then padTimesAndSubmit; a success
 * response sets the activity result, stores the times in the app's dataManager and finishes.
 * "--:--" marks an unset time throughout.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.common.req.ShiftsSettingReq;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.toast.ToastUtil;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.PopupHolder;
import com.talnelin.walkermanager.util.TimeParser;
import com.talnelin.walkermanager.view.popup.TimePickerPopup;

public class TimeSettingPageActivity extends FBaseActivity implements View.OnClickListener {
    private TextView sendTimeText;

    private TextView signTimeText;
    /**
     * Set true by either picker callback, even when the pick is rejected; when the reminder is
     * off, it decides whether the finish button submits or only closes.
     */
    private boolean settingsChanged;
    /**
     * 0 is the morning shift; any other value gets the mid-shift title, storage fields and page
     * names, but sendResult sets a result only for 0 or 1.
     */
    private int shiftType;
    /**
     * True after any dispatch pick or any sign pick other than "不显示时效提醒", false after that option;
     * sent as the on/off flag and stored with the times.
     */
    private boolean reminderOn = false;
    private LinearLayout sendTimeItem;
    private LinearLayout signTimeItem;
    private TextView titleView;
    private TextView titleRightView;
    /**
     * Holds "HH:mm", "--:--" or a value from the intent; the default stays only when the intent
     * has no such extra.
     */
    public String sendEndTime = "00:00";
    public String signTime = "00:00";
    private TimePickerPopup timePicker;
    /**
     * Morning dispatch cut-off, reread from dataManager on every click; the lower bound for
     * mid-shift dispatch times.
     */
    private String sendEndLimit;

    @Override
    @SuppressLint("NewApi")
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        shiftType = bundle.getInt("type");
        // getString with a default keeps "00:00" when the key is absent.
        sendEndTime = bundle.getString("send_end_time", sendEndTime);
        signTime = bundle.getString("sign_time", signTime);
        Logger.info("当前的时间：派件截止时间  " + sendEndTime + " - 签收截止时间  " + signTime);
        // 标题和时间要用上面读到的班次与时间，所以在这里建界面
        initView();
    }

    @Override
    protected void initViews() {
    }

    /**
     * Views are looked up only after setContentView, so this order must stay.
     */
    private void initView() {
        setContentView(R.layout.activity_time_select);
        initTitleBar();
        initTimeItems();
    }

    private void initTimeItems() {
        sendTimeText = (TextView) findViewById(R.id.time_send);
        signTimeText = (TextView) findViewById(R.id.time_sign_setting);
        sendTimeItem = (LinearLayout) findViewById(R.id.item_send_time);
        signTimeItem = (LinearLayout) findViewById(R.id.item_sign_time);
        sendTimeText.setText(sendEndTime);
        signTimeText.setText(signTime);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_center_tv);
        if (shiftType == 0) {
            titleView.setText("早班时效设置");
        } else {
            titleView.setText("中班时效设置");// 默认是中班时效设置
        }
        titleRightView = (TextView) findViewById(R.id.title_right_tv);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("完成");
    }

    @Override
    protected void initListeners() {
        sendTimeItem.setOnClickListener(this);
        signTimeItem.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so that both the picker callbacks and the finish checks use the
        // currently stored morning value.
        sendEndLimit = FApplication.getInstance().dataManager.getMorDEndT();
        switch (v.getId()) {
        case R.id.item_send_time:
            // The placeholder is replaced with "00:00" before it becomes the picker's initial
            // time, and it stays replaced even if the user cancels.
            if ("--:--".equals(sendEndTime)) {
                sendEndTime = "00:00";
            }
            // Closes whatever popup PopupHolder still holds before a new picker is created.
            if (PopupHolder.getPopupWindow() != null) {
                PopupHolder.getPopupWindow().dismiss();
            }
            timePicker = new TimePickerPopup(TimeSettingPageActivity.this, sendEndTime, 0) {
                @Override
                public void onTimeSelected(String str) {
                    reminderOn = true;
                    settingsChanged = true;
                    // The mid-shift rule applies only while the morning reminder is on; because
                    // the comparison is strict, limit "09:00" with pick "09:00" is rejected and
                    // the old time is kept.
                    if (shiftType == 1 && FApplication.getInstance().dataManager.isMorShiftSwitch()
                            && (!isLaterThan(str, sendEndLimit))) {// 选择的时间不晚于早班派件截止时间
                      ToastUtil.showToast(TimeSettingPageActivity.this, "中班签派件截止时间必须大于早班派件截止时间，请重新设定");
                    } else {
                        sendEndTime = str;
                        sendTimeText.setText(str);
                    }
                }

            };
            break;
        case R.id.item_sign_time:
            if ("--:--".equals(signTime)) {
                signTime = "00:00";
            }
            if (PopupHolder.getPopupWindow() != null) {
                PopupHolder.getPopupWindow().dismiss();
            }
            timePicker = new TimePickerPopup(TimeSettingPageActivity.this, signTime, 1) {
                @Override
                public void onTimeSelected(String str) {
                    settingsChanged = true;
                    // This option clears both times to "--:--" and turns the reminder off; the
                    // change takes effect only when the user submits.
                    if ("不显示时效提醒".equals(str)) {
                        reminderOn = false;
                        ToastUtil.showToast(TimeSettingPageActivity.this, "已设置关闭时效提醒，提交生效");
                        sendEndTime = "--:--";
                        signTime = "--:--";
                        sendTimeText.setText(sendEndTime);
                        signTimeText.setText(signTime);
                    } else {
                        reminderOn = true;
                        // With no dispatch cut-off to compare against, any sign time is accepted.
                        if ("--:--".equals(sendEndTime)) {// 如果没有设置派件截止时间，直接设置签收截止时间
                            signTime = str;
                            signTimeText.setText(str);
                        } else {
                            if (!isLaterThan(str, sendEndTime)) {
                                ToastUtil.showToast(TimeSettingPageActivity.this, "签收截止时间必须大于派件截止时间，请重新设定");
                            } else {
                                signTime = str;
                                signTimeText.setText(str);
                            }
                        }
                    }
                }

            };
            break;
        case R.id.title_right_tv:
            // With the reminder on, both times must be set, sign must be strictly after dispatch,
            // and, for the mid shift with the morning switch on, dispatch must be strictly after
            // the morning cut-off.
            if (reminderOn) {
                if ("--:--".equals(sendEndTime) || "--:--".equals(signTime)) {
                    ToastUtil.showToast(TimeSettingPageActivity.this, "请设定正确时间");
                } else {
                    if (!isLaterThan(signTime, sendEndTime)) {
                        ToastUtil.showToast(TimeSettingPageActivity.this, "签收截止时间必须大于派件截止时间，请重新设定");
                    } else {
                        // 中班派件截止时间要大于早班派件截止时间
                        if (shiftType == 1 && FApplication.getInstance().dataManager.isMorShiftSwitch()) {
                            if (!isLaterThan(sendEndTime, sendEndLimit)) {
                                ToastUtil.showToast(TimeSettingPageActivity.this, "中班签派件截止时间必须大于早班派件截止时间，请重新设定");
                            } else {
                                padTimesAndSubmit();// 时间不足5位补位
                            }
                        } else {
                            padTimesAndSubmit();// 时间不足5位补位
                        }
                    }
                }
            } else {
                // With the reminder off, a changed page submits even with "--:--" times; an
                // untouched page closes without a request.
                if (settingsChanged) {
                    padTimesAndSubmit();// 时间不足5位补位
                } else {
                    if (shiftType == 1 && FApplication.getInstance().dataManager.isMorShiftSwitch()) {// 中班派件截止时间要大于早班派件截止时间
                        // An unset dispatch time skips the morning comparison and the page just
                        // closes.
                        if (!"--:--".equals(sendEndTime) && (!isLaterThan(sendEndTime, sendEndLimit))) {
                            ToastUtil.showToast(TimeSettingPageActivity.this, "中班签派件截止时间必须大于早班派件截止时间，请重新设定");
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Converts both times to minutes since midnight and returns true only when the first is
     * strictly greater; "18:30" vs "18:05" gives 1110 - 1085 = 25, so true, and equal times give
     * false. There is no wrap past midnight, so "00:10" is not later than "23:50".
     */
    protected boolean isLaterThan(String str1, String str2) {
        int[] str1Part;
        int str1Hour;
        int str1Minute;
        int[] str2Part;
        str1Part = TimeParser.parseHourMinute(str1);
        str1Hour = str1Part[0];
        str1Minute = str1Part[1];
        str2Part = TimeParser.parseHourMinute(str2);
        int dis;
        dis = (str1Hour * 60 + str1Minute) -
               (str2Part[0] * 60 + str2Part[1]);
        return dis > 0;
    }

    /**
     * Called only after the server reports success, so local storage matches what was accepted.
     */
    private void saveSettings() {
        if (shiftType == 0) {// 设置早班提醒时间
            FApplication.getInstance().dataManager.setMorDEndT(sendEndTime);
            FApplication.getInstance().dataManager.setMorSEndT(signTime);
            FApplication.getInstance().dataManager.setMorShiftSwitch(reminderOn);
        } else {// 设置中班提醒时间
            FApplication.getInstance().dataManager.setMidDEndT(sendEndTime);
            FApplication.getInstance().dataManager.setMidSEndT(signTime);
            FApplication.getInstance().dataManager.setMidShiftSwitch(reminderOn);
        }

    }

    /**
     * 时间补位
     */
    private void padTimesAndSubmit() {
        // Adds a single leading zero, so "9:30" becomes "09:30"; "--:--" already has five
        // characters and passes through unchanged.
        if (sendEndTime.length() < 5) {
            sendEndTime = "0" + sendEndTime;
        }
        if (signTime.length() < 5) {
            signTime = "0" + signTime;
        }
        submitSettings();
    }

    /** 返回客户端结果 */
    private void sendResult() {
        // The extras use the key "end_time" here, while the intent extra that initData reads is
        // "send_end_time".
        Logger.info("设置的时间：派件截止时间  " + sendEndTime + "；签收截止时间  " + signTime);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("end_time", sendEndTime);
        bundle.putString("sign_time", signTime);
        intent.putExtras(bundle);
        // 1000 marks the morning result and 1001 the mid shift; any other shiftType leaves no
        // result set.
        if (shiftType == 0) {
            setResult(1000, intent);// 早班
        } else if (shiftType == 1) {
            setResult(1001, intent);// 中班
        }
    }

    private void submitSettings() {
        ApiClient client = new ApiClient(this);
        ShiftsSettingReq body = new ShiftsSettingReq();
        body.setOnOff(reminderOn);
        // shiftType is narrowed to a byte for the request, so 0 and 1 pass through unchanged.
        body.setShifts((byte) shiftType);
        body.setSendEndTime(sendEndTime);
        body.setSignEndTime(signTime);

        client.send(3, ApiConfig.ApiCommand.TIMESETTING.getCode(), body, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object reponse) {
                CResponseBody result = (CResponseBody) reponse;
                // Any code other than C1000 goes to onFailure with a null throwable, so the
                // server's prompt is shown through the presenter.
                if (result.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (reminderOn) {
                        if (shiftType == 0) {
                          ToastUtil.showToast(TimeSettingPageActivity.this, "早班时效设置成功");
                        } else {
                          ToastUtil.showToast(TimeSettingPageActivity.this, "中班时效设置成功");
                        }
                    } else {
                        if (shiftType == 0) {
                          ToastUtil.showToast(TimeSettingPageActivity.this, "已关闭早班时效提醒");
                        } else {
                          ToastUtil.showToast(TimeSettingPageActivity.this, "已关闭中班时效提醒");
                        }
                    }
                    // The result is set and the settings are saved before finish, so the caller
                    // receives the new times.
                    sendResult();
                    saveSettings();
                    finish();
                } else {
                    onFailure(null, result.getCode(), result.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                presenter.showError(errorNo, strMsg);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name chosen here must match the one passed in onPause so the statistics service
        // pairs the start and end.
        if (shiftType == 0) {
            StatService.onPageStart(this, "早班时段及时效设置");
        } else {
            StatService.onPageStart(this, "中班时段及时效设置");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shiftType == 0) {
            StatService.onPageEnd(this, "早班时段及时效设置");
        } else {
            StatService.onPageEnd(this, "中班时段及时效设置");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a picker that is still open when the activity is destroyed.
        if (timePicker != null) {
            timePicker.dismiss();
        }
    }

}
