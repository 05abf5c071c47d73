/*
 * Shows today's step ranking as three swipeable pages (terminal, branch, all), all built from one
 * ranking request. initData binds the views and starts the first load. loadRankData sends today's
 * local step count. On success it reconciles the local step counter with the server value, labels
 * the terminal button and hands the response to bindFragments. The first successful response
 * creates the three StepRankFragment pages, and later responses from pull-to-refresh or retry taps
 * are pushed into the existing pages. The tab icons and the pager position are kept in step
 * whether the user taps a tab or swipes.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrafen.sdk.constant.CodeEnum;
import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.CResponseBody;
import com.cyrafen.sdk.manage.req.UserStepReq;
import com.cyrafen.sdk.manage.resp.UserStepResp;
import com.frame.walker.callback.ResponseCallback;
import com.frame.walker.dialog.LoadingDialog;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.FragmentListPagerAdapter;
import com.talnelin.walkermanager.activity.fragment.StepRankFragment;
import com.talnelin.walkermanager.activity.request.ApiClient;
import com.talnelin.walkermanager.api.ApiConfig;
import com.talnelin.walkermanager.util.StepCounter;

import java.io.Serializable;
import java.util.ArrayList;

public class StepRankActivity extends FBaseActivity implements View.OnClickListener {

	private TextView titleView;
	// 内容页右上角按钮
	private ImageButton rightButton;
	private LoadingDialog loadingDialog;
	private LinearLayout noNetLayout;
	private LinearLayout noDataLayout;
	private LinearLayout allLayout;
	private LinearLayout branchLayout;
	private LinearLayout terminalLayout;
	private ImageView allIcon;
	private ImageView branchIcon;
	private ImageView terminalIcon;
	// 刷新组件
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Pages are indexed 0 terminal, 1 branch, 2 all, the order bindFragments adds them in; onClick
	 * and PageChangeListener map the tabs to these same indices.
	 */
	private ViewPager viewPager;
	// 支持切换所属数据类型的数据集合
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 网点状态显示按钮
	private Button terminalButton;

	@Override
	protected void initViews() {
		// initData and every load callback use this dialog, so it has to exist before initData
		// runs.
		loadingDialog = LoadingDialog.getInstance(this, false);
	}

	@Override
	protected void initData() {
		// initListeners attaches listeners to the views found below, so it only works after this
		// method has run.
		setContentView(R.layout.activity_steprank);

		titleView = (TextView) findViewById(R.id.title_center_tv);
		titleView.setText("今日运动排行榜");

		rightButton = (ImageButton) findViewById(R.id.title_right_ib);
		rightButton.setImageResource(R.drawable.icon_myrecord_time);
		rightButton.setVisibility(View.VISIBLE);

		noNetLayout = (LinearLayout) findViewById(R.id.fail_nonet_ll);
		noDataLayout = (LinearLayout) findViewById(R.id.fail_listnodate_ll);
		TextView noDatePrompt = (TextView) findViewById(R.id.include_prompt_content);
		noDatePrompt.setText("没有相关的数据");
		allLayout = (LinearLayout) findViewById(R.id.steprank_all_ll);
		branchLayout = (LinearLayout) findViewById(R.id.steprank_branch_ll);
		terminalLayout = (LinearLayout) findViewById(R.id.steprank_terminal_ll);
		allIcon = (ImageView) findViewById(R.id.steprank_all_iv);
		branchIcon = (ImageView) findViewById(R.id.steprank_branch_iv);
		terminalIcon = (ImageView) findViewById(R.id.steprank_terminal_iv);
		terminalButton = (Button) findViewById(R.id.steprank_terminal_bt);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.steprank_list_srl);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		viewPager = (ViewPager) findViewById(R.id.steprank_list_vp);

		// The dialog is dismissed only in the load callbacks; pull-to-refresh calls loadRankData
		// without showing it and relies on the refresh spinner instead.
		loadingDialog.show();
		loadRankData();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		noNetLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		branchLayout.setOnClickListener(this);
		terminalLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadRankData();
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Each tab selects its page and shows only its own marker icon, the two failure layouts
		// retry the load with the dialog shown, and the title button opens the history list.
		switch (view.getId()) {
			case R.id.steprank_all_ll:
				viewPager.setCurrentItem(2);
				allIcon.setVisibility(View.VISIBLE);
				branchIcon.setVisibility(View.INVISIBLE);
				terminalIcon.setVisibility(View.INVISIBLE);
				break;
			case R.id.steprank_branch_ll:
				viewPager.setCurrentItem(1);
				allIcon.setVisibility(View.INVISIBLE);
				branchIcon.setVisibility(View.VISIBLE);
				terminalIcon.setVisibility(View.INVISIBLE);
				break;
			case R.id.steprank_terminal_ll:
				viewPager.setCurrentItem(0);
				allIcon.setVisibility(View.INVISIBLE);
				branchIcon.setVisibility(View.INVISIBLE);
				terminalIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.fail_nonet_ll:
				loadingDialog.show();
				loadRankData();
				break;
			case R.id.fail_listnodate_ll:
				loadingDialog.show();
				loadRankData();
				break;
			case R.id.title_right_ib:
				startActivity(new Intent(this, StepRankHistoryActivity.class));
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "今日运动排行榜");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "今日运动排行榜");
	}

	/**
	 * 根据网点或分部显示切换状态
	 */
	public void showBranchState(UserStepResp resp) {
		// A terminal code that is empty or the literal text "null" gives 直属网点; otherwise the
		// button says 分部 when the branch code is empty or differs from the terminal code, and 直属网点
		// when both match. A null response leaves the label unchanged.
		if (resp != null) {
			String branchCode = resp.getBranchCode();
			String terminalCode = resp.getTerminalCode();
			if (!TextUtils.isEmpty(terminalCode)
					&& !"null".equals(terminalCode)) {
				if (TextUtils.isEmpty(branchCode)
						|| !branchCode.equals(terminalCode)) {
					terminalButton.setText("分部");
				} else {
					terminalButton.setText("直属网点");
				}
			} else {
				terminalButton.setText("直属网点");
			}
		}
	}

	/**
	 * 
	 * 改变按钮状态
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab markers in step with swipes, using the same index-to-tab mapping as
			// onClick; a position outside 0 to 2 changes no icon.
			viewPager.setCurrentItem(position);
			if (position == 2) {
				allIcon.setVisibility(View.VISIBLE);
				branchIcon.setVisibility(View.INVISIBLE);
				terminalIcon.setVisibility(View.INVISIBLE);
			} else if (position == 1) {
				allIcon.setVisibility(View.INVISIBLE);
				branchIcon.setVisibility(View.VISIBLE);
				terminalIcon.setVisibility(View.INVISIBLE);
			} else if (position == 0) {
				allIcon.setVisibility(View.INVISIBLE);
				branchIcon.setVisibility(View.INVISIBLE);
				terminalIcon.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 
	 * 绑定网点排行Fragments，绑定分部排行Fragments，绑定全部排行Fragments
	 */
	private void bindFragments(UserStepResp resp) {
		// 处理所属步数排行数据:三个Fragment和排名公用一个请求返回的数据集合
		if (fragments == null || fragments.size() == 0) {
			// The codes are added in page order, so fragment i gets classTypes.get(i) as its
			// commonParam and the same response object as userStepResp.
			ArrayList<Serializable> classTypes = new ArrayList<Serializable>();
			// Fragment所属类别
			classTypes.add(Enumerate.StepQueryType.terminal.getCode());
			classTypes.add(Enumerate.StepQueryType.branch.getCode());
			classTypes.add(Enumerate.StepQueryType.all.getCode());
			for (int i = 0; i < classTypes.size(); i++) {
				Fragment fragment = new StepRankFragment();
				// Fragment展示数据
				Bundle bundle = new Bundle();
				bundle.putSerializable("commonParam", classTypes.get(i));
				bundle.putSerializable("userStepResp", resp);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}
			FragmentListPagerAdapter adapater = new FragmentListPagerAdapter(
					getSupportFragmentManager(), fragments);
			viewPager.setAdapter(adapater);
			// A limit equal to the page count keeps all three fragments alive, so the pager does
			// not destroy and rebuild them on swipes.
			viewPager.setOffscreenPageLimit(fragments.size());
			viewPager.setCurrentItem(0);
			// Page 0 is selected on the first bind, which is why the terminal marker is the one
			// made visible below.
			viewPager.setOnPageChangeListener(new PageChangeListener());
			allIcon.setVisibility(View.INVISIBLE);
			branchIcon.setVisibility(View.INVISIBLE);
			terminalIcon.setVisibility(View.VISIBLE);
		} else {
			// 根据新获取的数据刷新所有排名列表
			for (int i = 0; i < fragments.size(); i++) {
				// The cast holds because every element was created as a StepRankFragment above;
				// existing pages get the new response through updateRank instead of new arguments.
				StepRankFragment fragment = (StepRankFragment) fragments.get(i);
				fragment.updateRank(resp);
			}
		}
	}

	private void loadRankData() {
		// Both failure layouts are hidden before each attempt; the callbacks decide which one, if
		// any, to show again.
		noNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);

		// 查询本地的步数数据:本地需要读取最新的数据
		float stepCount = StepCounter.getInstance(FApplication.getInstance()).getStepsToday();
		// Today's local count is truncated to int and sent with showNo 10; each call builds a new
		// request and a new ApiClient.
		UserStepReq body = new UserStepReq();
		body.setStepNo((int) stepCount);
		body.setShowNo(10);

		ApiClient apiClient = new ApiClient(this);
		apiClient.send(
				1,
				ApiConfig.ApiCommand.STEPRANKLIST.getCode(),
				body, null, new ResponseCallback() {

					@Override
					public void onSuccess(Object respData) {
						// Both callbacks stop the pull-to-refresh spinner, however the load was
						// started.
						if (refreshLayout.isRefreshing())
							refreshLayout.setRefreshing(false);
						viewPager.setVisibility(View.VISIBLE);
						final CResponseBody responseBody = (CResponseBody) respData;
						// A non-success code, or a success with no object, is routed to onFailure,
						// so the error views are shown the same way as for transport failures.
						if (responseBody.getCode().equals(
								CodeEnum.C1000.getCode())) {
							final UserStepResp resp = (UserStepResp) responseBody
									.getObj();
							if (resp != null) {
								// 拿到服务器的步数后返回数据，根据步数来调整起始值
								Integer stepNoServer = resp.getRealStepNo();
								// A server realStepNo always rebases the local counter; without
								// it, the server stepNo is applied only when the local count for
								// today is still 0.
								if (stepNoServer != null) {
									StepCounter.getInstance(FApplication.getInstance()).adjustStepStart(stepNoServer.intValue());
								} else {
									float stepNoToday = StepCounter.getInstance(FApplication.getInstance()).getStepsToday();
									stepNoServer = resp.getStepNo();
									// 如果上传了步数并且本地的步数为0时，需要重置步数
									if (stepNoToday == 0 && stepNoServer != null) {
										StepCounter.getInstance(FApplication.getInstance()).adjustStepStart(stepNoServer.intValue());
									}
								}
								// 根据网点与分部的关系，给按钮赋值
								showBranchState(resp);
								// 绑定Fragments
								bindFragments(resp);
								// The dialog is dismissed only after the pages are bound.
								loadingDialog.dismiss();
							} else {
								onFailure(null, responseBody.getCode(),
										responseBody.getPrompt());
							}
						} else {
							onFailure(null, responseBody.getCode(),
									responseBody.getPrompt());
						}
					}

					@Override
					public void onFailure(Throwable error, int code, String msg) {
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						viewPager.setVisibility(View.GONE);
						// Codes below 1000 show the no-network layout and codes of 1000 and above
						// show the no-data layout; both retry the load on tap.
						if (code < 1000) {
							noNetLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
						} else {
							noNetLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
						presenter.showError(code, msg);
						loadingDialog.dismiss();
					}
				});
	}

}
