/*
 * Shows each signed-delivery record as a list row with its express number, sign time and failure
 * reason, and lets a long press copy that express number. The constructor fetches the inflater,
 * vibrator and clipboard once, and getView reuses them for every row. getView inflates a row only
 * when the list offers no recycled view, keeps the three text views in a holder stored as the
 * view's tag, and rebinds text and the long-click listener on every call.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrafen.sdk.manage.resp.DeliverySignRecoveryResp;
import com.frame.walker.util.CommonUtils;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.List;

public class DeliverySignedAdapter extends BaseAdapter {
    private Context context;
    private List<DeliverySignRecoveryResp> signedList;

    private LayoutInflater inflater;

    private Vibrator vibrator;
    private ClipboardManager clipboard;
    /**
     * Checked inside the long-click handler; while true, a long press vibrates, copies and shows a
     * toast.
     */
    private boolean vibrateOnLongClick = true;

    public DeliverySignedAdapter(Context context,
                                 List<DeliverySignRecoveryResp> signedList) {
        this.context = context;
        this.signedList = signedList;
        this.inflater = LayoutInflater.from(this.context);
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public int getCount() {
        return signedList.size();
    }

    @Override
    public Object getItem(int position) {
        return signedList.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever the list contents shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeliverySignRecoveryResp record = signedList.get(position);
        DeliverySignedViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DeliverySignedViewHolder();
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied against the list.
            convertView = inflater.inflate(R.layout.listview_item_expresssigned,
                    null);
            viewHolder.expressNoView = (TextView) convertView
                    .findViewById(R.id.sign_erpressno_tv);
            viewHolder.signTimeView = (TextView) convertView
                    .findViewById(R.id.sign_time_tv);
            viewHolder.failReasonView = (TextView) convertView
                    .findViewById(R.id.sign_reason_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeliverySignedViewHolder) convertView.getTag();
        }

        viewHolder.expressNoView.setText(record.getExpressNo());
        // The sign time is reformatted through DateUtils.convertFormat into a month, day, hour and
        // minute pattern.
        viewHolder.signTimeView.setText(DateUtils.convertFormat(record.getSignTime(), "MM月dd日 HH:mm"));
        // Both branches set the reason view, so a recycled row always shows this record's reason
        // or the fixed fallback text.
        if (!CommonUtils.isEmpty(record.getFailReason())) {
            viewHolder.failReasonView.setText(record.getFailReason());
        } else {
            viewHolder.failReasonView.setText("金刚上传接口异常");
        }
        // A new listener is attached on every bind so it captures this row's record rather than
        // the one the recycled view last showed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (vibrateOnLongClick) {
                    vibrator.vibrate(50);
                    // The clipboard gets the same express number that the toast then shows.
                    clipboard.setText(record.getExpressNo());
                    CommonUtils.showToast(context, "运单号复制成功\n" + record.getExpressNo(), 0);
                }
                // Returning false leaves the long click unconsumed, so other long-press handling
                // on the view can still run.
                return false;
            }
        });
        return convertView;
    }

    class DeliverySignedViewHolder {
        TextView expressNoView;
        TextView signTimeView;
        TextView failReasonView;
    }

}
