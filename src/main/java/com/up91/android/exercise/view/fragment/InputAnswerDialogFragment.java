/*
 * Dialog for typing the answer to a fill-in or subjective question, bound to one UserAnswer.
 * initViews loads the selected sub-answer into the edit box and posts HIDE_OR_SHOW_HEADER_VIEW
 * true. onDismiss writes the text back, updates the answer state or commit flag, saves, notifies
 * the listener, and posts false. The show and hide buttons slide a panel holding the question text
 * in and out. Tapping outside the box, or the CLOSE_INPUT_ANSWER_DIALOG event, hides the keyboard
 * and closes the dialog.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;

/**填空以及主观题输入答案的框*/
public class InputAnswerDialogFragment extends AssistDialogFragment implements TextWatcher, View.OnClickListener {

    private static final String TAG = InputAnswerDialogFragment.class.getSimpleName();
    
	private EditText answerEditText;
	/**
	 * Optional; onDismiss skips the callback when it is null.
	 */
	private AnswerChangeListener answerListener;
	private RelativeLayout outsideLayout;
	private TextView questionTextView;
	private ImageButton showButton;
	private ImageButton hideButton;
	protected RelativeLayout groupLayout;
	private String questionTitle;
	private String savedAnswer;
	private UserAnswer userAnswer;
	private ScrollView scrollView;
	private ImageView guideImage;

	public void setAnswerListener(AnswerChangeListener answerListener) {
		this.answerListener = answerListener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_question_answer_edit;
	}

	/**
	 * The answer and title are plain fields, not arguments, so they must be set here before the
	 * dialog is shown.
	 */
	public static InputAnswerDialogFragment newInstance(UserAnswer userAnswer, String questionTitle) {
		final InputAnswerDialogFragment dialog = new InputAnswerDialogFragment();
		dialog.userAnswer = userAnswer;
		dialog.questionTitle = questionTitle;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.subjective_question_style);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Recreated by the framework (a rotation, a restore), the dialog has lost the answer and
		// title kept in its fields; it closes, the text typed so far saved when the old one closed.
		if (userAnswer == null) {
			dismissAllowingStateLoss();
			return;
		}
		answerEditText = (EditText) getView().findViewById(R.id.et_input_answer);
		outsideLayout = (RelativeLayout) getView().findViewById(R.id.rl_out_side);
		questionTextView = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
		showButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
		hideButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
		scrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
		groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
		guideImage = (ImageView) getView().findViewById(R.id.iv_input_answer_guide);

		showButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		outsideLayout.setOnClickListener(this);
		answerEditText.addTextChangedListener(this);

		questionTextView.setText(questionTitle);
		// Requires getSelSubUserAnswer to be non-null; its answer is the text the box starts with.
		savedAnswer = userAnswer.getSelSubUserAnswer().getAnswer();
		// Setting the text fires afterTextChanged through the watcher added above, so the guide
		// image already matches the loaded answer.
		answerEditText.setText(savedAnswer);
		answerEditText.addTextChangedListener(this);
		// Paired with the false post in onDismiss, so the header is hidden only while this dialog
		// is open.
		EventBus.post("HIDE_OR_SHOW_HEADER_VIEW", true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done after the dialog exists, so the keyboard is requested to show when the dialog
		// appears.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	protected int getDialogOffset() {
		return 0;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// userAnswer is null only for a recreated dialog that closed in initViews before finding
		// its views. The guard therefore also keeps answerEditText from being read while unset.
		if (userAnswer != null) {
		    // Once the explanation is shown, any edit clears the commit flag. For example, a saved
		    // "abc" with the box holding "abd" gives setIsCommit(false), while unchanged text
		    // keeps the flag.
		    if (userAnswer.isShowExplanation()) {
		        if (!userAnswer.getSelSubUserAnswer().getAnswer().equals(answerEditText.getText().toString())) {
		            userAnswer.setIsCommit(false);
		        }
		    } else {
		        // Before the explanation is shown, the state just tracks emptiness: any text means
		        // DONE and an empty box means NONE.
		        if (!TextUtils.isEmpty(answerEditText.getText().toString())) {
                    userAnswer.setAnswerState(AnswerState.DONE);
                } else {
                    userAnswer.setAnswerState(AnswerState.NONE);
                }
            }
			// This write comes after the comparison above, which needs the previously stored
			// answer.
			userAnswer.getSelSubUserAnswer().setAnswer(answerEditText.getText().toString());
			userAnswer.save();
			if (answerListener != null) {
				answerListener.onAnswerChanged();
			}
			EventBus.post("HIDE_OR_SHOW_HEADER_VIEW", false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The edit box routes here only while the question panel is open, because
		// toggleGroupVisibility sets and clears its listener. Every other clicked view, here the
		// outside layout, closes the dialog.
		if (id == R.id.ib_show_group) {
			// 显示题干
			toggleGroupVisibility(true);
			showButton.setVisibility(View.INVISIBLE);
		} else if (id == R.id.ib_hide_group || id == R.id.et_input_answer) {
			// 隐藏题干，点击答案时也关闭题干
			toggleGroupVisibility(false);
			showButton.setVisibility(View.VISIBLE);
		} else {
			// 退出当前填空主观题
			closeDialog();
		}
	}

	/**
	 * Runs for the named bus event as well as for outside taps from onClick.
	 */
	@ReceiveEvents(name = "CLOSE_INPUT_ANSWER_DIALOG")
	private void closeDialog() {
	    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
	    dismissAllowingStateLoss();
	}
	
	protected void toggleGroupVisibility(boolean show) {
		// The first branch runs only for show true on an invisible panel. Any other call hides a
		// visible panel, and a call with show false on a hidden panel changes nothing.
		if (show && groupLayout.getVisibility() == View.INVISIBLE) {
			// While the panel is open, a tap on the answer box closes it; the listener is removed
			// again when the panel hides.
			answerEditText.setOnClickListener(this);
			// The Y offset runs from -1 to 0 of the panel's own height, so it slides down from
			// above over 400 ms. The hide branch runs the reverse.
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(400);
			groupLayout.startAnimation(animation);
			groupLayout.setVisibility(View.VISIBLE);
			adjustScrollHeight();
			ComplexBodyRenderer.render(questionTextView, 0, questionTitle, getActivity(), true);
		} else if (groupLayout.getVisibility() == View.VISIBLE) {
			answerEditText.setOnClickListener(null);
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
			animation.setDuration(400);
			groupLayout.startAnimation(animation);
			groupLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s.toString())) {
			guideImage.setVisibility(View.GONE);
		} else {
			guideImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The scroll height is the text height plus 18 dp, capped at the app's dialog offset. For
	 * example, with 300 px of text at a density of 2, 18 dp is 36 px, giving 336; with an offset
	 * of 250 the height becomes 250.
	 */
	private void adjustScrollHeight() {
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		int height = DensityUtils.dpToPx(getActivity(), 18.0f);
		int dialogOffset = AppUtils.getDialogOffset(getActivity());
		int textHeight = questionTextView.getHeight() + height;
		if (textHeight > dialogOffset) {
			textHeight = dialogOffset; 
		}
		params.height = textHeight;
		scrollView.setLayoutParams(params);
	}

	public interface AnswerChangeListener {
		void onAnswerChanged();
	}
}
