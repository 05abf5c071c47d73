/*
 * Shows a paged list of manager accounts waiting for approval and lets the user approve or close
 * each one. onResume and pull-down both go through onRefresh, which resets to page 1 and picks
 * either the plain pending list (loadVerifyList) or a keyword search (loadSearchResults), based on
 * searchKeyword and searchMode. Pull-up goes through onLoadMore, which requests the next page the
 * same way until pageCount is reached. Both loaders share pageNo, pageCount, totalCount,
 * managerList and the loadSeq counter. Approving or closing a row reloads the list through
 * onRefresh, and the two fail layouts retry it on tap.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.VerifyAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.CallUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountVerifyActivity extends FBaseActivity implements XPullToRefreshListView.LoadDataListener {
    private XPullToRefreshListView verifyListView;
    private VerifyAdapter adapter;
    /**
     * Backing list handed to the adapter. Both loaders clear it when page 1 comes back and append
     * each later page to it, so the same instance must stay in place for the adapter to see
     * updates.
     */
    private List<ManagerInfo> managerList = new ArrayList<>();
    private TextView titleCenterText;
    private TextView titleRightText;
    private TextView verifyText;

    private TextView detailCountText;
    private RelativeLayout detailHeaderLayout;
    private TextView titleOrgCodeText;
    private TextView titleNameText;

    private LinearLayout failNoNetLayout, failEmptyLayout;

    private PopupWindow popupWindow;
    /**
     * Sent as the pageSize header and used to turn totalCount into pageCount.
     */
    private int pageSize = 20; //分页页大小
    /**
     * The next page to request, not the one on screen: onRefresh and search reset it to 1, and it
     * is incremented only after a non-empty page has been appended.
     */
    private  int pageNo = 1;//页数
    /**
     * Read from the "totalCount" entry of the response's extMap as a Double.
     */
    private double totalCount;//条数
    /**
     * Ceiling of totalCount / pageSize. For example, 45 rows / 20 = 2.25 gives 3 pages, while 40
     * rows gives exactly 2. onLoadMore stops once pageNo passes this value.
     */
    private int pageCount; //总页数
    @Override
    protected void initViews() {
        // The dialog is shown before user-triggered loads; every loader callback dismisses it
        // after success or failure, checking for null first.
        loadingDialog = LoadingDialog.getInstance(this, false);
        
    }

    /**
     * Set to true only when page 1 fails with a code below 1000, and reset to false after a
     * successful response has been handled.
     */
    private boolean loadFailed;//标识控制让FailedNetLayout出现时不出现ListView
    /**
     * Each load increments this and captures the new value as seq. A callback whose seq is no
     * longer current returns at once, so a slow earlier response cannot overwrite the list or
     * layout visibility set by a later load.
     */
    private int loadSeq;
    private LoadingDialog loadingDialog;

    @Override
    protected void initData() {
        // The layout and ButterKnife binding must come before bindContentViews, because it uses the
        // bound search views, which stay null until bind runs.
        setContentView(R.layout.activity_account_verify);
        ButterKnife.bind(this);
        bindContentViews();
        // Must run after bindContentViews, because it writes into verifyText, titleOrgCodeText and
        // titleNameText.
        refreshRoleInfo();
    }
    @BindView(R.id.rl_search_manual)
    RelativeLayout rl_search_manual;
    @BindView(R.id.tv_search_manual)
    TextView tv_search_manual;
    @BindView(R.id.et_search_manual)
    EditText et_search_manual;
    /**
     * Finds the title, header, fail and list views and configures the search field. BOTH pull mode
     * with this activity as the listener routes pull-down to onRefresh and pull-up to onLoadMore.
     */
    private void bindContentViews() {
        titleCenterText = (TextView) findViewById(R.id.title_center_tv);
        titleCenterText.setText(R.string.text_verify);

        titleRightText = (TextView) findViewById(R.id.title_right_tv);
        titleRightText.setText("审核明细");
        titleRightText.setVisibility(View.VISIBLE);

        verifyText = (TextView) findViewById(R.id.verify_text);//审核说明

        detailCountText = (TextView) findViewById(R.id.detail_header_count_tv);
        detailHeaderLayout = (RelativeLayout) findViewById(R.id.detail_header_rl);

        titleOrgCodeText = (TextView) findViewById(R.id.title_orgCode_tv);
        titleNameText = (TextView) findViewById(R.id.title_name_tv);
        rl_search_manual.setVisibility(View.VISIBLE);
        // Digits only and at most 11 characters. An 11-character entry is treated as a phone
        // number by search and loadSearchResults; anything shorter is treated as a branch code.
        et_search_manual.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_search_manual.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_search_manual.setHint("请输入网点编码或手机号");

        failNoNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
        failEmptyLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);

        verifyListView = (XPullToRefreshListView) findViewById(R.id.verify_list);
        verifyListView.setMode(PullMode.Mode.BOTH);
        verifyListView.updateLabels();
        verifyListView.setLoadDataListener(this);
        //设置数据来源
        adapter = new VerifyAdapter(this, managerList);
        verifyListView.setAdapter(adapter);
    }

    /**
     * 刷新角色信息
     */
    private void refreshRoleInfo() {
        // The role string is compared with the province and company role codes. If it matches
        // neither, verifyText keeps whatever the layout set; org code and nickname are likewise
        // only written when non-empty.
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole())) {
            verifyText.setText(R.string.verify_explain_province);//审核说明
        } else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(FApplication.getInstance().dataManager.getRole())) {
            verifyText.setText(R.string.verify_explain_company);
        }
        if (!CommonUtils.isEmpty(FApplication.getInstance().dataManager.getOrgCode())) {
            titleOrgCodeText.setText(FApplication.getInstance().dataManager.getOrgCode());
        }
        if (!CommonUtils.isEmpty(FApplication.getInstance().dataManager.getNickname())) {
            titleNameText.setText(FApplication.getInstance().dataManager.getNickname());
        }
    }

    private String searchKeyword;
    private boolean searchMode;
    /**
     * Bound to the search text's click. The text watcher makes that text clickable only with 6 or
     * more characters. Setting searchMode makes later onRefresh and onLoadMore calls repeat the
     * search instead of loading the plain list. An invalid 11-digit number only shows a toast and
     * loads nothing, though searchMode and pageNo have already been changed.
     */
    @OnClick(R.id.tv_search_manual)
    public void search() {
        searchMode = true;
        searchKeyword = et_search_manual.getText().toString().trim();
        pageNo = 1;
        if (searchKeyword.length() == 11) {//搜索手机号
            if (CommonUtils.isMobile(searchKeyword)) {
                loadingDialog.show();
                loadSearchResults();
            } else {
                CommonUtils.showToast(this, "请输入正确的手机号");
            }
        } else {//搜索网点编码
            loadingDialog.show();
            loadSearchResults();
        }
    }

    /**
     * 搜索审核列表（包括下拉多页）
     */
    private void loadSearchResults() {
        failNoNetLayout.setVisibility(View.GONE);
        failEmptyLayout.setVisibility(View.GONE);
        Map<String, String> header = new HashMap<>();
        header.put("pageNo", pageNo + "");
        header.put("pageSize", pageSize + "");
        ManagerInfo bean = new ManagerInfo();
        // The same length rule as in search decides whether the keyword goes into the mobile or
        // the orgCode field of the request bean.
        if (searchKeyword.length() == 11) {
            bean.setMobile(searchKeyword);//手机号
        } else {
            bean.setOrgCode(searchKeyword);//网点编号
        }
        final int seq = ++loadSeq;
        // The body is the keyword bean, and paging goes in the header map.
        new ApiClient(this).send(1, ApiConfig.ApiCommand.VERIFYLISTSEARCH.getCode(),
                bean, header, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (seq != loadSeq)
                            return;
                        verifyListView.onRefreshComplete();
                        verifyListView.setVisibility(View.VISIBLE);
                        CResponseBody body = (CResponseBody) object;
                        // Only a C1000 response is treated as data; any other code is passed to
                        // onFailure with the server prompt.
                        if (body.getCode().equals(CodeEnum.C1000.getCode())) {
                            List<ManagerInfo> list = (List<ManagerInfo>) body.getLst();
                            // Page 1 replaces the list rather than appending to it, so a refresh
                            // or a new search never mixes in old rows.
                            if (pageNo == 1) {
                                managerList.clear();
                            }
                            if (list != null && list.size() > 0) {
                                Map<String, Object> backExtMap = body.getExtMap();
                                totalCount = (Double) backExtMap.get("totalCount");//总的数据条数
                                double endPageDlb = totalCount / pageSize;
                                int endPage = (int) endPageDlb;
                                pageCount = endPageDlb > endPage ? (endPage + 1) : endPage;

                                // Hides the keyboard only once results are found, so after a
                                // failed search the user can keep editing.
                                CallUtils.hideKeyboard(getContext(),et_search_manual);//输入后隐藏键盘
                                detailHeaderLayout.setVisibility(View.VISIBLE);
                                detailCountText.setText("" + (int) totalCount);//审核明细 合计条数
                                managerList.addAll(list);
                                adapter.notifyDataSetChanged();
                                pageNo++;
                            } else {
                                // An empty page is handled as a failure with the response code. On
                                // page 1 this shows the no-network or empty layout depending on
                                // whether the code is below 1000; on later pages the rows already
                                // loaded stay visible.
                                onFailure(null,body.getCode(), "未搜索到相关数据");
                            }
                        } else {
                            onFailure(null,body.getCode(), body.getPrompt());
                        }
                        loadFailed = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode, String msg) {
                        if (seq != loadSeq)
                            return;
                        verifyListView.onRefreshComplete();//停止加载
                        presenter.showError(errorCode, msg);
                        detailHeaderLayout.setVisibility(View.GONE);
                        // Codes below 1000 are treated as no-network failures. On page 1 either
                        // case hides the list and shows a fail layout. A failure on a later page
                        // only stops the refresh indicator, leaving the loaded rows in place.
                        if (pageNo == 1 && errorCode < 1000) {
                            loadFailed = true;
                            failNoNetLayout.setVisibility(View.VISIBLE);
                            failEmptyLayout.setVisibility(View.GONE);
                            verifyListView.setVisibility(View.GONE);
                        } else if (pageNo == 1) {//其他错误显示空数据布局
                            failNoNetLayout.setVisibility(View.GONE);
                            failEmptyLayout.setVisibility(View.VISIBLE);
                            verifyListView.setVisibility(View.GONE);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 加载审核列表（包括下拉多页）
     */
    private void loadVerifyList() {
        // Clearing searchMode keeps later refreshes and load-mores on the plain list until search
        // is clicked again.
        searchMode = false;
        failNoNetLayout.setVisibility(View.GONE);
        failEmptyLayout.setVisibility(View.GONE);
        Map<String, String> header = new HashMap<>();
        header.put("pageNo", pageNo + "");
        header.put("pageSize", pageSize + "");
        final int seq = ++loadSeq;
        // The plain list sends no body bean, only the paging headers.
        new ApiClient(this).send(1, ApiConfig.ApiCommand.VERIFYLIST.getCode(),
                null, header, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (seq != loadSeq)
                            return;
                        verifyListView.onRefreshComplete();
                        verifyListView.setVisibility(View.VISIBLE);
                        CResponseBody body = (CResponseBody) object;
                        // Unlike the search path, page 1 is cleared before the code is checked, so
                        // a non-C1000 page-1 response leaves the list empty.
                        if (pageNo == 1) {
                            managerList.clear();
                        }
                        if (body.getCode().equals(CodeEnum.C1000.getCode())) {
                            List<ManagerInfo> list = (List<ManagerInfo>) body.getLst();
                            if (list != null && list.size() > 0) {
                                Map<String, Object> backExtMap = body.getExtMap();
                                totalCount = (Double) backExtMap.get("totalCount");//总的数据条数
                                double endPageDlb = totalCount / pageSize;
                                int endPage = (int) endPageDlb;
                                pageCount = endPageDlb > endPage ? (endPage + 1) : endPage;

                                detailHeaderLayout.setVisibility(View.VISIBLE);
                                detailCountText.setText("" + (int) totalCount);//审核明细 合计条数
                                managerList.addAll(list);
                                adapter.notifyDataSetChanged();
                                pageNo++;
                                CallUtils.hideKeyboard(getContext(),et_search_manual);//输入后隐藏键盘
                            }
                        }
                        // The failure path runs only when nothing at all is loaded. An empty later
                        // page after earlier rows is therefore not treated as an error.
                        if (managerList.size() <= 0) {
                           onFailure(null,body.getCode(), body.getPrompt());
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loadFailed = false;
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode, String msg) {
                        if (seq != loadSeq)
                            return;
                        verifyListView.onRefreshComplete();//停止加载
                        presenter.showError(errorCode, msg);
                        detailHeaderLayout.setVisibility(View.GONE);
                        //无网时
                        if (pageNo == 1 && errorCode < 1000) {
                            //布局显示为无网布局，并且list隐藏
                            loadFailed = true;
                            failNoNetLayout.setVisibility(View.VISIBLE);
                            failEmptyLayout.setVisibility(View.GONE);
                            verifyListView.setVisibility(View.GONE);
                        } else if (pageNo == 1) {//其他错误显示空数据布局
                            failNoNetLayout.setVisibility(View.GONE);
                            failEmptyLayout.setVisibility(View.VISIBLE);
                            verifyListView.setVisibility(View.GONE);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both fail layouts retry through onRefresh, which again chooses between search and plain
        // list from the current state.
        failNoNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                onRefresh();
            }
        });
        failEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                onRefresh();
            }
        });
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击审核明细
                startActivity(new Intent(AccountVerifyActivity.this, AccountVerifyDetailActivity.class));
            }
        });
        // Every edit copies the text into searchKeyword and clears searchMode, so typed text is
        // used for loading only after search is clicked.
        et_search_manual.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKeyword = s.toString().trim();
                searchMode = false;
                // With 6 or more characters the search text becomes white and clickable; with
                // fewer it turns gray and unclickable.
                if(searchKeyword.length() >= 6) {
                    tv_search_manual.setTextColor(getResources().getColor(R.color.white));
                    tv_search_manual.setClickable(true);
                } else {
                    // An emptied field reloads the plain list. This is also how onRefresh reloads
                    // after it clears a typed but unsearched keyword.
                    if (searchKeyword.length() == 0) {
                        loadingDialog.show();
                        onRefresh();
                    }
                    tv_search_manual.setTextColor(getResources().getColor(R.color.graydiable));
                    tv_search_manual.setClickable(false);
                }
            }
        });
        // index is a position in managerList. isOpen equal to "1" opens the permit popup; null or
        // any other value asks whether to close the account.
        adapter.setOnVerifyListener(new VerifyAdapter.OnVerifyListener() {
            @Override
            public void onVerify(int index) {
                if (managerList.get(index).getIsOpen() != null
                        && managerList.get(index).getIsOpen().toString().equals("1")) {
                    //通过授权
                    showPermitPopup(managerList.get(index));
                } else {
                    confirmClose(index);
                }
            }
        });
    }

    /**
     * 提示框提示是否关闭
     */
    private void confirmClose(final int index) {
        // closeAccount runs only from the confirm button; cancel does nothing.
        DialogUtils.showConfirmDialog(this, "该账号不符合审核条件,可以将其关闭," +
                        "关闭后可在审核明细已关闭列表查询这条申请记录", "温馨提示", "关闭", "取消",
                false, null, new ConfirmCallback() {
                    @Override
                    public void onConfirm(Object object) {
                        //关闭帐号
                        closeAccount(index);
                    }
                });
    }

    /**
     * 关闭某账号
     */
    private void closeAccount(int index) {
        // The close request carries only the row's mobile number and a fixed reason text.
        ManagerInfo bean = new ManagerInfo();
        bean.setMobile(managerList.get(index).getMobile());//账号
        bean.setDisableReason("不符合审核条件");//关闭原因
        new ApiClient(this).send(3, ApiConfig.ApiCommand.VERIFYCLOSE.getCode(),
                bean, null, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        CResponseBody body = (CResponseBody) object;
                        if (CodeEnum.C1000.getCode().equals(body.getCode())) {
                            //刷新页面
                            onRefresh();
                            CommonUtils.showToast(AccountVerifyActivity.this,"关闭成功");
                        } else {
                            onFailure(null,body.getCode(), body.getPrompt());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode, String msg) {
                        // Close errors are only reported through the presenter; the list and its
                        // layouts are left as they are.
                        presenter.showError(errorCode, msg);
                    }
                });
    }

    /**
     * 通过【弹出框】里面的内容确定是否授权该帐号
     */
    protected void showPermitPopup(final ManagerInfo bean) {
        // Builds a full-screen popup showing the row's details, with "无" shown for any empty name,
        // branch name, org code or job number. The popupWindow field holds the open popup so both
        // buttons can dismiss it and clear the reference.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_verify_confirm, null);
        LinearLayout permitLayout = (LinearLayout) contentView.findViewById(R.id.verify_permit_ll);
        permitLayout.setVisibility(View.VISIBLE);

        TextView titleText = (TextView) contentView.findViewById(R.id.verify_title_tv);
        titleText.setText("账号审核");

        TextView phoneText = (TextView) contentView.findViewById(R.id.pop_tv_phone);
        TextView personText = (TextView) contentView.findViewById(R.id.pop_tv_person);
        TextView websiteText = (TextView) contentView.findViewById(R.id.pop_tv_website);
        TextView orgCodeText = (TextView) contentView.findViewById(R.id.pop_tv_orgcode);
        TextView jobNoText = (TextView) contentView.findViewById(R.id.pop_tv_jobno);

        phoneText.setText(bean.getMobile());
        personText.setText(CommonUtils.isEmpty(bean.getName()) ? "无" : bean.getName());
        websiteText.setText(CommonUtils.isEmpty(bean.getOrgName()) ? "无" : bean.getOrgName());
        orgCodeText.setText(CommonUtils.isEmpty(bean.getOrgCode()) ? "无" : bean.getOrgCode());
        jobNoText.setText(CommonUtils.isEmpty(bean.getJobNo()) ? "无" : bean.getJobNo());

        Button permitBtn = (Button) contentView.findViewById(R.id.btn2_confirm);//审核通过
        Button cancleBtn = (Button) contentView.findViewById(R.id.btn1_cancle);
        cancleBtn.setText("取消");
        permitBtn.setText("审核通过");

        permitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before permitAccount sends its request, so a second tap
                // on the same popup is not possible.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                permitAccount(bean);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // MATCH_PARENT in both directions covers the whole window, and the transparent background
        // leaves the layout's own drawing visible.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(android.R.color.transparent)));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 通过某个账号
     */
    protected void permitAccount(final ManagerInfo bean) {
        // Copies only mobile, jobNo, name and orgCode into a fresh bean, so the permit request
        // sends just these four fields.
        ManagerInfo sbean = new ManagerInfo();
        sbean.setMobile(bean.getMobile());
        sbean.setJobNo(bean.getJobNo());
        sbean.setName(bean.getName());
        sbean.setOrgCode(bean.getOrgCode());
        new ApiClient(this).send(3, ApiConfig.ApiCommand.VERIFYPERMIT.getCode(),
                sbean, null, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        CResponseBody body = (CResponseBody) object;
                        if (CodeEnum.C1000.getCode().equals(body.getCode())) {
                            //刷新页面
                            onRefresh();
                            // The success dialog names the approved mobile number, and its confirm
                            // callback does nothing further.
                            DialogUtils.showDialog(AccountVerifyActivity.this, "温馨提示",
                                    "已开通账号" + bean.getMobile() + "行者管理使用权限",
                                            new ConfirmCallback() {
                                        @Override
                                        public void onConfirm(Object object) {
                                        }
                                    }, true, 0, null);
                        } else {
                            onFailure(null,body.getCode(), body.getPrompt());
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, int errorCode, String msg) {
                        presenter.showError(errorCode, msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Every return to this screen shows the dialog and reloads page 1, including the first
        // start and coming back from the detail screen.
        super.onResume();
        // Page start and end use the same label so the statistics service can pair them.
        StatService.onPageStart(this, "账号审核");
        loadingDialog.show();
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "账号审核");
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        if (!CommonUtils.isEmpty(searchKeyword) && searchKeyword.length() >= 6 && searchMode) {
            loadSearchResults();
        } else {
            if (!CommonUtils.isEmpty(searchKeyword) && !searchMode) {
                // setText("") fires the text watcher, which on an empty field calls onRefresh
                // itself, and that call loads the list.
                et_search_manual.setText("");
            } else {
                loadVerifyList();
            }
        }
        // The pull header's last-updated label is stamped on every refresh, whichever branch ran.
        verifyListView.getLoadingLayoutProxy(true,false).setLastUpdatedLabel(
                "上次更新时间：" + CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));

    }

    @Override
    public void onLoadMore() {
        if(pageNo <= pageCount){
            if (!CommonUtils.isEmpty(searchKeyword) && searchKeyword.length() >= 6 && searchMode) {
                loadSearchResults();
            } else {
                loadVerifyList();
            }
        } else {
            verifyListView.onRefreshComplete();
            CommonUtils.showToast(this,"没有更多数据");
        }
    }
}
