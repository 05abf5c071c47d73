/*
 * Shows the announcement history as a paged pull-to-refresh list, fetched from the server twenty
 * items at a time. loadData sends pageNumber and pageSize; on success it appends the rows to
 * dataList, which the adapter displays, and advances pageNumber, so pageNumber always names the
 * next page to request. Pulling down resets to page 1, and pulling up requests another page only
 * while pageNumber is within totalPage. A failed first page swaps the list for a no-network or
 * no-data panel, and tapping either panel retries the load.
 */
package com.talnelin.walkermanager.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.resp.AdvertisingResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.AnnouncementHistoryAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.activity.request.ResponseHandler;
import com.talnelin.walkermanager.api.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementFragment extends Fragment implements XPullToRefreshListView.LoadDataListener {

    private LoadingDialog loadingDialog;
    private LinearLayout fail_nonet_ll,fail_listnodate_ll;

    private XPullToRefreshListView historyAnnouncementListView;
    /**
     * Page size sent with every request and also used to turn the reply's totalCount into
     * totalPage.
     */
    private int pageSize=20;
    private int pageNumber=1;
    /**
     * Set from each successful reply and 0 until the first one, so a pull-up before that finds 1 >
     * 0 and shows the no-more-data toast.
     */
    private int totalPage;

    private AnnouncementHistoryAdapter announcementHistoryAdapter;
    /**
     * The adapter's rows: cleared when page 1 arrives and appended to for later pages.
     */
    private List<AdvertisingResp> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_announcement_history, container, false);

        fail_nonet_ll = (LinearLayout)view.findViewById(R.id.fail_nonet_ll);
        fail_listnodate_ll = (LinearLayout)view.findViewById(R.id.fail_listnodate_ll);
        historyAnnouncementListView=(XPullToRefreshListView)view.findViewById(R.id.historyAnnouncementListView);
        historyAnnouncementListView.setMode(PullMode.Mode.BOTH);
        historyAnnouncementListView.updateLabels();
        historyAnnouncementListView.setLoadDataListener(this);
        announcementHistoryAdapter = new AnnouncementHistoryAdapter(getActivity(),dataList);
        historyAnnouncementListView.setAdapter(announcementHistoryAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown before the first load and again on each panel tap; both reply paths dismiss it.
        loadingDialog = LoadingDialog.getInstance(getActivity(), false);
        loadingDialog.show();

        loadData();

        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadData();
            }
        });

        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void loadData(){
        // Both panels are hidden before each request; onFailure shows one again only when the
        // first page fails.
        fail_nonet_ll.setVisibility(View.GONE);
        fail_listnodate_ll.setVisibility(View.GONE);

        ApiClient client = new ApiClient(getActivity());
        Map<String,String> params = new HashMap<>();
        params.put("pageNo",pageNumber+"");
        params.put("pageSize",pageSize+"");
        client.send(1, ApiConfig.ApiCommand.GETHISTORYANNOUNCEMENT.getCode(), null, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                historyAnnouncementListView.onRefreshComplete();
                historyAnnouncementListView.setVisibility(View.VISIBLE);
                CResponseBody responseBody = (CResponseBody) data;
                List<?> list = responseBody.getLst();
                // Page 1 replaces the list, so a pull-down refresh drops rows from earlier pages
                // before the new ones are added.
                if (pageNumber == 1) {
                    dataList.clear();
                }
                if (responseBody.getCode().equals(CodeEnum.C1000.getCode()) && list != null && list.size() >= 0) {
                    // The cast requires totalCount in the extension map to be a Double; any other
                    // type throws ClassCastException.
                    double total = (double) responseBody.getExtMap().get("totalCount");
                    // Rounds up: (int)(total - 1) is divided by pageSize in integer arithmetic and
                    // 1 is added. With 45 items, 44 / 20 = 2 plus 1 gives 3 pages; with 40 items,
                    // 39 / 20 = 1 plus 1 gives 2; with 0 items, -1 / 20 = 0 plus 1 gives 1.
                    totalPage = (int) (total - 1) / pageSize + 1;
                    dataList.addAll((List<AdvertisingResp>) list);
                    announcementHistoryAdapter.notifyDataSetChanged();
                    // Advanced only after a good page, so a failed request leaves the same page to
                    // be requested next time.
                    pageNumber ++;
                }
                // An empty list or an error code after a reply is sent through onFailure with the
                // server's code, so the empty-state panel or the error message appears.
                if (dataList.size() <= 0 || !responseBody.getCode().equals(CodeEnum.C1000.getCode())) {
                    if (dataList.size() <= 0) {
                        // Resetting to 1 makes onFailure treat this as a first-page failure and
                        // show a panel when nothing is loaded.
                        pageNumber = 1;
                    }
                    onFailure(null, responseBody.getCode(), responseBody.getPrompt());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                historyAnnouncementListView.onRefreshComplete();
                // Later pages keep the rows already shown; only a failed or empty first page
                // replaces the list with a panel.
                if (pageNumber == 1) {
                    // Codes below 1000 bring up the no-network panel; codes of 1000 or more bring
                    // up the no-data panel.
                    if (code < 1000) {
                        fail_nonet_ll.setVisibility(View.VISIBLE);
                        fail_listnodate_ll.setVisibility(View.GONE);
                    }else {
                        fail_nonet_ll.setVisibility(View.GONE);
                        fail_listnodate_ll.setVisibility(View.VISIBLE);
                    }
                    historyAnnouncementListView.setVisibility(View.GONE);
                }
                // The error message appears for every failure, including the empty or error
                // replies routed here from onSuccess.
                new ResponseHandler(getActivity()).showError(code, msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes onSuccess clear dataList before adding the new rows.
        pageNumber = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageNumber is the next page to fetch. For example, with totalPage 3, pages 1 to 3 load,
        // and the next pull finds pageNumber 4, ends the refresh and shows a toast instead.
        if (pageNumber <= totalPage) {
            loadData();
        } else {
            historyAnnouncementListView.onRefreshComplete();
            CommonUtils.showToast(FApplication.getInstance(), "没有更多数据");
        }
    }
}
