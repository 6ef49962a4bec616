/*
 * Collects a free-text answer to one question and hands it back through a listener. newInstance
 * stores the listener, the question and any earlier answer in the arguments. initViews reads the
 * line spacing and binds the views, with both question panels hidden. onActivityCreated sizes the
 * window, then loadArguments puts the question body into both panels and fills in the earlier
 * answer, and the soft keyboard is requested 250 ms later. A TextWatcher cuts input to maxLength
 * and refreshes the length hint and the commit button. Commit creates or updates a UserAnswer,
 * passes it to onSubmit and closes the dialog.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.DeviceUtils;
import com.nd.up91.module.exercise.utils.HtmlUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

import java.io.Serializable;

/**
 * 问答题
 */
public class DefaultSubjectInputDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultSubjectInputDialog.class.getSimpleName();

    TextView cancelView;
    TextView titleView;
    TextView commitView;
    EditText contentEdit;
    RelativeLayout spreadLayout;
    TextView spreadButton;
    TextView spreadBodyView;
    RelativeLayout retractLayout;
    TextView retractButton;
    TextView retractBodyView;
    private TextView lengthTipsView;

    private SubjectInputListener listener;
    private Question question;
    private UserAnswer userAnswer;
    /**
     * Maximum answer length in characters; the TextWatcher cuts longer text down to it, and the
     * hint shows it.
     */
    private int maxLength = 500;
    /**
     * Pixel gap between question lines, used when the height of retractLayout is computed;
     * getDimension's float is truncated to int.
     */
    private int lineSpace;
    /**
     * True when an earlier non-empty answer was filled in; this lets commit write an empty string
     * over that answer.
     */
    private boolean answered = false;

    /**
     * Runs the delayed keyboard request in showKeyboard.
     */
    private Handler handler = new Handler();

    /**
     * Extends Serializable because the listener travels in the arguments Bundle through
     * putSerializable.
     */
    public interface SubjectInputListener extends Serializable{
        public void onSubmit(UserAnswer userAnswer);
    }
    
    public DefaultSubjectInputDialog() {
    }

    public static DefaultSubjectInputDialog newInstance(Context context, Question question, UserAnswer userAnswer, SubjectInputListener listener) {
        DefaultSubjectInputDialog dialog = new DefaultSubjectInputDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeySubjectInputListener", listener);
        bundle.putSerializable("BkeyQuestion", question);
        bundle.putSerializable("BkeyAnswer", userAnswer);
        dialog.setArguments(bundle);
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogActivity);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_subject_input, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadArguments();

        // The keyboard starts hidden and the window resizes around it; showKeyboard then asks for
        // it on a delay.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showKeyboard(contentEdit, getActivity());
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        lineSpace = (int)getResources().getDimension(R.dimen.subject_input_line_space);
        bindViews(view);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel) {
            dismiss();
        }else if(id == R.id.tv_spread) { // 展开
            spreadLayout.setVisibility(View.GONE);
            retractLayout.setVisibility(View.VISIBLE);
            //设置收起布局高度
            int lineCount = measureLineCount();
            ViewGroup.LayoutParams param = retractLayout.getLayoutParams();
            if(lineCount < 4){
                param.height = (int)(lineCount*getResources().getDimension(R.dimen.subject_input_line_height) + (lineCount-1) * lineSpace);
            } else {
                param.height = (int) (4*getResources().getDimension(R.dimen.subject_input_line_height) + 3*lineSpace);
            }
            retractLayout.setLayoutParams(param);
        } else if(id == R.id.tv_retract) {
            spreadLayout.setVisibility(View.VISIBLE);
            retractLayout.setVisibility(View.GONE);
        } else if(id == R.id.tv_commit) {
            // The text is trimmed, so input made only of spaces counts as empty.
            String content = contentEdit.getText().toString().trim();
            // A new UserAnswer is made only when there is a question and some text; with no
            // earlier answer and empty text, onSubmit receives null.
            if (userAnswer == null && question != null && content.length() > 0)
                userAnswer = new UserAnswer(question.getQid(), question.getType());
            // An existing answer is overwritten when there is new text, or when it started
            // non-empty; in that case an empty commit clears it.
            if (userAnswer != null && (answered || content.length() > 0)) {
                userAnswer.setAnswer(content);
            }
            if(listener != null) {
                listener.onSubmit(userAnswer);
            }
            dismiss();
        }
    }
    
    /**
     * Estimates line count by measuring the whole body as one line at the view's text size and
     * dividing by the first value from DeviceUtils.getScreenSize. Example: a width of 900 over
     * 1080 gives 0.83 + 1, which truncates to 1; a width of 2500 gives 2.31 + 1, which truncates
     * to 3.
     */
    private int measureLineCount() {
        Paint paint = new Paint();
        paint.setTextSize(retractBodyView.getTextSize());
        float width = paint.measureText(retractBodyView.getText().toString());  //测量题目字符串宽度
        int lineCount = (int) (width / DeviceUtils.getScreenSize((Context) getActivity())[0] + 1);
        return lineCount;
    }
    
    private void bindViews(View view){
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        commitView = (TextView) view.findViewById(R.id.tv_commit);
        contentEdit = (EditText) view.findViewById(R.id.et_quiz_content);
        lengthTipsView = (TextView) view.findViewById(R.id.tv_length_tips);
        spreadLayout = (RelativeLayout) view.findViewById(R.id.rl_spread);
        spreadButton = (TextView) view.findViewById(R.id.tv_spread);
        spreadBodyView = (TextView) view.findViewById(R.id.tv_spread_body);
        retractLayout = (RelativeLayout) view.findViewById(R.id.rl_retract);
        retractButton = (TextView) view.findViewById(R.id.tv_retract);
        retractBodyView = (TextView) view.findViewById(R.id.tv_retract_body);
        // Both panels start hidden; loadArguments shows spreadLayout only when a question is
        // present.
        spreadLayout.setVisibility(View.GONE);
        retractLayout.setVisibility(View.GONE);
        cancelView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        spreadButton.setOnClickListener(this);
        retractButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: pasting text that makes 520 characters keeps the first 500, and a
                // cursor at 520 is clamped to 500. The setText call runs this watcher again, but
                // 500 is not over maxLength, so it does not truncate a second time.
                Editable editable = contentEdit.getText();
                int len = editable.length();
                if (len > maxLength) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, maxLength);
                    contentEdit.setText(newStr);
                    editable = contentEdit.getText();
                    // 新字符串的长度
                    int newLen = editable.length(); 
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }  
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled here first, and updateLengthTips turns it off again when
                // the text is empty.
                commitView.setEnabled(true);
                updateLengthTips(contentEdit.getText().toString());
            }
        });
    }

    /**
     * Enables commit only for non-empty text. It then formats input_length_hint1, or
     * input_length_hint2 once past maxLength, with the current length and the maximum, and shows
     * the result as HTML.
     */
    private void updateLengthTips(String content) {
        if (content.length() == 0) {
            commitView.setEnabled(false);
        } else {
            commitView.setEnabled(true);
        }

        if (content.length() <= maxLength) {
            String tips = String.format(getResources().getString(R.string.input_length_hint1), content.length(), maxLength);
            lengthTipsView.setText(Html.fromHtml(tips));
        } else {
            String tips = String.format(getResources().getString(R.string.input_length_hint2), content.length(), maxLength);
            lengthTipsView.setText(Html.fromHtml(tips));
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void loadArguments() {
        Bundle arg = getArguments();
        if(arg!=null){
            listener = (SubjectInputListener) arg.getSerializable("BkeySubjectInputListener");
            question = (Question) arg.getSerializable("BkeyQuestion");
            userAnswer = (UserAnswer) arg.getSerializable("BkeyAnswer");
            // The body goes into both panels so that switching between them only changes
            // visibility. A measured line count of 1 or less hides the tv_spread button, so the
            // switch cannot be started.
            if (question != null) {
                HtmlUtils.setHtmlText(spreadBodyView, 0, question.getBody(), getActivity());
                HtmlUtils.setHtmlText(retractBodyView, 0, question.getBody(), getActivity());
                spreadLayout.setVisibility(View.VISIBLE);
                int lineCount = measureLineCount();
                if(lineCount <= 1){
                    spreadButton.setVisibility(View.GONE);
                }
            }
            // setText here fires the TextWatcher, which refreshes the length hint and the commit
            // state for the filled-in answer.
            if (userAnswer != null && userAnswer.getAnswer().length() > 0) {
                answered = true;
                contentEdit.setText(userAnswer.getAnswer());
            }
        }else {
            // Without arguments there is no question to answer, so the dialog closes.
            dismiss();
        }
    };

    /**
     * Posts the showSoftInput request through handler 250 ms later instead of making it at once,
     * using the EditText and Context passed in.
     */
    private void showKeyboard(final EditText et, final Context context) {
        handler.postDelayed(new Runnable() {
           @Override
           public void run() {
               InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.showSoftInput(et, 0);
           }
        }, 250);
    }
}
