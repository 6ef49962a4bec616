/*
 * Renders a short-answer question as HTML text plus an edit box. In the check state the box is
 * read-only, shows the stored answer and is styled by checkResult. Otherwise each edit is written
 * into the paper's UserAnswer and handed to the inherited debounced submit task. renderExplain
 * shows the standard answer and explanation only when the paper is in a check state.
 */
package com.nd.up91.module.exercise.type;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.HtmlUtils;

/**
 * 简答题视图
 *
 */
public class BriefQuestionView extends AbstractQuestionView {

  private EditText resultEdit;
  private TextView bodyView;
  
  private class AnswerTextWatcher implements TextWatcher{
    
    private UserAnswer answer;
    
    public AnswerTextWatcher(UserAnswer answer){
        this.answer = answer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * setAnswer marks a brief answer with result 3, and the submit task sends it once edits pause
     * for more than 200 ms.
     */
    @Override
    public void afterTextChanged(Editable s) {
        this.answer.setAnswer(s.toString());
        submitTask.schedule(paper, this.answer);
    }
  }
  
  @Override
   public void renderBody(FrameLayout container, Question question) {
     View body = LayoutInflater.from(activity).inflate(R.layout.include_brief_body_view_default, null);
     bodyView = (TextView) body.findViewById(R.id.tv_question_body);
     resultEdit = (EditText) body.findViewById(R.id.et_question_result);
     container.addView(body);
     HtmlUtils.setHtmlText(bodyView, 0, question.getBody(), activity);
     
     PaperStatus ps = this.getPaperStatus();
     // The answer is used without a null check on both paths, so the paper must already hold one
     // for this question.
     UserAnswer answer = this.paper.getUserAnswerByQid(question.getQid());
     // Only CHECK_PAPER takes the read-only path here, whereas renderExplain tests isPaperCheck.
     if(ps == PaperStatus.CHECK_PAPER){
         this.resultEdit.setEnabled(false);
         this.resultEdit.setText(answer.getAnswer());
         
         // Under the override below the result can only be RIGHT or UNDO, so an empty answer gets
         // the error colour and level 2.
         AnswerResult ar = this.checkResult(question, answer);
         if(ar == AnswerResult.RIGHT){
             this.resultEdit.getBackground().setLevel(1);
         }else{
             this.resultEdit.setTextColor(activity.getResources().getColor(R.color.question_error_index_txtcolor));
             this.resultEdit.getBackground().setLevel(2);
         }
     }else{
         this.resultEdit.setEnabled(true);
         // Background level 1 marks focus and level 0 marks its absence; the drawable's level
         // states decide how each looks.
         this.resultEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             
             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 if(hasFocus){
                     resultEdit.getBackground().setLevel(1);
                 }else{
                     resultEdit.getBackground().setLevel(0);
                 }
             }
         });
         this.resultEdit.addTextChangedListener(new AnswerTextWatcher(answer));
     }
   }

  @Override
  public void renderExplain(FrameLayout container, Question question) {
    if (this.getPaperStatus().isPaperCheck()) {
      container.setVisibility(View.VISIBLE);
      View view = LayoutInflater.from(activity).inflate(R.layout.include_brief_explain_view_default, null);
      TextView result = (TextView) view.findViewById(R.id.tv_question_result);
      TextView answer = (TextView) view.findViewById(R.id.tv_question_explain);
      container.addView(view);
      
      HtmlUtils.setHtmlText(result, 0, question.getStdAnswer().getAnswer(), activity);
      HtmlUtils.setHtmlText(answer, 0, question.getExplan(), activity);
    } else {
      container.setVisibility(View.GONE);
    }
  }
  
  @Override
  public AnswerResult checkResult(Question question, UserAnswer answer){
      // Any non-empty answer counts as RIGHT and anything else as UNDO, so a brief answer is never
      // graded ERROR.
      return (answer != null && answer.getAnswer().length() > 0) ? AnswerResult.RIGHT : AnswerResult.UNDO;
  }
}
