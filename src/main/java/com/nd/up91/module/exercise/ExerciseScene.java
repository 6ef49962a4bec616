/*
 * A per-session object that sits between the paper screens and two pluggable strategies:
 * IDataStrategy fetches papers and questions and submits answers, and IViewStrategy supplies
 * header and footer content, dialogs and the list adapter. It keeps the current paper, which must
 * be set with setCurrentPaper before fetching questions, building the bars or submitting, since
 * those calls read it. For dialogs and the adapter, the view strategy is asked first, and a
 * built-in default is used when it returns null or false. Without a data strategy, the data calls
 * either report failure through the callback or do nothing.
 */
package com.nd.up91.module.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.DefaultExerciseCardDialog;
import com.nd.up91.module.exercise.view.DefaultExitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSummaryDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.PaperListviewAdapter;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;
import com.nd.up91.module.exercise.view.widget.ExerciseHeaderBar;

import java.io.Serializable;
import java.util.List;

/**
 * 本类是需要注册到ExerciseManager的场景
 *
 */
public class ExerciseScene implements Serializable
{
    /**
     * May be null. Every data method checks it before use.
     */
    private IDataStrategy mDataStrategy;
    private IViewStrategy mViewStrategy;//展现策略
    /**
     * Stays null until initHeaderBar runs with both a view strategy and a container.
     */
    private ExerciseHeaderBar mHeaderBar;
    /**
     * Stays null until initFooterBar runs, and remains null when the strategy supplies no front
     * views.
     */
    private ExerciseFooterBar mFooterBar;
    private Paper  mCurrentPaper;       //当前的试卷
    
    public ExerciseScene(IDataStrategy dataStrategy, IViewStrategy viewStrategy)
    {
        mDataStrategy = dataStrategy;
        mViewStrategy = viewStrategy;
    }

    public ExerciseHeaderBar getHeaderBar()
    {
        return mHeaderBar;
    }
    
    public ExerciseFooterBar getFooterBar()
    {
        return mFooterBar;
    }

    /**
     * 获取试卷
     */
    public void getRemotePaper(Context context, final ExerciseCallback<Paper> iCallback)
    {
        // Without a data strategy, the callback gets the localized exercise_init_invalid message
        // at once instead of a fetch. The callback itself must not be null.
        if (mDataStrategy == null)
        {
            iCallback.onFail(context.getString(R.string.exercise_init_invalid));
        }
        else
        {
            mDataStrategy.getPaper(iCallback);
        }        
    }
    
    /**
     * 获取试卷后，获取这套试卷所有的题
     */
    public void getRemoteQuestions(final Context context)
    {
    	// With no data strategy nothing is broadcast, so anything waiting for the
    	// get-all-questions broadcast never hears back.
    	if (mDataStrategy != null)
    	{
    		// Reads the question ids from the current paper, which must already be set.
    		mDataStrategy.getQuestionByQids(mCurrentPaper.getQuestionIds(), new ExerciseCallback<List<Question>>() {
				
				@Override
				public void onSuccess(List<Question> data)
				{
					// Questions are appended in the order the strategy returns them; nothing here
					// clears the paper's list before adding.
					for (Question question : data)
					{
						mCurrentPaper.addQuestionToList(question);
					}
					
					// The flag is set only after the loop finishes, so code that checks it sees
					// the full list.
					mCurrentPaper.setIsGetAllQuestion(true);
					
					//成功获取试卷所有问题的回调
					ExerciseManager.INSTANCE.getAllQuestionSuccess(context, true);
				}
				
				@Override
				public void onFail(String message)
				{
					// The failure message is discarded and the paper's flag is left as it was;
					// listeners only learn that the fetch failed.
					ExerciseManager.INSTANCE.getAllQuestionSuccess(context, false);
				}
			});
    	}
    }

    /**
     * 获取单独的一道题
     */
    public void getRemoteQuestion(Context context, int qid, ExerciseCallback<Question> iCallback)
    {
        // Same fallback as getRemotePaper: the callback receives the init-invalid message right
        // away.
        if (mDataStrategy == null)
        {
            iCallback.onFail(context.getString(R.string.exercise_init_invalid));
        }
        else
        {
            mDataStrategy.getQuestionByQid(qid, iCallback);
        }     
    }
    
    /**
     * 提交作答结果
     */
    public void submitPaperResult(ExerciseCallback<Boolean> iCallback)
    {
        // Without a data strategy, the callback is never invoked, so callers get no success or
        // failure.
        if (mDataStrategy != null)
        {
            mDataStrategy.submitPaperResult(mCurrentPaper, iCallback);
        }
    }
    
    /**
     * 设置当前的试卷
     */
    public void setCurrentPaper(Paper paper)
    {
        mCurrentPaper = paper;
    }
    
    /**
     * 获得当前的试卷
     */
    public Paper getCurrentPaper()
    {
        return mCurrentPaper;
    }
    
    public void initFragmentActivity(FragmentActivity activity)
    {
        if (mViewStrategy != null)
        {
        	mViewStrategy.initFragmentActivity(activity);
        }
    }
    
    /**
     * 得到作答纸的背景
     */
    public int getPaperBackground()
    {
        // Returns 0 when no view strategy is set; 0 is never a valid Android resource id.
        return mViewStrategy == null ? 0 : mViewStrategy.getPaperBackground();
    }
    
    public void initHeaderBar(final FragmentActivity activity, ViewGroup containerView)
    {
        // Leaves mHeaderBar unchanged, which means it is still null on a first call.
        if (mViewStrategy == null || containerView == null)
        {
            return;
        }
        mHeaderBar = new ExerciseHeaderBar(activity);
        int backgroundId = mViewStrategy.getHeaderBackground();
        // A strategy value of 0 keeps the bar's own default background.
        if (backgroundId != 0)
        {
            mHeaderBar.setBarBackground(backgroundId);
        }
        
        //右边的自动排序
        mHeaderBar.setRightViewAutoOrder(mViewStrategy.getHeaderElasticViewAutoOrder());
        mHeaderBar.setRightViewElasticViews(mViewStrategy.getHeaderElasticViews(
                activity.getSupportFragmentManager(), 
                mCurrentPaper));
        mHeaderBar.setBarTitle(mViewStrategy.getHeaderTitle(mCurrentPaper));
        // The back button on the left goes through exitExercisePaper, so it follows the same
        // confirmation rules as any other exit.
        mHeaderBar.setLeftViewOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                exitExercisePaper(activity);
            }
        });
        
        containerView.addView(mHeaderBar);
    }
    
    public void initFooterBar(final FragmentActivity activity, ViewGroup containerView)
    {
        if (mViewStrategy == null || containerView == null)
        {
            return;
        }

        // Only a null list hides the footer; an empty list still builds and shows a bar.
        List<ElasticView> footerElasticViews = mViewStrategy.getFooterFrontElasticViews(
                activity, 
                mCurrentPaper);
        
        //前部分为空，则不显示Footerbar
        if (footerElasticViews == null)
        {
            containerView.setVisibility(View.GONE);
        }
        else
        {
        	mFooterBar = new ExerciseFooterBar(activity);
            mFooterBar.setFrontContentElasticViews(footerElasticViews);
            
        	mFooterBar.setBackContentElasticViews(mViewStrategy.getFooterBackElasticViews(
                    activity, 
                    mCurrentPaper));
            // Reaching this line needs a current paper, because its state is read without a null
            // check.
            if (mCurrentPaper.getState().isPaperCheck())
            {
            	
            	//进入批改状态
                mFooterBar.enterCheckState();
	    	}
            
            containerView.addView(mFooterBar);
            // Made visible explicitly because an earlier call may have set the same container to
            // GONE.
            containerView.setVisibility(View.VISIBLE);
        } 
    }
    
    /**
     * 退出试卷
     */
    public void exitExercisePaper(FragmentActivity activity)
    {
        //不是批改状态时退出，先提示确认
        if (mViewStrategy != null && mCurrentPaper != null && !mCurrentPaper.getState().isPaperCheck() )
        {
            // The strategy returns true when it showed its own dialog; false falls back to the
            // default dialog. On this path the activity stays open.
            if (!mViewStrategy.showExitConfirmDialog(activity, mCurrentPaper))
            {
                DefaultExitConfirmDialog.tryShowExitDialog(activity,
                        mCurrentPaper);
			}
        }
        else
        {
        	// Reached when there is no view strategy, no current paper, or the paper is in check
        	// state. The exit happens at once: PAPER_EXITED is sent with the paper, which may be
        	// null, under "BkeyPaper", and then the activity finishes.
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("BkeyPaper", mCurrentPaper);
            ExerciseManager.INSTANCE.notifyPaperState(
                    NotifyStatus.PAPER_EXITED, bundle);
            activity.finish();            
        }
    }
    
    /**
     * 显示"是否确认交卷"对话框
     */
    public void showSubmitDialog(FragmentActivity activity)
    {
        if (mViewStrategy == null)
        {
            //没做处理
        	return;
        }
        // A true result means the strategy handled the confirmation itself; false shows the
        // default submit dialog.
        if (!mViewStrategy.showCommitConfirmDialog(activity, mCurrentPaper))
        {
            DefaultSubmitConfirmDialog.tryShowSubmitDialog(activity,
                    mCurrentPaper);
		}
    }
    
    /**
     * 是显示用户交卷后的分数对话框
     */
    public void showScoreDialog(FragmentActivity activity)
    {
        // With no view strategy, no score is shown at all, unlike the dialog getters below, which
        // fall back to defaults.
        if (mViewStrategy != null)
        {
            if (!mViewStrategy.showScoreDialog(activity, mCurrentPaper))
            {
            	// Falls back to ScoreActivity, which enterScoreActivity skips when the current
            	// paper is null.
            	ExerciseManager.INSTANCE.enterScoreActivity(activity, mCurrentPaper);
            }
        }
    }
    
    /**
     * 显示试卷总结
     */
    public void showSummaryDialog(FragmentActivity activity)
    {
        if (mViewStrategy != null)
        {
        	// A false result from the strategy shows the default summary for the current paper.
        	if (!mViewStrategy.showDefaultSummaryDialog(activity, mCurrentPaper))
        	{
	        	DefaultSummaryDialog.showSummary(activity, mCurrentPaper);
        	}
        }
    }
    
    /**
     * 答题对话框
     */
    public DialogFragment getSubjectInputDialog(Context context,
            Question question,
            UserAnswer shareDataStream,
            DefaultSubjectInputDialog.SubjectInputListener subjectInputListener)
    {
        DialogFragment fragment = null;
        if (mViewStrategy != null)
        {
            fragment = mViewStrategy.getSubjectInputDialog(
                    context, 
                    question, 
                    shareDataStream, 
                    subjectInputListener);
        }
        // A non-null dialog from the strategy wins; otherwise the default is built from the same
        // four arguments.
        return fragment == null ? DefaultSubjectInputDialog.newInstance(
                context, 
                question, 
                shareDataStream, 
                subjectInputListener) 
                : 
                fragment;
    }

    /**
     * 获取答题卡对话框
     */
    public DialogFragment getExerciseCardDialog(Context context,
            Paper paper)
    {
        DialogFragment fragment = null;
        if (mViewStrategy != null)
        {
            fragment = mViewStrategy.getExerciseCardDialog(
                    context, 
                    paper);
        }
        // Same pattern: the strategy's card dialog if it gives one, else the default card for the
        // given paper.
        return fragment == null ? DefaultExerciseCardDialog.newInstance(
                context, 
                paper) 
                : 
                    fragment;
    }

    /**
     * 获得试卷题目listView的适配器
     */
    public BaseAdapter getPaperListviewAdapter(FragmentActivity activity,
            NotifyCallback notifyCallback,
            Question currentQuestion,
            int shareDataStream,
            int totalQuestionSize)
    {
        BaseAdapter adapter = null;
        if (mViewStrategy != null)
        {
            adapter = mViewStrategy.getPaperListviewAdapter(
                    activity, 
                    notifyCallback, 
                    currentQuestion, 
                    shareDataStream, 
                    totalQuestionSize);
        }
        // The strategy's adapter if non-null, otherwise the built-in PaperListviewAdapter with
        // identical arguments.
        return adapter == null ? 
                new PaperListviewAdapter(
                        activity, 
                        notifyCallback, 
                        currentQuestion, 
                        shareDataStream, 
                        totalQuestionSize) 
                        : 
                            adapter;
    }
    
    /**
     * 设置试卷状态
     */
    public void setPaperStatus(int status)
    {
        if (mDataStrategy != null)
        {
            // Passes the raw int through unchanged; ExerciseManager sends 0 when starting and 2
            // when checking.
            mDataStrategy.setPaperStatus(status);
        }
    }

    /**
     * 在试卷构造好后的操作
     * @param activity 容器
     */
    public void afterBuildPaper(FragmentActivity activity, Paper paper)
    {
        if (mViewStrategy != null)
        {
        	mViewStrategy.afterBuildPaper(activity, mCurrentPaper);
        }
        
    }
}
