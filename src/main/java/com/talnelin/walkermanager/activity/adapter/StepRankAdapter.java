/*
 * Drives a RecyclerView ranking of step counts. When setStepData has supplied the current user's
 * step info, position 0 becomes a highlighted header with that user's own rank, and the list
 * entries shift down by one; without it each position maps directly to rankList. Normal rows show
 * a medal for ranks one to three and a number otherwise, plus the name, steps and a head picture
 * loaded by Picasso. Header and normal rows share one view holder type, so each bind resets the
 * visibility and background that the other kind changed.
 */
package com.talnelin.walkermanager.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrafen.sdk.constant.Enumerate.StepQueryType;
import com.cyrafen.sdk.manage.resp.UserRankResp;
import com.cyrafen.sdk.manage.resp.UserStepResp;
import com.squareup.picasso.Picasso;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StepRankAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    private List<UserRankResp> rankList = new ArrayList<UserRankResp>();
    /**
     * Compared against StepQueryType codes to choose which rank of stepInfo the header shows; a
     * null value or one matching no listed code selects the overall rank.
     */
    private Byte queryType;
    private UserStepResp stepInfo;

    public StepRankAdapter(Context context, List<UserRankResp> rankList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rankList = rankList;
    }

    /**
     * Only stores the values. getItemCount and onBindViewHolder read these fields on every call,
     * so the header appears or changes only after the RecyclerView rebinds, for example after
     * notifyDataSetChanged.
     */
    public void setStepData(Byte queryType, UserStepResp stepInfo) {
        this.queryType = queryType;
        this.stepInfo = stepInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the item root's layout params while
        // leaving the attaching to the RecyclerView.
        return new StepRankViewHolder(inflater.inflate(R.layout.recyclerview_item_steprank, viewGroup, false));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        UserRankResp rankRespBean = null;
        if (stepInfo != null) {
            // Whenever stepInfo is set, position 0 is the current user's header row and returns
            // early after binding.
            if (i == 0) {
                Integer rank = null;
                // The province query type sets the rank to null, so the header shows the no-rank
                // text even when stepInfo holds rank values.
                if (StepQueryType.terminal.getCode().equals(queryType)) {
                    rank = stepInfo.getTerminalRank();
                } else if (StepQueryType.branch.getCode().equals(queryType)) {
                    rank = stepInfo.getBranchRank();
                } else if (StepQueryType.province.getCode().equals(queryType)) {
                    rank = null;
                } else {
                    rank = stepInfo.getAllRank();
                }

                // The header hides both the medal icon and the numeric rank column and shows the
                // rank in its own text view instead.
                if (rank != null) {
                    ((StepRankViewHolder) viewHolder).rankingIcon.setVisibility(View.INVISIBLE);
                    ((StepRankViewHolder) viewHolder).rankingText.setVisibility(View.INVISIBLE);
                    ((StepRankViewHolder) viewHolder).myRankText.setVisibility(View.VISIBLE);
                    ((StepRankViewHolder) viewHolder).myRankText.setText("第"+ rank + "名");
                } else {
                    ((StepRankViewHolder) viewHolder).rankingIcon.setVisibility(View.INVISIBLE);
                    ((StepRankViewHolder) viewHolder).rankingText.setVisibility(View.INVISIBLE);
                    ((StepRankViewHolder) viewHolder).myRankText.setVisibility(View.VISIBLE);
                    ((StepRankViewHolder) viewHolder).myRankText.setText("暂无排名");
                }

                String nickname = stepInfo.getUsername();
                // The name falls back to the job number when the user name is null or empty, and
                // it is wrapped in the same "me" label either way.
                if(!TextUtils.isEmpty(nickname)){
                    ((StepRankViewHolder) viewHolder).nameText.setText("我（" + nickname + "）");
                } else{
                    String jobNo = stepInfo.getJobNo();
                    ((StepRankViewHolder) viewHolder).nameText.setText("我（" + jobNo + "）");
                }

                // A null step count shows 0 in the header, while normal rows show "--" in the same
                // case.
                if (stepInfo.getStepNo() != null) {
                    ((StepRankViewHolder) viewHolder).stepText.setText(""+ stepInfo.getStepNo());
                } else {
                    ((StepRankViewHolder) viewHolder).stepText.setText("0");
                }

                if (!TextUtils.isEmpty(stepInfo.getHeadPic())) {
                    Picasso.with(context).load(stepInfo.getHeadPic()).placeholder(R.drawable.normal_courier_icon).error(R.drawable.normal_courier_icon).into(((StepRankViewHolder) viewHolder).headPic);
                } else {
                    ((StepRankViewHolder) viewHolder).headPic.setImageResource(R.drawable.normal_courier_icon);
                }

                // 我的排名item颜色
                ((StepRankViewHolder) viewHolder).mainLayout.setBackgroundColor(0xFFF9F9F9);

                return;
            } else {
                // With the header present, position i shows rankList element i-1; for example,
                // position 3 shows the entry at index 2.
                rankRespBean = rankList.get(i-1);
            }
        } else {
            rankRespBean = rankList.get(i);
        }

        if (rankRespBean == null) {
            return;
        }

        if (stepInfo != null && i == 0) {
            return;
        }

       ((StepRankViewHolder) viewHolder).myRankText.setVisibility(View.GONE);
        // Medals follow the rank: ranks 1, 2 and 3 get the first, second and third icons,
        // and later rows show the rank as text (rank 7 shows "7"). Hiding the
        // personal-rank text above and setting the white background below undo what a recycled
        // header row left behind.
        int rankNo = stepInfo != null ? i : i + 1;
        // The displayed rank comes from the position and not from any field of the entry, so
        // rankList must already be in rank order. With the header, position 1 is rank 1; without
        // it, position 0 is rank 1.
        if (rankNo == 1) {
            ((StepRankViewHolder) viewHolder).rankingIcon.setVisibility(View.VISIBLE);
            ((StepRankViewHolder) viewHolder).rankingText.setVisibility(View.INVISIBLE);
            ((StepRankViewHolder) viewHolder).rankingIcon.setImageResource(R.drawable.icon_rank_first);
        } else if (rankNo == 2) {
            ((StepRankViewHolder) viewHolder).rankingIcon.setVisibility(View.VISIBLE);
            ((StepRankViewHolder) viewHolder).rankingText.setVisibility(View.INVISIBLE);
            ((StepRankViewHolder) viewHolder).rankingIcon.setImageResource(R.drawable.icon_rank_second);
        } else if (rankNo == 3) {
            ((StepRankViewHolder) viewHolder).rankingIcon.setVisibility(View.VISIBLE);
            ((StepRankViewHolder) viewHolder).rankingText.setVisibility(View.INVISIBLE);
            ((StepRankViewHolder) viewHolder).rankingIcon.setImageResource(R.drawable.icon_rank_third);
        } else {
            ((StepRankViewHolder) viewHolder).rankingIcon.setVisibility(View.INVISIBLE);
            ((StepRankViewHolder) viewHolder).rankingText.setVisibility(View.VISIBLE);
            ((StepRankViewHolder) viewHolder).rankingText.setText(""+rankNo);
        }

        // Normal rows show the bare user name, or the job number when the name is null or empty,
        // without the header's "me" wrapper.
        if (!TextUtils.isEmpty(rankRespBean.getUsername())) {
            ((StepRankViewHolder) viewHolder).nameText.setText(rankRespBean.getUsername());
        } else {
            ((StepRankViewHolder) viewHolder).nameText.setText(rankRespBean.getJobNo());
        }

        if (rankRespBean.getStepNo() != null) {
            ((StepRankViewHolder) viewHolder).stepText.setText(""+rankRespBean.getStepNo());
        } else {
            ((StepRankViewHolder) viewHolder).stepText.setText("--");
        }

        // Picasso shows the default icon while loading and if the load fails. An empty URL sets
        // that icon directly, because there is nothing to load.
        if (!TextUtils.isEmpty(rankRespBean.getHeadPic())) {
            Picasso.with(context).load(rankRespBean.getHeadPic()).placeholder(R.drawable.normal_courier_icon).error(R.drawable.normal_courier_icon).into(((StepRankViewHolder) viewHolder).headPic);
        } else {
            ((StepRankViewHolder) viewHolder).headPic.setImageResource(R.drawable.normal_courier_icon);
        }

        // 普通排名item颜色
        ((StepRankViewHolder) viewHolder).mainLayout.setBackgroundResource(R.color.white);
    }

    @Override
    public int getItemCount() {
        // Adds one item for the header when stepInfo is set; for example, 10 ranked entries give
        // 11 items.
        return stepInfo != null ? rankList.size()+1 : rankList.size();
    }

    /**
     * Static so it holds no reference to the adapter; each child view is looked up once, when the
     * holder is created.
     */
    public static class StepRankViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        TextView rankingText;
        ImageView rankingIcon;
        TextView nameText;
        TextView myRankText;
        TextView stepText;
        CircleImageView headPic;

        public StepRankViewHolder(View view) {
            super(view);
            mainLayout = (LinearLayout) view.findViewById(R.id.steprank_main_ll);
            rankingText = (TextView) view.findViewById(R.id.steprank_ranking_tv);
            rankingIcon = (ImageView) view.findViewById(R.id.steprank_ranking_iv);
            nameText = (TextView) view.findViewById(R.id.steprank_name_tv);
            myRankText = (TextView) view.findViewById(R.id.steprank_myranking_tv);
            stepText = (TextView) view.findViewById(R.id.steprank_step_tv);
            headPic = (CircleImageView) view.findViewById(R.id.steprank_headpic_civ);
        }
    }
}
