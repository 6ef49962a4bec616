/*
 * Dialog shown when exam time has run out, with one confirm button that shows the score through
 * the exam scene and then finishes the activity. showTimeup hands DialogHelper.showDialogOnce a
 * factory that builds the dialog through newInstance, which stores the UserAnswerResult in the
 * arguments. onActivityCreated reads the result back and dismisses when it is absent. Outside taps
 * and Back are blocked, so the user goes on through the confirm button. The message is a fixed
 * string, so answerResult is only checked for presence.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 考试时间到期提示Dialog
 */
public class DefaultExamTimeupTipsDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DefaultExamTimeupTipsDialog.class.getSimpleName();

    private TextView statusTitle;
    private TextView content;
    private TextView leftButton;

    private UserAnswerResult answerResult;
    private boolean contentSet = false;
    /**
     * Returns true for the Back key's down event, consuming it before the dialog's own handling,
     * so Back does not close the dialog. The up event and other keys return false.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return event.getAction() == KeyEvent.ACTION_DOWN;
                default:
                    return false;
            }
        }
    };

    /**
     * 实例化对话框,必须调用此方法实例化
     * @param answerResult
     */
    public static DefaultExamTimeupTipsDialog newInstance(UserAnswerResult answerResult) {
        DefaultExamTimeupTipsDialog f = new DefaultExamTimeupTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyAnswerResult", answerResult);
        f.setArguments(args);
        return f;
    }

    /**
     * 静态方法显示对话框
     * @param activity
     * @param paper
     */
    public static boolean showTimeup(final FragmentActivity activity, final Paper paper) {
        // A null paper returns false. Otherwise the dialog is requested and true is returned,
        // whatever the paper's answers are.
        if(null == paper) return false;

        FragmentManager fm = activity.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();
        // The factory defers newInstance to DialogHelper; answerResult is final so the anonymous
        // class can capture it.
        DialogHelper.<DialogFragment>showDialogOnce(activity.getSupportFragmentManager(), new DialogHelper.DialogFactory<DialogFragment>() {
            @Override
            public DialogFragment create() {
                return DefaultExamTimeupTipsDialog.newInstance(answerResult);
            }
        }, null);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.include_exam_timeup_confirm, null);
    }

    @Override
    protected void initViews(View contentView, Bundle argument) {
        statusTitle = (TextView) contentView.findViewById(R.id.tv_status_title);
        content = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        leftButton = ((TextView)contentView.findViewById(R.id.tv_left_button));

        leftButton.setOnClickListener(this);

        statusTitle.setText(R.string.str_exam_timeup);
        // The dialog's only button carries the confirm label and leads to the score.
        leftButton.setText(getString(R.string.confirm_sure));
        setContentText();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 点击背景阻止对话框Dismiss
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting above, neither outside taps nor Back close the
        // dialog.
        getDialog().setOnKeyListener(keyListener);

        Bundle argument = getArguments();
        if(null != argument) {
            answerResult = (UserAnswerResult)argument.getSerializable("BkeyAnswerResult");
        }

        // A missing result dismisses the dialog, even though the message text does not use it.
        if(null == answerResult){
            dismiss();
        }
        // Sets the same fixed text that initViews already set.
        setContentText();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left_button) {
            // Only the confirm button shows the score and finishes the activity; any click then
            // dismisses.
            finishWithScore(getActivity());
        }
        dismiss();
    }

    /**
     * 设置提示文字
     */
    private void setContentText(){
        // A fixed resource string; it has no count or score from answerResult.
        content.setText(R.string.str_exam_timeup_content);
    }

    /**
     * 退出考试并显示分数
     */
    private static void finishWithScore(FragmentActivity activity) {
        // showScoreDialog receives the activity that is finished right after it. An exception from
        // ExamManager is caught, and finish still runs in finally.
        try {
            ExamManager.getInstance().getExamScene().showScoreDialog(activity);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            activity.finish();
        }
    }
}
