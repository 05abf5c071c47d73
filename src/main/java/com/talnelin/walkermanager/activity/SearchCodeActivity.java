/*
 * Runs a search for a code the manager types, or one picked from earlier searches, and shows the
 * server's result list in the chosen statistics adapter. The intent extras read in initViews
 * decide three things: which API command is sent, which dates go with it, and which adapter
 * renders the result. The user's role is combined with layer through getRoleCode. That role
 * decides the allowed input length (8 or 6), the hint, the query type sent, and which history
 * table is read and written. Each text change reloads matching history from SQLite. Only a search
 * that returns a non-empty list is saved back to history.
 */
package com.talnelin.walkermanager.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.cyrafen.sdk.manage.resp.ManageHomePageResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.CollectStatisticAdapter;
import com.talnelin.walkermanager.activity.adapter.RecordAdapter;
import com.talnelin.walkermanager.activity.adapter.SearchDbAdapter;
import com.talnelin.walkermanager.activity.adapter.TodaySituationAdapter;
import com.talnelin.walkermanager.activity.adapter.DeliveryStatisticAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.database.SearchDbHelper;
import com.talnelin.walkermanager.database.SearchSql;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据输入的网点编号进行查询的页面
 */
public class SearchCodeActivity extends FBaseActivity {
    //历史记录适配器
    private SearchDbAdapter historyAdapter;
    //历史记录数据
    private List<String> historyItems = new ArrayList<>();
    //控件
    private ImageButton backButton;
    private TextView searchButton;
    private EditText searchEdit;
    //搜索记录数据库
    private SearchDbHelper dbHelper;
    //SearchType--筛选类型
    private int searchType;
    private String filter;
    private int layer;
    private String orgCode;
    private ListView historyList;
    private ListView resultList;

    /**
     * Date strings passed on from the previous page; searchByCode sends them either as raw strings
     * or parsed with the "yyyy-MM-dd" pattern.
     */
    private String beginTime;
    private String endTime;

    @Override
    protected void initViews() {
        dbHelper = new SearchDbHelper(this);

        // Selects the request branch in searchByCode; the default of -1 matches no case there, so
        // method stays null.
        searchType = getIntent().getIntExtra("SearchCode",-1);
        filter = getIntent().getStringExtra("filter");
        layer = getIntent().getIntExtra("layer",0);
        orgCode = getIntent().getStringExtra("orgCode");//上一个页面的网点编号
        beginTime = getIntent().getStringExtra("beginTime");//上一个页面的起始时间
        endTime = getIntent().getStringExtra("endTime");//上一个页面的结束时间
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_searchcode);


        backButton = (ImageButton)findViewById(R.id.search_return_ib);
        searchButton = (TextView)findViewById(R.id.search_search_tv);
        searchEdit = (EditText)findViewById(R.id.search_search_et);
        historyList = (ListView)findViewById(R.id.search_history_lv);
        resultList = (ListView)findViewById(R.id.search_item_lv);
        historyAdapter = new SearchDbAdapter(this,historyItems);
        historyList.setAdapter(historyAdapter);



        // getRoleCode returns branchCode when the lookup is by courier job number, which allows up
        // to 8 characters; every other role searches by a code of up to 6.
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()) {
            searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});// 设置输入字符长度
        }else {
            searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 设置输入字符长度
        }
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()) {
            searchEdit.setHint("请输入快递员工号");
        }else {
            searchEdit.setHint("请输入网点编码");
        }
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

        // Searches with the trimmed text, while the length check in afterTextChanged counts the
        // untrimmed text.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchCode = searchEdit.getText().toString().trim();
                searchByCode(searchCode);
            }
        });

        // Must come after setOnClickListener, because Android makes a view clickable again when a
        // click listener is set.
        searchButton.setClickable(false);//默认不可点击

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads the history suggestions, which also hides any results shown
                // earlier.
                String keyword = s.toString();
                updateSuggestions(keyword);
                // The button is enabled only when the length exactly matches the role's limit,
                // e.g. 8 of 8 characters for job numbers; 7 characters leave it grey and
                // unclickable.
                if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()) {//使用快递员工号查询
                    if (s.length() == 8) {//输入8位工号才可以点击搜索
                        searchButton.setTextColor(getResources().getColor(R.color.white));
                        searchButton.setClickable(true);
                    } else {
                        searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                        searchButton.setClickable(false);
                    }
                }else {
                    if (s.length() == 6) {//输入6位网点编号才可以点击搜索
                        searchButton.setTextColor(getResources().getColor(R.color.white));
                        searchButton.setClickable(true);
                    } else {
                        searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                        searchButton.setClickable(false);
                    }
                }
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = historyItems.get(position);
                // setText fires afterTextChanged, so the history list is refreshed and the old
                // results are hidden before the new search runs.
                searchEdit.setText(keyword);
                // Moves the cursor to the end of the inserted keyword.
                searchEdit.setSelection(keyword.length());
                searchByCode(keyword);
            }
        });
    }

    /**
     * 根据输入的编码进行搜索
     * @param code 输入的编码
     */
    private void searchByCode(final String code){
        ManageDetailReq detailReq = new ManageDetailReq();
        detailReq.setOrgCode(orgCode);
        // The query type sent is the same role value that chose the input length and the history
        // table.
        detailReq.setQueryType(getRoleCode(layer));
        detailReq.setKey(code);
        String method = null;
        // Case 0 sends only the code, and case 1 adds the raw date strings. Cases 2 and 3 both use
        // DELIVERYSTATISTIC with parsed dates. Case 3 passes beginTime as both ends, so its range
        // is a single day.
        switch (searchType){
            case 0://今日详情查询
                method = ApiConfig.ApiCommand.SEARCHTODAY.getCode();
                break;
            case 1://历史记录的查询
                method = ApiConfig.ApiCommand.SEARCHHISTORY.getCode();//查询历史记录详情
                detailReq.setBeginTime(beginTime);
                detailReq.setEndTime(endTime);
                break;
            case 2://快递员派送统计
                method = ApiConfig.ApiCommand.DELIVERYSTATISTIC.getCode();
                detailReq.setBeginT(DateUtils.parseDate(beginTime,"yyyy-MM-dd"));
                detailReq.setEndT(DateUtils.parseDate(endTime,"yyyy-MM-dd"));
                break;
            case 3://快递员揽件统计，起止时间都取起始时间
                method = ApiConfig.ApiCommand.DELIVERYSTATISTIC.getCode();
                detailReq.setBeginT(DateUtils.parseDate(beginTime,"yyyy-MM-dd"));
                detailReq.setEndT(DateUtils.parseDate(beginTime,"yyyy-MM-dd"));
                break;
        }
        ApiClient client = new ApiClient(this);
        // The reply arrives in the callback below; nothing is saved or shown until the server
        // answers.
        client.send(3, method, detailReq, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                CResponseBody responseBody = (CResponseBody) data;
                // Any code other than C1000 goes to onFailure with the server's prompt text.
                if(responseBody.getCode().equals(CodeEnum.C1000.getCode())){
                    // Types 2 and 3 read the list from getLst(), while types 0 and 1 read getObj()
                    // as a ManageHomePageResp. The history list is hidden only on the 0/1 path.
                    if(searchType == 2){
                        List detailList = responseBody.getLst();
                        if(detailList != null && detailList.size() > 0) {
                            // A code is saved to history only when the search finds data, so codes
                            // that return nothing are never stored.
                            saveHistory(code);
                            DeliveryStatisticAdapter deliveryStatisticAdapter = new DeliveryStatisticAdapter(SearchCodeActivity.this,detailList,layer,orgCode);
                            deliveryStatisticAdapter.setDateRange(beginTime,endTime);
                            deliveryStatisticAdapter.setActivity(SearchCodeActivity.this);
                            resultList.setAdapter(deliveryStatisticAdapter);
                            resultList.setVisibility(View.VISIBLE);
                            CallUtils.hideKeyboard(getApplicationContext(), searchEdit);
                        }else{
                            // An empty list is reported through the same error display, with a
                            // fixed "no related data" message.
                            onFailure(null,responseBody.getCode().intValue(),"未搜索到相关数据");
                        }
                    }else if(searchType == 3){//快递员揽件统计
                        List detailList = responseBody.getLst();
                        if(detailList != null && detailList.size() > 0) {
                            saveHistory(code);
                            // Unlike DeliveryStatisticAdapter, this adapter gets orgCode before
                            // layer and only the start date, which matches the single-day request.
                            CollectStatisticAdapter collectStatisticAdapter = new CollectStatisticAdapter(SearchCodeActivity.this,detailList,orgCode,layer);
                            collectStatisticAdapter.setBeginTime(beginTime);
                            collectStatisticAdapter.setActivity(SearchCodeActivity.this);
                            resultList.setAdapter(collectStatisticAdapter);
                            resultList.setVisibility(View.VISIBLE);
                            CallUtils.hideKeyboard(getApplicationContext(), searchEdit);
                        }else{
                            onFailure(null,responseBody.getCode().intValue(),"未搜索到相关数据");
                        }

                    }else {//其他情况
                        //详情列表
                        ManageHomePageResp manageHomePageResp = (ManageHomePageResp) responseBody.getObj();
                        // A missing object and an empty detail list both end in the same "no
                        // related data" message.
                        if (manageHomePageResp != null) {
                            List<ManageDetailResp> detailList = manageHomePageResp.getDetailList();
                            if (detailList != null && detailList.size() > 0) {
                                saveHistory(code);
                                historyList.setVisibility(View.GONE);//把历史记录隐藏
                                // Only types 0 and 1 reach this point, so no other adapter is
                                // needed here.
                                if (searchType == 0) {
                                    TodaySituationAdapter todaySituationAdapter = new TodaySituationAdapter(SearchCodeActivity.this, detailList, layer, orgCode);
                                    todaySituationAdapter.setActivity(SearchCodeActivity.this);
                                    resultList.setAdapter(todaySituationAdapter);
                                } else if (searchType == 1) {
                                    RecordAdapter recordAdapter = new RecordAdapter(SearchCodeActivity.this, detailList);
                                    recordAdapter.setFilter(layer, Enumerate.GroupByDataType.JOBNOORREGION.getType(), orgCode, beginTime, endTime);
                                    recordAdapter.setHostActivity(SearchCodeActivity.this);
                                    resultList.setAdapter(recordAdapter);
                                }
                                resultList.setVisibility(View.VISIBLE);
                                CallUtils.hideKeyboard(getApplicationContext(), searchEdit);
                            } else {
                                onFailure(null, responseBody.getCode().intValue(), "未搜索到相关数据");//有的时候是返回空
                            }
                        } else {
                            onFailure(null, responseBody.getCode().intValue(), "未搜索到相关数据");//有的时候是返回空
                        }
                    }
                }else{
                    //返回错误
                    onFailure(null,responseBody.getCode().intValue(),responseBody.getPrompt());
                }
            }

            // Every failure path, whether a network error, a server error code or empty data, ends
            // in presenter.showError.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                //处理异常
                presenter.showError(errorNo,strMsg);
            }
        });
    }

    /**
     * Maps the stored account role and the drill-down layer to the role being queried. A province
     * account gives province at layer 0, company at layer 1 and branch deeper down. A company
     * account gives company at layer 0 and branch at layer 1.
     */
    private byte getRoleCode(int layer){
        byte roleCode = Enumerate.ManagerRole.branchCode.getCode();
        String orgLevel = FApplication.getInstance().dataManager.getRole();
        // If the stored role is empty, the account is treated as a branch account.
        int roleInt = Enumerate.ManagerRole.branchCode.getCode();

        if(!CommonUtils.isEmpty(orgLevel)){
            roleInt = Integer.parseInt(orgLevel);
        }
        if(roleInt == Enumerate.ManagerRole.provinceCode.getCode()) {//省总帐号
            if (layer == 0) {
                roleCode = Enumerate.ManagerRole.provinceCode.getCode();//请求省总items
            } else if (layer == 1) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode();//请求公司items开头
            } else {
                roleCode = Enumerate.ManagerRole.branchCode.getCode();//请求网点items
            }
        }else if(roleInt == Enumerate.ManagerRole.companyCode.getCode()){//公司帐号
            if(layer == 0) {
                roleCode = Enumerate.ManagerRole.companyCode.getCode();//请求公司总items
            }else if(layer == 1){
                roleCode = Enumerate.ManagerRole.branchCode.getCode();//请求网点items
            }
        }else if(roleInt == Enumerate.ManagerRole.branchCode.getCode()) {//网点帐号
            roleCode = Enumerate.ManagerRole.branchCode.getCode();//请求网点items
        }else {
            roleCode = Enumerate.ManagerRole.courier.getCode();//快递员
        }
        return roleCode;
    }

    /** 更新搜索建议 */
    private void updateSuggestions(String key){
        // The adapter holds this same list object, so the list is cleared and refilled in place
        // and notifyDataSetChanged is called, instead of creating a new list.
        historyItems.clear();
        // An empty key leaves the suggestion list empty rather than listing every stored record.
        if(!CommonUtils.isEmpty(key)) {
            historyItems.addAll(queryHistory(key));
        }
        historyAdapter.notifyDataSetChanged();
        // Typing always returns to the history view; results come back only after a successful
        // search.
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
    }

    /** 查询搜索记录 */
    private List<String> queryHistory(String key){
        List<String> keys = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        // Job numbers and org codes are kept in separate history queries, chosen by the same role
        // check as the input length.
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()) {//使用工号进行搜索
            cursor = db.rawQuery(SearchSql.querySearchJobNo(key), null);
        }else{
            cursor = db.rawQuery(SearchSql.querySearchCode(key), null);
        }
        while (cursor.moveToNext()) {
            // Takes the stored keyword from column index 1 of each row.
            keys.add(cursor.getString(1));
        }
        cursor.close();
        return keys;
    }

    /** 保存搜索记录 */
    private void saveHistory(String key){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(getRoleCode(layer) == Enumerate.ManagerRole.branchCode.getCode()) {//使用工号进行搜索
            List<String> queryList = queryHistory(key);
            // When the key is already in history, the old row is deleted before the insert, so it
            // is stored once. Because a re-searched key is re-inserted, it keeps one row instead
            // of gaining a duplicate.
            if(queryList.size() > 0){//禁止重复添加
                db.execSQL(SearchSql.deleteSearchJobNo(key));//先删除
            }
            // The insert runs whether or not a row was deleted, so a new key is simply added.
            db.execSQL(SearchSql.insertSearchJobNo(key));//再添加
        }else{
            List<String> queryList = queryHistory(key);
            if(queryList.size() > 0){//禁止重复添加
                db.execSQL(SearchSql.deleteSearchCode(key));//先删除
            }
            db.execSQL(SearchSql.insertSearchCode(key));//再添加
        }
    }
}
