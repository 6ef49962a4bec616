/*
 * Asks the user to confirm leaving a paper they have started. tryShowExitDialog is the entry
 * point: with no answered question it exits at once, otherwise it shows this dialog once, passing
 * the paper's UserAnswerResult. The dialog ignores the back key and touches outside it, so only
 * its two buttons close it. The right button runs exitPaper, which reports PAPER_EXITED with the
 * current paper to ExerciseManager and then finishes the activity. updateContent is called from
 * both initViews and onActivityCreated, and contentSet makes the first successful call the only
 * one that writes the message.
 */
package com.nd.up91.module.exercise.view;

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
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogHelper;
import com.nd.up91.module.exercise.utils.DialogHelper.DialogFactory;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 退出确认框
 */
public class DefaultExitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener{

    public static final String TAG = DefaultExitConfirmDialog.class.getSimpleName();

    private TextView statusTitleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private UserAnswerResult result;
    /**
     * Becomes true once updateContent has written the message; later calls then return early.
     */
    private boolean contentSet = false;

    /**
     * Consumes the back key on key-down by returning true, so back cannot cancel the dialog; all
     * other keys are passed on by returning false.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else {
                return false;
            }
        }
    };
    
    public DefaultExitConfirmDialog() { }

    public static DefaultExitConfirmDialog newInstance(UserAnswerResult result) {
        DefaultExitConfirmDialog dialog = new DefaultExitConfirmDialog();
        Bundle bundle = new Bundle();
        // The key "BkeyAnswerResult" must match the one read in onActivityCreated.
        bundle.putSerializable("BkeyAnswerResult", result);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 至少做了一题需要提示
     */
    public static boolean tryShowExitDialog(final FragmentActivity context, Paper paper) {
        // A null paper returns false with nothing shown; every other path returns true, whether it
        // exited or showed the dialog.
        if (paper == null) {
            return false;
        }

        final FragmentManager fragmentManager = context.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();
        // Example: with doneCnt 0, exitPaper runs and the activity finishes without any prompt.
        if(answerResult.getDoneCnt() == 0) {
            exitPaper(context);
        }else {
            // showDialogOnce is given a factory rather than a built dialog, so a new instance is
            // created from answerResult only when the factory is called.
            DialogHelper.showDialogOnce(
                    context.getSupportFragmentManager(),
                    new DialogFactory<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            return DefaultExitConfirmDialog.newInstance(answerResult);
                        }
                    },
                    null);
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_exercise_confirm, null);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        statusTitleView = (TextView) view.findViewById(R.id.tv_status_title);
        contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) view.findViewById(R.id.tv_left_button);
        rightButton = (TextView) view.findViewById(R.id.tv_right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The title and button labels are fixed; only the message depends on result, so it is left
        // to updateContent.
        statusTitleView.setText(R.string.confirm_exit);
        leftButton.setText(getString(R.string.confirm_cancel));
        rightButton.setText(getString(R.string.confirm_sure));

        // result is assigned only in onActivityCreated, so this call writes nothing while result
        // is still null.
        updateContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside touches and the back key (through keyListener) are both blocked, leaving the two
        // buttons as the only ways out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        Bundle arg = getArguments();
        if (arg != null) {
            result = (UserAnswerResult) arg.getSerializable("BkeyAnswerResult");
        }
        // A missing result closes the dialog; the updateContent call that follows then returns
        // early because result is null.
        if(result == null) {
            dismiss();
        }

        updateContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button does nothing beyond the shared dismiss below; only the right button
        // exits the paper.
        if(id == R.id.tv_left_button) {
        } else if(id == R.id.tv_right_button) {
            exitPaper(getActivity());
        }
        dismiss();
    }
    
    /**
     * Example: with getTotalCnt 10 and getDoneCnt 3, undoneCount is "7" and is placed into the
     * confirm_undone_exit_content text.
     */
    private void updateContent() {
        if(contentSet || result == null) {
            return ;
        }
        
        // 显示未做的题目数
        String undoneCount = String.valueOf(result.getTotalCnt() - result.getDoneCnt());
        // The undone count is formatted into the message as a string argument, for example 3
        // becomes "3".
        String leftContent = getString(R.string.confirm_undone_exit_content, undoneCount);
        contentView.setText(leftContent);
        contentSet = true;
    }

    /**
     * 退出考试
     */
    private static void exitPaper(FragmentActivity context) {
        // The paper sent with the notice is the scene's current paper, not the one given to
        // tryShowExitDialog. Any exception from ExerciseManager is caught, so a failed notice does
        // not stop the activity from finishing.
        try {
            Bundle bundle = new Bundle();
            Paper paper = ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper();
            bundle.putSerializable("BkeyPaper", paper);
            ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_EXITED, bundle);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // 无论是否成功,都退出
            context.finish();
        }
    }
}
