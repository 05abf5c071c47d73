/*
 * Collects free-text feedback and submits it as a FEEDBACK request. initData builds the screen and
 * turns the title bar's right-hand text into a submit button. Its click handler trims the input,
 * rejects empty text with a toast and otherwise calls sendFeedback. A success code closes the
 * activity after a thank-you toast; any other code and any request failure go to
 * presenter.showError and leave the screen open, so the user can send again.
 */
package com.talnelin.walkermanager.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：输入意见，点"提交"发给服务器(FEEDBACK)，成功后关闭
 */
public class FeedbackActivity extends FBaseActivity {

    private TextView titleText;
    private TextView submitText;
    // 意见内容
    private EditText contentEdit;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The layout is set here rather than in the empty initViews, and initListeners uses
        // submitText and contentEdit found here, so it needs this to have run first.
        setContentView(R.layout.activity_feedback);
        titleText = (TextView) findViewById(R.id.title_center_tv);
        titleText.setText("意见反馈");
        submitText = (TextView) findViewById(R.id.title_right_tv);
        submitText.setText("提交");
        submitText.setVisibility(View.VISIBLE);
        contentEdit = (EditText) findViewById(R.id.feedback_content_et);
    }

    @Override
    protected void initListeners() {
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is never
                // sent.
                String content = contentEdit.getText().toString().trim();
                if (CommonUtils.isEmpty(content)) {
                    CommonUtils.showToast(FeedbackActivity.this, "请输入反馈内容");
                    return;
                }
                sendFeedback(content);
            }
        });
    }

    private void sendFeedback(String content) {
        Map<String, String> map = new HashMap<String, String>();
        // The whole trimmed text goes in the single commonParam entry.
        map.put("commonParam", content);
        new ApiClient(this).send(3, ApiConfig.ApiCommand.FEEDBACK.getCode(), null, map, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                CResponseBody responseBody = (CResponseBody) obj;
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(FeedbackActivity.this, "提交成功，感谢您的反馈");
                    finish();
                } else {
                    // A non-success response code is converted to int and passed to onFailure, so
                    // server errors and request failures share one display path through the
                    // presenter.
                    onFailure(null, responseBody.getCode().intValue(), responseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String msg) {
                presenter.showError(statusCode, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "意见反馈");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "意见反馈");
    }
}
