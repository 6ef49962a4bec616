/*
 * A single enum instance holds state shared across the exercise module: the project type, the
 * current ExerciseScene built from a data and a view strategy, an orientation value and one status
 * callback. Most methods turn a UI request into a LocalBroadcastManager broadcast with an
 * ExerciseBroadcast action, so only receivers registered in the same process hear them.
 * setExerciseScene must run before startExercise, continueExercise, checkExercise or
 * getExerciseCardPopupWindow are used. The enter methods return false when no scene is set.
 * Launching PaperActivity passes the paper status, an optional paper and the project type as
 * serializable extras.
 */
package com.nd.up91.module.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nd.up91.module.exercise.action.ExerciseBroadcast;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 练习模块管理类
 * 练习模块一共有3个形态，答题形态，作答结束后的交卷状是和批改状态
 * 答题形态是进入练习之前的状态
 * 作答结束后的状态是完成作答到提交答案之前的那个状态，可以解释成试卷完成的状态
 * 批改状态是在调用练习接口后查看那一套试卷
 */
public enum ExerciseManager
{
    /**
     * The only instance, so every field below is shared by all callers for as long as the process
     * lives.
     */
    INSTANCE;

    //项目类型
    private ProjectType mProjectType = ProjectType.MOOCK;
    
    //创建的练习场景
    private ExerciseScene mExerciseScene;

    /**
     * Holds at most one listener; a later regiestStateNotify call replaces the earlier one rather
     * than adding to it.
     */
    private NotifyCallback mNotifyCallback;
    
    //横竖屏的状态
    private int mOpientation = 1;
    
    public int getmOpientation()
    {
        return mOpientation;
    }

    public void setmOpientation(int mOpientation)
    {
        this.mOpientation = mOpientation;
    }

    public void setProjectType(ProjectType mProjectType){
    	this.mProjectType = mProjectType;
    }
    
    public ProjectType getProjectType() {
    	return mProjectType;
    }
    
    public ExerciseScene getExerciseScene()
    {
        return mExerciseScene;
    }
    
    /**
     * 设置练习场景
     * @param dateStrategy 练习获得数据的策略
     * @param viewStrategy 练习场景的展现策略
     */
    public void setExerciseScene(IDataStrategy dateStrategy, IViewStrategy viewStrategy)
    {
        // Each call builds a new scene and replaces the old one, so the current paper and the
        // header and footer bars held by the previous scene can no longer be reached through the
        // manager.
        mExerciseScene = new ExerciseScene(dateStrategy, viewStrategy);
    }
    
    /**
     * 下一题是相对于当前来说，其他的题目的切换通过
     * setPaperPosition接口来切换
     */
    public void setPaperNextPosition(Context context)
    {
        // Carries no extras; the receiver works out the next position from its own current
        // position.
        Intent intent = new Intent(ExerciseBroadcast.EXERCISE_SET_PAPER_NEXT_POSITION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 设置paper列表展示的题目位置,发送通知前，用户应先获取数据
     * @param context 需要传递context上下文
     * @param position 0开始，切换题目的位置
     */
    public void setPaperPosition(Context context, int position)
    {
    	Intent intent = new Intent(ExerciseBroadcast.EXERCISE_SET_PAPER_POSITION);
    	Bundle bundle = new Bundle();
    	// Receivers must read the zero-based position under exactly this key, "BkeyPaperPosition".
    	bundle.putInt("BkeyPaperPosition", position);
    	intent.putExtras(bundle);     
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 显示答题卡对话框
     * @param context 传递给接收通知的接收器用来进行返回的
     */
    public void showExerciseCard(Context context)
    {
        Intent intent = new Intent(ExerciseBroadcast.EXERCISE_SHOW_CARD);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 关闭答题卡对话框
     * @param context 传递给接收通知的接收器用来进行返回的
     */
    public void closeExerciseCard(Context context)
    {
        Intent intent = new Intent(ExerciseBroadcast.EXERCISE_CLOSE_CARD);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 提交练习后的对话框回调通知接口
     * @param context 传递给接收通知的接收器用来进行返回的
     */
	public void showCommitExerciseDialog(Context context) {
		Intent intent = new Intent(ExerciseBroadcast.EXERCISE_SHOW_COMMIT_DIALOG);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 发送确认提交练习后的结果回调通知
	 * @param context 传递给接收通知的接收器用来进行返回的
	 */
	public void commitExerciseResult(Context context) {
		Intent intent = new Intent(ExerciseBroadcast.EXERCISE_COMMIT_PAPER);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * 用户获得试卷题目后的回调
	 * @param context 传递给接收通知的接收器用来进行返回的
	 */
	public void getAllQuestionSuccess(Context context, Boolean isSuccess) {
		Intent intent = new Intent(ExerciseBroadcast.EXERCISE_GET_ALL_QUESTION_SUCCESS);
		// Receivers read the outcome under "getAllQuestionIsSuccess".
		// ExerciseScene.getRemoteQuestions sends true after every fetched question is added to the
		// paper, and false when the fetch fails.
		intent.putExtra("getAllQuestionIsSuccess", isSuccess);
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

    
    /**
     * 获得答题卡Popup
     */
    public ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity activity, View contentView)
    {
        // Requires a scene to be set first, because the scene is used here without a check. The
        // popup is built over whichever paper the scene holds at the moment of the call.
        return new ExerciseCardPopupWindow(activity, mExerciseScene.getCurrentPaper(), contentView);
    }
    
    /**
     * 退出试卷
     */
    public void exitExercisePaper(Context context)
    {
    	Intent intent = new Intent(ExerciseBroadcast.EXERCISE_EXIT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 显示paper总结
     */
    public void showPaperSummary(Context context)
    {
    	Intent intent = new Intent(ExerciseBroadcast.EXERCISE_SHOW_SUMMARY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送通知刷新练习题的试题
     */
    public void refreshView(Context context)
    {
    	Intent intent = new Intent(ExerciseBroadcast.EXERCISE_REFRESH_VIEW);
    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 注册状态监听回调，用于经过paperActivity监听状态
     */
    public void regiestStateNotify(NotifyCallback callback)
    {
        mNotifyCallback = callback;
    }
    
    /**
     * 通知paper状态
     */
    public void notifyPaperState(NotifyStatus status, Bundle bundle)
    {
    	// When no callback is registered, status notifications such as PAPER_EXITED are dropped
    	// without any error.
    	if (mNotifyCallback != null)
    	{
    		mNotifyCallback.onNotify(status, bundle);
    	}
    }
    
    /**
     * 开始练习
     * @return 是否启动成功, 通过判断之前是否有设置练习场景进行判断
     */
    public boolean startExercise(Context context)
    {
        if (mExerciseScene != null)
        {
            // Hands status 0 to the data strategy before launch, and checkExercise hands it 2.
            // continueExercise sets no status, so the strategy keeps whatever status it held
            // before.
            mExerciseScene.setPaperStatus(0);
        }
        // If no scene is set, no status is written and enterPaperActivity returns false.
        return enterPaperActivity(context, PaperStatus.NEW_PAPER);
    }
    
    /**
     * 继续练习
     */
    public boolean continueExercise(Context context)
    {
        return enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }
    
    /**
     * 检查试卷
     */
    public boolean checkExercise(Context context)
    {
        if (mExerciseScene != null)
        {
            mExerciseScene.setPaperStatus(2);
        }
        return enterPaperActivity(context, PaperStatus.CHECK_PAPER);
    }

    /**
     * 进入PaperActivity
     */
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus)
    {
        return enterPaperActivity(context, paperStatus, null);
    }
    
    /**
     * 传进来的是试卷对象
     */
    public boolean enterPaperActivity(Context context, 
            PaperStatus paperStatus, Paper paper)
    {
        // Every public entry that opens the paper screen passes through this check, so a missing
        // scene is reported only by the false return.
        if (mExerciseScene == null)
        {
            return false;
        }
        
        Intent intent = new Intent(context, PaperActivity.class);        
        Bundle bundle = new Bundle();
        
        //保存当前试卷状态
        bundle.putSerializable("BkeyExerciseStatus", paperStatus);
        // The one-argument overloads always pass null, so in those launches PaperActivity receives
        // no "BkeyPaper" extra.
        if (paper != null)
        {
            bundle.putSerializable("BkeyPaper", paper);
        }
        //保存项目类型
        bundle.putSerializable("projectType", mProjectType);
        intent.putExtras(bundle);
        
        //允许从非Activity的context启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        
        // True means only that the start was requested, not that the activity actually came up.
        return true;
    }
    
    /**
     * 进入分数界面
     */
    public void enterScoreActivity(FragmentActivity activity, Paper paper)
    {
	    // A null paper is ignored and nothing is opened.
	    if (paper != null)
	    {
	        Intent intent = new Intent(activity, ScoreActivity.class);
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("BkeyPaper", paper);
	        intent.putExtras(bundle);	        
	        // Request code 1 is the value the calling activity will see in onActivityResult when
	        // ScoreActivity returns.
	        activity.startActivityForResult(intent, 1);
	    }
    }
}
