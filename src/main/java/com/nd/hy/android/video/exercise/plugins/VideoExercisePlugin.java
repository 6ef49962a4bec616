/*
 * Ties the exercise feature to the video player. Construction registers the dispatcher and starts
 * the controller receiving for this app id. On the first play it hooks the mode source, so each
 * new ExerciseMode is stored, dispatched and handed to the controller. It draws a clickable marker
 * per question on the timeline, turns marker clicks into picks, and offers due questions to the
 * dispatcher on seeks and position changes.
 */
package com.nd.hy.android.video.exercise.plugins;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.VideoCoreAccess;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.exercise.ExerciseController;
import com.nd.hy.android.video.exercise.ExerciseModeSource;
import com.nd.hy.android.video.exercise.ExercisePluginDispatcher;
import com.nd.hy.android.video.exercise.R;
import com.nd.hy.android.video.exercise.listener.OnExerciseListener;
import com.nd.hy.android.video.exercise.mode.ExerciseMode;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;

import java.util.List;

/**
 * Class Description : 视频习题框架管理插件
 * 主要用来添加习题时间轴显示
 * Package : com.nd.hy.android.video.exercise.plugins
 */
public class VideoExercisePlugin extends VideoPlugin implements View.OnClickListener, OnExerciseListener {
    /**
     * Guards the one-time mode-listener hookup in onBeforeVideoPlay.
     */
    private boolean mIsFirstPlay = true;
    /**
     * Holds the latest mode from the mode source; it is null until the first callback, and no
     * markers are built while it is null.
     */
    private ExerciseMode mVideoExercise;
    private AbsoluteLayout mAbExercise;

    public VideoExercisePlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        ExercisePluginDispatcher.register(getAppId());
        ExerciseController.getOrCreate(getAppId()).startReceiving(getContext());
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mAbExercise = (AbsoluteLayout) findViewById(R.id.abs_exercise);
        // Building is posted on the layout with a 5 ms delay, and it runs again on each play
        // start.
        mAbExercise.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    buildExerciseQuestionsViews();
                } catch (Exception e) {
                }
            }
        }, 5);
    }

    /**
     * 生成习题在时间轴上的图标
     */
    private void buildExerciseQuestionsViews() {
        if (mAbExercise == null || mVideoExercise == null) {
            return;
        }
        // Old markers are removed first so that repeated builds do not stack duplicates.
        mAbExercise.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<VideoQuestion> questions = mVideoExercise.getQuestions();
        // 视频总时长
        int length = (int) (getLength() / 1000);
        // A video shorter than one second truncates to 0; returning here also keeps the division
        // below from hitting zero.
        if (length == 0) {
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            VideoQuestion question = questions.get(i);
            ImageButton questionView = (ImageButton) inflater.inflate(R.layout.video_exercise_question, null);
            // 计算问题时间点在时间轴上x坐标
            int x = question.getQuestionInTime() * mAbExercise.getWidth() / length;
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, x, 0);
            // The question is stored in the tag so that onClick can recover it.
            questionView.setTag(question);
            mAbExercise.addView(questionView, params);
            questionView.setOnClickListener(this);
            Log.v(VideoExercisePlugin.class.getSimpleName(), " x = " + x + " length = " + length + " time = " + question.getQuestionInTime() + " width = " + mAbExercise.getWidth());
        }

    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        buildExerciseQuestionsViews();
    }

    @Override
    public boolean onBeforeVideoPlay(Video video, long time) {
        if (mIsFirstPlay) {
            mIsFirstPlay = false;
            ExerciseModeSource listener = ExerciseController.getOrCreate(getAppId()).getListener();
            if (listener != null) {
                listener.setModeListener(new ExerciseModeSource.ModeListener() {
                    @Override
                    public void onModeChanged(ExerciseMode mode) {
                        mVideoExercise = mode;
                        ExercisePluginDispatcher.getInstance(getAppId()).onModeChanged(mode);
                        ExerciseController.getOrCreate(getAppId()).setMode(mVideoExercise);
                    }
                });
            }
        }
        return false;
    }

    @Override
    public boolean onBeforeVideoSeek(long time) {
        // Checks against the seek target, so seeking past a due question can open it; the result
        // is whether a plugin claimed the question.
        return enterQuestion(time);
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();
        enterQuestion(getTime());
    }

    private boolean enterQuestion(long time) {
        boolean isNeedEnter = false;
        // Milliseconds are converted to whole seconds for the controller, and the question from
        // getNextUnanswered is offered as unanswered.
        if (ExerciseController.getOrCreate(getAppId()).hasQuestionDue(time / 1000)) {
            VideoQuestion question = ExerciseController.getOrCreate(getAppId()).getNextUnanswered();
            isNeedEnter = ExercisePluginDispatcher.getInstance(getAppId()).onEnterQuestion(question, false);
        }
        return isNeedEnter;
    }

    @Override
    public void onClick(View v) {
        VideoCoreAccess.getInstance(getAppId()).onToolBarActionEnd();
        VideoQuestion question = (VideoQuestion) v.getTag();
        // The popup is anchored at the marker's on-screen left edge and vertically at the app
        // height minus the toolbar height.
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int toolbarHeight = getVideoPlayer().getToolBarView().getHeight();
        int y = getAppHeight() - toolbarHeight;
        ExercisePluginDispatcher.getInstance(getAppId()).onQuestionPick(question, location[0], y);
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        ExerciseController.getOrCreate(getAppId()).stopReceiving();
        ExerciseController.getOrCreate(getAppId()).remove(getAppId());
    }


    @Override
    public void onStartExercise(VideoQuestion question, OnExerciseListener.Mode mode) {
        //no operate
    }

    @Override
    public void onStopExercise(VideoQuestion question) {
        // Answered questions resume playback, while unanswered ones are offered through the
        // dispatcher again.
        if (question.isIsAnswered()) {
            play();
        } else {
            ExercisePluginDispatcher.getInstance(getAppId()).onEnterQuestion(question, question.isIsAnswered());
        }
    }
}
