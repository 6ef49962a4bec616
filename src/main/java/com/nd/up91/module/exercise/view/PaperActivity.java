/*
 * Hosts one exercise paper. It builds a header, a list area and a footer in code, gets the current
 * ExerciseScene from ExerciseManager, and shows one question at a time through the scene's list
 * adapter. Start-up runs in a fixed chain: take or fetch the paper, apply the start status, store
 * the paper in the scene, then either use the questions already loaded or wait for the
 * all-questions broadcast. Only after that chain does it build the bars and show the first
 * question. Navigation, answer card, submit, exit and summary requests then arrive as local
 * broadcasts, and each one acts on currentIndex and the scene's current paper.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.ExerciseScene;
import com.nd.up91.module.exercise.action.ExerciseBroadcast;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 练习的作答页：按练习场景取得试卷与题目，一次显示一道题，标题栏和底栏由场景的展现策略提供；
 * 响应 ExerciseManager 发出的广播（切题、答题卡、交卷、退出、总结、刷新）。
 * 参数 BkeyExerciseStatus 为试卷状态，BkeyPaper（可选）为已有的试卷。
 */
public class PaperActivity extends FragmentActivity implements NotifyCallback {

    /**
     * The tag used when showing the answer card dialog, so the close broadcast can find that
     * dialog again.
     */
    private static final String CARD_DIALOG_TAG = "exercise_card";

    /**
     * Taken from ExerciseManager in onCreate. When it is null the activity finishes at once, and
     * onBackPressed has to handle the null case.
     */
    private ExerciseScene scene;
    /**
     * The status from the start intent. It may be null; in that case the paper keeps its own state
     * and the first question shown is index 0.
     */
    private PaperStatus paperStatus;
    private FrameLayout headerContainer;
    private FrameLayout footerContainer;
    private ListView questionListView;
    /**
     * Index of the question on screen. showQuestion keeps it in step with the paper's own current
     * index.
     */
    private int currentIndex;

    /**
     * Passes every received local broadcast to onExerciseBroadcast on the main thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onExerciseBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(this);
        questionListView = new ListView(this);
        footerContainer = new FrameLayout(this);
        root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 makes the list take all the space left between the header
        // and the footer.
        root.addView(questionListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(footerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        scene = ExerciseManager.INSTANCE.getExerciseScene();
        // Without a scene there is nothing to show. On this path the receiver is never registered.
        if (scene == null) {
            finish();
            return;
        }
        int background = scene.getPaperBackground();
        // A value of 0 means the scene supplies no background, so the layout keeps its default
        // one.
        if (background != 0) {
            root.setBackgroundResource(background);
        }
        // Lets the scene set up the activity before receivers are registered or any data is
        // loaded.
        scene.initFragmentActivity(this);

        // The receiver has to be registered before the paper loads, because the all-questions
        // result arrives as a broadcast and would be missed otherwise.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{ExerciseBroadcast.EXERCISE_SET_PAPER_POSITION, ExerciseBroadcast.EXERCISE_SET_PAPER_NEXT_POSITION,
                ExerciseBroadcast.EXERCISE_SHOW_CARD, ExerciseBroadcast.EXERCISE_CLOSE_CARD, ExerciseBroadcast.EXERCISE_SHOW_COMMIT_DIALOG,
                ExerciseBroadcast.EXERCISE_COMMIT_PAPER, ExerciseBroadcast.EXERCISE_EXIT, ExerciseBroadcast.EXERCISE_SHOW_SUMMARY,
                ExerciseBroadcast.EXERCISE_REFRESH_VIEW, ExerciseBroadcast.EXERCISE_GET_ALL_QUESTION_SUCCESS}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        paperStatus = (PaperStatus) getIntent().getSerializableExtra("BkeyExerciseStatus");
        Paper paper = (Paper) getIntent().getSerializableExtra("BkeyPaper");
        // A paper passed in with the intent skips the remote fetch.
        if (paper != null) {
            onPaperLoaded(paper);
        } else {
            scene.getRemotePaper(this, new ExerciseCallback<Paper>() {
                @Override
                public void onSuccess(Paper data) {
                    onPaperLoaded(data);
                }

                @Override
                public void onFail(String message) {
                    // On failure the message is shown as a toast and the screen closes.
                    Toast.makeText(PaperActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    private void onPaperLoaded(Paper paper) {
        // The start status overrides whatever state the paper carried.
        if (paperStatus != null) {
            paper.setState(paperStatus);
        }
        // The scene must hold the paper before questions are fetched or shown, because every later
        // step reads it back through getCurrentPaper.
        scene.setCurrentPaper(paper);
        if (paper.isGetAllQuestion()) {
            onQuestionsReady();
        } else {
            // The result comes back as the EXERCISE_GET_ALL_QUESTION_SUCCESS broadcast, which then
            // either calls onQuestionsReady or finishes the activity.
            scene.getRemoteQuestions(this);
        }
    }

    private void onQuestionsReady() {
        Paper paper = scene.getCurrentPaper();
        scene.initHeaderBar(this, headerContainer);
        scene.initFooterBar(this, footerContainer);
        // Only a continued paper resumes at its saved index; every other status, including null,
        // starts at 0.
        currentIndex = paperStatus == PaperStatus.CONTINUE_PAPER ? paper.getCurrentIndex() : 0;
        showQuestion(currentIndex);
        // Runs only after the first question has been shown.
        scene.afterBuildPaper(this, paper);
    }

    private void showQuestion(int index) {
        Paper paper = scene.getCurrentPaper();
        // Indexes outside the range are ignored. For example, with 10 questions, moving next from
        // index 9 asks for index 10, which returns without any change.
        if (paper == null || index < 0 || index >= paper.getPaperCount()) {
            return;
        }
        currentIndex = index;
        // Written back to the paper so that a continued paper can resume at this question.
        paper.setCurrentIndex(index);
        // The whole adapter is replaced for each question, so the list holds only what the scene's
        // adapter builds for this one question.
        questionListView.setAdapter(scene.getPaperListviewAdapter(this, this, paper.getQuestionByIndex(index), index, paper.getPaperCount()));
    }

    private void onExerciseBroadcast(Intent intent) {
        String action = intent.getAction();
        if (ExerciseBroadcast.EXERCISE_GET_ALL_QUESTION_SUCCESS.equals(action)) {
            // Any extra that is not Boolean true, including a missing one, closes the screen.
            Object success = intent.getSerializableExtra("getAllQuestionIsSuccess");
            if (Boolean.TRUE.equals(success)) {
                onQuestionsReady();
            } else {
                finish();
            }
        } else if (ExerciseBroadcast.EXERCISE_SET_PAPER_POSITION.equals(action)) {
            // A missing position extra falls back to currentIndex, which simply redraws the
            // current question.
            showQuestion(intent.getIntExtra("BkeyPaperPosition", currentIndex));
        } else if (ExerciseBroadcast.EXERCISE_SET_PAPER_NEXT_POSITION.equals(action)) {
            // Past the last question, showQuestion's range check drops this request.
            showQuestion(currentIndex + 1);
        } else if (ExerciseBroadcast.EXERCISE_SHOW_CARD.equals(action)) {
            DialogFragment card = scene.getExerciseCardDialog(this, scene.getCurrentPaper());
            // Shown under CARD_DIALOG_TAG so that EXERCISE_CLOSE_CARD can find the dialog.
            card.show(getSupportFragmentManager(), CARD_DIALOG_TAG);
        } else if (ExerciseBroadcast.EXERCISE_CLOSE_CARD.equals(action)) {
            DialogFragment card = (DialogFragment) getSupportFragmentManager().findFragmentByTag(CARD_DIALOG_TAG);
            if (card != null) {
                // Allowing state loss avoids an exception if the close broadcast arrives after the
                // activity state has been saved.
                card.dismissAllowingStateLoss();
            }
        } else if (ExerciseBroadcast.EXERCISE_SHOW_COMMIT_DIALOG.equals(action)) {
            scene.showSubmitDialog(this);
        } else if (ExerciseBroadcast.EXERCISE_COMMIT_PAPER.equals(action)) {
            scene.submitPaperResult(new ExerciseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // After a successful submit the paper switches to checking mode, so later
                    // redraws show the answers.
                    scene.getCurrentPaper().setState(PaperStatus.CHECK_PAPER);
                    scene.showScoreDialog(PaperActivity.this);
                }

                @Override
                public void onFail(String message) {
                    // On failure only a toast appears, and the paper keeps its current status.
                    Toast.makeText(PaperActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (ExerciseBroadcast.EXERCISE_EXIT.equals(action)) {
            scene.exitExercisePaper(this);
        } else if (ExerciseBroadcast.EXERCISE_SHOW_SUMMARY.equals(action)) {
            scene.showSummaryDialog(this);
        } else if (ExerciseBroadcast.EXERCISE_REFRESH_VIEW.equals(action)) {
            // Redraws the current question using the paper's present state.
            showQuestion(currentIndex);
        }
    }

    @Override
    public void onNotify(NotifyStatus status, Bundle bundle) {
        // 作答后把通知交给使用方
        ExerciseManager.INSTANCE.notifyPaperState(status, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 看完成绩后显示批改
        if (requestCode == 1) {
            showQuestion(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the scene's exit flow instead of finishing the activity directly. The
        // default back behaviour applies only when there is no scene.
        if (scene != null) {
            scene.exitExercisePaper(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops broadcasts from reaching this screen once it is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
