/*
 * Lets a user type a waybill number and search one of four order lists, using the query type
 * passed in by the previous screen. The code value chooses both the list adapter built in initData
 * and the query method the search button calls, and each query fills its own backing list. Every
 * query callback clears that list, then either shows the results or falls into onFailure, which
 * switches between the list, the no-network panel and the no-data panel. For the plain order list,
 * row actions open an SMS template popup, which leads through a confirm dialog to sendMessage, or
 * they call the courier.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.CollectOrder;
import com.cyrafen.sdk.manage.req.ManagePushReq;
import com.cyrafen.sdk.manage.req.OrderReq;
import com.cyrafen.sdk.manage.resp.DeliverySignRecoveryResp;
import com.cyrafen.sdk.manage.resp.JgUnconfirmedOrderResp;
import com.cyrafen.sdk.manage.resp.OrderResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig.ApiCommand;
import com.talnelin.walkermanager.activity.adapter.DeliveryListAdapter;
import com.talnelin.walkermanager.activity.adapter.DeliverySignedAdapter;
import com.talnelin.walkermanager.activity.adapter.ExpressListAdapter;
import com.talnelin.walkermanager.activity.adapter.UnsignedExpressAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.data.PairBean;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.view.popup.SmsTemplatePopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 运单号查询
 */
public class SearchMailNoActivity extends FBaseActivity {

    //查询接口类型，由上一个界面传入
    private String code;
    /**
     * Branch code: queryDeliveryList uses it ahead of jobNo, but queryOrders uses it only when
     * jobNo is empty; it also sets the first display flag of the order adapter.
     */
    private String orgCode;//网点代码
    private byte role;//超级用户角色
    private String jobNo;//员工工号
    /**
     * Zero is left out of the delivery-list request, but queryOrders always sends it. It also
     * decides whether queryOrders adds today's date as the time range.
     */
    private byte orderStatus;//订单状态
    //开始时间
    private String beginTime;
    //结束时间
    private String endTime;
    //请求类型
    private byte requestType;
    private long orderId;
    //放置数据的集合
    private List<OrderResp> orders = new ArrayList<>();
    /**
     * Only one of the four result lists and its adapter is used for a given code; initData creates
     * just that adapter, so the others stay null.
     */
    private List<DeliverySignRecoveryResp> signedOrders = new ArrayList<>();
    //集合适配器
    private ExpressListAdapter orderAdapter;
    private DeliverySignedAdapter signedAdapter;
    private List<JgUnconfirmedOrderResp> unconfirmedOrders = new ArrayList<>();
    private UnsignedExpressAdapter unconfirmedAdapter;
    private List<CollectOrder> collectOrders = new ArrayList<>();
    private DeliveryListAdapter deliveryAdapter;


    //页面控件
    private ImageButton returnButton;
    private TextView searchView;
    private EditText searchEdit;
    /**
     * Hidden until a query returns rows, and hidden again by onFailure.
     */
    private ListView resultList;
    //包含页面 用于显示网络问题 和 没有数据的情况
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    private TextView noNetText;
    private TextView noDataText;
    /**
     * Holds the chosen SMS template; onConfirm appends the sender signature to it in place before
     * sending.
     */
    private String pendingMessage;

    @Override
    protected void initViews() {
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a bundle. Missing byte keys read as 0 and missing strings as null.
        Bundle bundle = getIntent().getExtras();
        code = bundle.getString("code");
        jobNo = bundle.getString("jobNo");
        orgCode = bundle.getString("orgCode");
        role = bundle.getByte("role");
        orderStatus = bundle.getByte("orderStatus");
        beginTime = bundle.getString("beginTime");
        endTime = bundle.getString("endTime");
        requestType = bundle.getByte("requestType");

        //判断界面跳转是否正常  否则 关闭当前页面返回上一级界面
        if (CommonUtils.isEmpty(code) || orderId == -1) {
            CommonUtils.showToast(this, "页面打开错误");
            finish();
        }
    }

    @Override
    protected void initData() {
        // The layout is set here, not in initViews, and initListeners uses the views found below,
        // so initData must run before initListeners.
        setContentView(R.layout.activity_searchmailno);

        //关联控件 以供后续使用这里初始化完成 然后在initListeners中添加监听事件
        returnButton = (ImageButton) findViewById(R.id.search_return_ib);
        searchView = (TextView) findViewById(R.id.search_search_tv);
        searchEdit = (EditText) findViewById(R.id.search_search_et);
        resultList = (ListView) findViewById(R.id.search_lv);
        resultList.setVisibility(View.INVISIBLE);

        //初始化 ListView的adapter
        if (ApiCommand.LISTSIGNED.getCode().equals(code)) {
            signedAdapter = new DeliverySignedAdapter(this, signedOrders);
            resultList.setAdapter(signedAdapter);
        } else if (ApiCommand.JGUNSIGNED.getCode().equals(code)) {
            unconfirmedAdapter = new UnsignedExpressAdapter(this, unconfirmedOrders);
            resultList.setAdapter(unconfirmedAdapter);
        } else if (ApiCommand.DELIVERYLIST.getCode().equals(code)) {
            deliveryAdapter = new DeliveryListAdapter(this, collectOrders, null);
            resultList.setAdapter(deliveryAdapter);
        } else {

            orderAdapter = new ExpressListAdapter(this, orders);
            resultList.setAdapter(orderAdapter);
            // The first flag is true when a branch code was passed, and the second is true when no
            // begin time was passed.
            orderAdapter.setDisplayFlags(!CommonUtils.isEmpty(orgCode), CommonUtils.isEmpty(beginTime));
        }


        /**
         * 添加查询失败的页面用于网络错误或者没有查询到相关运单号的操作
         */
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        noDataLayout = (LinearLayout) findViewById(R.id.fail_detailnodate_ll);
        //设置提示语句
        noNetText = (TextView) findViewById(R.id.include_nonet_content);
        // Both fail panels get their text once here; onFailure only toggles their visibility.
        noNetText.setText(CodeEnum.C1069.getDesc());
        noDataText = (TextView) findViewById(R.id.include_detailnodate_content);
        noDataText.setText("没有相关数据");

        /**
         *  添加列表项的点击事件回调接口 用于区分点击的操作类型
         * 前提是 orderAdapter 不为空
         */
        if (orderAdapter != null) {
            orderAdapter.setActionListener(new ExpressListAdapter.OnActionListener() {
                @Override
                public void onAction(byte action, Object tag) {
                    // The tag is the row position: action 0 opens the SMS popup for that order,
                    // and action 1 calls the courier of orders at that position.
                    if (action == 0) {
                        showSendDialog((int) tag);
                    } else if (action == 1) {
                        CallUtils.callDeliverer(SearchMailNoActivity.this, orders.get((int) tag));
                    }
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        //返回按钮监听  点击 finsh 相当于返回上一级
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加搜索按钮的监听事件 执行查询的过程的操作
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索查询
                String mailNo = searchEdit.getText().toString().trim();
                if (CommonUtils.isEmpty(mailNo)) {
                    CommonUtils.showToast(SearchMailNoActivity.this, "请输入运单号", Toast.LENGTH_SHORT);
                } else {
                    if (ApiCommand.LISTSIGNED.getCode().equals(code)) {
                        querySignedList(mailNo);
                    } else if (ApiCommand.JGUNSIGNED.getCode().equals(code)) {
                        queryUnconfirmedList(mailNo);
                    } else if (ApiCommand.DELIVERYLIST.getCode().equals(code)) {
                        queryDeliveryList(mailNo);
                    } else {
                        queryOrders(mailNo);
                    }
                }
            }
        });

        /**
         * 设置查询按钮的可点击属性
         * 前提是:当输入框内有内容的情况下 可点击，否则，查询按钮置灰 不可被点击
         */
        searchView.setClickable(false);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks the untrimmed length, so spaces alone enable the button, but the
                // click handler still rejects them.
                if (s.toString().length() > 0) {
                    //有内容 可以点击 搜索按钮变为可被点击 且高亮显示
                    searchView.setTextColor(getResources().getColor(R.color.white));
                    searchView.setClickable(true);
                } else {
                    //无内容的 情况下 搜索按钮 置灰 处于不可被点击的状态
                    searchView.setTextColor(getResources().getColor(R.color.graydiable));
                    searchView.setClickable(false);
                }
            }
        });

    }

    /**
     * Queries the delivery list for one waybill number, filtered by branch or staff, role, status
     * and date range, and shows the matches in collectOrders.
     */
    private void queryDeliveryList(String mailNo) {
        // Both fail panels are hidden before each request, so only the outcome of this query can
        // show one again.
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);


        OrderReq mOrderReq = new OrderReq();
        //有网点代码时使用orgCode查询 否则 使用用户的 jobNo进行查询
        if (!CommonUtils.isEmpty(orgCode)) {
            mOrderReq.setOrgCode(orgCode);
        } else {
            mOrderReq.setJobNo(jobNo);
        }
        mOrderReq.setRole(role);

        if (orderStatus != 0) {
            mOrderReq.setStatus(orderStatus);
        }
        // Both times are parsed with the yyyy-MM-dd pattern.
        mOrderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
        mOrderReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));
        mOrderReq.setMailNo(mailNo);

        ApiClient apiClient = new ApiClient(this);
        // The code field picks the endpoint; the request travels as the OrderReq body with no
        // parameter map.
        apiClient.send(3, code, mOrderReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object tag) {
                CResponseBody response = (CResponseBody) tag;
                List<CollectOrder> lst = response.getLst();
                // The old results are cleared on every response, before the code is checked, so a
                // failed search never leaves earlier rows in the list.
                if (collectOrders != null && collectOrders.size() > 0) {
                    collectOrders.clear();
                }
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (lst != null && lst.size() > 0) {
                        CallUtils.hideKeyboard(SearchMailNoActivity.this, searchEdit);
                        resultList.setVisibility(View.VISIBLE);
                        collectOrders.addAll(lst);
                        deliveryAdapter.notifyDataSetChanged();
                    }
                    //未查询到相关运单号
                    if (collectOrders != null && collectOrders.size() <= 0) {
                        onFailure(null, response.getCode(), response.getPrompt());
                    }
                } else {
                    onFailure(null, response.getCode(), response.getPrompt());
                }

            }

            @Override
            public void onFailure(Throwable t, int errNo, String strMsg) {
                // Every failure, network or server, is first reported through the presenter.
                presenter.showError(errNo, strMsg);
                if (errNo < 1000) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.INVISIBLE);
                } else {
                    if (orders == null || orders.size() <= 0) {
                        noNetLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Searches the signed list by one query parameter, commonParam, holding the waybill number. No
     * branch, staff, status or time filter is sent.
     */
    private void querySignedList(String mailNo) {
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("commonParam", mailNo);
        //进行网络请求接口查询
        ApiClient ac = new ApiClient(this);
        ac.send(3, code, null, paramsMap, new ResponseCallback() {
            @Override
            public void onSuccess(Object tag) {
                CResponseBody response = (CResponseBody) tag;
                // The raw list is copied into signedOrders unchecked, so its elements must be
                // DeliverySignRecoveryResp.
                List lst = response.getLst();
                //上一次查询导致的列表数据清空操作
                if (signedOrders != null && signedOrders.size() > 0) {
                    signedOrders.clear();
                }
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (lst != null && lst.size() > 0) {//说明查询到相关数据
                        //隐藏输入法，让用户看到所有查询结果
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        resultList.setVisibility(View.VISIBLE);
                        signedOrders.addAll(lst);
                        //刷新列表
                        signedAdapter.notifyDataSetChanged();
                    }

                    //未查询到相关运单号
                    if (signedOrders != null && signedOrders.size() <= 0) {
                        onFailure(null, response.getCode(), response.getPrompt());
                    }
                } else {
                    // The list was already cleared above, so this refresh makes the rows disappear
                    // before the failure panels are chosen.
                    signedAdapter.notifyDataSetChanged();
                    onFailure(null, response.getCode(), response.getPrompt());
                }

            }

            @Override
            public void onFailure(Throwable t, int errNo, String strMsg) {
                presenter.showError(errNo, strMsg);
                if (errNo < 1000) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.INVISIBLE);
                } else {
                    if (orders == null || orders.size() <= 0) {
                        noNetLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Same flow as querySignedList, but it sends the search text as commonParam and fills
     * unconfirmedOrders.
     */
    private void queryUnconfirmedList(String commonParam) {
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("commonParam", commonParam);
        //进行网络请求接口查询
        ApiClient ac = new ApiClient(this);
        ac.send(3, code, null, paramsMap, new ResponseCallback() {
            @Override
            public void onSuccess(Object tag) {
                CResponseBody response = (CResponseBody) tag;
                List lst = response.getLst();
                //上一次查询导致的列表数据清空操作
                if (unconfirmedOrders != null && unconfirmedOrders.size() > 0) {
                    unconfirmedOrders.clear();
                }
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (lst != null && lst.size() > 0) {//说明查询到相关数据
                        //隐藏输入法，让用户看到所有查询结果
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        resultList.setVisibility(View.VISIBLE);
                        unconfirmedOrders.addAll(lst);
                        //刷新列表
                        unconfirmedAdapter.notifyDataSetChanged();
                    }

                    //未查询到相关运单号
                    if (unconfirmedOrders != null && unconfirmedOrders.size() <= 0) {
                        onFailure(null, response.getCode(), response.getPrompt());
                    }
                } else {
                    unconfirmedAdapter.notifyDataSetChanged();
                    onFailure(null, response.getCode(), response.getPrompt());
                }

            }

            @Override
            public void onFailure(Throwable t, int errNo, String strMsg) {
                presenter.showError(errNo, strMsg);
                if (errNo < 1000) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.INVISIBLE);
                } else {
                    if (orders == null || orders.size() <= 0) {
                        noNetLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 进行接口访问 查询订单列表
     *
     * @param mailNo 运单号
     */
    private void queryOrders(String mailNo) {
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);


        OrderReq mOrderReq = new OrderReq();
        // Unlike queryDeliveryList, the staff number wins here, and the branch code is sent only
        // when no staff number was passed.
        if (!CommonUtils.isEmpty(jobNo)) {
            mOrderReq.setJobNo(jobNo);
        } else if (!CommonUtils.isEmpty(orgCode)) {
            mOrderReq.setOrgCode(orgCode);
        }
        mOrderReq.setRole(role);
        mOrderReq.setStatus(orderStatus);
        mOrderReq.setMailNo(mailNo);
        // Times are sent as a pair: only when both strings are present are they parsed; otherwise
        // today's date may be used for both.
        if (CommonUtils.isEmpty(beginTime) || CommonUtils.isEmpty(endTime)) {
            if (ApiCommand.LISTCOLECTION.getCode().equals(code)) {//获取揽件创建时间可能为空的情况
                //判断当前是否对揽件状态进行查询 如果是 则接口查询的时候 不传入当前时间
                if (!(orderStatus == Enumerate.CollectOrderStatus.ACCEPTED_WAIT_COLLECT.getCode().byteValue())) {
                    mOrderReq.setBeginTime(new Date());
                    mOrderReq.setEndTime(new Date());
                }
            }
            if (ApiCommand.LISTDELIVERY.getCode().equals(code)) {//获取配送创建时间可能为空的情况
                //判断当前是否对派送中状态进行查询 如果是 则接口查询的时候 不传入当前时间
                if (!(orderStatus == Enumerate.DeliveryOrderStatus.sending.getType().byteValue())) {
                    mOrderReq.setBeginTime(new Date());
                    mOrderReq.setEndTime(new Date());
                }
            }
        } else {
            mOrderReq.setBeginTime(DateUtils.parseDate(beginTime, "yyyy-MM-dd"));
            mOrderReq.setEndTime(DateUtils.parseDate(endTime, "yyyy-MM-dd"));
        }


        //进行网络请求接口查询
        ApiClient ac = new ApiClient(this);
        // Same endpoint choice as the other queries: code picks the API, mOrderReq is the body.
        ac.send(3, code, mOrderReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object tag) {
                CResponseBody response = (CResponseBody) tag;
                List<OrderResp> lst = response.getLst();
                //上一次查询导致的列表数据清空操作
                if (orders != null && orders.size() > 0) {
                    orders.clear();
                }
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (lst != null && lst.size() > 0) {//说明查询到相关数据
                        //隐藏输入法，让用户看到所有查询结果
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        resultList.setVisibility(View.VISIBLE);
                        orders.addAll(lst);
                        //刷新列表
                        orderAdapter.notifyDataSetChanged();
                    }

                    //未查询到相关运单号
                    if (orders != null && orders.size() <= 0) {
                        // A success code with no matching order is turned into a failure, so the
                        // no-data panel appears.
                        onFailure(null, response.getCode(), response.getPrompt());
                    }
                } else {
                    orderAdapter.notifyDataSetChanged();
                    onFailure(null, response.getCode(), response.getPrompt());
                }

            }

            @Override
            public void onFailure(Throwable t, int errNo, String strMsg) {
                presenter.showError(errNo, strMsg);
                // An errNo below 1000 shows the no-network panel. Codes of 1000 and up are server
                // codes and show the no-data panel, but only when orders is empty, so rows already
                // in the list are never hidden by that branch.
                if (errNo < 1000) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.INVISIBLE);
                } else {
                    if (orders == null || orders.size() <= 0) {
                        noNetLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    /**
     * 显示发送短信类型选择界面
     */
    protected void showSendDialog(int position) {
        // Builds the popup input from the order at the tapped position: first the express number,
        // second an address. The chosen template is later sent to that order's courier.
        OrderResp order = orders.get(position);
        PairBean pb = new PairBean();
        // Equals is called on the enum code, so a null type from the order picks the sender
        // address.
        Byte type = orders.get(position).getDcType();

        if (Enumerate.DCType.DELIVERY.getCode().equals(type)) {
            pb.setSecond(order.getReceiverAddress());
        } else {
            pb.setSecond(order.getSenderAddress());
        }
        pb.setFirst(order.getExpressNo());

        // requestType from the opening screen is passed on to the popup as it is.
        SmsTemplatePopup popup = new SmsTemplatePopup(this, pb, requestType);
        popup.toggle(getWindow().getDecorView());
        popup.setListener(new SmsTemplatePopup.TemplateListener() {
            @Override
            public void onTemplateSelected(final Object tag) {
                // An empty template selection does nothing; otherwise a confirm dialog runs before
                // anything is sent.
                pendingMessage = (String) tag;
                if (!CommonUtils.isEmpty(pendingMessage)) {
                    //发送短信之前，弹框提示，确定发送信号再发送
                    DialogUtils.showConfirmDialog(SearchMailNoActivity.this, "确定给快递员发送消息?", "提示", "确定", "取消",
                            false, null, new ConfirmCallback() {
                                @Override
                                public void onConfirm(Object value) {
                                    // This local jobNo is the order's courier number, not the
                                    // field of the same name that holds the current user's staff
                                    // number.
                                    String jobNo = order.getJobNo();
                                    if (CommonUtils.isEmpty(jobNo)) {
                                        CommonUtils.showToast(SearchMailNoActivity.this, "没有获取快递员的工号，无法发送", Toast.LENGTH_SHORT);
                                    } else {
                                        String siteName = FApplication.getInstance().dataManager.getOrgName();
                                        String nickname = FApplication.getInstance().dataManager.getNickname();
                                        // The signature is added only when a nickname exists, and
                                        // the branch name only inside it; nickname A with branch B
                                        // appends a newline, a tab and 【A - B】, while nickname A
                                        // alone appends 【A】.
                                        if (!CommonUtils.isEmpty(nickname)) {
                                            pendingMessage += ("\n\t【" + nickname);
                                            if (!CommonUtils.isEmpty(siteName)) {
                                                pendingMessage += (" - " + siteName);
                                            }
                                            pendingMessage += "】";
                                        }
                                        // pendingMessage now holds the template plus any
                                        // signature, and that text is what gets sent.
                                        sendMessage(jobNo, pendingMessage);
                                    }
                                }

                                @Override
                                public void onCancel(Object value) {
                                    super.onCancel(value);
                                }
                            });
                }
            }
        });
    }


    /**
     * Sends one push message with the SENDMESSAGE command, addressed to the given job number;
     * success shows a toast and any other code goes to presenter.showError.
     */
    protected void sendMessage(String jobNo, String msg) {
        ApiClient ac = new ApiClient(this);
        ManagePushReq mpr = new ManagePushReq();
        // Type 1 is fixed here, and the job number travels in the queryType field.
        mpr.setType((byte) 1);
        mpr.setQueryType(jobNo);
        mpr.setContent(msg);
        ac.send(3, ApiCommand.SENDMESSAGE.getCode(), mpr, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object tag) {
                CResponseBody response = (CResponseBody) tag;
                if (response.getCode().equals(CodeEnum.C1000.getCode())) {
                    CommonUtils.showToast(SearchMailNoActivity.this, "消息发送成功");
                } else {
                    // A non-success server code is handed to onFailure, so the error display works
                    // the same as for transport failures.
                    onFailure(null, response.getCode(), response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable t, int errNo, String strMsg) {
                presenter.showError(errNo, strMsg);
            }
        });
    }

    @Override
    protected void onStop() {
        // The pending CommonUtils toast is cancelled, so it does not stay on screen after this
        // activity stops.
        super.onStop();
        CommonUtils.cancelToast();
    }
}
