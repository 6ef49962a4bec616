/*
 * Binds one CourseEvaluate to a row of the evaluation list: avatar, nickname, star score, relative
 * date, content, an optional addition block and an optional admin reply. The steps are the same as
 * in EvaluateSummaryHolder's preview, but strings, colors and the context for date formatting come
 * from AppContext. The avatar is only cropped to a circle, with no color filter.
 */
package com.nd.android.lesson.course.detail.holder;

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
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EvaluateViewHolder extends BaseViewHolder<CourseEvaluate>{

    private ImageView        avatarImage;
    private TextView         nameText;
    private TextView         dateText;
    private StarView         scoreStars;
    private TextView         contentText;
    private RelativeLayout   additionalLayout;
    private TextView         additionalText;
    private TextView         replyText;
    private View             bottomLine;

    public EvaluateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
        avatarImage = (ImageView)itemView.findViewById(R.id.iv_avatar);
        nameText = (TextView)itemView.findViewById(R.id.tv_name);
        dateText = (TextView)itemView.findViewById(R.id.tv_date);
        scoreStars = (StarView)itemView.findViewById(R.id.sv_score);
        contentText = (TextView)itemView.findViewById(R.id.tv_content);
        additionalLayout = (RelativeLayout)itemView.findViewById(R.id.rl_additonal_evaluate);
        additionalText = (TextView)itemView.findViewById(R.id.tv_additional_evaluate);
        replyText = (TextView)itemView.findViewById(R.id.tv_reply_content);
        bottomLine = itemView.findViewById(R.id.v_bottom_line);
    }

    @Override
    public void bindData(CourseEvaluate evaluate, int position) {
        // Each optional block sets its visibility in both branches, so a holder reused for another
        // evaluation does not keep an addition or reply from the previous one.
        if(evaluate.isHasAddition()) {
            additionalLayout.setVisibility(View.VISIBLE);
            additionalText.setVisibility(View.VISIBLE);
            additionalText.setText(AppContext.getFormattedString(R.string.additional_comment_tag, evaluate.getAdditionalContent()));
        }else {
            additionalLayout.setVisibility(View.GONE);
        }
        if(evaluate.isHasExplain()) {
            replyText.setVisibility(View.VISIBLE);
            // Characters 0 to 5 of the prefixed reply are colored. If the prefix is shorter than
            // six characters the color runs into the reply text, and a whole string under six
            // characters makes setSpan throw.
            String content = AppContext.getString(R.string.admin_reply_content) + evaluate.getExplainContent();
            SpannableStringBuilder spanString = new SpannableStringBuilder(content);
            spanString.setSpan(new ForegroundColorSpan(AppContext.getColor(R.color.primary_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(spanString);
        }else {
            replyText.setVisibility(View.GONE);
        }
        loadAvatar(evaluate);
        nameText.setText(evaluate.getNickName());
        scoreStars.setScore(0);
        scoreStars.setScore(evaluate.getScore());
        // getCreateTime() is converted to milliseconds by IsoDateUtils.parseMillis before
        // DateTimeUtils formats it relative to the application context.
        dateText.setText(DateTimeUtils.formatRelativeTime(AppContext.getAppContext(),
                IsoDateUtils.parseMillis(evaluate.getCreateTime())));
        contentText.setText(evaluate.getContent());
    }

    protected void loadAvatar(CourseEvaluate evaluate) {
        // Uses the ic_teacher_header theme placeholder. The bitmap is center-cropped, then
        // circle-cropped with Glide's shared bitmap pool, and cached on disk as both source and
        // result.
        Glide.with(AppContext.getAppContext())
                .load(evaluate.getAvatarPath())
                .centerCrop()
                .crossFade()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header))
                .bitmapTransform(new CropCircleTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarImage);
    }

}
