/*
 * Reasons a commit dialog is opened; isTimeOutCommit groups the automatic and user-triggered
 * timeout cases.
 */
package com.up91.android.exercise.view.exercise;

public enum CommitDialogType {
	/** 点击提交 */
	CLICK_COMMIT, 
	/** 退出 */
	QUIT, 
	/** 超时自动提交 */
	TIME_OUT_AUTO_COMMIT, 
	/** 超时用户提交 */
	TIME_OUT_USER_COMMIT,
	
	/** 未做完时要提交 */
	UN_DO; 

	/**
	 * 是否是超时提交
	 */
	public boolean isTimeOutCommit() {
		return (this == TIME_OUT_AUTO_COMMIT || this == TIME_OUT_USER_COMMIT);
	}
}
