/*
 * Lets a user search for accounts by mobile number or by another keyword sent as an org code, then
 * close or approve a chosen account. As the user types, matching past keywords are read from a
 * local SQLite table into the history list. The search button or a history tap sets searchKeyword
 * and calls searchByMobile or searchByOrgCode; a non-empty reply fills resultList and saves the
 * keyword to history. Tapping a result opens a popup whose action depends on statusType; after a
 * successful close or approval, the last search runs again. initListeners uses the views found in
 * initData, so initData must run first.
 */
package com.talnelin.walkermanager.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.filter.TextInputFilter;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.ReasonAdapter;
import com.talnelin.walkermanager.activity.adapter.SearchDbAdapter;
import com.talnelin.walkermanager.activity.adapter.VerifyDetailAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.database.SearchDbHelper;
import com.talnelin.walkermanager.database.SearchSql;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号审核-查询界面
 */
public class AccountVerifySearchActivity extends FBaseActivity {

    /**
     * 退出按钮,搜索按钮，搜索栏
     */
    private ImageButton returnButton;
    private TextView searchButton;
    private EditText searchEdit;

    /**
     * The two lists take turns on screen: refreshHistory shows history and hides results, and a
     * search that returns rows does the reverse.
     */
    private ListView historyListView;
    private ListView resultListView;
    /**
     * After a failed first-page search, noNetLayout appears for codes below 1000 and noDataLayout
     * for any other code.
     */
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;

    /**
     * Both adapters wrap historyKeywords and resultList directly, so those lists are changed in
     * place with clear and addAll, followed by notifyDataSetChanged, and are never reassigned.
     */
    private SearchDbAdapter historyAdapter;
    private VerifyDetailAdapter resultAdapter;

    /**
     * Created in initViews; queryHistory reads through it and saveHistory writes through it.
     */
    private SearchDbHelper dbHelper;        // 数据库查询

    /**
     * refreshHistory clears and refills this list on every edit of the search field.
     */
    private List<String> historyKeywords = new ArrayList<>();       // 最近查询条目
    /**
     * onVerify indexes this list with the adapter position, so it must match what resultAdapter
     * shows.
     */
    private List<ManagerInfo> resultList = new ArrayList<>();

    /**
     * Kept after a search so that closeAccount and permitAccount can repeat it; the repeat chooses
     * the mobile path whenever CommonUtils.isMobile accepts the keyword.
     */
    private String searchKeyword;           // 搜索关键字

    /**
     * Read from the "type" extra, which defaults to byte 1 when absent; it is sent with every
     * search and decides which popup onVerify opens.
     */
    private Byte statusType;
    /**
     * Set to true only by a first-page failure whose code is below 1000, and reset to false at the
     * end of every onSuccess.
     */
    private boolean isNetworkError;

    /**
     * Nothing here changes pageNo, so an org-code search always asks for page 1 with the largest
     * int as page size, and the pageNo == 1 checks in onFailure always pass.
     */
    private int pageSize = Integer.MAX_VALUE;
    private int pageNo = 1;

    /**
     * Holds whichever popup is open; both dialogs assign it, and each button that dismisses it
     * also sets it back to null.
     */
    private PopupWindow popupWindow;
    private ReasonAdapter reasonAdapter;
    /**
     * Loaded from R.array.verify_close_reason each time the close dialog opens; the last entry
     * stands for a reason the user types in.
     */
    private String[] closeReasons;
    /**
     * -1 means no reason has been picked yet; showCloseDialog resets it so a choice from an
     * earlier dialog does not carry over.
     */
    private int selectedReasonIndex = -1;

    @Override
    protected void initViews() {
        dbHelper = new SearchDbHelper(this);
        // getByteExtra returns (byte) 1 when the intent has no "type" extra.
        statusType = getIntent().getByteExtra("type", (byte) 1);
    }

    @Override
    protected void initData() {
        // The layout must be set before the findViewById calls below; otherwise they find no
        // views.
        setContentView(R.layout.activity_searchcode);

        returnButton = (ImageButton) findViewById(R.id.search_return_ib);
        searchButton = (TextView) findViewById(R.id.search_search_tv);
        searchEdit = (EditText) findViewById(R.id.search_search_et);
        searchEdit.setHint("请输入网点编码或手机号");

        historyListView = (ListView) findViewById(R.id.search_history_lv);     // 最近搜索历史
        resultListView = (ListView) findViewById(R.id.search_item_lv);        // 搜索结果
        noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);

        // Each adapter is bound to its backing list once here; later refreshes only mutate the
        // lists.
        historyAdapter = new SearchDbAdapter(this, historyKeywords);
        historyListView.setAdapter(historyAdapter);
        resultAdapter = new VerifyDetailAdapter(this, resultList);
        resultListView.setAdapter(resultAdapter);

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击退出按钮
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击搜索按钮
                searchKeyword = searchEdit.getText().toString().trim();
                // An 11-character keyword that passes isMobile, such as "13800000000", searches by
                // mobile, while an 11-character keyword that fails the check only shows a toast.
                // Any other length, for example 8 characters, searches by org code.
                if (searchKeyword.length() == 11) {
                    if (CommonUtils.isMobile(searchKeyword)) {
                        searchByMobile();
                    } else {
                        CommonUtils.showToast(AccountVerifySearchActivity.this, "请输入正确的手机号");
                    }
                } else {
                    searchByOrgCode();
                }
            }
        });

        // The button stays disabled until the text reaches six characters.
        searchButton.setClickable(false);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本变化监听
                String searchCode = s.toString();
                // Every change calls refreshHistory, including the setText from a history tap, so
                // the history list comes back and results hide until the tap's search callback
                // swaps them again.
                refreshHistory(searchCode);
                // The length is taken before trimming, so six characters that include spaces still
                // enable the button; the click handler then trims the text.
                if (searchCode.length() >= 6) {
                    searchButton.setTextColor(getResources().getColor(R.color.white));
                    searchButton.setClickable(true);
                } else {
                    searchButton.setTextColor(getResources().getColor(R.color.graydiable));
                    searchButton.setClickable(false);
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 查询条目
                searchKeyword = historyKeywords.get(position);
                searchEdit.setText(searchKeyword);
                searchEdit.setSelection(searchKeyword.length());

                // History taps use stricter rules than the button: exactly 6 characters searches
                // by org code, 11 checks for a mobile number, and any other length, for example 8,
                // only shows a toast.
                if (searchKeyword.length() == 6) {
                    searchByOrgCode();
                } else if (searchKeyword.length() == 11) {
                    if (CommonUtils.isMobile(searchKeyword)) {
                        searchByMobile();
                    } else {
                        CommonUtils.showToast(AccountVerifySearchActivity.this, "请输入正确的手机号");
                    }
                } else {
                    CommonUtils.showToast(AccountVerifySearchActivity.this, "请输入正确的网点编码或者手机号");
                }
            }
        });

        resultAdapter.setOnVerifyDetailListener(new VerifyDetailAdapter.OnVerifyDetailListener() {
            @Override
            public void onVerify(int position) {
                // VERIFY opens the close dialog. CLOSE opens the approval dialog only when
                // getIsOpen() exists and prints as "1"; otherwise it shows a toast. Any other
                // status does nothing.
                if (Enumerate.ManagerStatus.VERIFY.getType().equals(statusType)) {
                    showCloseDialog(resultList.get(position));
                } else if (Enumerate.ManagerStatus.CLOSE.getType().equals(statusType)) {
                    if (resultList.get(position).getIsOpen()!=null&&resultList.get(position).getIsOpen().toString().equals("1"))
                        showVerifyDialog(resultList.get(position));
                    else
                        CommonUtils.showToast(AccountVerifySearchActivity.this, "不符合审核条件");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume and onPause send the same page name to StatService, so start and end pair up.
        StatService.onPageStart(this, "账号审核-搜索");
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPageEnd(this, "账号审核-搜索");
    }

    private void searchByMobile() {
        // Both failure layouts are hidden before the request, so an earlier failure screen does
        // not stay visible during a new search.
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // The request carries only the mobile number and statusType, with no paging parameters.
        final ManagerInfo verifyRequest = new ManagerInfo();
        verifyRequest.setMobile(searchKeyword);
        verifyRequest.setStatus(statusType);
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(3, ApiConfig.ApiCommand.VERIFYSEARCHMOBILE.getCode(), verifyRequest,null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody verufyDetailResponse = (CResponseBody) response;
                // resultList is cleared before the row check, so old rows disappear even when the
                // new list is empty. An empty list goes to onFailure with the same code and an
                // empty message.
                if (verufyDetailResponse.getCode().equals(CodeEnum.C1000.getCode())) {
                    List list = verufyDetailResponse.getLst();
                    if (resultList != null) {
                        resultList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        // Hides the soft keyboard so it does not cover the results.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        // Only searches that return rows are saved, so keywords that found nothing
                        // never appear in history.
                        saveHistory(searchKeyword);
                        historyListView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        resultList.addAll(list);
                        resultAdapter.setStatus(statusType);
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        onFailure(null, verufyDetailResponse.getCode(),"");
                    }
                } else {
                    // A reply whose code is not CodeEnum.C1000 goes to onFailure with the server's
                    // prompt as the message.
                    onFailure(null, verufyDetailResponse.getCode(), verufyDetailResponse.getPrompt());
                }

                isNetworkError = false;
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                // Hides both lists and passes the code and message to presenter.showError before
                // choosing which failure layout to show.
                historyListView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                presenter.showError(code, msg);
                // A code below 1000 counts as a network failure and shows noNetLayout; any other
                // code shows noDataLayout.
                if (pageNo == 1 && code < 1000) {
                    isNetworkError = true;
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else if (pageNo == 1) {
                    noNetLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Follows the same flow as searchByMobile, but sends the keyword as orgCode and also sends
     * paging parameters.
     */
    private void searchByOrgCode() {
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        final ManagerInfo verifyRequest = new ManagerInfo();
        verifyRequest.setOrgCode(searchKeyword);
        verifyRequest.setStatus(statusType);

        // Values are sent as strings, so pageSize goes out as "2147483647" and pageNo as "1".
        Map<String,String> params = new HashMap<>();
        params.put("pageNo",""+pageNo);
        params.put("pageSize",""+pageSize);

        ApiClient apiClient = new ApiClient(this);
        apiClient.send(3, ApiConfig.ApiCommand.VERIFYSEARCH.getCode(), verifyRequest,params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody verufyDetailResponse = (CResponseBody) response;
                // Handles the reply the same way as the mobile search: rows clear and refill
                // resultList, an empty list or another code goes to onFailure, and isNetworkError
                // ends as false.
                if (verufyDetailResponse.getCode().equals(CodeEnum.C1000.getCode())) {
                    List list = verufyDetailResponse.getLst();
                    if (resultList != null) {
                        resultList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        saveHistory(searchKeyword);
                        historyListView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        resultList.addAll(list);
                        resultAdapter.setStatus(statusType);
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        onFailure(null, verufyDetailResponse.getCode(),"");
                    }
                } else {
                    onFailure(null, verufyDetailResponse.getCode(), verufyDetailResponse.getPrompt());
                }

                isNetworkError = false;
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                historyListView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                presenter.showError(code, msg);
                if (pageNo == 1 && code < 1000) {
                    isNetworkError = true;
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else if (pageNo == 1) {
                    noNetLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Empty text skips the database and leaves the history empty. Every call also hides results
     * and both failure layouts and shows the history list.
     */
    private void refreshHistory(String searchCode) {
        historyKeywords.clear();
        if (!CommonUtils.isEmpty(searchCode)) {
            historyKeywords.addAll(queryHistory(searchCode));
        }

        historyAdapter.notifyDataSetChanged();
        resultListView.setVisibility(View.GONE);
        historyListView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the SQL built by SearchSql.querySearchCode and collects the string in column index 1 of
     * each row; the cursor is closed once all rows are read.
     */
    private List<String> queryHistory(String searchCode) {
        List<String> historyList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String querySql = SearchSql.querySearchCode(searchCode);
        Cursor cursor = db.rawQuery(querySql, null);
        while (cursor.moveToNext()) {
            historyList.add(cursor.getString(1));
        }
        cursor.close();
        return historyList;
    }

    /**
     * When the lookup finds any row, SearchSql's delete statement for the keyword runs before the
     * insert; otherwise only the insert runs.
     */
    private void saveHistory(String searchCode) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> historyList = queryHistory(searchCode);
        if (historyList.size() > 0) {
            String deleteSql = SearchSql.deleteSearchCode(searchCode);
            db.execSQL(deleteSql);
        }

        String insertSql = SearchSql.insertSearchCode(searchCode);
        db.execSQL(insertSql);
    }


    // 关闭账号
    protected void showCloseDialog(final ManagerInfo managerInfo) {
        // 关闭原因
        selectedReasonIndex = -1;
        // Inflated with a null root because the view becomes the content of a PopupWindow, not
        // part of the activity layout.
        View popupView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(
                R.layout.pop_verify_confirm, null);
        LinearLayout closeLayout = (LinearLayout) popupView.findViewById(R.id.verify_close_ll);
        final EditText customReason = (EditText) popupView.findViewById(R.id.pop_custom_reason_et);
        // TextInputFilter limits what can be typed as a custom reason.
        customReason.setFilters(new InputFilter[]{new TextInputFilter()});
        NoScrollListView listView = (NoScrollListView) popupView.findViewById(R.id.pop_verify_lv);
        closeReasons = getResources().getStringArray(R.array.verify_close_reason);
        reasonAdapter = new ReasonAdapter(this, closeReasons);
        listView.setAdapter(reasonAdapter);
        // Asks the parent not to intercept touches, so taps inside the reason list reach it.
        listView.getParent().requestDisallowInterceptTouchEvent(true);
        reasonAdapter.setOnReasonSelectListener(new ReasonAdapter.OnReasonSelectListener() {
            @Override
            public void onReasonSelected(int position) {
                selectedReasonIndex = position;
                // Picking the last entry shows the custom reason field; with four reasons, index 3
                // shows it and indexes 0 to 2 hide it.
                if (position == closeReasons.length - 1) {
                    customReason.setVisibility(View.VISIBLE);
                } else {
                    customReason.setVisibility(View.GONE);
                }
            }
        });
        closeLayout.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) popupView.findViewById(R.id.verify_title_tv);
        TextView contentTextView = (TextView) popupView.findViewById(R.id.verify_close_tv);
        ((View) popupView.findViewById(R.id.verify_title_line)).setVisibility(View.VISIBLE);
        titleTextView.setText("关闭账号");
        // The message names the account's org code, name and mobile, the same values used in the
        // success dialog of closeAccount.
        contentTextView.setText("确定关闭" + managerInfo.getOrgCode() + "网点" + managerInfo.getName() + "的" + managerInfo.getMobile() +
                "行者管理账号");
        titleTextView.setVisibility(View.VISIBLE);

        Button confirmBtn = (Button) popupView.findViewById(R.id.btn2_confirm);
        Button cancelBtn = (Button) popupView.findViewById(R.id.btn1_cancle);
        cancelBtn.setText("取消");
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is resolved in this order: the last index uses the trimmed custom
                // text, -1 gives null, and any other index takes the array entry. Null asks the
                // user to choose a reason, and an empty string asks them to type one; for example,
                // a custom field holding "   " trims to "" and shows the second toast.
                String reason = null;
                if (selectedReasonIndex == closeReasons.length - 1) {
                    reason = customReason.getText().toString().trim();
                } else if (selectedReasonIndex == -1) {
                    reason = null;
                } else {
                    reason = closeReasons[selectedReasonIndex];
                }
                if (reason == null) {
                    CommonUtils.showToast(AccountVerifySearchActivity.this, "请选择关闭原因");
                } else if (reason.length() == 0) {
                    CommonUtils.showToast(AccountVerifySearchActivity.this, "请输入关闭原因");
                } else {
                    // closeAccount only starts an asynchronous request, so the popup closes right
                    // away, and the result appears later through closeAccount's callback.
                    closeAccount(managerInfo,reason);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // 弹出框
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the custom reason field take keyboard input. The outside-touch flag and the
        // transparent background let a tap outside dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        // Shown centered over the window's decor view and fills it, because both sizes are
        // MATCH_PARENT.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    // 审核账号
    protected void showVerifyDialog(final ManagerInfo managerInfo) {
        View popupView = ((LayoutInflater) getSystemService(
                "layout_inflater")).inflate(R.layout.pop_verify_confirm, null);
        // Uses the same layout as the close dialog but shows the permit section instead of the
        // close section.
        LinearLayout permitLayout = (LinearLayout) popupView.findViewById(R.id.verify_permit_ll);
        LinearLayout reasonLayout = (LinearLayout) popupView.findViewById(R.id.reason_ll);
        LinearLayout timeLayout = (LinearLayout) popupView.findViewById(R.id.time_ll);
        permitLayout.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) popupView.findViewById(R.id.verify_title_tv);
        titleTextView.setText("账号审核");
        TextView phoneTextView = (TextView) popupView.findViewById(R.id.pop_tv_phone);
        TextView personTextView = (TextView) popupView.findViewById(R.id.pop_tv_person);
        TextView websiteTextView = (TextView) popupView.findViewById(R.id.pop_tv_website);
        TextView reasonTextView = (TextView) popupView.findViewById(R.id.pop_tv_reason);
        TextView timeTextView = (TextView) popupView.findViewById(R.id.pop_tv_time);
        TextView orgCodeTextView = (TextView) popupView.findViewById(R.id.pop_tv_orgcode);
        TextView jobNoTextView = (TextView) popupView.findViewById(R.id.pop_tv_jobno);

        phoneTextView.setText(managerInfo.getMobile());
        // Empty name, org name, org code or job number fields are shown as "无".
        personTextView.setText(CommonUtils.isEmpty(managerInfo.getName()) ? "无" : managerInfo.getName());
        websiteTextView.setText(CommonUtils.isEmpty(managerInfo.getOrgName()) ? "无" : managerInfo.getOrgName());
        orgCodeTextView.setText(CommonUtils.isEmpty(managerInfo.getOrgCode()) ? "无" : managerInfo.getOrgCode());
        jobNoTextView.setText(CommonUtils.isEmpty(managerInfo.getJobNo()) ? "无" : managerInfo.getJobNo());
        // The reason and time rows appear only when a disable reason exists; within them, a null
        // close time shows "无" and any other value is formatted as "yyyy-MM-dd HH:mm".
        if (CommonUtils.isEmpty(managerInfo.getDisableReason())) {
            reasonLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.VISIBLE);
            reasonTextView.setText(managerInfo.getDisableReason());
            timeTextView.setText(managerInfo.getCloseTime() == null ? "无" : DateUtils.formatDate(managerInfo.getCloseTime(), "yyyy-MM-dd HH:mm"));
        }

        Button confirmBtn = (Button) popupView.findViewById(R.id.btn2_confirm);
        Button cancelBtn = (Button) popupView.findViewById(R.id.btn1_cancle);
        cancelBtn.setText("取消");
        confirmBtn.setText("审核通过");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the popup closes before permitAccount starts its request.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                permitAccount(managerInfo);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // 弹出框
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Copies only the mobile number, job number, name and org code into a fresh request. On
     * CodeEnum.C1000 it repeats the last search so the list shows the new state, then shows a
     * notice whose confirm does nothing. Any other code only reaches presenter.showError, and the
     * list and layouts stay unchanged.
     */
    protected void permitAccount(final ManagerInfo managerInfo) {
        ManagerInfo request = new ManagerInfo();
        request.setMobile(managerInfo.getMobile());
        request.setJobNo(managerInfo.getJobNo());
        request.setName(managerInfo.getName());
        request.setOrgCode(managerInfo.getOrgCode());
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(3, ApiConfig.ApiCommand.VERIFYPERMIT.getCode(), request,null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody cResponseBody = (CResponseBody) response;
                if (CodeEnum.C1000.getCode().equals(cResponseBody.getCode())) {
                    // Unlike the search button, this check uses isMobile rather than length, so a
                    // keyword such as "123456" repeats as an org-code search.
                    if (CommonUtils.isMobile(searchKeyword)) {
                        searchByMobile();
                    } else {
                        searchByOrgCode();
                    }

                    DialogUtils.showDialog(AccountVerifySearchActivity.this, "温馨提示",
                            "已开通账号" + managerInfo.getMobile() + "行者管理使用权限", new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object item) {

                        }
                    }, true, 0, null);
                } else {
                    onFailure(null, cResponseBody.getCode(), cResponseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                presenter.showError(code, msg);
            }
        });
    }

    /**
     * Sends only the mobile number and the chosen reason. Success repeats the last search and
     * shows a notice; any other code goes only to presenter.showError.
     */
    protected void closeAccount(final ManagerInfo managerInfo, String reason) {
        ManagerInfo request = new ManagerInfo();
        request.setMobile(managerInfo.getMobile());
        request.setDisableReason(reason);
        ApiClient apiClient = new ApiClient(this);
        apiClient.send(3, ApiConfig.ApiCommand.VERIFYCLOSE.getCode(), request,null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                CResponseBody cResponseBody = (CResponseBody) response;
                if (CodeEnum.C1000.getCode().equals(cResponseBody.getCode())) {
                    // Chooses the search path with the same isMobile test as permitAccount,
                    // reusing searchKeyword from the last search.
                    if (CommonUtils.isMobile(searchKeyword)) {
                        searchByMobile();
                    } else {
                        searchByOrgCode();
                    }
                    DialogUtils.showDialog(AccountVerifySearchActivity.this, "温馨提示",
                            "已关闭" + managerInfo.getOrgCode() + "网点" + managerInfo.getName() + "的" + managerInfo.getMobile() +
                                    "行者管理账号", new ConfirmCallback() {
                        @Override
                        public void onConfirm(Object item) {

                        }
                    }, true, 0, null);
                } else {
                    onFailure(null, cResponseBody.getCode(), cResponseBody.getPrompt());
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                presenter.showError(code, msg);
            }
        });
    }

}
