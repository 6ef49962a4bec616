/*
 * Asks the user to confirm handing in their answers. tryShowSubmitDialog shows this dialog once,
 * with the paper's UserAnswerResult, only when at least one question is done and the activity is
 * not finishing. The back key and touches outside the dialog are blocked. The right button calls
 * ExerciseManager.commitExerciseResult and both buttons dismiss. updateContent chooses between an
 * all-done message and an undone-count message, and colours the count in the second.
 */
package com.nd.up91.module.exercise.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogHelper;
import com.nd.up91.module.exercise.utils.DialogHelper.DialogFactory;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 提交确认框
 */
public class DefaultSubmitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener{

    public static final String TAG = DefaultSubmitConfirmDialog.class.getSimpleName();

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private UserAnswerResult result;
    /**
     * Set only after the undone-count message is written; the all-done path returns before setting
     * it.
     */
    private boolean contentSet = false;
    /**
     * Consumes the back key on key-down so back cannot cancel the dialog; other keys are passed
     * on.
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

    public DefaultSubmitConfirmDialog() {

    }

    public static DefaultSubmitConfirmDialog newInstance(UserAnswerResult result) {
        DefaultSubmitConfirmDialog dialog = new DefaultSubmitConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyAnswerResult", result);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static boolean tryShowSubmitDialog(FragmentActivity context, Paper paper) {
        // A null paper or a finishing activity returns false and shows nothing.
        if (paper == null || context.isFinishing()) {
            return false;
        }

        FragmentManager fragmentManager = context.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();
        // When nothing is done it returns true without a dialog and without committing, so callers
        // see the same true as when the dialog is shown.
        if(answerResult.getDoneCnt() == 0) {
            // 未做
            return true;
        } else {
            DialogHelper.showDialogOnce(
                    context.getSupportFragmentManager(),
                    new DialogFactory<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            return DefaultSubmitConfirmDialog.newInstance(answerResult);
                        }
                    },
                    null);
            return true;
        }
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
        titleView = (TextView) view.findViewById(R.id.tv_status_title);
        contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) view.findViewById(R.id.tv_left_button);
        rightButton = (TextView) view.findViewById(R.id.tv_right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(getString(R.string.confirm_submit_title));
        leftButton.setText(getString(R.string.confirm_cancel));
        rightButton.setText(getString(R.string.confirm_sure));

        updateContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        Bundle arg = getArguments();
        if (arg != null) {
            // result is set only here, so the updateContent call in initViews writes nothing until
            // this point has run.
            result = (UserAnswerResult) arg.getSerializable("BkeyAnswerResult");
        }
        if(result == null) {
            dismiss();
        }

        updateContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button only dismisses; the right one commits through ExerciseManager using the
        // hosting activity.
        if(id == R.id.tv_left_button) { 
        }else if(id == R.id.tv_right_button) { 
            ExerciseManager.INSTANCE.commitExerciseResult(getActivity());
        }
        dismiss();
    }
    
    private void updateContent() {
        if(contentSet || result == null) {
            return ;
        }
        
        // Example: with 20 total and 20 done, the all-done message is shown and the count is not
        // coloured.
        if(result.getTotalCnt() == result.getDoneCnt()) {
            // 全部做完了
            contentView.setText(getString(R.string.confirm_submit_content_doned));
            return;
        }
        
        // 显示未完成的题目
        String undoneCount = String.valueOf(result.getTotalCnt() - result.getDoneCnt());
        String leftContent = getString(R.string.confirm_submit_content_undoned, undoneCount);
        SpannableString style = new SpannableString(leftContent);
        // Colours characters 4 to 4 + undoneCount length. Example: 20 total and 17 done give "3",
        // spanning 4 to 5. The resource text must place the count at character 4 for the colour to
        // land on it.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.confirm_nodone_count_color)), 4,  4+undoneCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(style);
        contentSet = true;
    }
}
