/*
 * Shows a four-page swipeable introduction whose last page has a button leading to the login
 * choice screen. initData inflates the four pages from one shared item layout, gives each its own
 * background, and hands them to the pager through GuidePagerAdapter. It then looks up four
 * indicator dots. As pages change, onPageSelected marks the current page's dot as pressed and the
 * rest as normal, so the dot fields must be set before a page change arrives. Page visits are
 * reported to Baidu mobile statistics between onResume and onPause.
 */
package com.talnelin.walkermanager.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.talnelin.walkermanager.FBaseActivity;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面，分四页
 */
public class GuidePagesActivity extends FBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager pager;
	/**
	 * Indicator dots, one per guide page, in page order; pager position 0 drives page1.
	 */
	private ImageView page1, page2, page3, page4;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_guidepages);
		pager = (ViewPager) findViewById(R.id.guide_im_vp);
		// The activity receives page changes itself and updates the indicator dots in
		// onPageSelected.
		pager.setOnPageChangeListener(this);
		setupPages();
		page1 = (ImageView) findViewById(R.id.guide_page1_iv);
		page2 = (ImageView) findViewById(R.id.guide_page2_iv);
		page3 = (ImageView) findViewById(R.id.guide_page3_iv);
		page4 = (ImageView) findViewById(R.id.guide_page4_iv);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onPageStart and onPageEnd are paired by the same label string, so both calls must change
		// together.
		StatService.onPageStart(GuidePagesActivity.this, "初始化页面-引导页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		StatService.onPageEnd(GuidePagesActivity.this, "初始化页面-引导页");
	}

	private void setupPages() {
		LayoutInflater inflater = getLayoutInflater();

		// These locals named page1 to page4 are the inflated page views and shadow the indicator
		// fields of the same names. Each page reuses one item layout and differs only by its
		// background.
		View page1 = inflater.inflate(R.layout.viewpager_guide_item, null);
		View view1 = page1.findViewById(R.id.guide_item_v);
		view1.setBackgroundResource(R.drawable.bg_guidepage1);
		View page2 = inflater.inflate(R.layout.viewpager_guide_item, null);
		View view2 = page2.findViewById(R.id.guide_item_v);
		view2.setBackgroundResource(R.drawable.bg_guidepage2);
		View page3 = inflater.inflate(R.layout.viewpager_guide_item, null);
		View view3 = page3.findViewById(R.id.guide_item_v);
		view3.setBackgroundResource(R.drawable.bg_guidepage3);
		View page4 = inflater.inflate(R.layout.viewpager_guide_item, null);
		View view4 = page4.findViewById(R.id.guide_item_v);
		view4.setBackgroundResource(R.drawable.bg_guidepage4);
		// Only the fourth page's button is made visible and wired to onClick.
		Button bt = (Button) page4.findViewById(R.id.guide_item_bt);
		bt.setVisibility(View.VISIBLE);
		bt.setOnClickListener(this);

		// List order is page order: position 0 is page1, and position 3 is page4 with the button.
		List<View> views = new ArrayList<View>();
		views.add(page1);
		views.add(page2);
		views.add(page3);
		views.add(page4);

		GuidePagerAdapter adapter = new GuidePagerAdapter(views);

		pager.setAdapter(adapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Exactly one dot is pressed. Selecting position 2, for example, gives page3 the pressed
		// icon and the other three the normal icon. Positions outside 0 to 3 leave the dots
		// unchanged.
		switch (arg0) {
		case 0:
			page1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointpress));
			page2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			break;
		case 1:
			page1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointpress));
			page3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			break;
		case 2:
			page1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointpress));
			page4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			break;
		case 3:
			page1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointnomal));
			page4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_guidepointpress));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_item_bt:
			Intent intent = new Intent();
			// finish() removes the guide from the back stack, so Back from the login choice screen
			// does not return here.
			intent.setClass(this, ExpressLoginChooseActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
