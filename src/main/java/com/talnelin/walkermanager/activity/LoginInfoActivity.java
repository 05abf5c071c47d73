/*
 * Shows login records in a pull-to-refresh list, with two tap-to-retry panels for network and
 * server failures. initViews must run before initData, because initData opens the loading dialog
 * that initViews creates. initData must run before initListeners, because initListeners needs the
 * views that initData binds. loadLoginInfo is the one fetch path, used at start, on pull-down and
 * on either retry tap. Its callback refills the shared loginRecords list that the adapter
 * displays, or goes to the failure branch, which picks the panel to show.
 */
package com.talnelin.walkermanager.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.LoginRecordResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.LoginInfoAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 登录信息
 *
 */
public class LoginInfoActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {

    @BindView(R.id.title_center_tv)
    TextView title_center_tv;
    @BindView(R.id.infoList)
    XPullToRefreshListView infoList;
    @BindView(R.id.fail_nonet_ll)
    LinearLayout fail_nonet_ll;
    @BindView(R.id.fail_listnodate_ll)
    LinearLayout fail_listnodate_ll;

    /**
     * Created once in initViews and reused for every load; each callback branch dismisses it only
     * if it is showing, so a pull-down refresh that never opened it passes through harmlessly.
     */
    private LoadingDialog loadingDialog;
    private boolean netError;
    /**
     * The adapter is given this same list instance, so it must be changed in place with clear and
     * addAll rather than replaced.
     */
    private List<LoginRecordResp> loginRecords = new ArrayList<LoginRecordResp>();
    private LoginInfoAdapter adapter;
    @Override
    protected void initViews() {
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_login_info);
        ButterKnife.bind(this);
        title_center_tv.setText("登录记录");
        // Refresh is only by pulling from the top, which is why onLoadMore is left empty.
        infoList.setMode(PullMode.Mode.PULL_FROM_START);
        infoList.updateLabels();
        infoList.setLoadDataListener(this);
        adapter = new LoginInfoAdapter(this, loginRecords);
        infoList.setAdapter(adapter);

        loadingDialog.show();
        loadLoginInfo();
    }

    @Override
    protected void initListeners() {
        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadLoginInfo();
            }
        });
        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadLoginInfo();
            }
        });
    }
    /**
     * 加载登录信息
     */
    private void loadLoginInfo() {
        // Hides both error panels before the request so a retry starts from a blank state; the
        // failure branch shows one of them again.
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);

        ApiClient client = new ApiClient(this);
        client.send(1, ApiConfig.ApiCommand.LOGININFO.getCode(), null, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                infoList.onRefreshComplete();
                infoList.setVisibility(View.VISIBLE);
                CResponseBody respBody = (CResponseBody)obj;
                List<LoginRecordResp> rspList = (List<LoginRecordResp>)respBody.getLst();
                // Cleared before the result is checked, so a failed or empty reply leaves the list
                // empty instead of keeping stale records.
                loginRecords.clear();
                if (CodeEnum.C1000.getCode().equals(respBody.getCode()) && rspList != null && rspList.size() > 0) {
                    loginRecords.addAll(rspList);
                    adapter.notifyDataSetChanged();
                }
                // An empty result is handled as a failure carrying the server's own code and
                // prompt, e.g. code 1000 with no records passes 1000 to onFailure, which shows the
                // no-data panel rather than the no-network one.
                if(loginRecords.size() <= 0){ // 无数据
                    onFailure(null, respBody.getCode().intValue(), respBody.getPrompt());
                }
                // Runs after the empty-data onFailure call, so netError ends false after every
                // onSuccess even when onFailure has just set it true.
                netError = false;

				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
            }
            @Override
            public void onFailure(Throwable error, int statusCode, String msg) {
                infoList.onRefreshComplete();
                infoList.setVisibility(View.GONE);
                // Codes under 1000 count as network errors and show the no-network panel; 1000 and
                // above are server replies and show the no-data panel, and both panels retry the
                // same load.
                if (statusCode < 1000) { // 网络出错
                    netError = true;
                    fail_nonet_ll.setVisibility(View.VISIBLE);
                    fail_listnodate_ll.setVisibility(View.GONE);
                } else { // 服务端异常
                    fail_nonet_ll.setVisibility(View.GONE);
                    fail_listnodate_ll.setVisibility(View.VISIBLE);
                }
                // Both failure kinds are reported through the base class's presenter with the raw
                // code and message.
                presenter.showError(statusCode, msg);
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
            }
        });
    }
    @Override
    public void onRefresh() {
        loadLoginInfo();
        // 更新刷新状态
        infoList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面开始 埋点统计
        StatService.onPageStart(this, "登录记录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面结束 埋点统计
        StatService.onPageEnd(this, "登录记录");
    }
}
