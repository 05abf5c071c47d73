/*
 * Lets a user look up locked devices by an 8-character job number and unlock them one at a time.
 * initData inflates the layout and wires the list to an adapter over the shared devices list.
 * initListeners reads fields that bindViews sets, so it has to run after initData. The search
 * button and both failure layouts all run queryLockDevices with the trimmed text. A response
 * replaces the contents of devices, and a header shows the first entry's job number and name.
 * Unlocking asks for confirmation and sends the device; on success it removes that device and
 * shows the no-data layout once none remain.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.DeviceInfo;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.LockDeviceAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockDeviceActivity extends FBaseActivity {
    private EditText searchEdit;
    private TextView searchButton;
    private LoadingDialog loadingDialog;
    private LinearLayout noDataLayout;
    private LinearLayout noNetLayout;
    private XPullToRefreshListView listView;
    private LockDeviceAdapter adapter;
    /**
     * The adapter is built with this same list. The code only clears, fills or removes from it in
     * place and then calls notifyDataSetChanged, and never assigns a new list.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    /**
     * Holds the text of the last search; each click handler sets it before queryLockDevices reads
     * it into the request.
     */
    private String jobNo;
    private View headerView;
    private TextView jobNoView;
    private TextView nameView;
    /**
     * Set to true only when a query fails with a code below 1000, and reset to false by every
     * success callback.
     */
    private boolean loadFailed;

    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_unlockdevice);
        TextView title = (TextView) findViewById(R.id.title_center_tv);
        title.setText(R.string.text_unlock);
        bindViews();
    }

    private void bindViews() {
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
        searchButton = (TextView) findViewById(R.id.lock_search_tv);
        // The button stays unclickable until the text watcher sees exactly 8 characters.
        searchButton.setClickable(false);
        searchEdit = (EditText) findViewById(R.id.lock_search_et);
        listView = (XPullToRefreshListView) findViewById(R.id.lockListView);
        // Pull-to-refresh is off, so a search only starts from the button or from tapping a
        // failure layout.
        listView.setMode(PullMode.Mode.DISABLED);
        adapter = new LockDeviceAdapter(this, devices);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so "1234567" (7) greys the button out and "12345678"
                // enables it. "1234567 " also enables it, but the click handler then trims it and
                // searches "1234567".
                if (s.toString().length() == 8) {
                    searchButton.setTextColor(getResources().getColor(R.color.white));
                    searchButton.setClickable(true);
                } else {
                    searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                    searchButton.setClickable(false);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobNo = searchEdit.getText().toString().trim();
                // The length rule alone does not stop an all-space entry, and the failure layouts
                // below skip the length rule entirely, so this blank check guards every path.
                if (CommonUtils.isBlank(jobNo)) {
                    CommonUtils.showToast(UnlockDeviceActivity.this, "请输入快递员工号搜索", Toast.LENGTH_SHORT);
                    return;
                }
                loadingDialog.show();
                queryLockDevices();
            }
        });
        adapter.setOnUnlockListener(new LockDeviceAdapter.OnUnlockListener() {
            @Override
            public void onUnlock(Object obj) {
                final DeviceInfo info = (DeviceInfo) obj;
                // Only the unlock button of the dialog calls unlockDevice; cancelling leaves the
                // list unchanged.
                DialogUtils.showConfirmDialog(UnlockDeviceActivity.this, "温馨提示", "是否为工号(" + info.getJobNo() + ")的设备解锁", false, null, "取消", "解锁",
                        new ConfirmCallback() {
                            @Override
                            public void onConfirm(Object source) {
                                unlockDevice(info);
                            }

                            @Override
                            public void onCancel(Object source) {

                            }
                        });
            }
        });
        // The no-network and no-data layouts act as retry buttons and repeat the search button's
        // steps with whatever text is currently entered.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobNo = searchEdit.getText().toString().trim();
                if (CommonUtils.isBlank(jobNo)) {
                    CommonUtils.showToast(UnlockDeviceActivity.this, "请输入快递员工号搜索", Toast.LENGTH_SHORT);
                    return;
                }
                loadingDialog.show();
                queryLockDevices();
            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobNo = searchEdit.getText().toString().trim();
                if (CommonUtils.isBlank(jobNo)) {
                    CommonUtils.showToast(UnlockDeviceActivity.this, "请输入快递员工号搜索", Toast.LENGTH_SHORT);
                    return;
                }
                loadingDialog.show();
                queryLockDevices();
            }
        });
    }

    /**
     * Sends the chosen DeviceInfo itself as the request body. Unlike a search, it shows no loading
     * dialog, so neither callback dismisses one.
     */
    protected void unlockDevice(final DeviceInfo info) {
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(3, ApiConfig.ApiCommand.UNLOCKDEVICE.getCode(), info, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object source) {
                CResponseBody response = (CResponseBody) source;
                // Only the C1000 code counts as success; any other code is routed into onFailure
                // with the server's prompt.
                if (CodeEnum.C1000.getCode().equals(response.getCode())) {
                    // info is the instance taken from this list by the adapter, so this removes
                    // that row.
                    devices.remove(info);
                    adapter.notifyDataSetChanged();
                    if (devices.size() < 1) {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    CommonUtils.showToast(UnlockDeviceActivity.this, "成功解锁", Toast.LENGTH_SHORT);
                } else {
                    onFailure(null, response.getCode(), response.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable err, int code, String errMsg) {
                presenter.showError(code, errMsg);
            }
        });
    }

    private void queryLockDevices() {
        // Both failure layouts are hidden before the request, and the callbacks decide which one,
        // if any, comes back.
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("commonParam", jobNo);
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(1, ApiConfig.ApiCommand.LOCKDEVICE.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object source) {
                listView.onRefreshComplete();
                listView.setVisibility(View.VISIBLE);
                CResponseBody response = (CResponseBody) source;
                List data = response.getLst();
                // Earlier results are dropped on every response, and only a C1000 response with a
                // non-empty list refills them.
                devices.clear();
                if (CodeEnum.C1000.getCode().equals(response.getCode()) && data != null && data.size() > 0) {
                    // 关闭软键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    devices.addAll(data);
                    // updateHeader reads devices.get(0), so it may only run after addAll has put
                    // at least one device in the list.
                    updateHeader();
                    adapter.notifyDataSetChanged();
                }
                // Any response that leaves the list empty is handled as a failure, including a
                // C1000 with no rows; the response code then picks the failure layout.
                if (devices.size() <= 0) {
                    onFailure(null, response.getCode(), response.getPrompt());
                }
                loadFailed = false;
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable err, int code, String errMsg) {
                listView.onRefreshComplete();
                listView.setVisibility(View.GONE);
                // Codes below 1000 show the no-network layout and anything else shows the no-data
                // layout. For example, 500 gives the no-network layout and 1001 gives the no-data
                // layout.
                if (code < 1000) {
                    loadFailed = true;
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noNetLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                presenter.showError(code, errMsg);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Inflates the header once and caches its views in fields, so later searches only rewrite its
     * text. It adds the header only while the list has at most one header view.
     */
    protected void updateHeader() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_lockdevice_list, null);
            jobNoView = (TextView) headerView.findViewById(R.id.header_jobno1_tv);
            nameView = (TextView) headerView.findViewById(R.id.header_name1_tv);
            if (listView.getRefreshableView().getHeaderViewsCount() <= 1) {
                listView.getRefreshableView().addHeaderView(headerView, null, false);
            }
        }
        if (nameView == null || jobNoView == null) return;
        DeviceInfo info = devices.get(0);
        // A blank job number or name leaves the previous text in place. For example, a second
        // search whose first device has no username still shows the name from the earlier search.
        if (!CommonUtils.isBlank(info.getJobNo())) {
            jobNoView.setText(info.getJobNo());
        }
        if (!CommonUtils.isBlank(info.getUsername())) {
            nameView.setText(info.getUsername());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so each visible period is recorded
        // as one page view.
        StatService.onPageStart(this, "设备解锁");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "设备解锁");
    }
}
