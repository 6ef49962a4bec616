/*
 * Confirmation dialog asked before leaving an exam early. showExitConfirm exits at once when no
 * question has been answered; otherwise it hands DialogHelper.showDialogOnce a factory that builds
 * the dialog through newInstance, which stores the UserAnswerResult in the arguments.
 * onActivityCreated reads the result back, and updateContent is called from both initViews and
 * onActivityCreated. Whichever call finds answerResult set writes the undone-count message, and
 * contentSet stops it being written twice. Cancel only dismisses; confirm reports PAPER_EXITED
 * with the current paper to ExamManager and then finishes the activity.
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
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 提前交卷提示Dialog
 */
public class DefaultExamExitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DefaultExamExitConfirmDialog.class.getSimpleName();

    private TextView statusTitle;
    private TextView dialogContent;
    private TextView leftButton;
    private TextView rightButton;

    private UserAnswerResult answerResult;
    /**
     * Set once the undone-count message is written; later updateContent calls then return at once.
     */
    private boolean contentSet = false;
    /**
     * Returns true for the Back key's down event, consuming it before the dialog's own handling,
     * so Back does not close the dialog. The up event and all other keys return false.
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
     *
     * @param answerResult
     */
    public static DefaultExamExitConfirmDialog newInstance(UserAnswerResult answerResult) {
        DefaultExamExitConfirmDialog f = new DefaultExamExitConfirmDialog();
        Bundle args = new Bundle();
        // Key read back in onActivityCreated; the result travels through the bundle as a
        // Serializable.
        args.putSerializable("BkeyAnswerResult", answerResult);
        f.setArguments(args);
        return f;
    }

    /**
     * 静态方法显示对话框
     * @param activity
     * @param paper
     */
    public static boolean showExitConfirm(final FragmentActivity activity, final Paper paper) {
        // A null paper returns false and nothing happens. Any non-null paper returns true, whether
        // the dialog was requested or the exam was exited directly.
        if (paper == null) return false;

        FragmentManager fm = activity.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();
        // 未作答
        if(answerResult.getDoneCnt() == 0) {
            // 直接退出考试, 不弹出对话框
            exitExam(activity);
        }
        // 已经作答
        else {
            // The factory defers newInstance to DialogHelper; answerResult is final so the
            // anonymous class can capture it.
            DialogHelper.<DialogFragment>showDialogOnce(activity.getSupportFragmentManager(), new DialogHelper.DialogFactory<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return DefaultExamExitConfirmDialog.newInstance(answerResult);
                }
            }, null);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style set in onCreate, before the dialog itself is created, so ExerciseConfirmDialog
        // applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.include_exercise_confirm, null);
    }

    @Override
    protected void initViews(View contentView, Bundle argument) {
        statusTitle = (TextView) contentView.findViewById(R.id.tv_status_title);
        dialogContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        leftButton = ((TextView)contentView.findViewById(R.id.tv_left_button));
        rightButton = ((TextView)contentView.findViewById(R.id.tv_right_button));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        statusTitle.setText(R.string.confirm_exit);
        leftButton.setText(getString(R.string.confirm_cancel));
        rightButton.setText(getString(R.string.confirm_sure));

        // If answerResult has not been read from the arguments yet, this call sets nothing and the
        // text is filled by the call in onActivityCreated.
        updateContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 点击背景阻止对话框Dismiss
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting above, neither outside taps nor Back close the
        // dialog; the buttons do.
        getDialog().setOnKeyListener(keyListener);

        Bundle argument = getArguments();
        if(null != argument) {
            answerResult = (UserAnswerResult)argument.getSerializable("BkeyAnswerResult");
        }
        // With no result there is no count to show, so the dialog dismisses itself, and the
        // updateContent call below also does nothing.
        if(null == answerResult){
            dismiss();
        }
        updateContent();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_left_button) {
            // 取消
        } else if (viewId == R.id.tv_right_button) {
            // 退出考试
            exitExam(getActivity());
        }
        // Runs for either button. After the right button the activity is already finishing when
        // the dialog dismisses.
        dismiss();
    }

    private void updateContent() {
        if(contentSet) { return; }

        if(null != answerResult) {
            // The count placed into the "undone" message is the total less the answered ones.
            String undoneCount = String.valueOf(answerResult.getTotalCnt() - answerResult.getDoneCnt());
            // Example: 20 questions in total with 15 done gives "5" as the format argument.
            String content = getString(R.string.confirm_undone_exit_content, undoneCount);
            dialogContent.setText(content);
            contentSet = true;
        }
    }

    /**
     * 退出考试
     */
    private static void exitExam(FragmentActivity activity) {
        // Sends PAPER_EXITED with the current paper under BkeyPaper. An exception from ExamManager
        // is caught, and finally finishes the activity whether the notification succeeded or
        // threw.
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", ExamManager.getInstance().getExamScene().getCurrentPaper());
            ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_EXITED, bundle);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            activity.finish();
        }
    }
}
