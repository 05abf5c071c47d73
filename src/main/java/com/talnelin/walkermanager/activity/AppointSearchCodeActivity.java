/*
 * Searches a list of appointment report records, passed in through the intent, for a branch code
 * or a courier job number, and keeps past search terms in SQLite. getRoleCode turns the logged-in
 * role and the drill-down layer into the role of the listed entries. That role sets the input
 * length (8 or 6), the hint, which history table is used and when the search button turns active.
 * Typing refreshes the history list. A search, from the button or a history tap, keeps records
 * whose code equals the text exactly, shows them in the result list and records the term.
 */
package com.talnelin.walkermanager.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.AppointReportDetailResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.SearchDbAdapter;
import com.talnelin.walkermanager.database.SearchDbHelper;
import com.talnelin.walkermanager.database.SearchSql;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询网点或员工
 */
public class AppointSearchCodeActivity extends FBaseActivity {

    private ImageButton backButton;//返回键
    private TextView searchButton;//搜索按钮
    private EditText searchInput;//输入文本框
    private ListView historyList;//历史记录列表
    private ListView resultList;//搜索结果列表

    /**
     * Backing list owned by historyAdapter; refreshHistory changes it in place and calls
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<String> history = new ArrayList<String>();
    private SearchDbHelper dbHelper;
    private SearchDbAdapter historyAdapter;
    /**选中之后需要附加显示的数据**/
    private List<AppointReportDetailResp> searchResults;
    private String currentBranch;
    private String beginTime;
    private String endTime;
    private int layer;
    @Override
    protected void initViews() {
        dbHelper = new SearchDbHelper(this);
        // Null when the extra is absent; search checks for null and shows the no-data toast
        // instead of failing.
        searchResults = (List<AppointReportDetailResp>) getIntent().getSerializableExtra("data");
        // Defaults to 0, the top level, when the caller passes no layer.
        layer = getIntent().getIntExtra("layer", 0);
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_searchcode);
        backButton = (ImageButton) findViewById(R.id.search_return_ib);
        searchButton = (TextView) findViewById(R.id.search_search_tv);
        searchInput = (EditText) findViewById(R.id.search_search_et);
        historyList = (ListView) findViewById(R.id.search_history_lv);
        resultList = (ListView) findViewById(R.id.search_item_lv);

        historyAdapter = new SearchDbAdapter(this, history);
        historyList.setAdapter(historyAdapter);
        // A resolved branch role means the listed entries are couriers, so the input takes an
        // 8-character job number; any other role takes a 6-character branch code.
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()){
            searchInput.setFilters(new InputFilter[]{new InputFilter. LengthFilter(8)});
        }else{
            searchInput.setFilters(new InputFilter[]{new InputFilter. LengthFilter(6)});
        }
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()){
            searchInput.setHint("请输入快递员工号");
        }else{
            searchInput.setHint("请输入网点编码");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        /**返回按钮监听器**/
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        /**搜索按钮监听器**/
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str = searchInput.getText().toString().trim();
                search(str);
            }
        });
        // Starts unclickable; afterTextChanged enables it only when the text has exactly the
        // required length.
        searchButton.setClickable(false);
        /**搜索文本框监听器**/
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // Every edit re-queries the history and hides the result list. In branch mode, 7
            // characters give a gray, unclickable button and 8 give white and clickable.
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                refreshHistory(editable);
                /**判断输入长度是否符合要求**/
                if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()){
                    if(editable.length() == 8){
                        searchButton.setTextColor(getResources().getColor(R.color.white));
                        searchButton.setClickable(true);
                    }else{
                        searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                        searchButton.setClickable(false);
                    }
                }else{
                    if(editable.length() == 6){
                        searchButton.setTextColor(getResources().getColor(R.color.white));
                        searchButton.setClickable(true);
                    }else{
                        searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                        searchButton.setClickable(false);
                    }
                }
            }
        });
        /**历史列表监听器**/
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires afterTextChanged, which shows history and hides results. search
                // runs after it, so on a match its visibility changes are the ones that stay.
                String text = history.get(position);
                searchInput.setText(text);
                searchInput.setSelection(text.length());
                search(text);
            }
        });
    }

    /**
     * 搜索网点/快递员方法
     */
    private void search(String str) {
        List<AppointReportDetailResp> data = new ArrayList<AppointReportDetailResp>();
        if(searchResults != null && searchResults.size() > 0){
            for(AppointReportDetailResp resp : searchResults){
                // Exact, case-sensitive match on the record code. recordSearch runs once for each
                // matching record, not once per search.
                if(str.equals(resp.getCode())){
                    data.add(resp);
                    recordSearch(str);
                }
            }
            if(data.size() > 0){
                historyList.setVisibility(View.GONE);
                com.talnelin.walkermanager.activity.adapter.TodayAppointAdapter todayAdapter = new com.talnelin.walkermanager.activity.adapter.TodayAppointAdapter(this, data, layer, currentBranch);
                // The date range is passed on only when at least one bound is non-empty.
                if(!CommonUtils.isEmpty(beginTime) || !CommonUtils.isEmpty(endTime)){
                    todayAdapter.setDateRange(beginTime, endTime);
                }
                todayAdapter.setActivity(AppointSearchCodeActivity.this);
                resultList.setAdapter(todayAdapter);
                resultList.setVisibility(View.VISIBLE);

                // The keyboard is hidden only when results are shown, so the user can keep typing
                // after a miss.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }else{
                CommonUtils.showToast(AppointSearchCodeActivity.this, "未搜索到相关数据");
            }
        }else{
            CommonUtils.showToast(AppointSearchCodeActivity.this, "未搜索到相关数据");
        }
    }

    /**
     * 获取user的角色信息
     */
    private byte getRoleCode(int layer) {
        // Branch is the fallback role. A company user at layer 2 or deeper matches neither layer
        // branch and keeps this value.
        byte roleCode = Enumerate.ManagerRole.branchCode.getCode();
        String displayersId = FApplication.getInstance()
                .dataManager.getRole();
        int senderCode;
        if (!CommonUtils.isEmpty(displayersId)) {
            // Throws NumberFormatException if the stored role is not numeric.
            senderCode = Integer.parseInt(displayersId);
        } else {
            senderCode = Enumerate.ManagerRole.branchCode.getCode();
        }
        // A province user at layer 0 gives province, at layer 1 gives company, and deeper gives
        // branch. So each layer steps one role down from the user's own role.
        if (senderCode == Enumerate.ManagerRole.provinceCode.getCode()) {
            if (layer == 0) {
                roleCode = Enumerate.ManagerRole.provinceCode.getCode();
            } else if (layer == 1) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode();
            } else {
                roleCode = Enumerate.ManagerRole.branchCode.getCode();
            }
        } else if (senderCode == Enumerate.ManagerRole.companyCode.getCode()) {
            if (layer == 0) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode();
            } else if (layer == 1) {
                roleCode = Enumerate.ManagerRole.branchCode.getCode();
            }
        } else if (senderCode == Enumerate.ManagerRole.branchCode.getCode()) {
            roleCode = Enumerate.ManagerRole.branchCode.getCode();
        } else {
            // Any role other than province, company or branch maps to courier whatever the layer.
            roleCode = Enumerate.ManagerRole.courier.getCode();
        }
        return roleCode;
    }

    /**
     * 刷新历史列表
     */
    private void refreshHistory(String str) {
        // Cleared first, so empty input leaves an empty history list rather than stale entries.
        history.clear();
        if (!CommonUtils.isEmpty(str))
            history.addAll(queryHistory(str));
        historyAdapter.notifyDataSetChanged();
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
    }

    /**
     * 数据库查询
     */
    private List<String> queryHistory(String str) {
        List<String> list = new ArrayList<String>();
        // The role picks either the job-number SQL or the code SQL; column index 1 of each row is
        // read as the stored term.
        Cursor c = dbHelper.getReadableDatabase().rawQuery(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode() ? SearchSql.querySearchJobNo(str) : SearchSql.querySearchCode(str), null);
        while (c.moveToNext()) {
            list.add(c.getString(1));
        }
        c.close();
        return list;
    }

    /**
     * 数据库插入
     */
    private void recordSearch(String str) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()){
            // When the term already has history matches, the delete SQL runs before the insert, so
            // a repeated search is stored again rather than added alongside the old row.
            if (queryHistory(str).size() > 0)
                db.execSQL(SearchSql.deleteSearchJobNo(str));
            db.execSQL(SearchSql.insertSearchJobNo(str));
        }else{
            if (queryHistory(str).size() > 0)
                db.execSQL(SearchSql.deleteSearchCode(str));
            db.execSQL(SearchSql.insertSearchCode(str));
        }
    }

    /**
     * 百度统计开始
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Must use the same page label as onPageEnd in onPause so Baidu Mobile Stats pairs the two
        // calls as one page visit.
        StatService.onPageStart(this, "预约件概况 - 网点或快递员搜索");
    }

    /**
     * 百度统计结束
     */

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "预约件概况 - 网点或快递员搜索");
    }
}
