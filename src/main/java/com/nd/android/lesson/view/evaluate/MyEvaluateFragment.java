/*
 * Shows the user's own evaluation of a course: avatar, name, relative date, stars, text, an
 * additional-comment area and any administrator reply. The evaluation comes from the arguments or,
 * when they carry none, from the server. Pull-to-refresh and the UPDATE_EVALUATE_DATA event both
 * fetch it again through onRefresh. Each bind also marks an unread reply as read and wires a hint
 * that opens the edit dialog.
 */
package com.nd.android.lesson.view.evaluate;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.facade.EvaluateApi;
import com.nd.android.lesson.view.fragment.CommentEditDialogFragment;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.base.FragmentArgsBuilder;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.functions.Action1;

/**
 * 我的评价界面
 */
public class MyEvaluateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null when the host had no evaluation to pass, in which case afterCreate loads it; each
     * non-null fetch result replaces it.
     */
    @Restore("course_evaluate")
    private CourseEvaluate courseEvaluate;
    @Restore("COURSE_ID")
    private int courseId;
    ImageView avatarView;
    TextView nameView;
    TextView dateView;
    StarView scoreView;
    TextView contentView;
    RelativeLayout additionalLayout;
    TextView additionalView;
    TextView inputHintView;
    TextView replyView;
    ProgressBarCircularIndeterminate loadingView;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_evaluate;
    }

    public static MyEvaluateFragment newInstance(int courseId, CourseEvaluate courseEvaluate) {
        return (MyEvaluateFragment) FragmentArgsBuilder.of(new MyEvaluateFragment()).put("COURSE_ID", courseId).put("course_evaluate", courseEvaluate).build();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        bindViews();
        // bindViews runs first because both branches write into the bound views.
        if (courseEvaluate == null) {
            loadEvaluate();
        } else{
            bindEvaluate(courseEvaluate);
        }
    }

    private void loadEvaluate() {
        // Used for the first load, for pull-to-refresh and for the update event; both callbacks
        // clear the refresh spinner that onRefresh sets.
        EvaluateApi.getMyCourseEvaluateRx(courseId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<CourseEvaluate>() {
            @Override
            public void call(CourseEvaluate evaluate) {
                loadingView.hide();
                refreshLayout.setRefreshing(false);
                // A null result keeps whatever is already shown.
                if (evaluate != null) {
                    courseEvaluate = evaluate;
                    bindEvaluate(courseEvaluate);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.hide();
                refreshLayout.setRefreshing(false);
                // Errors keep the old content and only show the throwable's message.
                showMessage(throwable.getMessage());
            }
        });
    }

    private void markExplainRead(int evaluateId) {
        // The success result is ignored; only a failure is reported to the user.
        EvaluateApi.markExplainRead(evaluateId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }

    private void bindEvaluate(final CourseEvaluate courseEvaluate) {
        // The additional area is always visible and holds either the added text or a hint to write
        // one, never both.
        if (courseEvaluate.isHasAddition()) {
            additionalLayout.setVisibility(View.VISIBLE);
            inputHintView.setVisibility(View.GONE);
            additionalView.setVisibility(View.VISIBLE);
            // additional_comment_tag is a format string that takes the additional content as its
            // argument.
            additionalView.setText(getString(R.string.additional_comment_tag, courseEvaluate.getAdditionalContent()));
        } else {
            additionalLayout.setVisibility(View.VISIBLE);
            additionalView.setVisibility(View.GONE);
            inputHintView.setVisibility(View.VISIBLE);
        }
        if (courseEvaluate.isHasExplain()) {
            replyView.setVisibility(View.VISIBLE);
            String expression = getString(R.string.admin_reply_content) + courseEvaluate.getExplainContent();
            SpannableStringBuilder styledText = new SpannableStringBuilder(expression);
            // Colors the first six characters of the combined prefix and reply; setSpan needs that
            // combined text to be at least six characters long.
            styledText.setSpan(new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyView.setText(styledText);
        } else {
            replyView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(courseEvaluate.getAvatarPath(), avatarView, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        nameView.setText(courseEvaluate.getNickName());
        scoreView.setScore(courseEvaluate.getScore());
        String formattedDate;
        try {
            // createTime is parsed as ISO text into milliseconds and shown relative to now; any
            // exception falls back to the raw createTime string.
            formattedDate = DateTimeUtils.formatRelativeTime(getContext(), IsoDateUtils.parseMillis(courseEvaluate.getCreateTime()));
        } catch (Exception ex) {
            formattedDate = courseEvaluate.getCreateTime();
        }
        dateView.setText(formattedDate);
        contentView.setText(courseEvaluate.getContent());
        // The listener is set again on every bind, so it carries the current evaluation's id, and
        // it passes false as isCommentEdit.
        inputHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(false, courseEvaluate.getId());
            }
        });
        //标记为已读
        if (courseEvaluate.getExplainReadStatus() == 0 && !TextUtils.isEmpty(courseEvaluate.getExplainContent())) {
            // Sent only while the read status is 0 and reply text exists; once a refresh returns
            // another status, binding sends nothing.
            markExplainRead(courseEvaluate.getId());
        }
    }

    private void showEditDialog(final boolean isCommentEdit, final int evaluateId) {
        // The dialog gets its flag, the evaluate id and the course id as arguments under these
        // keys, and "CommentEditDialogFragment" is passed as its tag.
        DialogUtils.show(getFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                CommentEditDialogFragment fragment = new CommentEditDialogFragment();
                Bundle fragmentArguments = new Bundle();
                fragmentArguments.putBoolean("IS_COMMENT_EDIT", isCommentEdit);
                fragmentArguments.putInt("EVALUATE_ID", evaluateId);
                fragmentArguments.putInt("COURSE_ID", courseId);
                fragment.setArguments(fragmentArguments);
                return fragment;
            }
        }, "CommentEditDialogFragment");
    }

    /**
     * This event reloads through onRefresh, the same path as a swipe, so the spinner shows here as
     * well.
     */
    @ReceiveEvents(name = "UPDATE_EVALUATE_DATA")
    public void updateComment() {
        onRefresh();
    }

    private void bindViews() {
        avatarView = (ImageView) getView().findViewById(R.id.iv_avatar);
        nameView = (TextView) getView().findViewById(R.id.tv_name);
        dateView = (TextView) getView().findViewById(R.id.tv_date);
        scoreView = (StarView) getView().findViewById(R.id.sv_score);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        additionalLayout = (RelativeLayout) getView().findViewById(R.id.rl_additonal_evaluate);
        additionalView = (TextView) getView().findViewById(R.id.tv_additional_evaluate);
        inputHintView = (TextView) getView().findViewById(R.id.tv_input_hint);
        replyView = (TextView) getView().findViewById(R.id.tv_reply_content);
        loadingView = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_my_comment);
        // The theme attributes are resolved to resource ids because these setters take color
        // resources, not color values.
        refreshLayout.setColorSchemeResources(ThemeUtil.getThemeAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getThemeAttrResId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Set explicitly because a refresh started by the event does not start the spinner by
        // itself.
        refreshLayout.setRefreshing(true);
        loadEvaluate();
    }
}
