/*
 * Shows the score after a paper is handed in. onCreate builds the layout in code, then reads the
 * Paper from the "BkeyPaper" intent extra and fills the score and correct-count lines from it. The
 * close button ends the screen with RESULT_OK.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;

/**
 * 交卷后的成绩：得分、答对题数与正确率（参数 BkeyPaper 为试卷）。
 */
public class ScoreActivity extends FragmentActivity {

    private TextView scoreView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        scoreView = new TextView(this);
        scoreView.setTextSize(32);
        resultView = new TextView(this);
        Button closeButton = new Button(this);
        closeButton.setText(R.string.confirm_sure);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the caller tell the close button apart from leaving with Back,
                // which keeps the default result.
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(scoreView);
        layout.addView(resultView);
        layout.addView(closeButton);
        setContentView(layout);

        // Without this extra both text views stay empty, but the close button still works.
        Paper paper = (Paper) getIntent().getSerializableExtra("BkeyPaper");
        if (paper != null) {
            UserAnswerResult result = paper.getUserAnswerResult();
            scoreView.setText(getString(R.string.exercise_score, String.valueOf(paper.getScore())));
            // The format receives, in order, the right count, the total count and the rate.
            resultView.setText(getString(R.string.exercise_score_result, result.getRightCnt(), result.getTotalCnt(), result.getRate()));
        }
    }
}
