/*
 * Searches SMS templates by keyword, with a local search history. Each text change trims the input
 * into keyword, shows matching history rows read through SearchDbHelper, and makes the search
 * label clickable only at six or more characters. Picking a history row puts it back in the box
 * and calls loadData. The pull list and the retry panels drive onRefresh and onLoadMore, which
 * reset pageNo or check it against totalPages before calling loadData.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.SearchDbAdapter;
import com.talnelin.walkermanager.database.SearchDbHelper;
import com.talnelin.walkermanager.database.SearchSql;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmsTempletSearchActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener{

    @BindView(R.id.et_sms_search) EditText et_sms_search;
    @BindView(R.id.tv_sms_search) TextView tv_sms_search;
    @BindView(R.id.templet_list) XPullToRefreshListView templet_list;
    @BindView(R.id.lv_search_history) ListView search_history_lv;
    // 网络请求失败、列表数据为空
    @BindView(R.id.fail_nonet_ll) LinearLayout fail_nonet_ll;
    @BindView(R.id.fail_listnodate_ll) LinearLayout fail_listnodate_ll;
    // 列表Adapter
    private SearchDbAdapter historyAdapter;
    // 列表分页参数
    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * Backing list of the history adapter; showHistory refills it in place and notifies the
     * adapter.
     */
    private List<String> historyList = new ArrayList<String>();
    // 短信模板分页个数
    private int totalPages;
    // loading控件
    private LoadingDialog loadingDialog;
    // 当前搜索词
    private String keyword;
    // 数据库操作类
    private SearchDbHelper dbHelper;

    @Override
    protected void initViews() {

        // The database helper is created here, and queryHistory needs it before it can read any
        // history.
        dbHelper = new SearchDbHelper(this);
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void initData() {

        setContentView(R.layout.activity_sms_search);
        ButterKnife.bind(this);

        initList();
    }

    private void initList() {

        templet_list.setMode(PullMode.Mode.BOTH);
        templet_list.updateLabels();
        templet_list.setLoadDataListener(this);
        historyAdapter = new SearchDbAdapter(this, historyList);
        search_history_lv.setAdapter(historyAdapter);
    }

    @OnClick(R.id.imgbtn_search_left)
    public void searchReturn() {

        finish();
    }

    @Override
    protected void initListeners() {
        // 重新加载数据
        fail_nonet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same retry as the detail screen: show the loading dialog, then refresh from page
                // 1.
                loadingDialog.show();
                onRefresh();
            }
        });
        fail_listnodate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                onRefresh();
            }
        });
        et_sms_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The keyword field keeps the trimmed text, so "  abc " is stored as "abc", and
                // every edit refreshes the history list.
                keyword = editable.toString().trim();
                showHistory(keyword);
                // The search label turns white and clickable at 6 characters: "123456" enables it,
                // while "12345" leaves it grey and unclickable.
                if(keyword.length() >= 6) {
                    tv_sms_search.setTextColor(getResources().getColor(R.color.white));
                    tv_sms_search.setClickable(true);
                } else {
                    tv_sms_search.setTextColor(getResources().getColor(R.color.graydiable));
                    tv_sms_search.setClickable(false);
                }
            }
        });
        search_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Setting the text fires afterTextChanged, which updates the keyword field and the
                // history list before loadData runs; the selection then puts the cursor after the
                // inserted text.
                String keyword = historyList.get(position);
                et_sms_search.setText(keyword);
                et_sms_search.setSelection(keyword.length());
                loadData();
            }
        });
    }

    private void loadData() {
    }

    @Override
    public void onRefresh() {

        // A refresh always restarts at page 1 and stamps the pull header with the current time as
        // month-day hour:minute.
        pageNo = 1;
        loadData();
        templet_list.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
            "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
    }

    @Override
    public void onLoadMore() {

        // Load-more requests data only while pageNo is at most totalPages; otherwise it ends the
        // pull and shows a no-more-data toast.
        if(pageNo <= totalPages) {
            loadData();
        }else{
            templet_list.onRefreshComplete();
            CommonUtils.showToast(this, "没有更多数据");
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        StatService.onPageStart(this, "模板审核搜索");
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    public void onPause() {

        super.onPause();
        StatService.onPageEnd(this, "模板审核搜索");
    }

    private void showHistory(String keyword) {

        // An empty keyword leaves the history empty; either way the history list replaces the
        // result list on screen.
        historyList.clear();
        if(!CommonUtils.isEmpty(keyword)) {
            historyList.addAll(queryHistory(keyword));
        }
        historyAdapter.notifyDataSetChanged();
        templet_list.setVisibility(View.GONE);
        search_history_lv.setVisibility(View.VISIBLE);
    }

    private List<String> queryHistory(String keyword) {
        // 查询搜索历史
        List<String> list = new ArrayList<String>();
        // SearchSql builds the query for this keyword, and each row's second column (index 1) is
        // taken as one history entry.
        Cursor cursor = dbHelper.getReadableDatabase()
                                .rawQuery(SearchSql.querySearchTemplet(keyword), null);
        while(cursor.moveToNext()) {
            list.add(cursor.getString(1));
        }
        // The cursor is closed after every row is read; if no rows match, the returned list is
        // empty.
        cursor.close();
        return list;
    }
}
