/*
 * Shows a list of reason strings as a single-choice list whose selection state lives in a
 * position-to-Boolean map supplied and shared by the caller. Each bind paints the row by its map
 * entry and installs a click handler; a click rewrites the whole map so that only the clicked
 * position is true, then redraws every row. getSelectedReason reads the same map to return the
 * chosen string.
 */
package com.talnelin.walkermanager.activity.smstemplet.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnelin.walkermanager.R;

import java.util.Map;

public class ReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Context context;
    /**
     * Keyed by adapter position; an entry must exist for every position, because the looked-up
     * Boolean is unboxed directly in the if tests.
     */
    Map<Integer, Boolean> selections;

    public ReasonAdapter(Context context, Map<Integer, Boolean> selections) {
        super(R.layout.listview_item_reason);
        this.context = context;
        this.selections = selections;
    }

    @Override
    protected void convert(final BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_reason_text, item);

        // Selected rows get the prompt background with white text, all others gray background with
        // orange text; both branches set both colors so a recycled view never keeps the previous
        // row's look.
        if (selections.get(holder.getAdapterPosition())) {
            holder.setBackgroundColor(R.id.rl_reason_root, context.getResources().getColor(R.color.main_promptbg));
            holder.setTextColor(R.id.tv_reason_text, context.getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundColor(R.id.rl_reason_root, context.getResources().getColor(R.color.main_graytext));
            holder.setTextColor(R.id.tv_reason_text, context.getResources().getColor(R.color.orange));
        }
        holder.setOnClickListener(R.id.rl_reason_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单选：只有被点击的条目标记为选中
                for (int i = 0; i < getData().size(); i++) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // right if rows moved since binding.
                    if (holder.getAdapterPosition() == i) {
                        selections.put(i, true);
                    } else {
                        selections.put(i, false);
                    }
                }
                // Rebinds every row so the previously selected row is repainted as unselected.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the first position whose entry is true, e.g. data [a, b] with {0:false, 1:true}
     * gives "b"; if none is true, the empty string is returned.
     */
    public String getSelectedReason() {
        String value = "";
        for (int i = 0; i < getData().size(); i++) {
            if (selections.get(i)) {
                value = getData().get(i);
                break;
            }
        }
        return value;
    }
}
