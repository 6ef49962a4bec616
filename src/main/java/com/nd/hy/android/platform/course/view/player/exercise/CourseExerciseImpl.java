/*
 * The exercise module's strategy for a course exercise resource. The paper comes from
 * queryExercise and the questions from queryQuestions, which are converted to the module's
 * Question type; answers go to submitAnswers, and the server's right and total counts become a
 * percentage score. Every request is observed on the main thread and reports to the module's
 * callback, with errors passed on as their message. The UI methods forward to one DefaultViewImpl,
 * except the answering footer, which builds its own next and submit buttons.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.data.model.ExerciseAnswer;
import com.nd.hy.android.platform.course.data.model.ExerciseQuestion;
import com.nd.hy.android.platform.course.data.model.ExerciseResource;
import com.nd.hy.android.platform.course.data.model.ExerciseResult;
import com.nd.hy.android.platform.course.data.service.impl.CourseService;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.up91.module.exercise.data.Answer;
import com.nd.up91.module.exercise.data.CompletionAnswer;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.strategy.DefaultViewImpl;
import com.nd.up91.module.exercise.type.QuestionType;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 课程练习资源的策略：试卷和题目取自课程数据服务，作答交给服务端批改；界面用练习模块的默认界面，底栏放下一题和交卷
 */
public class CourseExerciseImpl extends ExerciseAbstractImpl {

    /**
     * Supplies both the data layer and the current platform resource; read again on every call,
     * not stored by value.
     */
    private final ResourceProvider provider;
    /**
     * Created once per instance and shared by all the forwarding UI methods, so its state lasts as
     * long as this strategy.
     */
    private final DefaultViewImpl view = new DefaultViewImpl();
    private int paperStatus;

    public CourseExerciseImpl(ResourceProvider provider) {
        this.provider = provider;
    }

    /**
     * Looked up on each call, so it follows the data layer the provider holds at that moment.
     */
    private CourseService service() {
        return provider.getDataLayer().getResourceService();
    }

    /**
     * The platform resource id is used as the exercise id for both fetching and submitting.
     */
    private String exerciseId() {
        return provider.getPlatformResource().getResourceId();
    }

    @Override
    public void getPaper(final ExerciseCallback<Paper> callback) {
        // The callback runs on the main thread, because observeOn switches threads before
        // subscribe delivers the result.
        service().queryExercise(exerciseId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ExerciseResource>() {
                    @Override
                    public void call(ExerciseResource resource) {
                        Paper paper = new Paper();
                        paper.setId(exerciseId());
                        paper.setTitle(resource.getTitle());
                        // The paper gets its own copy of the id list, so later changes to the
                        // paper's ids do not touch the resource.
                        paper.setQuestionIds(new ArrayList<Integer>(resource.getQuestionIds()));
                        callback.onSuccess(paper);
                    }
                }, failTo(callback));
    }

    @Override
    public void getQuestionByQids(List<Integer> qids, final ExerciseCallback<List<Question>> callback) {
        StringBuilder ids = new StringBuilder();
        for (Integer qid : qids) {
            // Joins the ids with commas, adding the separator only after the first; [3, 5, 8]
            // gives "3,5,8", and an empty list gives "".
            ids.append(ids.length() == 0 ? "" : ",").append(qid);
        }
        service().queryQuestions(ids.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ExerciseQuestion>>() {
                    @Override
                    public void call(List<ExerciseQuestion> items) {
                        // Questions are converted in the order the server returns them, not
                        // reordered to match qids.
                        List<Question> questions = new ArrayList<Question>();
                        for (ExerciseQuestion item : items) {
                            questions.add(toQuestion(item));
                        }
                        callback.onSuccess(questions);
                    }
                }, failTo(callback));
    }

    @Override
    public void getQuestionByQid(int qid, final ExerciseCallback<Question> callback) {
        List<Integer> qids = new ArrayList<Integer>();
        qids.add(qid);
        // Reuses the list request with a one-item list, so single and batch lookups share
        // conversion and error handling.
        getQuestionByQids(qids, new ExerciseCallback<List<Question>>() {
            @Override
            public void onSuccess(List<Question> data) {
                // An empty reply is reported as a failure rather than a null question.
                if (data.isEmpty()) {
                    callback.onFail("no question");
                } else {
                    callback.onSuccess(data.get(0));
                }
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }
        });
    }

    @Override
    public void submitPaperResult(final Paper paper, final ExerciseCallback<Boolean> callback) {
        List<ExerciseAnswer> answers = new ArrayList<ExerciseAnswer>();
        // A paper with no answer list is submitted with an empty list.
        if (paper.getUserAnswers() != null) {
            for (UserAnswer answer : paper.getUserAnswers()) {
                answers.add(new ExerciseAnswer(answer.getQid(), answer.getAnswer()));
            }
        }
        service().submitAnswers(exerciseId(), answers)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ExerciseResult>() {
                    @Override
                    public void call(ExerciseResult result) {
                        // 成绩按百分制：答对题数占总题数，取整分
                        paper.setScore(Math.round(100f * result.getRightCount() / result.getTotalCount()));
                        // The score is on the paper before success is reported, so whatever the
                        // callback starts sees it.
                        callback.onSuccess(true);
                    }
                }, failTo(callback));
    }

    @Override
    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    private static Question toQuestion(ExerciseQuestion item) {
        Question question = new Question();
        question.setQid(item.getQuestionId());
        // Single choice is the fallback for a type id that matches no QuestionType.
        QuestionType type = QuestionType.SINGLE_CHOICE;
        // The loop does not stop at a match, so if two types shared an id the last one would win.
        for (QuestionType t : QuestionType.values()) {
            if (t.getTypeId() == item.getQuestionType()) {
                type = t;
            }
        }
        question.setType(type);
        question.setBody(item.getBody());
        question.setOptions(item.getOptions());
        // Only completion questions need the per-blank answer structure; every other type keeps
        // the answer text as is, such as "ABD".
        if (type == QuestionType.COMPLETION) {
            // 填空题只有一个空，标准答案即第 1 空的答案
            CompletionAnswer blank = new CompletionAnswer();
            // Blank number 1 maps to a list holding the one answer string.
            blank.addSubCompletionAnswer(Collections.singletonList(1), Collections.singletonList(item.getAnswer()));
            question.setStdAnswer(new Answer(blank));
        } else {
            question.setStdAnswer(new Answer(item.getAnswer()));
        }
        return question;
    }

    private static Action1<Throwable> failTo(final ExerciseCallback<?> callback) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only the message is passed on, and it may be null for exceptions that carry
                // none.
                callback.onFail(throwable.getMessage());
            }
        };
    }

    @Override
    public void onNotify(NotifyStatus status, Bundle bundle) {
    }

    // 界面：练习模块的默认界面

    @Override
    public void initFragmentActivity(FragmentActivity activity) {
        // Each UI method below forwards to the same view.
        view.initFragmentActivity(activity);
    }

    @Override
    public int getPaperBackground() {
        return view.getPaperBackground();
    }

    @Override
    public int getHeaderBackground() {
        return view.getHeaderBackground();
    }

    @Override
    public List<ElasticView> getHeaderElasticViews(FragmentManager fm, Paper paper) {
        return view.getHeaderElasticViews(fm, paper);
    }

    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        return view.getHeaderElasticViewAutoOrder();
    }

    @Override
    public String getHeaderTitle(Paper paper) {
        return view.getHeaderTitle(paper);
    }

    /**
     * 作答时的底栏：下一题、交卷（交卷先经练习模块的确认框）
     */
    @Override
    public List<ElasticView> getFooterFrontElasticViews(final FragmentActivity activity, Paper paper) {
        List<ElasticView> views = new ArrayList<ElasticView>();
        // The next-question button moves through ExerciseImplProxy on the activity passed in here.
        views.add(footerButton(activity, R.string.plt_practice_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseImplProxy.getInstance().setPaperNextPosition(activity);
            }
        }));
        views.add(footerButton(activity, R.string.plt_practice_commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting goes through the proxy's commit dialog instead of calling
                // submitPaperResult directly, so the confirmation comes first.
                ExerciseImplProxy.getInstance().showCommitExerciseDialog(activity);
            }
        }));
        return views;
    }

    /**
     * Wraps a plain Button in an ElasticView, since the footer takes only ElasticViews; text is a
     * string resource id.
     */
    private static ElasticView footerButton(Context context, int text, View.OnClickListener listener) {
        ElasticView view = new ElasticView(context);
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        view.addView(button);
        return view;
    }

    @Override
    public List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper) {
        // After submitting, the footer goes back to the default view's buttons.
        return view.getFooterBackElasticViews(activity, paper);
    }

    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer oldAnswer,
                                                DefaultSubjectInputDialog.SubjectInputListener listener) {
        return view.getSubjectInputDialog(context, question, oldAnswer, listener);
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        return view.getExerciseCardDialog(context, paper);
    }

    @Override
    public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
        return view.showExitConfirmDialog(activity, paper);
    }

    @Override
    public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
        return view.showCommitConfirmDialog(activity, paper);
    }

    @Override
    public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
        return view.showScoreDialog(activity, paper);
    }

    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper) {
        return view.showDefaultSummaryDialog(activity, paper);
    }

    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback callback, Question grandpa, int current, int size) {
        return view.getPaperListviewAdapter(activity, callback, grandpa, current, size);
    }

    @Override
    public boolean afterBuildPaper(FragmentActivity activity, Paper paper) {
        // Returns whatever the default view decides after the paper is built.
        return view.afterBuildPaper(activity, paper);
    }
}
