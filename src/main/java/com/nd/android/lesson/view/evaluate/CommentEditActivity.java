/*
 * Hosts the course evaluation screen and chooses its content. With an evaluation passed in, it
 * shows that evaluation at once; otherwise it fetches the user's evaluation for courseId on an io
 * thread. On the main thread it then shows MyEvaluateFragment when an evaluation exists, or
 * CommentEditFragment to write one. The edit fragment reports a submit back through
 * onCommentChanged, which swaps the content. A tap on the failure view retries the fetch, and
 * onDestroy cancels a fetch that is still running.
 */
package com.nd.android.lesson.view.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.facade.EvaluateApi;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 课程评价界面
 */
public class CommentEditActivity extends BaseActivity implements View.OnClickListener, CommentEditFragment.OnCommentListener {

    /**
     * Restored from the "COURSE_ID" extra that start puts in; start only launches with a value
     * above zero.
     */
    @Restore("COURSE_ID")
    private int courseId;
    /**
     * True only when start was called from a MyCourseActivity; it is passed on to the edit
     * fragment.
     */
    @Restore("is_book")
    private boolean isBook;
    ProgressBarCircularIndeterminate loadingView;
    TextView headerRightView;
    RelativeLayout loadFailView;
    @Restore("course_evaluate")
    private CourseEvaluate courseEvaluate;
    /**
     * Kept so onDestroy can cancel the fetch; each retry replaces it.
     */
    private Subscription evaluateSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    public static void start(Context context, int courseId, CourseEvaluate courseEvaluate) {
        // Zero or negative ids are logged and no screen opens; for example, start(ctx, 0, null)
        // returns without building an Intent.
        if (courseId <= 0) {
            ErrorLogger.log("courseId is invalid.");
            return;
        }
        Intent intent = new Intent(context, CommentEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("COURSE_ID", courseId);
        if (context instanceof MyCourseActivity) {
            bundle.putBoolean("is_book", true);
        }
        // May be null, in which case afterCreate fetches the evaluation instead.
        bundle.putSerializable("course_evaluate", courseEvaluate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Views must be bound first because loadEvaluate toggles the loading and failure views.
        bindViews();
        if (courseEvaluate == null) {
            loadEvaluate();
        } else {
            // A passed-in evaluation counts as an existing comment, so no request is made.
            onCommentChanged(true, courseEvaluate);
        }
    }

    private void bindViews() {
        loadingView = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        headerRightView = (TextView) findViewById(R.id.tv_header_right);
        loadFailView = (RelativeLayout) findViewById(R.id.rl_load_fail);
        loadFailView.setOnClickListener(this);
    }

    private void loadEvaluate() {
        // Without a network no request is sent; the failure view is shown so that a tap can retry
        // through onClick.
        if (!AppUtils.isNetworkConnected(AppContext.getContext())) {
            showMessage(getString(R.string.no_net_please_check_setting));
            loadFailView.setVisibility(View.VISIBLE);
            return;
        }
        loadFailView.setVisibility(View.GONE);
        loadingView.show();
        evaluateSubscription = EvaluateApi.getMyCourseEvaluateRx(courseId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<CourseEvaluate>() {
            @Override
            public void call(CourseEvaluate evaluate) {
                loadingView.hide();
                // A null result means the user has no evaluation yet, so the edit form is shown.
                if (evaluate != null) {
                    onCommentChanged(true, evaluate);
                } else {
                    onCommentChanged(false, null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.hide();
                // On error the failure view stays up for a retry and the throwable's message is
                // shown.
                loadFailView.setVisibility(View.VISIBLE);
                showMessage((CharSequence) throwable.getMessage());
            }
        });
    }

    protected Fragment createContentFragment(boolean hasComment, CourseEvaluate courseEvaluate) {
        // When hasComment is true but the evaluation is null, as the edit fragment sends after a
        // submit, MyEvaluateFragment fetches the evaluation itself.
        return hasComment ? MyEvaluateFragment.newInstance(courseId, courseEvaluate) : CommentEditFragment.newInstance(courseId, isBook);
    }

    @Override
    public void onCommentChanged(boolean hasComment, CourseEvaluate courseEvaluate) {
        // Replace keeps a single content fragment, so each call swaps the view rather than
        // stacking one. A result that arrives after the screen stopped is still shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, createContentFragment(hasComment, courseEvaluate));
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late result from reaching the callbacks after the activity is
        // destroyed; the field is null if no fetch ever started.
        if (evaluateSubscription != null) {
            evaluateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_load_fail) {
            loadEvaluate();
        }
    }
}
