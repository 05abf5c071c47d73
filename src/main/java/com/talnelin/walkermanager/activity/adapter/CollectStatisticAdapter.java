/*
 * Lists collection counts per organisation and opens the next statistics level on tap. The
 * constructor turns the logged-in role and the layer into a display mode. Mode 0 shows every row
 * by abbreviated name and code. Mode 1 labels the row whose code equals the adapter's own org code
 * as directly managed. A tap starts either the statistics screen or the list screen with the row's
 * code, the begin time and the layer plus one, then finishes the activity if one was set.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.MySendResp;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.CollectStatisitcActivity;
import com.talnelin.walkermanager.activity.CollectStatisitcListActivity;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class CollectStatisticAdapter extends BaseListAdapter {

	private String orgCode;
	/**
	 * Stays -1 unless resolveUserType matches a role and layer; at -1 bindView writes only the
	 * count.
	 */
	private int userType = -1;//-1－初始化
	private int layer ;
	private String beginTime;
	private Activity activity;
	
	public CollectStatisticAdapter(Context context, List<MySendResp> items,String orgCode,int layer) {
		super(context, items, R.layout.listview_item_collect_statistic);
		this.orgCode = orgCode;
		this.layer = layer;
		resolveUserType(layer);
	}
	
	/**
	 * The argument is the layer. Province role: layer 0 gives mode 0 and layer 1 gives mode 1.
	 * Company role: layer 0 gives mode 1. Any other role or layer keeps -1.
	 */
	private void resolveUserType(int userType){
		String roleCode = FApplication.getInstance().dataManager.getRole();
		if(Enumerate.ManagerRole.provinceCode.getCode().toString().equals(roleCode)){//省级管理员
			if (userType == 0) {
				this.userType = 0;
			} else if (userType == 1) {
				this.userType = 1;
			}
		}else if(Enumerate.ManagerRole.companyCode.getCode().toString().equals(roleCode)){//公司级管理员
			if(userType == 0){
				this.userType = 1;
			}
		}
	}

	@Override
	public void bindView(CommonViewHolder holder,Object item) {
		final MySendResp sendResp = (MySendResp) item;
		
		if(userType == 0){
			holder.setText(R.id.orgCode_tv, (NameAbbreviator.abbreviate(sendResp.getName()) + "\n") + sendResp.getCode());
		}else if(userType == 1){
			if(!TextUtils.isEmpty(orgCode) && orgCode.equals(sendResp.getCode())){
				holder.setText(R.id.orgCode_tv, "直属网点\n" + sendResp.getCode());
			}else{
				holder.setText(R.id.orgCode_tv, (NameAbbreviator.abbreviate(sendResp.getName()) + "\n") + sendResp.getCode());
			}
		}
		holder.setText(R.id.collectCount_tv, sendResp.getCollectCount() + "");
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orgCode", sendResp.getCode());
				intent.putExtra("beginTime", beginTime);
				intent.putExtra("layer", layer+1);

				int isOnce = -1;
				if(userType == 0){
					intent.setClass(context, CollectStatisitcActivity.class);
				}else if(userType == 1){
					// Example: with orgCode "A", a row with code "A" sends isOnce 1 and a row with
					// any other code sends 0.
					if(!TextUtils.isEmpty(orgCode) && orgCode.equals(sendResp.getCode())){
						isOnce = 1;
					}else{
						isOnce = 0;
					}
					if(isOnce != -1){
						intent.putExtra("isOnce", isOnce);
					}
					intent.setClass(context, CollectStatisitcListActivity.class);
				}
				context.startActivity(intent);
				if(activity != null){
					activity.finish();
				}
				
			}
		});
	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	
	
}
