/*
 * Binds manager operation records into rows through BaseListAdapter, which inflates the row layout
 * and calls bindView with each row's holder and record. bindView picks a type icon, then sets the
 * operator account, the courier job number and the formatted operation time.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;

import com.cyrafen.sdk.manage.resp.ManagerUserOperationResp;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.List;

public class OperationLogAdapter extends BaseListAdapter<ManagerUserOperationResp> {

	private List<ManagerUserOperationResp> operationRecords;

	public OperationLogAdapter(Context context, List<ManagerUserOperationResp> operationRecords) {
		super(context, operationRecords, R.layout.listview_item_operation);
		this.operationRecords = operationRecords;
	}

	@Override
	public void bindView(CommonViewHolder helper, ManagerUserOperationResp operation) {


		// Only types 2 and 3 select an icon, tip_leave and tip_unlock; for any other type this
		// method leaves the image view as it was.
		if ( 2 == operation.getType() ) {
			helper.setImageResource(R.id.iv_operation_type, R.drawable.tip_leave);

		} else if ( 3 == operation.getType() ) {
			helper.setImageResource(R.id.iv_operation_type, R.drawable.tip_unlock);
		}

		helper.setText(R.id.tv_operation_operater, operation.getOperatorAccount());
		helper.setText(R.id.tv_operation_courier, operation.getJobNo());
		// The operation time is formatted through DateUtils.formatDate as year-month-day with
		// hours, minutes and seconds.
		helper.setText(R.id.tv_operation_date, DateUtils.formatDate(operation.getOperationTime(), "yyyy-MM-dd HH:mm:ss"));
	}

}
