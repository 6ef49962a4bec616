/*
 * View strategy that leaves almost every hook at a neutral value. Its lists, dialogs, adapter and
 * auto-order flag are null, its backgrounds are 0, its show and afterBuildPaper hooks return
 * false, and initFragmentActivity does nothing. The only real value it supplies is the header
 * title, taken from the paper.
 */
package com.nd.up91.module.exercise.strategy;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.BaseAdapter;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.List;

/**
 * 默认视图策略, 使用框架默认的页面UI
 */
public class DefaultViewImpl implements IViewStrategy {

	@Override
	public void initFragmentActivity(FragmentActivity activity) {

	}

	@Override
	public int getPaperBackground() {
		return 0;
	}

	@Override
	public int getHeaderBackground() {
		return 0;
	}

	@Override
	public List<ElasticView> getHeaderElasticViews(FragmentManager fm, Paper paper) {
		return null;
	}

	/**
	 * Returns a null Boolean rather than false, so unboxing the result directly would throw
	 * NullPointerException.
	 */
	@Override
	public Boolean getHeaderElasticViewAutoOrder() {	
		return null;
	}

	@Override
	public String getHeaderTitle(Paper paper) {
		// A null paper gives an empty title instead of throwing, but a paper whose title is null
		// still yields null.
		return paper == null? "":paper.getTitle();
	}

	@Override
	public List<ElasticView> getFooterFrontElasticViews(FragmentActivity activity, Paper paper) {
		return null;
	}

	@Override
	public List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper) {
		return null;
	}

	@Override
	public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer oldAnswer,  DefaultSubjectInputDialog.SubjectInputListener lisener) {
		return null;
	}

	@Override
	public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
		return null;
	}

	@Override
	public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
		return false;
	}

	@Override
	public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
		return false;
	}

	@Override
	public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
		return false;
	}

	@Override
	public boolean showDefaultSummaryDialog(FragmentActivity activity,
			Paper paper) {
		return false;
	}

	@Override
	public BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback callback, Question grandpa, int current, int size) {
		return null;
	}

	@Override
	public boolean afterBuildPaper(FragmentActivity activity, Paper paper) {
		return false;
	}
}
