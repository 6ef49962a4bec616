/*
 * Small popup button that appears above a question marker picked on the timeline; it hides when
 * the toolbar hides or the mode changes. onQuestionPick stores the question, centres the entry
 * horizontally on x with its bottom edge at y, and shows it. A click either warns that an earlier
 * unanswered question must be done first, or enters the picked question through the dispatcher
 * using its own answered state.
 */
package com.nd.hy.android.video.exercise.plugins;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.callback.ToolBarCallback;
import com.nd.hy.android.video.exercise.ExerciseController;
import com.nd.hy.android.video.exercise.ExercisePluginDispatcher;
import com.nd.hy.android.video.exercise.R;
import com.nd.hy.android.video.exercise.listener.OnQuestionPickListener;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * Class Description : 习题选择
 * Package : com.nd.hy.android.video.exercise.plugins
 */
public class QuestionPickerPlugin extends VideoPlugin implements View.OnClickListener, ToolBarCallback, OnQuestionPickListener {
    private Button mBtnQuestionEnter;
    private VideoQuestion mVideoQuestion;

    public QuestionPickerPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mBtnQuestionEnter = (Button) findViewById(R.id.btn_question_enter);
        String text = String.format(getContext().getResources().getString(R.string.plt_vd_video_exercise),
                ExerciseController.getOrCreate(getAppId()).getQuestionIndex(mVideoQuestion) + 1);
        mBtnQuestionEnter.setText(text);
        mBtnQuestionEnter.setOnClickListener(this);

    }

    @Override
    public void onToolBarActionStart() {
    }

    @Override
    public void onToolBarStateChanged(boolean isShow) {
        if(!isShow){
            hide();
        }
    }

    @Override
    public void onToolBarActionEnd() {
    }

    @Override
    public void onQuestionPick(VideoQuestion question, int x, int y) {
        mVideoQuestion = question;
        // Example: a 120 px wide, 40 px high entry picked at x = 300, y = 900 gets left = 240 and
        // top = 860.
        getPluginEntry().left = x - getPluginEntry().width / 2;
        getPluginEntry().top = y - getPluginEntry().height;
        show(true);
    }


    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
        hide();
    }

    @Override
    public void onClick(View v) {
        hide();
        VideoQuestion ques = ExerciseController.getOrCreate(getAppId()).getNextUnanswered();
        // Skipping ahead is blocked. If getNextUnanswered returns a different question with a
        // lower index than the picked one, a toast shows its 1-based number and nothing is
        // entered. Picking that question itself, an earlier one, or picking when the result is
        // null, goes through.
        if (ques != mVideoQuestion && ques != null) {
            int unansweredIndex = ExerciseController.getOrCreate(getAppId()).getQuestionIndex(ques);
            int questionIndex = ExerciseController.getOrCreate(getAppId()).getQuestionIndex(mVideoQuestion);
            if (questionIndex > unansweredIndex) {
                String text = String.format(getContext().getResources().getString(R.string.plt_vd_please_do_exercise), unansweredIndex + 1);
                Toast.makeText(getContext(),text, Toast.LENGTH_LONG).show();
                return;
            }
        }
        ExercisePluginDispatcher.getInstance(getAppId()).onEnterQuestion(mVideoQuestion, mVideoQuestion.isIsAnswered());
    }

}
