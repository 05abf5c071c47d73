/*
 * Shows an organisation's appointment-delivery statistics: a summary header of counts and
 * fulfilment rate above a per-organisation detail list. initViews reads the drill-down level
 * (layer), orgCode and isOnce from the Intent, and initData builds the views and starts
 * loadStatistics. The request's query type comes from resolveRoleCode, which combines the
 * logged-in role with layer. The callback clears or appends detailList by pageNo, fills the header
 * on the first page, and falls back to no-network or no-data layouts. Tapping the title opens a
 * popup leading to the filter screen, and netFailed and respOrgCode carry load results into those
 * listeners.
 */
package com.talnelin.walkermanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate.ManagerRole;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.ManageDetailReq;
import com.cyrafen.sdk.manage.resp.AppointReportDetailResp;
import com.cyrafen.sdk.manage.resp.AppointReportResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.frame.walker.util.CommonUtils;
import com.frame.walker.util.DensityUtils;
import com.frame.walker.gridview.NoScrollListView;
import com.frame.walker.pulltorefresh.PullMode;
import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.activity.adapter.PopChooseAdapter;
import com.talnelin.walkermanager.activity.adapter.TodayAppointAdapter;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.util.AppUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoadDataListener so the pull-to-refresh list calls onRefresh when pulled down and
 * onLoadMore when pulled up; both re-enter loadStatistics using the shared pageNo.
 */
public class AppointmentStatisticActivity extends FBaseActivity implements
		XPullToRefreshListView.LoadDataListener {
	// 层级
	private int layer = 0;
	// pop弹出框
	private PopupWindow popupWindow;
	// pop点击选项item数据
	private String[] popMenuItems = new String[] { "查看预约派送件" };
	// 0：分部，1：直属网点
	private int isOnce = -1;

	private String orgCode; // 机构代码
	/**
	 * Filled only from a successful response with a non-empty org code; openFilterActivity prefers
	 * it over orgCode.
	 */
	private String respOrgCode; // 接口返回的机构代码
	private ImageButton rightButton;

	// 总揽统计
	private LinearLayout searchLayout; // 查询单号入口
	private XPullToRefreshListView pullToRefreshListView;
	private TodayAppointAdapter detailAdapter;
	/**
	 * The adapter holds this same instance, so it is only cleared and appended in place, never
	 * reassigned.
	 */
	private List<AppointReportDetailResp> detailList = new ArrayList<AppointReportDetailResp>();
	// 聚合数据表头
	private View headerView;
	private TextView totalCountView;  //预约件数
	private TextView signCountView; //签收件数
	private TextView unAssignView; // 未分配
	private TextView assignView; // 已分配
	private TextView appointView; // 已履约
	private TextView unappointView; // 未履约
	private TextView rateView; // 履约率
	private TextView cancelView; // 取消预约

	/**
	 * Requests everything in one page; for any positive totalCount up to Integer.MAX_VALUE,
	 * pageCount works out to 1.
	 */
	private int pageSize = Integer.MAX_VALUE;
	private int pageNo = 1;
	private int pageCount; // 页码总数

	// 标题
	private TextView titleCenterView;
	private PopChooseAdapter choiceAdapter;
	// 加载进度圈
	private LoadingDialog loadingDialog;
	// 无网络
	private LinearLayout noNetLayout;
	// 无数据
	private LinearLayout noDataLayout;
	private AppointReportResp reportResp;

	/**
	 * Set only by a first-page failure with errCode below 1000, and cleared at the end of every
	 * onSuccess; while true, the title shows a toast instead of the popup.
	 */
	private boolean netFailed;

	// FBaseActivity按initViews → initData → initListeners的顺序调用：先读Intent，再建界面
	@Override
	protected void initViews() {
		// Replaced again in onResume, so callbacks always dismiss the most recent instance.
		loadingDialog = LoadingDialog.getInstance(this, false);
		layer = getIntent().getIntExtra("layer", 0);
		orgCode = getIntent().getStringExtra("orgCode");
		isOnce = getIntent().getIntExtra("isOnce", -1);
		// At the top layer the user's own org code overrides any extra; the extra matters only
		// when drilled into a child organisation.
		if (layer == 0)
			orgCode = FApplication.getInstance().dataManager.getOrgCode();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_today_appoint_statistic);
		noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
		titleCenterView = (TextView) findViewById(R.id.title_center_tv);
		rightButton = (ImageButton) findViewById(R.id.title_right_ib);
		// The history button appears only at the top layer; deeper layers keep its space but hide
		// it.
		if (layer == 0) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.drawable.icon_myrecord_time);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}

		pullToRefreshListView = (XPullToRefreshListView) findViewById(R.id.todaySituation_list);
		// Both modes are needed so that pulling down reaches onRefresh and pulling up reaches
		// onLoadMore.
		pullToRefreshListView.setMode(PullMode.Mode.BOTH);
		pullToRefreshListView.updateLabels();
		pullToRefreshListView.setLoadDataListener(this);
		
		detailAdapter = new TodayAppointAdapter(this, detailList, layer,
				orgCode);
		pullToRefreshListView.setAdapter(detailAdapter);
		searchLayout = (LinearLayout) findViewById(R.id.todaySituation_search_ll);
		// 标题数据初始化
		refreshTitle();
		// Both onSuccess and onFailure dismiss this dialog.
		loadingDialog.show();
		loadStatistics();
	}

	/**
	 * 根据角色和层级初始化标题
	 */
	private void refreshTitle() {
		String roleCode = FApplication.getInstance().dataManager.getRole();
		// This local shadows the field: it is the user's own org (used at layer 0), while
		// this.orgCode is the drilled-in organisation.
		String orgCode = FApplication.getInstance().dataManager.getOrgCode();
		if (ManagerRole.provinceCode.getCode().toString().equals(roleCode)) {
			// 标记层级
			if (layer == 0) {
				titleCenterView.setText(orgCode + "省区概况");
			} else if (layer == 1) {
				titleCenterView.setText(this.orgCode + "分公司概况");
			} else if (layer == 2) {
				// isOnce 0 titles the screen as a branch and 1 as a directly-owned outlet; any
				// other value leaves the title text unchanged.
				if (isOnce == 0) {
					titleCenterView.setText(this.orgCode + "分部概况");
				} else if (isOnce == 1) {
					titleCenterView.setText(this.orgCode + "直属网点概况");
				}
			}
		} else if (ManagerRole.companyCode.getCode().toString()
				.equals(roleCode)) {
			if (layer == 0) {
				titleCenterView.setText(orgCode + "分公司概况");
			} else if (layer == 1) {
				if (isOnce == 0) {
					titleCenterView.setText(this.orgCode + "分部概况");
				} else if (isOnce == 1) {
					titleCenterView.setText(this.orgCode + "直属网点概况");
				}
			}
		} else if (ManagerRole.branchCode.getCode().toString().equals(roleCode)) {
			titleCenterView.setText(orgCode + "分部概况");
		}
		// The dropdown arrow is added only when the resolved query level is company or branch,
		// matching the levels whose title stays clickable.
		if (resolveRoleCode(layer) == ManagerRole.companyCode.getCode()
				|| resolveRoleCode(layer) == ManagerRole.branchCode.getCode()) {
			titleCenterView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_select_arrow, 0);
			titleCenterView.setCompoundDrawablePadding(DensityUtils.dip2px(this, 5.0F));
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		noNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadStatistics();
			}
		});

		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				loadStatistics();
			}
		});
		// 标题栏弹出框
		titleCenterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (netFailed) {
					CommonUtils.showToast(
							AppointmentStatisticActivity.this,
							CodeEnum.C1069.getDesc());
				} else {
					showPopupMenu(popMenuItems);
				}
			}
		});
		// 省区层级标题不可点击
		if (resolveRoleCode(layer) == ManagerRole.provinceCode.getCode()) {
			titleCenterView.setClickable(false);
		} else {
			titleCenterView.setClickable(true);
		}

		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppointmentStatisticActivity.this,
						AppointSearchCodeActivity.class);
				// Hands over the rows loaded so far, and the layer, to the search screen.
				intent.putExtra("data", (Serializable) detailList);
				intent.putExtra("layer", layer);
				startActivity(intent);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppointmentStatisticActivity.this,
						AppointmentStatisticHistoryActivity.class));
			}
		});
	}

	/**
	 * 弹出选择框
	 *
	 * @param popchoiceItems
	 */
	protected void showPopupMenu(final String[] popchoiceItems) {
		View popView = View.inflate(this, R.layout.pop_todaysituationchoice,
				null);
		NoScrollListView listView = (NoScrollListView) popView
				.findViewById(R.id.popchoice_lv);

		// Created on first use only, so later calls reuse the items passed the first time.
		if (choiceAdapter == null) {
			choiceAdapter = new PopChooseAdapter(this, popchoiceItems, false);
		}
		listView.setAdapter(choiceAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Dismissed before handling, so the filter screen does not open under a lingering
				// popup.
				popupWindow.dismiss();
				onMenuItemSelected(popchoiceItems[position]);
			}
		});
		// Any earlier window is closed and dropped, so at most one popup is ever open.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(popView, DensityUtils.dip2px(this, 160.0F),
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		// Anchored below the right title button, 10dp down, even though the title text is what
		// opens it.
		popupWindow.showAsDropDown(rightButton, 0, DensityUtils.dip2px(this, 10.0F));
	}

	/**
	 * 筛选选择操作
	 *
	 * @param item
	 */
	protected void onMenuItemSelected(final String item) {
		// Matches the literal held in popMenuItems; renaming one without the other makes the item
		// do nothing.
		if ("查看预约派送件".equals(item)) {
			openFilterActivity();
		}
	}

	/**
	 * 开启筛选跳转
	 */
	private void openFilterActivity() {
		Intent intent = new Intent(this, AppointmentListFilterActivity.class);
		// Falls back to orgCode when nothing has loaded yet or the response carried no org code.
		intent.putExtra("orgCode", CommonUtils.isEmpty(respOrgCode) ? orgCode
				: respOrgCode);
		intent.putExtra("isOnce", isOnce);
		intent.putExtra("layer", layer);
		intent.putExtra("SkipAppointList", 1);
		startActivity(intent);
	}

	/**
	 * 获取总览统计
	 */
	private void loadStatistics() {
		// Both failure layouts are hidden up front; onFailure re-shows one of them only for a
		// first-page failure.
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		ManageDetailReq req = new ManageDetailReq();
		// The org code is sent only for a nonzero resolved level with a non-empty orgCode; the
		// query type is always sent.
		if (resolveRoleCode(layer) != 0 && !CommonUtils.isEmpty(orgCode))
			req.setOrgCode(orgCode);
		req.setQueryType(resolveRoleCode(layer));
		Map<String, String> extMap = new HashMap<String, String>();
		extMap.put("pageNo", pageNo + "");
		extMap.put("pageSize", pageSize + "");
		new ApiClient(this).send(1,
				ApiConfig.ApiCommand.APPOINTSTATISTIC.getCode(), req, extMap,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object resp) {
						pullToRefreshListView.onRefreshComplete();
						pullToRefreshListView.setVisibility(View.VISIBLE);
						CResponseBody body = (CResponseBody) resp;
						// Clearing before checking the response code means a failed refresh also
						// empties the list, which then leads to the empty-list onFailure call
						// below.
						if (pageNo == 1)
							detailList.clear();
						if (body.getCode().equals(CodeEnum.C1000.getCode())) {
							reportResp = (AppointReportResp) body.getObj();
							// A success code with no body object is treated as a failure, and this
							// returns before netFailed is reset.
							if (reportResp == null) {
								onFailure(null, body.getCode(),
										body.getPrompt());
								return;
							}
							if (reportResp != null
									&& !CommonUtils.isEmpty(reportResp.getOrgCode()))
								respOrgCode = reportResp.getOrgCode();
							List<AppointReportDetailResp> detail = reportResp
									.getDetailList();
							if (detail != null && detail.size() > 0) {
								// Ceiling of totalCount / pageSize: with a page size of 20, a
								// total of 45 gives 2.25, which rounds up to 3 pages.
								double number = (Double) body
										.getExtMap().get("totalCount")
										/ pageSize;
								pageCount = number > (int) number ? (int) number + 1
										: (int) number;
								// The header reflects only the first page's aggregate figures.
								if (pageNo == 1)
									fillHeader(reportResp);
								detailList.addAll(detail);
								detailAdapter.notifyDataSetChanged();
								// pageNo advances only when rows arrived, so an empty later page
								// leaves it unchanged.
								pageNo++;
							}
						}
						// Covers both a non-C1000 code and an empty result; onFailure then chooses
						// between the no-net and no-data layouts using the body's code.
						if (detailList.size() <= 0)
							onFailure(
									null,
									body.getCode(),
									body.getPrompt());
						if (null != loadingDialog)
							loadingDialog.dismiss();
						// Runs after the onFailure call above, so that path finishes with
						// netFailed false.
						netFailed = false;
					}

					@Override
					public void onFailure(Throwable err, int errCode,
										  String msg) {
						pullToRefreshListView.onRefreshComplete();
						presenter.showError(errCode, msg);
						// On the first page, codes below 1000 show the no-network layout and
						// others show no-data; later pages only stop the refresh animation and
						// keep the list visible.
						if (pageNo == 1 && errCode < 1000) {
							netFailed = true;
							noNetLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							pullToRefreshListView.setVisibility(View.GONE);
						} else if (pageNo == 1) {
							noNetLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							pullToRefreshListView.setVisibility(View.GONE);
						}
						if (null != loadingDialog)
							loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 填充头部数据
	 * 
	 * @param resp
	 */
	@SuppressLint("InflateParams") 
	private void fillHeader(AppointReportResp resp) {
		// The header is inflated and attached once; later first-page loads only rewrite its texts,
		// and the false flag makes it unselectable.
		if (null == headerView) {
			headerView = LayoutInflater.from(this).inflate(
					R.layout.header_statistic_appoint, null);
			totalCountView = (TextView) headerView.findViewById(R.id.totalCount_tv);
			signCountView = (TextView) headerView.findViewById(R.id.signCount_tv);
			unAssignView = (TextView) headerView.findViewById(R.id.un_assign_tv);
			assignView = (TextView) headerView.findViewById(R.id.assign_tv);
			appointView = (TextView) headerView.findViewById(R.id.appoint_tv);
			unappointView = (TextView) headerView
					.findViewById(R.id.unappoint_tv);
			rateView = (TextView) headerView.findViewById(R.id.rate_tv);
			cancelView = (TextView) headerView.findViewById(R.id.cancel_tv);
			pullToRefreshListView.getRefreshableView()
					.addHeaderView(headerView, null, false);
		}
		if (totalCountView != null)
			totalCountView.setText(resp.getTotalCount().intValue() + "");
		if (unAssignView != null)
			unAssignView.setText(resp.getNoAssignCount().intValue() + "");
		if (assignView != null)
			assignView.setText(resp.getAssignCount().intValue() + "");
		if (signCountView != null)
			signCountView.setText(resp.getSignCount().intValue() + "");
		if (appointView != null)
			appointView.setText(resp.getPerformanceCount().intValue() + "");
		if (unappointView != null)
			unappointView.setText(resp.getFailedPerformCount().intValue() + "");
		if (rateView != null) {
			Double rate = resp.getExecutionRate();
			if (rate != null) {
				// The fraction is scaled to a percentage at one decimal, rounding half up: 0.87654
				// becomes 87.654, then 87.7, before formatNumber and the "%" suffix.
				double number = BigDecimal.valueOf(rate)
						.multiply(BigDecimal.valueOf(100)).setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				rateView.setText(AppUtils.formatNumber(number) + "%");
			} else {
				// A missing rate is shown as "0%" rather than left blank.
				rateView.setText("0" + "%");
			}
		}
		if (cancelView != null)
			cancelView.setText(resp.getCancelCount().intValue() + "");
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next success clear detailList and refill the header.
		pageNo = 1;
		loadStatistics();
		// The label records when the refresh was requested, not when it finished.
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"上次更新时间："
						+ CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {
		// With a one-page result, the first success sets pageNo to 2 against a pageCount of 1, so
		// pulling up shows "no more data".
		if (pageNo <= pageCount)
			loadStatistics();
		else {
			pullToRefreshListView.onRefreshComplete();
			CommonUtils.showToast(this, "没有更多数据");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause; the two names must stay identical to
		// pair the calls.
		StatService.onPageStart(this, "今日预约件概况"); //手动埋点，统计法
		loadingDialog = LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		StatService.onPageEnd(this,"今日预约件概况");  //手动埋点，统计法
	}

	/**
	 * Maps the user's role plus drill depth to the level to query: a province user goes province,
	 * then company, then branch; a company user goes company, then branch; a branch user stays at
	 * branch; an empty role counts as branch; any other role becomes courier.
	 */
	private byte resolveRoleCode(int currentLayer) {
		byte roleCode = ManagerRole.branchCode.getCode();
		String role = FApplication.getInstance().dataManager.getRole();
		int layerFix = !CommonUtils.isEmpty(role) ? Integer.parseInt(role)
				: ManagerRole.branchCode.getCode();
		if (layerFix == ManagerRole.provinceCode.getCode().intValue()) {
			if (currentLayer == 0)
				roleCode = ManagerRole.provinceCode.getCode();
			else if (currentLayer == 1)
				roleCode = ManagerRole.companyCode.getCode();
			else
				roleCode = ManagerRole.branchCode.getCode();
		} else if (layerFix == ManagerRole.companyCode.getCode()) {
			// For a company user deeper than layer 1, roleCode keeps its branch default.
			if (currentLayer == 0)
				roleCode = ManagerRole.companyCode.getCode();
			else if (currentLayer == 1)
				roleCode = ManagerRole.branchCode.getCode();
		} else if (layerFix == ManagerRole.branchCode.getCode()) {
			roleCode = ManagerRole.branchCode.getCode();
		} else {
			roleCode = ManagerRole.courier.getCode();
		}
		return roleCode;
	}
}
