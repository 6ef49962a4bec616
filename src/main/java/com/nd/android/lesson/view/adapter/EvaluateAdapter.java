/*
 * Lists course evaluations in a RecyclerView. Position 0 is always a summary row, each
 * CourseEvaluate becomes an evaluation row, and any other item gets an empty placeholder row. The
 * summary shows the average score as text and as stars, plus the evaluation count. Each evaluation
 * row shows the avatar, name, stars, relative date and content, plus an optional follow-up and an
 * optional admin reply. Tapping the input hint on a row passes that evaluation's id to
 * OnEvaluateActionListener.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.view.widget.BigStarView;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.CustomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Object> items;
    private OnEvaluateActionListener listener;

    public EvaluateAdapter(Context context, List<Object> items, OnEvaluateActionListener listener) {
        super();
        this.context = context;
        // The inflater is created once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * The id passed in is the evaluation's id, taken from the row whose input hint was tapped.
     */
    public interface OnEvaluateActionListener {
        /**
         * 添加评论
         */
        void onEvaluateClick(int courseId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is the summary, 1 an evaluation and 2 a placeholder. Any other type leaves holder
        // null.
        switch (viewType) {
            case 0:
                holder = new TotalEvaluateViewHolder(inflater.inflate(R.layout.lesson_total_rank, parent, false));
                break;
            case 1:
                holder = new EvaluateViewHolder(inflater.inflate(R.layout.lesson_evaluate_item, parent, false));
                break;
            case 2:
                holder = new EmptyViewHolder(inflater.inflate(R.layout.holer_view, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are not bound at all.
        if (holder instanceof TotalEvaluateViewHolder) {
            bindTotalEvaluate(holder, position);
        } else if (holder instanceof EvaluateViewHolder) {
            bindEvaluate(holder, position);
        }
    }

    private void bindTotalEvaluate(RecyclerView.ViewHolder holder, int position) {
        // When position 0 holds an Integer, the summary keeps its layout as inflated. A null item
        // is also skipped by the check below.
        if (!(items.get(position) instanceof Integer)) {
            CourseTotalEvaluate totalEvaluate = (CourseTotalEvaluate) items.get(position);
            if (null != totalEvaluate) {
                TotalEvaluateViewHolder tep = (TotalEvaluateViewHolder) holder;
                // Negative counts are shown as 0.
                int evaluateCount = totalEvaluate.getEvaluateCount() >= 0 ?
                        totalEvaluate.getEvaluateCount() : 0;
                tep.commentsLayout.setVisibility(View.VISIBLE);
                // The average fills the total_evaluate_score format string, and the same value
                // drives the big star view.
                tep.totalScoreView.setText(String.format(context.getString(R.string.total_evaluate_score),
                        totalEvaluate.getAvgEvaluateScore()));
                tep.bigStarView.setScore(totalEvaluate.getAvgEvaluateScore());
                tep.replyCountView.setText(String.format(context.getString(R.string.total_evaluate_count),
                        evaluateCount));
            }
        }
    }

    private void bindEvaluate(RecyclerView.ViewHolder holder, int position) {
        final EvaluateViewHolder evaluateHolder = (EvaluateViewHolder) holder;
        final CourseEvaluate courseEvaluate = (CourseEvaluate) items.get(position);

        // The divider is hidden when the next row is not an evaluation, including past the end of
        // the list, where the type is -1.
        if (getItemViewType(position + 1) != 1) {
            evaluateHolder.bottomLine.setVisibility(View.GONE);
        } else {
            evaluateHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Four cases, by owner and follow-up. Own evaluation with a follow-up shows the follow-up
        // text. Own without one shows the input hint. Someone else's with a follow-up shows the
        // text. Someone else's without one hides the whole block.
        if ("MY_COURSEEVALUATE_TYPE".equals(courseEvaluate.getCourseEvaluteType()) && courseEvaluate.isHasAddition()) {
            //自评已经有追评
            evaluateHolder.additionalLayout.setVisibility(View.VISIBLE);
            evaluateHolder.inputHintView.setVisibility(View.GONE);
            evaluateHolder.additionalView.setVisibility(View.VISIBLE);

            evaluateHolder.additionalView.setText(context.getString(R.string.additional_comment_tag,
                    courseEvaluate.getAdditionalContent()));
        } else if ("MY_COURSEEVALUATE_TYPE".equals(courseEvaluate.getCourseEvaluteType()) && !courseEvaluate.isHasAddition()) {
            //自评没有追评
            evaluateHolder.additionalLayout.setVisibility(View.VISIBLE);
            evaluateHolder.additionalView.setVisibility(View.GONE);
            evaluateHolder.inputHintView.setVisibility(View.VISIBLE);
        } else if (!"MY_COURSEEVALUATE_TYPE".equals(courseEvaluate.getCourseEvaluteType()) && courseEvaluate.isHasAddition()) {
            //他评有追评
            evaluateHolder.additionalLayout.setVisibility(View.VISIBLE);
            evaluateHolder.additionalView.setVisibility(View.VISIBLE);
            evaluateHolder.inputHintView.setVisibility(View.GONE);
            evaluateHolder.additionalView.setText(context.getString(R.string.additional_comment_tag,
                    courseEvaluate.getAdditionalContent()));
        } else {
            evaluateHolder.additionalLayout.setVisibility(View.GONE);
        }

        //管理员回复
        if (courseEvaluate.isHasExplain()) {
            final String tag = context.getString(R.string.admin_reply_content);
            evaluateHolder.replyView.setVisibility(View.VISIBLE);
            // The admin-reply tag string is placed before the reply text.
            String evaluateContent = tag + courseEvaluate.getExplainContent();
            SpannableStringBuilder builder = new SpannableStringBuilder(evaluateContent);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
            // Only the first six characters of the combined text get the theme color. The rest
            // keeps the default color.
            builder.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evaluateHolder.replyView.setText(builder);
        } else {
            evaluateHolder.replyView.setVisibility(View.GONE);
        }

        // The avatar is reloaded on every bind with the circle user-face options.
        ImageLoader.getInstance().displayImage(courseEvaluate.getAvatarPath(), evaluateHolder.avatarView,
                ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());

        evaluateHolder.nameView.setText(courseEvaluate.getNickName());
        evaluateHolder.scoreView.setScore(0.0F);
        evaluateHolder.scoreView.setScore(courseEvaluate.getScore());
        String dateText;
        try {
            // Parses the ISO creation time to milliseconds and formats it as relative time. Any
            // exception falls back to showing the raw string.
            dateText = DateTimeUtils.formatRelativeTime(context, IsoDateUtils.parseMillis(courseEvaluate.getCreateTime()));
        } catch (Exception e) {
            dateText = courseEvaluate.getCreateTime();
        }
        evaluateHolder.dateView.setText(dateText);
        evaluateHolder.contentView.setText(courseEvaluate.getContent());

        // The listener is attached to every row, but the hint is visible only on the user's own
        // evaluations that have no follow-up.
        evaluateHolder.inputHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvaluateClick(courseEvaluate.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check comes first, so position + 1 of the last row returns -1. After that,
        // position 0 is the summary whatever item it holds.
        if (position > items.size() - 1) {
            return -1;
        } else if (position == 0) {
            return 0;
        } else if (items.get(position) instanceof CourseEvaluate) {
            return 1;
        } else {
            return 2;
        }
    }

    private class TotalEvaluateViewHolder extends RecyclerView.ViewHolder {
        TextView totalScoreView;
        BigStarView bigStarView;
        TextView replyCountView;
        RelativeLayout commentsLayout;

        public TotalEvaluateViewHolder(View view) {
            super(view);
            totalScoreView = (TextView) view.findViewById(R.id.tv_total_score);
            bigStarView = (BigStarView) view.findViewById(R.id.bsv_total_score);
            replyCountView = (TextView) view.findViewById(R.id.tv_replay_count);
            commentsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total_comments);
        }
    }

    /**
     * Holds the views of one evaluation row. bottomLine is the divider, shown or hidden by the
     * next row's type.
     */
    private class EvaluateViewHolder extends RecyclerView.ViewHolder {
        CustomImageView avatarView;
        TextView nameView;
        TextView dateView;
        StarView scoreView;
        TextView contentView;
        RelativeLayout additionalLayout;
        TextView additionalView;
        TextView inputHintView;
        //管理员回复
        TextView replyView;
        View bottomLine;

        public EvaluateViewHolder(View view) {
            super(view);
            avatarView = (CustomImageView) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            scoreView = (StarView) view.findViewById(R.id.sv_score);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            additionalLayout = (RelativeLayout) view.findViewById(R.id.rl_additonal_evaluate);
            additionalView = (TextView) view.findViewById(R.id.tv_additional_evaluate);
            inputHintView = (TextView) view.findViewById(R.id.tv_input_hint);
            replyView = (TextView) view.findViewById(R.id.tv_reply_content);
            bottomLine = view.findViewById(R.id.v_bottom_line);
        }
    }

    /**
     * Inflated for view type 2 and never bound.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
