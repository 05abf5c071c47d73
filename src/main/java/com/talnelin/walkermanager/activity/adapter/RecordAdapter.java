/*
 * Lists statistics rows with signed, collected and exception counts. The first column is an
 * organisation name and code, a courier name and code, or a date, depending on the row's type.
 * setFilter stores the current layer, grouping, organisation code and date range, and derives
 * roleLevel from the role held by FApplication's dataManager. getView reads this shared state to
 * choose each row's label and to build the intent for a tap. Courier rows open
 * ExpressListActivity. Other rows reopen MyRecordActivity, either one layer deeper for the tapped
 * organisation or, when grouped by date, at the same layer narrowed to that single day.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ExpressListActivity;
import com.talnelin.walkermanager.activity.MyRecordActivity;
import com.talnelin.walkermanager.util.DateUtils;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private Activity activity;
    private List<ManageDetailResp> data;
    private LayoutInflater inflater;
    /**
     * Depth of the drill-down this screen shows. A tap on a row while grouping by job number or
     * region passes layer + 1 to the next screen.
     */
    private int layer = 0;// 默认为0
    private String orgCode;
    /**
     * Starts as grouping by job number or region, so taps drill down by organisation until
     * setFilter sets another grouping.
     */
    private int groupType = Enumerate.GroupByDataType.JOBNOORREGION.getType();
    /**
     * Chooses the label style for organisation rows and whether the isOnce extra is sent. It stays
     * -1 until applyRoleLevel maps a known role and layer.
     */
    private int roleLevel = -1;// 角色等级，默认为-1
    private String beginTime;
    private String endTime;
    /**
     * Optional extra screen that is finished after each navigation; it is set through
     * setHostActivity.
     */
    private Activity hostActivity;

    public RecordAdapter(Activity activity, List<ManageDetailResp> data) {
        this.activity = activity;
        this.data = data;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Call this before the list draws. roleLevel, which getView and the click handler depend on,
     * is derived only here.
     */
    public void setFilter(int layer, int groupType, String orgCode, String beginTime, String endTime) {
        this.layer = layer;
        this.groupType = groupType;
        this.orgCode = orgCode;
        this.beginTime = beginTime;
        this.endTime = endTime;
        applyRoleLevel(layer);
    }

    // 根据当前角色和层级确定角色等级
    private void applyRoleLevel(int layer) {
        // Maps role and layer to roleLevel. For a province, layers 0, 1 and 2 give 0, 1 and 2. For
        // a company, layers 0 and 1 give 1 and 2. For a branch, any layer gives 2. A pair not
        // listed, such as company at layer 2 or an unknown role, leaves roleLevel at its previous
        // value.
        String managerRole = FApplication.getInstance().dataManager.getRole();
        // 如果是省级
        if (Enumerate.ManagerRole.provinceCode.getCode().toString().equals(managerRole)) {
            if (layer == 0) {
                roleLevel = 0;
            } else if (layer == 1) {
                roleLevel = 1;
            }else if (layer == 2){
                roleLevel = 2;
            }
        }
        // 如果是公司
        else if (Enumerate.ManagerRole.companyCode.getCode().toString().equals(managerRole)) {
            if (layer == 0) {
                roleLevel = 1;
            } else if (layer == 1) {
                roleLevel = 2;
            }
        }
        // 如果是网点
        else if (Enumerate.ManagerRole.branchCode.getCode().toString().equals(managerRole)) {
            roleLevel = 2;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View recordView = null;
        RecordHolder recordHolder = null;
        if (convertView == null) {
            recordHolder = new RecordHolder();
            recordView = inflater.inflate(R.layout.listview_item_record, null);
            recordHolder.dateText = (TextView) recordView.findViewById(R.id.recordDate_tv);// 日期
            recordHolder.signCountText = (TextView) recordView.findViewById(R.id.recordSignCount_tv);// 签收
            recordHolder.receiveCountText = (TextView) recordView.findViewById(R.id.recordReceiveCount_tv);// 揽件
            recordHolder.exceptionCountText = (TextView) recordView.findViewById(R.id.recordExceptionSignCount_tv);// 异常
            recordHolder.collectAmountText = (TextView) recordView.findViewById(R.id.recordCollectAmount_tv);// 代收款

            recordHolder.itemLayout = (LinearLayout) recordView.findViewById(R.id.record_item_ll);// item_layout

            recordView.setTag(recordHolder);
        } else {
            recordView = convertView;
            recordHolder = (RecordHolder) recordView.getTag();
        }

        final ManageDetailResp manageDetailResp = data.get(position);
        final Byte type = manageDetailResp.getType();

        // An empty orgCode is filled from dataManager and kept in the field. The label comparison,
        // the isOnce choice and the date-grouping click all use it afterwards.
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = FApplication.getInstance().dataManager.getOrgCode();
        }


        // 如果类型是机构
        if (Enumerate.RespDataType.ORGCODE.getType().equals(type)) {
            // Level 0 shows abbreviated names with the code on a second line, for example a long
            // organisation name shortened by NameAbbreviator above its code.
            if (roleLevel == 0) {
                recordHolder.dateText.setText(NameAbbreviator.abbreviate(manageDetailResp.getName()) + "\n" + manageDetailResp.getCode());
            }
            else if (roleLevel == 1) {

                // At level 1, the row whose code equals the current orgCode is labelled 直属网点
                // instead of by name. All other organisation rows show the abbreviated name.
                if (!TextUtils.isEmpty(orgCode) && orgCode.equals(manageDetailResp.getCode())) {
                    recordHolder.dateText.setText("直属网点\n" + manageDetailResp.getCode());
                } else {
                    recordHolder.dateText.setText(NameAbbreviator.abbreviate(manageDetailResp.getName()) + "\n" + manageDetailResp.getCode());
                }

            }
            else if (roleLevel == 2) {
                // 如果有名称
                if (!TextUtils.isEmpty(manageDetailResp.getName())) {
                    // At level 2, organisation rows are labelled like courier rows: the full name,
                    // or the fixed 快递员 label when the name is empty.
                    recordHolder.dateText.setText(manageDetailResp.getName() + "\n" + manageDetailResp.getCode());
                } else {
                    recordHolder.dateText.setText("快递员" + "\n" + manageDetailResp.getCode());
                }

            }
        }
        // 快递员
        else if (Enumerate.RespDataType.JOBNO.getType().equals(type)) {
            // 如果有名称
            if (!TextUtils.isEmpty(manageDetailResp.getName())) {
                recordHolder.dateText.setText(manageDetailResp.getName() + "\n" + manageDetailResp.getCode());
            } else {
                recordHolder.dateText.setText("快递员" + "\n" + manageDetailResp.getCode());
            }
        }
        // 日期
        else {
            // Any type that is neither organisation nor courier is treated as a date row and shows
            // only the month and day.
            String date = DateUtils.formatDate(manageDetailResp.getDate(), "MM月dd日");
            recordHolder.dateText.setText(date);
        }


        // Appending an empty string turns each count into text, so setText receives a CharSequence
        // and not a number that TextView would read as a resource id.
        recordHolder.signCountText.setText(manageDetailResp.getSignCount() + "");
        recordHolder.receiveCountText.setText(manageDetailResp.getCollectCount() + "");
        recordHolder.exceptionCountText.setText(manageDetailResp.getQuestionCount() + "");
        // The listener captures this row's item and type, but reads layer, orgCode, roleLevel and
        // the dates when tapped. A setFilter call made after binding therefore changes what a tap
        // sends.
        recordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果是快递员
                if (Enumerate.RespDataType.JOBNO.getType().equals(type)) {
                    // Courier rows pass the whole record and the current date range on to the
                    // express list.
                    Intent intent = new Intent(activity, ExpressListActivity.class);
                    intent.putExtra("manageDetailResp", manageDetailResp);
                    intent.putExtra("beginTime", beginTime);
                    intent.putExtra("endTime", endTime);
                    activity.startActivity(intent);
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                }
                // 如果不是快递员
                else {
                    // -1 表示不传 isOnce
                    int isFinished = -1;
                    // isOnce is only set at roleLevel 1: 0 for a row whose code differs from a
                    // non-empty orgCode, otherwise 1. For example, with orgCode A, row B sends 0
                    // and row A (the 直属网点 row) sends 1. At other levels the value stays -1 and no
                    // extra is added.
                    if (roleLevel == 1) {

                        if (!TextUtils.isEmpty(orgCode) && !orgCode.equals(manageDetailResp.getCode())) {
                            isFinished = 0;
                        } else {
                            isFinished = 1;
                        }
                    }

                    Intent intent = new Intent(activity, MyRecordActivity.class);
                    // toType always asks the next screen for grouping by job number or region,
                    // whichever grouping this screen uses.
                    intent.putExtra("toType" , Enumerate.GroupByDataType.JOBNOORREGION.getType().intValue());
                    // 按机构或区域分组时层级递增，按日期分组时层级不变
                    if (groupType == Enumerate.GroupByDataType.JOBNOORREGION.getType()) {
                        // Drilling down makes the tapped row's code and name the next screen's
                        // organisation and keeps the same date range.
                        intent.putExtra("layer", layer + 1);
                        intent.putExtra("orgCode", manageDetailResp.getCode());
                        intent.putExtra("netName", manageDetailResp.getName());
                        intent.putExtra("beginTime", beginTime);
                        intent.putExtra("endTime", endTime);
                        if (isFinished != -1) {
                            intent.putExtra("isOnce", isFinished);
                        }
                        activity.startActivity(intent);
                    } else {// 日期
                        // Date grouping keeps the layer and organisation and sets both ends of the
                        // range to the tapped row's day in yyyy-MM-dd form. The current screen is
                        // then finished.
                        intent.putExtra("layer", layer);
                        intent.putExtra("orgCode", orgCode);
                        intent.putExtra("beginTime", DateUtils.formatDate(manageDetailResp.getDate(), "yyyy-MM-dd"));
                        intent.putExtra("endTime", DateUtils.formatDate(manageDetailResp.getDate(), "yyyy-MM-dd"));
                        if (isFinished != -1) {
                            intent.putExtra("isOnce", isFinished);
                        }
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    // Runs for both groupings, after the new screen has been started.
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                }
            }
        });

        return recordView;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    class RecordHolder {
        TextView dateText;
        TextView signCountText;
        TextView receiveCountText;
        TextView exceptionCountText;
        TextView collectAmountText;
        LinearLayout itemLayout;
    }
}
