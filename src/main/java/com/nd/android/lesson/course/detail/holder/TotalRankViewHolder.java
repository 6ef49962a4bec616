/*
 * Binds the evaluation list header from a CourseTotalEvaluate: the average score as text and as
 * stars, and the evaluation count.
 */
package com.nd.android.lesson.course.detail.holder;

import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 课程评价列表顶部
 */
public class TotalRankViewHolder extends BaseViewHolder<CourseTotalEvaluate> {

    private TextView         totalScoreText;
    private StarView         totalStars;
    private TextView         replyCountText;

    public TotalRankViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
        totalScoreText = (TextView) itemView.findViewById(R.id.tv_total_score);
        totalStars = (StarView)itemView.findViewById(R.id.bsv_total_score);
        replyCountText = (TextView)itemView.findViewById(R.id.tv_replay_count);
    }

    @Override
    public void bindData(CourseTotalEvaluate evaluate, int position) {
        // A null summary changes nothing, so the views keep their layout defaults or what an
        // earlier bind wrote.
        if(evaluate != null) {
            // The average is turned into a String before formatting, so the total_evaluate_score
            // format receives text, e.g. an average of 4.5 is passed as "4.5".
            totalScoreText.setText(String.format(AppContext.getString(R.string.total_evaluate_score),
                    String.valueOf(evaluate.getAvgEvaluateScore())));
            totalStars.setScore(evaluate.getAvgEvaluateScore());
            int count = evaluate.getEvaluateCount();
            // Negative counts are clamped to zero, e.g. -1 is shown as 0.
            count = count < 0 ? 0 : count;
            replyCountText.setText(String.format(AppContext.getString(R.string.total_evaluate_count), count));
        }
    }

}
