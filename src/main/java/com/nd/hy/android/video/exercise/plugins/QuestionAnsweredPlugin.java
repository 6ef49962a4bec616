/*
 * Prompt for a question that has already been answered. onEnterQuestion claims a question only
 * when the caller and the question both report it answered; it then pauses playback and shows the
 * prompt. onCreated titles the prompt with the 1-based question number. The user can review in
 * View mode, answer again in DO mode, or continue playback, and the prompt hides after any click.
 */
package com.nd.hy.android.video.exercise.plugins;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.exercise.ExerciseController;
import com.nd.hy.android.video.exercise.ExercisePluginDispatcher;
import com.nd.hy.android.video.exercise.R;
import com.nd.hy.android.video.exercise.listener.OnEnterQuestionListener;
import com.nd.hy.android.video.exercise.listener.OnExerciseListener;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * Class Description : 已经回答习题时的提示插件
 * Package : com.nd.hy.android.video.exercise.plugins
 */
public class QuestionAnsweredPlugin extends VideoPlugin implements View.OnClickListener, OnEnterQuestionListener {
    private Button mBtnViewExercise;
    private Button mBtnStartExercise;
    private Button mBtnContinuePlay;
    private TextView mTvTitle;
    private VideoQuestion mVideoQuestion;

    public QuestionAnsweredPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mBtnViewExercise = (Button) findViewById(R.id.btn_view_exercise);
        mBtnStartExercise = (Button) findViewById(R.id.btn_start_exercise);
        mBtnContinuePlay = (Button) findViewById(R.id.btn_continue_play);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        if(mTvTitle != null){
            // getQuestionIndex is zero-based, hence the + 1 in the title.
            int index = ExerciseController.getOrCreate(getAppId()).getQuestionIndex(mVideoQuestion);
            String title = String.format(getContext().getResources().getString(R.string.plt_vd_video_exercise), index + 1);
            mTvTitle.setText(title);
        }

        mBtnViewExercise.setOnClickListener(this);
        mBtnStartExercise.setOnClickListener(this);
        mBtnContinuePlay.setOnClickListener(this);
    }

    @Override
    public boolean onEnterQuestion(VideoQuestion question, boolean isAnswered) {
        boolean isUsed = false;
        // This is the opposite of the unanswered prompt's condition, so for a given question and
        // flag at most one of the two prompts claims it.
        if (isAnswered && question.isIsAnswered()) {
            mVideoQuestion = question;
            pause();
            show();
            isUsed = true;
        }
        return isUsed;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnViewExercise) {
            // The dispatcher is notified before the receiver's current question is set, which is
            // the reverse of the order in the unanswered prompt.
            ExercisePluginDispatcher.getInstance(getAppId()).onStartExercise(mVideoQuestion, OnExerciseListener.Mode.View);
            ExerciseController.getOrCreate(getAppId()).getReceiver().setCurrentQuestion(mVideoQuestion);
        } else if (v == mBtnStartExercise) {
            ExercisePluginDispatcher.getInstance(getAppId()).onStartExercise(mVideoQuestion, OnExerciseListener.Mode.DO);
            ExerciseController.getOrCreate(getAppId()).getReceiver().setCurrentQuestion(mVideoQuestion);
        } else if (v == mBtnContinuePlay) {
            // Continue only resumes play with no seek, so playback carries on from the paused
            // question point.
            play();
        }
        hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hide();
    }
}
