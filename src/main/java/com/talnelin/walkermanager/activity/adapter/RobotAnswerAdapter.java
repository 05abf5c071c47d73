/*
 * RecyclerView adapter for answer items. Each item has an optional question title, an optional
 * answer text, a right arrow and a divider. onBindViewHolder fills these per item, hides the
 * divider on the last row, and uses the status string from setStatus to decide whether arrows and
 * titles show. The adapter itself is the click listener attached to each row at creation. Each
 * bind stores the row's position in the view's tag, and onClick forwards that position to the
 * registered OnItemClickListener.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate;
import com.cyrafen.sdk.manage.resp.YeYingData;
import com.talnelin.walkermanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人智能回答
 */

public class RobotAnswerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor's list, which is kept by reference. Changes to
     * the caller's list show after a notify call.
     */
    private List<YeYingData> dataList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Compared with the COMPLETE and CHAT codes in onBindViewHolder. setStatus only stores it, so
     * bound rows change on the next rebind.
     */
    private String status;


    public static class AnswerViewHolder extends RecyclerView.ViewHolder {

        ImageView toRightIcon;
        TextView titleText;
        TextView contentText;
        View lineView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            toRightIcon = (ImageView) itemView.findViewById(R.id.robotanswer_toright_iv);
            titleText = (TextView) itemView.findViewById(R.id.robotanswer_title_tv);
            contentText = (TextView) itemView.findViewById(R.id.robotanswer_content_tv);
            lineView = itemView.findViewById(R.id.robotanswer_line_v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RobotAnswerAdapter(Context context, List<YeYingData> dataList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_item_robotanswer, parent, false);

        AnswerViewHolder h = new AnswerViewHolder(view);
        // One listener serves all rows. The row is identified by the position tag set at bind
        // time, not captured here, because a holder is later reused for other positions.
        view.setOnClickListener(this);

        return h;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // dataList may hold null entries. A null item hides both texts and leaves the divider,
        // plus the arrow when the status allows it.
        YeYingData data = dataList.get(position);
        if (data != null) {
            // The title visibility set here may be hidden by the status check below, which runs
            // last.
            if (!TextUtils.isEmpty(data.getQuestion())) {
                ((AnswerViewHolder) holder).titleText.setVisibility(View.VISIBLE);
                ((AnswerViewHolder) holder).titleText.setText(data.getQuestion());
            } else {
                ((AnswerViewHolder) holder).titleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getAnswer())) {
                ((AnswerViewHolder) holder).contentText.setVisibility(View.VISIBLE);
                ((AnswerViewHolder) holder).contentText.setText(data.getAnswer());
            } else {
                ((AnswerViewHolder) holder).contentText.setVisibility(View.GONE);
            }
        } else{
            ((AnswerViewHolder) holder).titleText.setVisibility(View.GONE);
            ((AnswerViewHolder) holder).contentText.setVisibility(View.GONE);
        }

        // The last row's divider is INVISIBLE, so it keeps its height and every row stays the same
        // size. For example, with 3 items only position 2 loses its divider.
        if (position == dataList.size() - 1) {
            ((AnswerViewHolder) holder).lineView.setVisibility(View.INVISIBLE);
        } else {
            ((AnswerViewHolder) holder).lineView.setVisibility(View.VISIBLE);
        }

        // COMPLETE 或 CHAT 状态时隐藏箭头和问题标题
        if (Enumerate.BaiduAiEnum.COMPLETE.getCode().equals(status) || Enumerate.BaiduAiEnum.CHAT.getCode().equals(status)) {
            ((AnswerViewHolder) holder).toRightIcon.setVisibility(View.GONE);
            ((AnswerViewHolder) holder).titleText.setVisibility(View.GONE);
        } else {
            ((AnswerViewHolder) holder).toRightIcon.setVisibility(View.VISIBLE);
            ((AnswerViewHolder) holder).titleText.setVisibility(
                    data != null && !TextUtils.isEmpty(data.getQuestion()) ? View.VISIBLE : View.GONE);
        }

        // Rewritten on every bind, because the view may have shown another position before.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The cast expects the Integer position stored in the tag by onBindViewHolder.
            itemClickListener.onItemClick(view, (int) view.getTag());
        }
    }
}
