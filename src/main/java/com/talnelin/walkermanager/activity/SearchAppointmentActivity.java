/*
 * Searches appointment orders by waybill number under filters taken from the launching intent:
 * organization or job number, role, status, compliance, date range and appointment time slot. It
 * lists the matching orders, and each row can call the deliverer or send them a message. initViews
 * reads the extras, initData binds the views and adapter, and initListeners enables the search
 * button only while there is text. searchOrders builds an OrderReq for the current command, and
 * every response replaces the contents of the orders list that backs the adapter. A message action
 * goes from showOrderMenu to a template popup, then a confirm dialog, then sendMessage.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.AppointmentOrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.AppointmentOrderAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.data.PairBean;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.popup.SmsTemplatePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约单搜索
 */
public class SearchAppointmentActivity extends FBaseActivity {
    /**
     * 返回
     */
    private ImageButton backButton;

    /**
     * 搜索按键
     */
    private TextView searchButton;

    /**
     * 搜索内容输入框
     */
    private EditText searchInput;

    /**
     * 返回数据
     */
    private List<AppointmentOrderResp> orders;

    /**
     * 返回列表
     */
    private ListView resultList;

    /**
     * 适配器
     */
    private AppointmentOrderAdapter adapter;

    /**
     * 网络错误时显示的布局
     */
    private LinearLayout noDataLayout;

    /**
     * 没有数据时显示的布局
     */
    private LinearLayout noNetLayout;

    /**
     * 无数据提示语
     */
    private TextView noDataText;

    /**
     * 无网络提示
     */
    private TextView noNetText;

    /**
     * 请求接口
     */
    private String code;

    /**
     * 预约订单状态
     */
    private byte orderStatus;

    /**
     * 组织代码
     */
    private String orgCode;

    /**
     * 角色
     */
    private byte role;

    /**
     * 开始时间
     */
    private String beginTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 工号
     */
    private String jobNo;

    private long bizId;

    /**
     * 请求标识
     */
    private byte requestType;

    /**
     * 合规筛选条件，-1 时不设置
     */
    private byte isCompliance;

    /**
     * 预约时间菜单栏
     */
    private String menuTextTime = "全部";

    /**
     * 消息
     */
    private String message;

    /**
     * The list is created here so the adapter built in initData shares it, and searches only clear
     * and refill it.
     */
    public SearchAppointmentActivity() {
        orders = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        // Expects the intent to carry extras. If getExtras returns null, the first getString
        // throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        code = bundle.getString("code");
        orgCode = bundle.getString("orgCode");
        jobNo = this.getIntent().getStringExtra("jobno");
        menuTextTime = this.getIntent().getStringExtra("menuTextTime");
        role = bundle.getByte("role");
        orderStatus = bundle.getByte("orderStatus");
        beginTime = bundle.getString("beginTime");
        endTime = bundle.getString("endTime");
        requestType = bundle.getByte("requestType");
        // Compliance defaults to -1 when absent, which searchOrders reads as "do not filter". The
        // other byte extras default to 0.
        isCompliance = bundle.getByte("isCompliance", (byte) -1);

        // An empty request code (or a bizId of -1) shows a toast and closes the page before any
        // view is set up.
        if (CommonUtils.isEmpty(code) || bizId == -1) {
            CommonUtils.showToast(SearchAppointmentActivity.this, "页面打开错误");
            finish();
            return;
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_searchmailno);
        backButton = (ImageButton) findViewById(R.id.search_return_ib);
        searchButton = (TextView) findViewById(R.id.search_search_tv);
        searchInput = (EditText) findViewById(R.id.search_search_et);
        resultList = (ListView) findViewById(R.id.search_lv);
        resultList.setVisibility(View.INVISIBLE);
        adapter = new AppointmentOrderAdapter(this, orders);
        resultList.setAdapter(adapter);

        noDataLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        noNetLayout = (LinearLayout) findViewById(R.id.fail_detailnodate_ll);

        noNetText = (TextView) findViewById(R.id.include_nonet_content);
        noNetText.setText(CodeEnum.C1069.getDesc());
        noDataText = (TextView) findViewById(R.id.include_detailnodate_content);
        noDataText.setText("没有相关数据");

        // Row actions are shown only when no beginTime was passed.
        adapter.setShowActions(CommonUtils.isEmpty(beginTime));
        adapter.setActionListener(new AppointmentOrderAdapter.ActionListener() {
            @Override
            public void onAction(byte type, Object obj) {
                // ACTION_SENG_MESSAGE opens the SMS template menu and ACTION_CALL_DELIVERER calls the
                // deliverer. In both cases obj is the row position as an Integer.
                if (type == ACTION_SENG_MESSAGE) {
                    // With orderStatus 0 (no status filter), requestType comes from the tapped
                    // row's own status: -1 gives 7, 1 gives 8 and 2 gives 9. Other statuses keep
                    // whatever requestType was stored before.
                    if (orderStatus == 0) {
                        AppointmentOrderResp appointmentOrder = orders.get((Integer) obj);
                        switch (appointmentOrder.getOrderStatus()) {
                            case -1:
                                requestType = 7;
                                break;
                            case 1:
                                requestType = 8;
                                break;
                            case 2:
                                requestType = 9;
                                break;
                            default:
                                break;
                        }
                    }
                    showOrderMenu((Integer) obj);
                } else if (type == ACTION_CALL_DELIVERER) {
                    CallUtils.callDeliverer(SearchAppointmentActivity.this, orders.get((Integer) obj));
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mailNo = searchInput.getText().toString().trim();
                if (CommonUtils.isEmpty(mailNo)) {
                    CommonUtils.showToast(SearchAppointmentActivity.this, "请输入运单号", Toast.LENGTH_SHORT);
                    return;
                }
                searchOrders(mailNo);
            }
        });
        // Disabled until afterTextChanged sees text.
        searchButton.setClickable(false);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any character, including whitespace, enables the button. The click handler trims
                // the text and rejects a blank entry with a toast.
                if (editable.toString().length() > 0) {
                    searchButton.setTextColor(getResources().getColor(R.color.white));
                    searchButton.setClickable(true);
                } else {
                    searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                    searchButton.setClickable(false);
                }
            }
        });
    }

    /**
     * 搜索订单
     *
     * @param mailNo 运单号
     */
    private void searchOrders(String mailNo) {
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        OrderReq orderReq = new OrderReq();
        // orgCode takes precedence, so at most one of organization and job number is sent.
        if (!CommonUtils.isEmpty(orgCode)) {
            orderReq.setOrgCode(orgCode);
        } else if (!CommonUtils.isEmpty(jobNo)) {
            orderReq.setJobNo(jobNo);
        }
        orderReq.setRole(role);
        // A status of 0 means no status filter is sent.
        if (orderStatus != 0) {
            orderReq.setStatus(orderStatus);
        }
        orderReq.setMailNo(mailNo);
        if (isCompliance != -1) {
            orderReq.setIsCompliance(isCompliance);
        }

        // When both dates are present they are parsed as yyyy-MM-dd and the command switches to
        // the history listing. Because the code field is overwritten, later searches also use it.
        if (!CommonUtils.isEmpty(beginTime) && !CommonUtils.isEmpty(endTime)) {
            orderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
            orderReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));
            code = ApiConfig.ApiCommand.LISTAPPOINTMENTHISTORY.getCode();
        }

        // Empty or "全部" sends no time slot. Otherwise the text is split on "-", so "09:00-12:00"
        // gives start "09:00" and end "12:00". A value without "-" has no second part and throws
        // ArrayIndexOutOfBoundsException.
        if (TextUtils.isEmpty(menuTextTime) || "全部".equals(menuTextTime)) {
            orderReq.setAppointTimeStart(null);

            orderReq.setAppointTimeEnd(null);
        } else {
            String[] times = menuTextTime.split("-");
            orderReq.setAppointTimeStart(times[0]);

            orderReq.setAppointTimeEnd(times[1]);
        }

        new ApiClient(SearchAppointmentActivity.this).send(3, code, orderReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody responseBody = (CResponseBody) response;
                List<AppointmentOrderResp> temp = responseBody.getLst();
                // Old results are cleared before the code is checked, so every response, failed
                // ones too, empties the list first.
                if (orders != null && orders.size() > 0) {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (temp != null && temp.size() > 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        resultList.setVisibility(View.VISIBLE);
                        orders.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }
                    // A successful reply with no orders goes through onFailure with its code and
                    // prompt, so the same empty-state handling applies.
                    if (orders != null && orders.size() <= 0) {
                        onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                    }
                } else {
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String errorMessage) {
                presenter.showError(code, errorMessage);
                // Codes below 1000 show the layout bound to fail_nonet_ll and hide the list.
                // Higher codes show the fail_detailnodate_ll layout only when no orders are held.
                if (code < 1000) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.INVISIBLE);
                } else {
                    if (orders == null || orders.size() <= 0) {
                        noDataLayout.setVisibility(View.GONE);
                        noNetLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 显示订单的操作菜单
     *
     * @param position 选中订单的位置
     */
    protected void showOrderMenu(int position) {
        // The order is captured as final because the confirm callback reads its job number later.
        final AppointmentOrderResp order = orders.get(position);
        PairBean bean = new PairBean();
        bean.setFirst(order.getMailNo());
        bean.setSecond(order.getReceiverAddress());
        // The current requestType is passed to the popup along with the waybill number and the
        // receiver address.
        SmsTemplatePopup popup = new SmsTemplatePopup(this, bean, requestType);
        popup.toggle(getWindow().getDecorView());
        popup.setListener(new SmsTemplatePopup.TemplateListener() {
            @Override
            public void onTemplateSelected(Object text) {
                // Kept in a field and signed on confirm. Staff "A" and org "B" give text + "\n\t【A
                // - B】". With no org it is "【A】", and with no staff name nothing is added.
                message = (String) text;
                if (!CommonUtils.isEmpty(message)) {
                    DialogUtils.showConfirmDialog(SearchAppointmentActivity.this, "确定给快递员发送消息?", "提示", "确定", "取消", false, null, new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object obj) {
                            String sendJobNo = order.getJobNo();
                            // Without the deliverer's job number there is no recipient, so the
                            // user gets a toast and nothing is sent.
                            if (CommonUtils.isEmpty(sendJobNo)) {
                                CommonUtils.showToast(SearchAppointmentActivity.this, "没有获取快递员的工号，无法发送", Toast.LENGTH_SHORT);
                                return;
                            }
                            String orgName = FApplication.getInstance().dataManager.getOrgName();
                            String staffName = FApplication.getInstance().dataManager.getNickname();

                            if (!CommonUtils.isEmpty(staffName)) {
                                message += "\n\t【" + staffName;
                                if (!CommonUtils.isEmpty(orgName)) {
                                    message += " - " + orgName;
                                }
                                message += "】";
                            }

                            sendMessage(sendJobNo, message);
                        }

                        @Override
                        public void onCancel(Object obj) {
                            super.onCancel(obj);
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送消息
     *
     * @param jobNo   快递员工号
     * @param message 消息内容
     */
    protected void sendMessage(String jobNo, String message) {
        ApiClient apiClient = new ApiClient(SearchAppointmentActivity.this);

        ManagePushReq managePushReq = new ManagePushReq();
        // Type 1 with the deliverer's job number carried in queryType.
        managePushReq.setType((byte) 1);
        managePushReq.setQueryType(jobNo);
        managePushReq.setContent(message);

        apiClient.send(3, ApiConfig.ApiCommand.SENDMESSAGE.getCode(), managePushReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody responseBody = (CResponseBody) response;
                // Any code other than C1000 is reported through onFailure with the server's
                // prompt.
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(SearchAppointmentActivity.this, "消息发送成功");
                } else {
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String errorMessage) {
                presenter.showError(code, errorMessage);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any toast still showing once the screen is no longer visible.
        CommonUtils.cancelToast();
    }

}
