/*
 * Lists today's delivery figures with one row per ManageDetailResp, where a row is either an
 * organisation or a courier identified by job number. The constructor combines the drill-down
 * layer with the signed-in manager's role to produce a display mode (0, 1 or 2). The mode controls
 * how organisation rows are labelled, whether the payment-bind icon and courier count appear, and
 * what extras a row click passes on. Clicking a courier row opens its express list, and clicking
 * an organisation row reopens the situation screen one layer deeper for that organisation's code;
 * when setActivity was called, the current activity is finished afterwards.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate.ManagerRole;
import com.cyrafen.sdk.constant.Enumerate.RespDataType;
import com.cyrafen.sdk.manage.resp.ManageDetailResp;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.ExpressListActivity;
import com.talnelin.walkermanager.activity.MessageSendActivity;
import com.talnelin.walkermanager.activity.TodaySituationActivity;
import com.talnelin.walkermanager.util.CallUtils;
import com.talnelin.walkermanager.util.NameAbbreviator;

import java.util.List;

public class TodaySituationAdapter extends BaseAdapter{

    private Context context;
    private List<ManageDetailResp> items;
    /**
     * Stays -1 when applyRoleLevel matches no role and layer pair. In that case no
     * organisation-name branch runs, the courier count is shown when present, and clicks carry no
     * isOnce extra.
     */
    private int mode = -1;
    private LayoutInflater inflater;
    private int layer;
    /**
     * May be empty when passed in; getView then fills it from the signed-in manager's organisation
     * code, and the field keeps that value for later rows and clicks.
     */
    private String orgCode;
    private Activity activity;

    public TodaySituationAdapter(Context context, List<ManageDetailResp> items, int layer, String orgCode) {
        this.context = context;
        this.items = items;
        this.layer = layer;
        this.orgCode = orgCode;
        inflater = LayoutInflater.from(this.context);
        // Layer -1 selects mode 2 without consulting the role at all.
        if (layer == -1) {
            mode = 2;
        } else {
            applyRoleLevel(layer);
        }
    }

    /**
     * Province role: layers 0, 1 and 2 give modes 0, 1 and 2. Company role: layers 0 and 1 give
     * modes 1 and 2. Branch role: any layer gives mode 2. For example, a company manager at layer
     * 1 gets mode 2, the same as a province manager at layer 2. Any other combination leaves mode
     * at -1.
     */
    private void applyRoleLevel(int layer) {
        String roleCode = FApplication.getInstance().dataManager.getRole();
        if (ManagerRole.provinceCode.getCode().toString().equals(roleCode)) { // 省级
            if (layer == 0) {
                mode = 0;
            } else if (layer == 1) {
                mode = 1;
            } else if (layer == 2) {
                mode = 2;
            }

        } else if (ManagerRole.companyCode.getCode().toString().equals(roleCode)) { // 公司级
            if (layer == 0) {
                mode = 1;
            } else if (layer == 1) {
                mode = 2;
            }

        } else if (ManagerRole.branchCode.getCode().toString().equals(roleCode)) { // 网点
            mode = 2;

        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodaySituationViewHolder holder;
        if (convertView == null) {
            holder = new TodaySituationViewHolder();
            convertView = inflater.inflate(R.layout.today_situation_listview_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.jobNo_tv);
            holder.signCountText = (TextView) convertView.findViewById(R.id.signCount_tv);
            holder.waitSignText = (TextView) convertView.findViewById(R.id.tobeSent_tv);
            holder.questionText = (TextView) convertView.findViewById(R.id.exceptionSign_tv);
            holder.collectText = (TextView) convertView.findViewById(R.id.receive_tv);
            holder.waitCollectText = (TextView) convertView.findViewById(R.id.tobeReceive_tv);
            holder.courierCountText = (TextView) convertView.findViewById(R.id.usercount_tv);
            holder.courierLabel = (TextView) convertView.findViewById(R.id.tv6);
            holder.bindIcon = (ImageView) convertView.findViewById(R.id.bindAlipay_iv);
            holder.messageButton = (ImageButton) convertView.findViewById(R.id.send_message_ib);
            holder.callButton = (ImageButton) convertView.findViewById(R.id.send_call_ib);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.today_situation_adapter_ll);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_ll);
            convertView.setTag(holder);
        } else {
            holder = (TodaySituationViewHolder) convertView.getTag();
        }

        // The action buttons and bind icon are hidden first so a recycled courier row does not show
        // them on an organisation row.
        holder.actionLayout.setVisibility(View.GONE);
        holder.bindIcon.setVisibility(View.GONE);
        final ManageDetailResp detail = items.get(position);
        if (TextUtils.isEmpty(orgCode)) {
            orgCode = FApplication.getInstance().dataManager.getOrgCode();
        }

        // Rows whose type matches neither the organisation type nor the job-number type get only
        // the counts and the click handler below.
        if (RespDataType.ORGCODE.getType().equals(detail.getType())) { // org
            if (mode == 0) { // 省级，显示省名称+code
                holder.nameText.setText(NameAbbreviator.abbreviate(detail.getName()) + "\n" + detail.getCode());

            } else if (mode == 1) { // 公司级,点击的是直属网点，显示直属网点+code
                // In mode 1, the row whose code equals orgCode is the manager's own directly run
                // branch and gets a fixed label instead of its abbreviated name.
                if (!TextUtils.isEmpty(orgCode) && orgCode.equals(detail.getCode())) {
                    holder.nameText.setText("直属网点" + "\n" + detail.getCode());
                } else {
                    holder.nameText.setText(NameAbbreviator.abbreviate(detail.getName()) + "\n" + detail.getCode());
                }

            } else if (mode == 2) {

                if (!TextUtils.isEmpty(detail.getName())) { // 网点
                    holder.nameText.setText(detail.getName()+ "\n" + detail.getCode());
                } else {
                    holder.nameText.setText("快递员" + "\n" + detail.getCode());
                }

                // A bindPay value of 1 shows the bound icon; a null value or any other value shows
                // the unbound icon.
                if (detail != null && detail.getBindPay() != null && detail.getBindPay().byteValue() == 1) {
                    holder.bindIcon.setImageResource(R.drawable.icon_tips_bindalipay);
                } else {
                    holder.bindIcon.setImageResource(R.drawable.icon_tips_unbindalipay);
                }
                holder.bindIcon.setVisibility(View.VISIBLE);
            }

        } else if (RespDataType.JOBNO.getType().equals(detail.getType())) { // user
            if (!TextUtils.isEmpty(detail.getName())) { // 用户
                holder.nameText.setText(detail.getName()+ "\n" + detail.getCode());
            } else {
                holder.nameText.setText("快递员" + "\n" + detail.getCode());
            }

            if (detail != null && detail.getBindPay() != null && detail.getBindPay().byteValue() == 1) {
                holder.bindIcon.setImageResource(R.drawable.icon_tips_bindalipay);
            } else {
                holder.bindIcon.setImageResource(R.drawable.icon_tips_unbindalipay);
            }
            holder.bindIcon.setVisibility(View.VISIBLE);

            // Courier rows show the message and call buttons for every role except province. Their
            // click handlers are still attached under every role.
            if (!FApplication.getInstance().dataManager.getRole().equals(ManagerRole.provinceCode.getCode().toString())) {
                holder.actionLayout.setVisibility(View.VISIBLE);
            }
            holder.messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MessageSendActivity.class);
                    // The courier's code is passed to the message screen under the "jobNo" extra.
                    intent.putExtra("jobNo", detail.getCode());
                    context.startActivity(intent);
                }
            });
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallUtils.callDeliverer(context, detail);
                }
            });
        }

        // Each count is concatenated with an empty string so setText receives text instead of
        // treating the number as a resource id.
        holder.signCountText.setText(""+detail.getSignCount());
        holder.waitSignText.setText(""+detail.getWaitSignCount());
        holder.questionText.setText(""+detail.getQuestionCount());
        holder.collectText.setText(""+detail.getCollectCount());
        holder.waitCollectText.setText(""+detail.getWaitCollectCount());
        if (detail.getCourierCount() != null) {

            // Branch-level rows hide the courier count and its label. Other levels show the count.
            // A row without a count hides both.
            if (mode == 2) { // 网点，不显示网点下快递员数量，隐藏label和num
                holder.courierCountText.setVisibility(View.INVISIBLE);
                holder.courierLabel.setVisibility(View.INVISIBLE);
                holder.courierCountText.setText("--");

            } else { // other，显示网点下快递员数量
                holder.courierCountText.setVisibility(View.VISIBLE);
                holder.courierLabel.setVisibility(View.VISIBLE);
                holder.courierCountText.setText(""+detail.getCourierCount());
            }

        } else {
            holder.courierCountText.setVisibility(View.INVISIBLE);
            holder.courierLabel.setVisibility(View.INVISIBLE);
            holder.courierCountText.setText("--");
        }

        // Captured as a final local so the click handler sees this row's type; a null type falls
        // into the organisation branch.
        final Byte type = detail.getType();
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isOnce = -1;
                if (type != null && RespDataType.JOBNO.getType().equals(type)) {
                    Intent intent = new Intent(context, ExpressListActivity.class);
                    intent.putExtra("manageDetailResp", detail);
                    context.startActivity(intent);
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // Only mode 1 sends isOnce: 0 for another organisation and 1 for the manager's
                    // own direct branch. Other modes leave it at -1, so the extra is omitted.
                    if (mode == 1) { // 公司级
                        if (!orgCode.equals(detail.getCode())) { // 不为直属网点
                            isOnce = 0;
                        } else { // 直属网点
                            isOnce = 1;
                        }
                    }
                    Intent intent = new Intent(context, TodaySituationActivity.class);
                    // The next screen is built at layer + 1; for example, a company manager
                    // clicking at layer 0 opens layer 1, which its new adapter maps to mode 2.
                    intent.putExtra("layer", (layer + 1));
                    intent.putExtra("orgCode", detail.getCode());
                    if (isOnce != -1) {
                        intent.putExtra("isOnce", isOnce);
                    }
                    context.startActivity(intent);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Optional. When no activity is set, each navigation leaves the current screen on the back
     * stack.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    class TodaySituationViewHolder {
        TextView nameText;
        TextView signCountText;
        TextView waitSignText;
        TextView questionText;
        TextView collectText;
        TextView waitCollectText;
        TextView courierCountText;
        TextView courierLabel;
        ImageView bindIcon;
        ImageButton messageButton;
        ImageButton callButton;
        LinearLayout itemLayout;
        LinearLayout actionLayout;
    }
}
