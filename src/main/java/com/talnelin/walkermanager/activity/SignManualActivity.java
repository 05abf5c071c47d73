/*
 * Lets the user type a waybill number by hand. When the screen was opened with QrcodeSkip 1, it
 * looks the number up through the problem-item search and opens ExpressIssueResultActivity with
 * either the results or just the number. initViews reads the mode before initData builds the
 * views. A global layout listener scrolls the form to match whether the keyboard is shown. Any
 * other QrcodeSkip value, including the default -1, makes the OK button do nothing once the empty
 * check passes.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.DeliveryQueryReq;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.log.Logger;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;

import java.io.Serializable;
import java.util.List;

/**
 * 签收手动输入界面
 */
public class SignManualActivity extends FBaseActivity
{
    // 当前界面类型
    private int              skipType;

    private Button           okButton;
    private EditText         waybillNoEdit;

    private TextView         titleCenterText;

    @Override
    protected void initViews()
    {
        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent; handleSubmit acts on 1 only.
        skipType = intent.getIntExtra("QrcodeSkip", -1);
    }

    @Override
    protected void initData()
    {
        setContentView(R.layout.activity_sign_manual);


        initTitle();
        initManualInput();
    }

    /**
     * 功能描述：初始化标题
     * @return void
     */
    private void initTitle()
    {
        titleCenterText = (TextView) findViewById(R.id.title_center_tv);
        titleCenterText.setText("手动输入");
    }

    /**
     * 功能描述：初始化手动单号输入
     * @return void
     */
    private void initManualInput()
    {
        waybillNoEdit = (EditText) findViewById(R.id.et_waybillNo);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.manual_layout);
        okButton = (Button) findViewById(R.id.btn_ok);
        // 监听键盘是否弹出
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();        
        // Fires on every layout pass, including when the keyboard shows or hides, so the scroll
        // position is applied again each time.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Detects the keyboard by the height gap in raw pixels. For example, a root view
                // of 1920 and a layout shrunk to 1100 give a gap of 820, which is above 100, so
                // the keyboard counts as shown; a gap of 100 or less counts as hidden.
                int heightDiff = layout.getRootView().getHeight() - layout.getHeight();
                if (heightDiff > 100)
                {
                    Logger.info("键盘弹出");
                    int scrollY = scrollView.getChildAt(0).getHeight();
                    // Scrolling by the content's full height pushes to the end of the content and
                    // brings the input and button above the keyboard.
                    scrollView.smoothScrollTo(0, scrollY);
                }
                else
                {
                    // 布局是初始状态，键盘收起
                    Logger.info("键盘隐藏");
                    // Returns to the top once the gap closes.
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String waybillNo = waybillNoEdit.getText().toString();

                // Only emptiness is checked here; the format of the number is not validated on
                // this screen.
                if (CommonUtils.isEmpty(waybillNo))
                {
                    CommonUtils.showToast(getContext(), "请输入完整运单号");
                }
                else
                {
                    handleSubmit(waybillNo);
                }
            }
        });
    }

    /**
     * 功能描述：提交问题件查询
     * @return void
     */
    private void handleSubmit(String waybillNo)
    {
        // Values other than 1 match no case, so the submit does nothing in those modes.
        switch (skipType)
        {
        case 1: // 问题件录入查询
            queryWaybill(waybillNo);
            break;
        }
    }

    /**
     * 功能描述：请求问题件查询接口
     * @param waybillNo 运单号
     * @return void
     */
    private void queryWaybill(final String waybillNo)
    {
        DeliveryQueryReq req = new DeliveryQueryReq();
        req.setExpressNo(waybillNo);
        // The waybill number travels in the request object, and no extra parameter map is passed.
        new ApiClient(this).send(3, ApiConfig.ApiCommand.PROBLEMSEARCH.getCode(), req, null, new ResponseCallback()
        {
            @Override
            public void onSuccess(Object obj)
            {
                CResponseBody responseBody = (CResponseBody) obj;
                if(responseBody.getCode().equals(CodeEnum.C1000.getCode()))
                {
                    List list = (List) responseBody.getLst();
                    // A null or empty list still opens the result screen, but passes only mailNo
                    // with the typed number.
                    if (null != list && list.size() > 0)
                    {
                        Intent intent = new Intent();
                        intent.setClass(SignManualActivity.this, ExpressIssueResultActivity.class);
                        // Lists of up to 100 items travel as a Serializable extra, and the cast
                        // throws if the list object does not implement Serializable. Larger lists
                        // go into the static ExpressIssueResultActivity.issueList instead, which
                        // keeps them out of the Intent, so the result screen has two places to
                        // find them.
                        if (list.size() <= 100)
                        {
                            intent.putExtra("expIssueRespList", (Serializable) list);
                        }
                        else
                        {
                            ExpressIssueResultActivity.issueList = list;
                        }
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.setClass(SignManualActivity.this, ExpressIssueResultActivity.class);
                        intent.putExtra("mailNo", waybillNo);
                        startActivity(intent);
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
                // Errors, including non-C1000 codes routed here from onSuccess, are shown through
                // a new ResponseHandler for this activity.
                new ResponseHandler(SignManualActivity.this).showError(statusCode, msg);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The same page name is used in onResume and onPause so that the statistics pair the
        // visit.
        StatService.onPageStart(this, "手动单号查询界面");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPageEnd(this, "手动单号查询界面");
    }
}
