/*
 * Shows the manager accounts of the signed-in organisation for one status at a time, either
 * verified or closed, and lets the user close a verified account with a reason or approve a closed
 * account again. onResume, onRefresh, onLoadMore and the retry layouts all call loadManagerList,
 * whose callback fills managerInfos, updates the list header and adapter, and advances pageNo. The
 * views found in initContentViews must exist before initListeners or any load runs, because both
 * use them without null checks. The fields statusType, pageNo and loadSeq are shared by the
 * filter, paging and callbacks, and confirmPopup is shared by the close and approve popups. After
 * a successful close or approve, the list reloads from page 1.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.ManagerInfo;
import com.frame.walker.listener.ConfirmCallback;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.util.DialogUtils;
import com.frame.walker.filter.TextInputFilter;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.adapter.ReasonAdapter;
import com.talnelin.walkermanager.activity.adapter.VerifyDetailAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountVerifyDetailActivity extends FBaseActivity implements
		XPullToRefreshListView.LoadDataListener {

	private LinearLayout failNoNetLayout;
	private LinearLayout failNoDataLayout;
	private LinearLayout verifyDetailLayout;
	private RelativeLayout searchLayout;

	// 标题
	private TextView titleCenterText;
	private TextView rightTitleText;
	// 账号信息
	private TextView orgCodeText;
	private TextView nameText;

	// 列表
	private XPullToRefreshListView listView;
	/**
	 * Backing list handed to managerAdapter in initContentViews, so it is cleared and refilled in
	 * place and never replaced, which keeps the adapter pointing at it.
	 */
	private List<ManagerInfo> managerInfos = new ArrayList<>();
	// 行者账号状态
	private Byte statusType = Enumerate.ManagerStatus.VERIFY.getType();
	/**
	 * Next page to request, counted from 1; it is reset to 1 for a reload and goes up by one only
	 * after a page that returned rows.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Kept as double because it is read as a Double from the response's extMap; it is also used to
	 * work out totalPages.
	 */
	private double totalCount;
	private int totalPages;

	private LoadingDialog loadingDialog;
	private VerifyDetailAdapter managerAdapter;

	// 拒绝申请
	private String[] closeReasons;
	private int selectedReasonIndex = -1;
	private ReasonAdapter reasonAdapter;

	// 筛选
	private PopupWindow filterPopup;
	private PopChooseAdapter situationAdapter;
	private String[] filterLabels = { "已审核", "已关闭" };

	private PopupWindow confirmPopup;

	private View headerView;
	private TextView headerNameText;
	private TextView headerCountText;
	private TextView headerEndText;

	private boolean loadFailed;
	/**
	 * Incremented by each list request; a callback whose captured number no longer matches it
	 * belongs to a request that has been replaced and is ignored.
	 */
	private int loadSeq;

	@Override
	protected void initViews() {
		// onResume replaces this dialog with a fresh instance before each reload.
		loadingDialog = LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_account_verify_detail);
		initContentViews();
		refreshTitle();
	}

	private void initContentViews() {
		titleCenterText = (TextView) findViewById(R.id.title_center_tv);
		rightTitleText = (TextView) findViewById(R.id.title_right_tv);
		rightTitleText.setVisibility(View.VISIBLE);
		rightTitleText.setText("筛选");
		failNoNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
		failNoDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
		verifyDetailLayout = (LinearLayout) findViewById(R.id.verify_detail_ll);
		searchLayout = (RelativeLayout) findViewById(R.id.verify_search_rl);
		orgCodeText = (TextView) findViewById(R.id.detail_orgCode_tv);
		nameText = (TextView) findViewById(R.id.detail_name_tv);
		listView = (XPullToRefreshListView) findViewById(R.id.verify_detail_list);
		// BOTH lets the user pull down to call onRefresh and pull up to call onLoadMore, through
		// the LoadDataListener set below.
		listView.setMode(PullMode.Mode.BOTH);
		listView.updateLabels();
		listView.setLoadDataListener(this);
		managerAdapter = new VerifyDetailAdapter(AccountVerifyDetailActivity.this,managerInfos);
		listView.setAdapter(managerAdapter);
	}

	private void refreshTitle() {
		// Adds the province or branch suffix to the title only for those two role codes; for any
		// other role the title is left as the layout sets it.
		if (Enumerate.ManagerRole.provinceCode.getCode().toString()
				.equals(FApplication.getInstance().dataManager.getRole())) {
			titleCenterText.setText(FApplication.getInstance().dataManager
					.getOrgCode() + "省区账号");
		} else if (Enumerate.ManagerRole.companyCode.getCode().toString()
				.equals(FApplication.getInstance().dataManager.getRole())) {
			titleCenterText.setText(FApplication.getInstance().dataManager
					.getOrgCode() + "分公司账号");
		}
		// Code and name fields are only filled when the stored value is not empty, so otherwise
		// the layout text stays.
		if (!CommonUtils.isEmpty(FApplication.getInstance().dataManager.getOrgCode()))
			orgCodeText.setText(FApplication.getInstance().dataManager
					.getOrgCode());
		if (!CommonUtils.isEmpty(FApplication.getInstance().dataManager
				.getOrgName()))
			nameText.setText(FApplication.getInstance().dataManager
					.getOrgName());
	}

	/** 查询行者列表 */
	private void loadManagerList() {
		// Failure layouts are hidden before each request; the callbacks decide which one comes
		// back.
		failNoNetLayout.setVisibility(View.GONE);
		failNoDataLayout.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<>();
		// 上报参数
		map.put("commonParam", statusType + "");
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		// Captured per request. For example, if the filter changes while request 3 is pending,
		// request 4 raises loadSeq to 4 and request 3's callbacks return without touching the
		// list.
		final int seq = ++loadSeq;

		ApiClient client = new ApiClient(this);
		client.send(1, ApiConfig.ApiCommand.VERIFYHISTORY.getCode(), null, map,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object body) {
						if (seq != loadSeq)
							return;
						listView.onRefreshComplete();
						verifyDetailLayout.setVisibility(View.VISIBLE);
						CResponseBody responseBody = (CResponseBody) body;
						// The list is cleared on page 1 before the result code is checked, so a
						// failed reload also leaves the list empty.
						if (pageNo == 1)
							// 刷新清空数据
							managerInfos.clear();
						if (responseBody.getCode().equals(
								CodeEnum.C1000.getCode())) {
							List<ManagerInfo> list = responseBody
									.getLst();
							if (list != null && list.size() > 0) {
								Map<String, Object> extMap = responseBody.getExtMap();
								// Expects the server to send totalCount as a Double; any other
								// type fails this cast.
								totalCount = (double) extMap.get("totalCount");
								double allPage = totalCount / pageSize;
								// Rounds pages up. For example, 45 rows with pageSize 20 gives
								// 2.25, so totalPages becomes 3.
								totalPages = allPage > (int) allPage ? (int) allPage + 1 : (int) allPage;

								if (pageNo == 1) {
									showListHeader((int) totalCount);// 第一次检索添加头部
								}
								managerInfos.addAll(list);
								managerAdapter.setStatus(statusType);
								managerAdapter.notifyDataSetChanged();
								// Only a page with rows moves pageNo on, so an empty or failed
								// page is requested again on the next load.
								pageNo++;
							}
						}
						// An empty result or a code other than C1000 goes through onFailure with
						// the server's code. On page 1 this shows one of the failure layouts
						// instead of an empty list.
						if (managerInfos.size() <= 0 || !responseBody.getCode().equals(
								CodeEnum.C1000.getCode()))
							onFailure(null, responseBody.getCode(),responseBody.getPrompt());
						if (loadingDialog != null)
							loadingDialog.dismiss();
						loadFailed = false;
					}

					@Override
					public void onFailure(Throwable error, int code,
							String prompt) {
						if (seq != loadSeq)
							return;
						listView.onRefreshComplete();
						presenter.showError(code,prompt);
						// Only a first-page failure swaps layouts. Codes below 1000 show the
						// no-network layout, and other codes show the no-data layout. On later
						// pages the loaded rows stay visible and only the error is reported.
						if (pageNo == 1 && code < 1000) {
							loadFailed = true;
							failNoNetLayout.setVisibility(View.VISIBLE);
							failNoDataLayout.setVisibility(View.GONE);
							verifyDetailLayout.setVisibility(View.GONE);
						} else if (pageNo == 1) {
							failNoNetLayout.setVisibility(View.GONE);
							failNoDataLayout.setVisibility(View.VISIBLE);
							verifyDetailLayout.setVisibility(View.GONE);
						}
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
				});
	}

	/** 初始化头部 */
	@SuppressLint("InflateParams")
	private void showListHeader(int counts) {
		// The header is inflated and added once as a non-selectable list header, and later calls
		// only rewrite its text. This keeps more than one header from being added after repeated
		// reloads.
		if (headerView == null) {
			headerView = LayoutInflater.from(
					AccountVerifyDetailActivity.this).inflate(
					R.layout.header_express_list, null);
			headerNameText = (TextView) headerView
					.findViewById(R.id.header_name_tv);
			headerCountText = (TextView) headerView
					.findViewById(R.id.header_count_tv);
			headerEndText = (TextView) headerView
					.findViewById(R.id.header_end_tv);
			headerEndText.setVisibility(View.VISIBLE);
			listView.getRefreshableView().addHeaderView(
					headerView, null, false);
		}
		if (headerNameText != null && headerCountText != null) {
			// Header label follows the current filter; a statusType that is neither VERIFY nor
			// CLOSE keeps the previous label.
			if (Enumerate.ManagerStatus.VERIFY.getType().equals(statusType)) {
				headerNameText.setText("已审核\t共");
			} else if (Enumerate.ManagerStatus.CLOSE.getType().equals(
					statusType)) {
				headerNameText.setText("已关闭\t共");
			}
			headerCountText.setText(counts + "");
			headerEndText.setText("个");
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountVerifyDetailActivity.this,AccountVerifySearchActivity.class);
				// Passes the current status to the search screen as a Byte extra under "type".
				intent.putExtra("type", statusType);
				startActivity(intent);
			}
		});
		rightTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterPopup();
			}
		});
		failNoNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying after a first-page failure reloads page 1 again, because pageNo was not
				// advanced by the failed request.
				loadingDialog.show();
				loadManagerList();
			}
		});
		failNoDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadManagerList();
			}
		});

		managerAdapter.setOnVerifyDetailListener(new VerifyDetailAdapter.OnVerifyDetailListener() {
			@Override
			public void onVerify(int position) {
				// Which action a row offers depends on the filter. Verified rows can be closed,
				// and closed rows can be approved only when isOpen reads "1"; otherwise a toast
				// refuses.
				if (Enumerate.ManagerStatus.VERIFY.getType()
						.equals(statusType))// 已审核 - 关闭操作
				{
					showClosePopup(managerInfos.get(position));
				} else if (Enumerate.ManagerStatus.CLOSE.getType().equals(
						statusType))// 已关闭 - 开通操作
				{
					if (managerInfos.get(position).getIsOpen() != null
							&& managerInfos.get(position).getIsOpen().toString()
									.equals("1"))
						showVerifyPopup(managerInfos.get(position));
					else
						CommonUtils.showToast(AccountVerifyDetailActivity.this,"不符合审核条件");
				}
			}
		});
	}

	/** 关闭 */
	protected void showClosePopup(final ManagerInfo managerInfo) {
		// Reset so that a reason chosen in an earlier popup cannot be submitted with this one.
		selectedReasonIndex = -1;
		View popView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_verify_confirm, null);
		LinearLayout verifyCloseLayout = (LinearLayout) popView.findViewById(R.id.verify_close_ll);
		final EditText customReasonEdit = (EditText) popView.findViewById(R.id.pop_custom_reason_et);
		customReasonEdit.setFilters(new InputFilter[] { new TextInputFilter() });
		NoScrollListView verifyListView = (NoScrollListView) popView
				.findViewById(R.id.pop_verify_lv);
		// The reason array is reloaded on each popup; its last entry means a custom reason and
		// shows the text box.
		closeReasons = getResources().getStringArray(R.array.verify_close_reason);
		reasonAdapter = new ReasonAdapter(this, closeReasons);
		verifyListView.setAdapter(reasonAdapter);
		// Keeps the parent from intercepting touches meant for the reason list inside the popup.
		verifyListView.getParent().requestDisallowInterceptTouchEvent(true);
		reasonAdapter.setOnReasonSelectListener(new ReasonAdapter.OnReasonSelectListener() {
			@Override
			public void onReasonSelected(int position) {
				selectedReasonIndex = position;
				if (position == closeReasons.length - 1) {
					customReasonEdit.setVisibility(View.VISIBLE);
				} else {
					customReasonEdit.setVisibility(View.GONE);
				}
			}
		});
		verifyCloseLayout.setVisibility(View.VISIBLE);
		// 控制文字显示
		TextView verifyTitleText = (TextView) popView
				.findViewById(R.id.verify_title_tv);
		TextView verifyCloseText = (TextView) popView
				.findViewById(R.id.verify_close_tv);
		popView.findViewById(R.id.verify_title_line)
				.setVisibility(View.VISIBLE);
		verifyTitleText.setText("关闭账号");
		verifyTitleText.setVisibility(View.VISIBLE);
		verifyCloseText.setText("确定关闭" + managerInfo.getOrgCode() + "网点"
				+ managerInfo.getName() + "的" + managerInfo.getMobile()
				+ "行者管理账号");
		Button confirmBtn = (Button) popView.findViewById(R.id.btn2_confirm);
		Button cancleBtn = (Button) popView.findViewById(R.id.btn1_cancle);
		cancleBtn.setText("取消");
		confirmBtn.setText("确定");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = null;
				// Reason resolution goes like this. With nothing chosen (-1) the result is null
				// and the user is asked to select one. If the custom entry is chosen, the typed
				// text is trimmed and must not be empty. Any other choice uses the array entry.
				// The popup stays open until a valid reason is sent.
				if (selectedReasonIndex == closeReasons.length - 1)// 自定义原因
				{
					reason = customReasonEdit.getText().toString().trim();
				} else if (selectedReasonIndex == -1) {
					reason = null;
				} else {
					reason = closeReasons[selectedReasonIndex];
				}
				if (reason == null) {
					CommonUtils.showToast(AccountVerifyDetailActivity.this,"请选择关闭原因");
				} else if (reason.length() == 0) {
					CommonUtils.showToast(AccountVerifyDetailActivity.this,"请输入关闭原因");
				} else {
					closeAccount(managerInfo, reason);
					// confirmPopup is set to null after dismissing, so the close and approve
					// popups both check it before use.
					if (confirmPopup != null) {
						confirmPopup.dismiss();
						confirmPopup = null;
					}
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmPopup != null) {
					confirmPopup.dismiss();
					confirmPopup = null;
				}
			}
		});

		// Full-screen popup with a transparent background, centred on the window's decor view.
		confirmPopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		confirmPopup.setFocusable(true);
		confirmPopup.setOutsideTouchable(true);
		confirmPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		confirmPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/** 审核通过 */
	protected void showVerifyPopup(final ManagerInfo managerInfo) {
		View popView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_verify_confirm, null);
		LinearLayout verifyPermitLayout = (LinearLayout) popView.findViewById(R.id.verify_permit_ll);
		LinearLayout reasonLayout = (LinearLayout) popView.findViewById(R.id.reason_ll);
		LinearLayout timeLayout = (LinearLayout) popView.findViewById(R.id.time_ll);
		verifyPermitLayout.setVisibility(View.VISIBLE);

		TextView verifyTitleText = (TextView) popView.findViewById(R.id.verify_title_tv);
		verifyTitleText.setText("账号审核");
		TextView contentPhoneText = (TextView) popView.findViewById(R.id.pop_tv_phone);
		TextView contentPersonText = (TextView) popView.findViewById(R.id.pop_tv_person);
		TextView contentWebsiteText = (TextView) popView.findViewById(R.id.pop_tv_website);
		TextView contentReasonText = (TextView) popView.findViewById(R.id.pop_tv_reason);
		TextView contentTimeText = (TextView) popView.findViewById(R.id.pop_tv_time);
		TextView orgCodeText = (TextView)popView.findViewById(R.id.pop_tv_orgcode);//网点号
		TextView jobNoText = (TextView)popView.findViewById(R.id.pop_tv_jobno);//工号
		contentPhoneText.setText(managerInfo.getMobile());
		// Empty profile fields are shown as the placeholder "无" so no row appears blank.
		contentPersonText.setText(CommonUtils.isEmpty(managerInfo.getName()) ? "无" : managerInfo.getName());
		contentWebsiteText.setText(CommonUtils.isEmpty(managerInfo.getOrgName()) ? "无" : managerInfo.getOrgName());
		orgCodeText.setText(CommonUtils.isEmpty(managerInfo.getOrgCode())?"无":managerInfo.getOrgCode());
		jobNoText.setText(CommonUtils.isEmpty(managerInfo.getJobNo())?"无":managerInfo.getJobNo());
		// The reason and close-time rows appear only when the account has a disable reason; a
		// missing close time then shows the placeholder.
		if (CommonUtils.isEmpty(managerInfo.getDisableReason())) {
			reasonLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
		} else {
			timeLayout.setVisibility(View.VISIBLE);
			reasonLayout.setVisibility(View.VISIBLE);
			contentReasonText.setText(managerInfo.getDisableReason());
			contentTimeText.setText(managerInfo.getCloseTime() == null ? "无"
					: DateUtils.formatDate(managerInfo.getCloseTime(),
							"yyyy-MM-dd HH:mm"));
		}
		Button permitBtn = (Button) popView.findViewById(R.id.btn2_confirm);
		Button refuseBtn = (Button) popView.findViewById(R.id.btn1_cancle);
		refuseBtn.setText("取消");
		permitBtn.setText("审核通过");
		permitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the request is sent, so a failed approval reports
				// its error with the popup already gone.
				if (confirmPopup != null) {
					confirmPopup.dismiss();
					confirmPopup = null;
				}
				permitAccount(managerInfo);
			}
		});
		refuseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmPopup != null) {
					confirmPopup.dismiss();
					confirmPopup = null;
				}
			}
		});
		confirmPopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		confirmPopup.setFocusable(true);
		confirmPopup.setOutsideTouchable(true);
		confirmPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		confirmPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**通过账号*/
	protected void permitAccount(final ManagerInfo managerInfo) {
		// Sends a new ManagerInfo carrying only mobile, job number, name and org code rather than
		// the row object, so no other fields of the row go with the request.
		ManagerInfo ripManagerInfo = new ManagerInfo();//复制对象
		ripManagerInfo.setMobile(managerInfo.getMobile());//电话
		ripManagerInfo.setJobNo(managerInfo.getJobNo());//工号
		ripManagerInfo.setName(managerInfo.getName());//姓名
		ripManagerInfo.setOrgCode(managerInfo.getOrgCode());//网点号
		
		ApiClient client = new ApiClient(AccountVerifyDetailActivity.this);
        client.send(3, ApiConfig.ApiCommand.VERIFYPERMIT.getCode(),ripManagerInfo, null,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object body) {
						CResponseBody info = (CResponseBody) body;
						if (CodeEnum.C1000.getCode().equals(info.getCode())) {
							// A successful approval reloads the list from page 1 before showing
							// the confirmation dialog, whose confirm callback does nothing.
							onRefresh();// 刷新列表
							DialogUtils.showDialog(AccountVerifyDetailActivity.this,"温馨提示","已开通账号" + managerInfo.getMobile() + "行者管理使用权限",
									new ConfirmCallback() {
										@Override
										public void onConfirm(Object dialog) {
											
										}
									},true, 0, null);
						} else
							onFailure(null, info.getCode(),info.getPrompt());
					}

					@Override
					public void onFailure(Throwable error, int code,
							String prompt) {
						presenter.showError(code,prompt);
					}
				});
	}

	/** 关闭账号 */
	protected void closeAccount(final ManagerInfo managerInfo, String reason) {
		// Only the mobile number and the chosen reason are sent to close the account.
		ManagerInfo ripManagerInfo = new ManagerInfo();//复制对象
		ripManagerInfo.setMobile(managerInfo.getMobile());
		ripManagerInfo.setDisableReason(reason);
		
		ApiClient client = new ApiClient(AccountVerifyDetailActivity.this);
        client.send(3, ApiConfig.ApiCommand.VERIFYCLOSE.getCode(), ripManagerInfo, null,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object body) {
						CResponseBody info = (CResponseBody) body;
						if (CodeEnum.C1000.getCode().equals(info.getCode())) {
							// After closing, the list reloads from page 1 so the closed account
							// drops out of the verified list.
							onRefresh();
							DialogUtils.showDialog(AccountVerifyDetailActivity.this,"温馨提示", "已关闭" + managerInfo.getOrgCode()
											+ "网点" + managerInfo.getName()
											+ "的" + managerInfo.getMobile()
											+ "行者管理账号", new ConfirmCallback() {
										@Override
										public void onConfirm(Object e) {
										}
									}, true, 0, null);
						} else
							onFailure(null, info.getCode(),info.getPrompt());
					}

					@Override
					public void onFailure(Throwable error, int code,
							String prompt) {
						presenter.showError(code,prompt);
					}
				});
	}

	/** 筛选 */
	protected void showFilterPopup() {
		View popView = View.inflate(this, R.layout.pop_todaysituationchoice,null);
		LinearLayout topIconLayout = (LinearLayout) popView.findViewById(R.id.pop_topicon_ll);
		topIconLayout.setGravity(Gravity.RIGHT);
		topIconLayout.setPadding(0, 0, 20, 0);
		NoScrollListView choiceListView = (NoScrollListView) popView.findViewById(R.id.popchoice_lv);
		// The adapter is kept across openings, so the selected option stays marked the next time
		// the popup opens.
		if (situationAdapter == null) {
			situationAdapter = new PopChooseAdapter(this, filterLabels);
		}
		choiceListView.setAdapter(situationAdapter);
		choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				situationAdapter.setSelectedIndex(position);
				situationAdapter.notifyDataSetChanged();
				filterPopup.dismiss();
				loadingDialog.show();
				// The loading dialog is shown here, and the load callback dismisses it.
				onFilterSelected(filterLabels[position]);
			}
		});
		// Any popup still open is dismissed before a new one replaces the field, so two filter
		// popups are never shown together.
		if (filterPopup != null) {
			filterPopup.dismiss();
			filterPopup = null;
		}
		// The popup is 150dp wide and drops 10dp below the filter title text.
		filterPopup = new PopupWindow(popView, DensityUtils.dip2px(this,
				150.0f), LayoutParams.WRAP_CONTENT);
		filterPopup.setFocusable(true);
		filterPopup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		filterPopup.setBackgroundDrawable(dw);
		filterPopup.showAsDropDown(rightTitleText, 0,
				DensityUtils.dip2px(this, 10f));
	}

	protected void onFilterSelected(String filterLabel) {
		// Labels must match filterLabels exactly; any other label leaves statusType unchanged and
		// starts no reload. statusType is set before onRefresh so the new request carries the new
		// status.
		switch (filterLabel) {
		case "已审核":
			statusType = Enumerate.ManagerStatus.VERIFY.getType();
			onRefresh();
			break;
		case "已关闭":
			statusType = Enumerate.ManagerStatus.CLOSE.getType();
			onRefresh();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "账号明细");
		// Each return to the screen, for example from the search screen, gets a new loading dialog
		// and reloads from page 1.
		loadingDialog = LoadingDialog.getInstance(this, false);
		pageNo = 1;
		loadingDialog.show();
		loadManagerList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "账号明细");
	}

	@Override
	public void onRefresh() {
		// Resetting pageNo makes the callback clear the list. Because loadManagerList bumps
		// loadSeq, a response from an older request still in flight is dropped.
		pageNo = 1;
		loadManagerList();
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次更新时间："+ CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {
		// With totalPages 3, a load-more runs while pageNo is 2 or 3. After page 3 arrives pageNo
		// becomes 4, and the user is told there is no more data.
		if (pageNo <= totalPages) {
			loadManagerList();
		} else {
			listView.onRefreshComplete();
			CommonUtils.showToast(AccountVerifyDetailActivity.this, "没有更多数据");
		}
	}
}
