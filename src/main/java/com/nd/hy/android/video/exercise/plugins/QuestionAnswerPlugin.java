/*
 * Prompt for a question that has not been answered yet. onEnterQuestion claims only unanswered
 * questions; it stores the question, pauses and shows the prompt. onCreated titles the prompt with
 * the 1-based question number and seeks just before the question time. A click starts answering in
 * DO mode, replays from the previous question, or finishes the plugin context, and every click
 * hides the prompt.
 */
package com.nd.hy.android.video.exercise.plugins;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.exercise.ExerciseController;
import com.nd.hy.android.video.exercise.ExercisePluginDispatcher;
import com.nd.hy.android.video.exercise.R;
import com.nd.hy.android.video.exercise.listener.OnEnterQuestionListener;
import com.nd.hy.android.video.exercise.listener.OnExerciseListener;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;

/**
 * Class Description : 未回答习题时的提示插件
 * Package : com.nd.hy.android.video.exercise.plugins
 */
public class QuestionAnswerPlugin extends VideoPlugin implements View.OnClickListener, OnEnterQuestionListener {
    private Button mBtnStartExercise;
    private Button mBtnRePlay;
    private TextView mTvTitle;
    private ImageButton mBtnBack;
    private VideoQuestion mVideoQuestion;

    public QuestionAnswerPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);

    }

    @Override
    public void onCreated() {
        super.onCreated();
        mBtnStartExercise = (Button) findViewById(R.id.btn_start_exercise);
        mBtnRePlay = (Button) findViewById(R.id.btn_replay);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        if (mTvTitle != null) {
            // The index is zero-based, so question three (index 2) is titled with 3.
            int index = ExerciseController.getOrCreate(getAppId()).getQuestionIndex(mVideoQuestion);
            String title = String.format(getContext().getResources().getString(R.string.plt_vd_video_exercise), index + 1);
            mTvTitle.setText(title);
        }
        mBtnStartExercise.setOnClickListener(this);
        mBtnRePlay.setOnClickListener(this);
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(this);
        }
        // Seeks one second before the question point, clamped at zero: a question at 30 s seeks to
        // 29000 ms, and one at 0 s seeks to 0 rather than -1000.
        int seek = mVideoQuestion.getQuestionInTime();
        seek--;
        seekTo(Math.max(0, seek * 1000));
    }


    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
    }

    @Override
    public boolean onEnterQuestion(VideoQuestion question, boolean isAnswered) {
        boolean isUsed = false;
        // Both the caller's flag and the question's own answered state must be false; otherwise
        // the question is left unclaimed and false is returned.
        if (!isAnswered && !question.isIsAnswered()) {
            mVideoQuestion = question;
            pause();
            show();
            isUsed = true;
        }
        return isUsed;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnStartExercise) {
            ExerciseController.getOrCreate(getAppId()).getReceiver().setCurrentQuestion(mVideoQuestion);
            ExercisePluginDispatcher.getInstance(getAppId()).onStartExercise(mVideoQuestion, OnExerciseListener.Mode.DO);
        } else if (v == mBtnRePlay) {
            // Replay restarts at the previous question's time, or at 0 for the first question. For
            // example, if this question is index 2 and index 1 sits at 45 s, playback restarts at
            // 45000 ms. Play resumes only when seekTo returns a non-negative position.
            long seek = 0;
            int index = ExerciseController.getOrCreate(getAppId()).getQuestionIndex(mVideoQuestion);
            if (index > 0) {
                index--;
                seek = ExerciseController.getOrCreate(getAppId()).getQuestion(index).getQuestionInTime() * 1000;
            }
            seek = seekTo(seek);
            if (seek >= 0) {
                play();
            }
        } else if (v == mBtnBack) {
            getPluginContext().finish();
        }
        hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hide();
    }
}
