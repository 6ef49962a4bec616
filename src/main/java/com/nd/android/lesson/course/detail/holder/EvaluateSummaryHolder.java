/*
 * Renders the evaluation summary row of the course detail list from a CourseDetail: the total
 * evaluation count and a preview of the first evaluation. bindItemView caches the child views and
 * makes a tap on the count row post JUMP_TO_EVALUATIONS on EventBus. bindData then fills the
 * preview, and loadAvatar fetches the reviewer's picture through Glide. The preview steps match
 * EvaluateViewHolder, except that strings and colors come from the passed Context and the avatar
 * also gets a color filter.
 */
package com.nd.android.lesson.course.detail.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EvaluateSummaryHolder extends BaseViewHolder<CourseDetail> {

    private Context          context;
    private RelativeLayout   totalLayout;
    private TextView         countText;
    private ImageView        avatarImage;
    private TextView         nameText;
    private TextView         dateText;
    private StarView         scoreStars;
    private TextView         contentText;
    private RelativeLayout   additionalLayout;
    private TextView         additionalText;
    private TextView         replyText;
    private View             bottomLine;

    public EvaluateSummaryHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void bindItemView(View itemView) {
        countText = (TextView)itemView.findViewById(R.id.tv_count);
        totalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total);
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post("JUMP_TO_EVALUATIONS");
            }
        });
        avatarImage = (ImageView)itemView.findViewById(R.id.iv_avatar);
        nameText = (TextView)itemView.findViewById(R.id.tv_name);
        dateText = (TextView)itemView.findViewById(R.id.tv_date);
        scoreStars = (StarView)itemView.findViewById(R.id.sv_score);
        contentText = (TextView)itemView.findViewById(R.id.tv_content);
        additionalLayout = (RelativeLayout)itemView.findViewById(R.id.rl_additonal_evaluate);
        additionalText = (TextView)itemView.findViewById(R.id.tv_additional_evaluate);
        replyText = (TextView)itemView.findViewById(R.id.tv_reply_content);
        bottomLine = itemView.findViewById(R.id.v_bottom_line);

        // Zeroing the left margin makes the bottom divider start at the row's left edge; the cast
        // requires the divider's parent in this layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        params.leftMargin = 0;
        bottomLine.setLayoutParams(params);
    }

    @Override
    public void bindData(CourseDetail data, int position) {
        // Requires a non-null evaluation summary with at least one item, and only the first item
        // is shown.
        CourseEvaluate evaluate = data.getCourseEvaluate().getItems().get(0);
        countText.setText(String.format(context.getString(R.string.total_evaluate_count_x), data.getCourseEvaluate().getCount()));
        // An addition fills the additional_comment_tag format with the added text, and without one
        // the whole block is hidden; both branches set visibility so a reused holder does not keep
        // the last evaluation's state.
        if(evaluate.isHasAddition()) {
            additionalLayout.setVisibility(View.VISIBLE);
            additionalText.setVisibility(View.VISIBLE);
            additionalText.setText(context.getString(R.string.additional_comment_tag, evaluate.getAdditionalContent()));
        }else {
            additionalLayout.setVisibility(View.GONE);
        }
        if(evaluate.isHasExplain()) {
            replyText.setVisibility(View.VISIBLE);
            // The reply is the admin_reply_content prefix followed by the explain text. Characters
            // 0 to 5 get primary_color, so a shorter prefix also colors the start of the reply,
            // and a whole string under six characters makes setSpan throw.
            String content = context.getString(R.string.admin_reply_content) + evaluate.getExplainContent();
            SpannableStringBuilder spanString = new SpannableStringBuilder(content);
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(spanString);
        }else {
            replyText.setVisibility(View.GONE);
        }
        loadAvatar(evaluate);
        nameText.setText(evaluate.getNickName());
        scoreStars.setScore(0);
        scoreStars.setScore(evaluate.getScore());
        // The creation time string is turned into milliseconds by IsoDateUtils.parseMillis and
        // then shown through DateTimeUtils.formatRelativeTime.
        dateText.setText(DateTimeUtils.formatRelativeTime(context,
                IsoDateUtils.parseMillis(evaluate.getCreateTime())));
        contentText.setText(evaluate.getContent());
    }

    protected void loadAvatar(CourseEvaluate evaluate) {
        // Loads through the application context and fades in from the ic_teacher_header
        // placeholder. The common_trans_black_40 color filter is applied before the circle crop,
        // both using Glide's shared bitmap pool, and source and result are cached on disk.
        Glide.with(AppContext.getAppContext())
                .load(evaluate.getAvatarPath())
                .centerCrop()
                .crossFade()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header))
                .bitmapTransform(
                        new ColorFilterTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool(),
                                ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                        new CropCircleTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarImage);
    }

}
