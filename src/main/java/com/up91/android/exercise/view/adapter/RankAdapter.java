/*
 * Shows a ranking list in a RecyclerView. Entries are race Rank or PaperRank objects, and each
 * rank row shows the place, nickname, correct count or score, time used and a round avatar. With
 * 20 or more entries, one footer row is appended after the last entry. getItemCount,
 * getItemViewType and bindRank must agree on where the footer sits. The view type picks the
 * layout, and the layout's root class decides which views the holder looks up.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.race.Rank;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {

    /**
     * Holds Rank or PaperRank entries. It must be set through setRanks before the RecyclerView
     * asks for the item count.
     */
    private List<Object> ranks;
    private Context context;
    private boolean hasMore = true;

    private final int typeRank = 0;
    private final int typeMore = 1;

    public RankAdapter(Context context){
        this.context = context;
    }

    /**
     * If a non-empty list is already held and a different list is passed, the new contents are
     * copied into the held list so the held reference stays the same. Otherwise the passed list
     * itself is kept, and later changes to it show up here. No notify call is made, so the caller
     * must refresh the view.
     */
    public void setRanks(List<Object> rankList){
        if(ranks != null && ranks.size() > 0 && ranks != rankList){
            ranks.clear();
            ranks.addAll(rankList);
        }else{
            this.ranks = rankList;
        }
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createRankHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        bindRank(holder, position);
    }

    /**
     * The rank layout's root is expected to be a RelativeLayout and the footer layout's root
     * something else, because RankViewHolder tells the two apart that way.
     */
    public RankViewHolder createRankHolder(ViewGroup parent, int viewType){
        if(viewType == typeRank){
            View view = LayoutInflater.from(context).inflate(R.layout.race_rank_item, parent, false);
            return new RankViewHolder(view);

        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.list_long_limit, parent, false);
            return new RankViewHolder(view);
        }
    }

    public void bindRank(RankViewHolder holder, int position){
        // Positions inside the list are rank rows, and the one position past the end is the
        // footer.
        if(position <= ranks.size()-1){
            // The first three places get the highlight colour. For example, position 2 shows rank
            // 3 highlighted, while position 3 shows rank 4 in gray.
            if(position <= 2){
                holder.rankNumber.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_question_position));
            }else{
                holder.rankNumber.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_gray_gray_38));
            }

            if(ranks.get(position) instanceof  Rank){
                Rank rank = (Rank)ranks.get(position);
                holder.rankNumber.setText((position+1)+"");
                holder.nickName.setText(rank.getNickName());
                holder.rightCount.setText(rank.getSubCorrectCount() + "");
                holder.useTime.setText(AppUtils.formatDuration(rank.getCostSeconds()));
                // Avatars load only for non-empty URLs; otherwise the recycled image view is cleared.
                if(rank.getSmallAvatar() != null && !"".equals(rank.getSmallAvatar())){
                    Glide.with(AppContext.getContext())
                            .load(rank.getSmallAvatar())
                            .bitmapTransform(new CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()))
                            .into(holder.avatar);

                }else{
                    // Clearing the Glide request stops a pending load for an earlier entry from
                    // filling this recycled view.
                    Glide.clear(holder.avatar);
                    holder.avatar.setImageDrawable(null);
                }
            }else if(ranks.get(position) instanceof PaperRank){
                PaperRank rank = (PaperRank)ranks.get(position);
                holder.rankNumber.setText((position+1)+"");
                holder.nickName.setText(rank.getNickName());
                holder.rightCount.setText(rank.getScore() + "");
                holder.useTime.setText(AppUtils.formatDuration(rank.getCostSeconds()));
                if(rank.getSmallAvatar() != null && !"".equals(rank.getSmallAvatar())){
                    Glide.with(AppContext.getContext())
                            .load(rank.getSmallAvatar())
                            .bitmapTransform(new CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()))
                            .into(holder.avatar);
                }else{
                    Glide.clear(holder.avatar);
                    holder.avatar.setImageDrawable(null);
                }
            }
        }else{
            // The footer exists only with 20 or more entries, so index 0 is present. Its class
            // picks the race wording or the paper wording.
            if(ranks.get(0) instanceof Rank){
                holder.bottomLimit.setText(context.getString(R.string.rank_top20));
            }else{
                holder.bottomLimit.setText(context.getString(R.string.paper_top20));
            }
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // Fewer than 20 entries are shown as they are. With 20 or more, the footer is added: for
        // example, 20 entries give a count of 21, with position 20 as the footer.
        if(ranks.size() <20){
            hasMore = false;
            size = ranks.size();
        }else{
            size = ranks.size() + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // This bound matches the check in bindRank, so the footer holder is never bound as a rank
        // row.
        if(position <= ranks.size()-1){
            return typeRank;
        }else{
            return typeMore;
        }
    }

    public static class RankViewHolder extends RecyclerView.ViewHolder {

        TextView rankNumber;// 排名
        TextView nickName;//用户昵称
        ImageView avatar;// 用户头像
        TextView useTime;  //完成时间
        TextView rightCount;//答对题数或分数

        TextView bottomLimit;// 只显示前20名

        public RankViewHolder(View view) {
            super(view);
            // The root view's class decides the row kind. Rank fields stay null in footer holders,
            // and the footer field stays null in rank holders.
            if(view instanceof RelativeLayout){
                rankNumber = (TextView) view.findViewById(R.id.tv_rank_number_item);
                nickName = (TextView) view.findViewById(R.id.tv_username_item);
                avatar = (ImageView) view.findViewById(R.id.iv_face_itme);
                useTime = (TextView) view.findViewById(R.id.tv_use_time_item);
                rightCount = (TextView) view.findViewById(R.id.tv_list_rigth_count);
            }else{
                bottomLimit = (TextView) view.findViewById(R.id.tv_bottom_limit);
            }
        }
    }
}
