/*
 * Serializable holder for answer statistics: total, done and right counts, plus a percentage rate.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/**
 * 用户作答统计结果
 *
 */
public class UserAnswerResult implements Serializable {

	private int mTotalCnt;
	private int mDoneCnt;
	private int mRightCnt;
	private int mRate;
	
	public int getTotalCnt() {
		return mTotalCnt;
	}
	public void setTotalCnt(int mTotalCnt) {
		this.mTotalCnt = mTotalCnt;
	}
	public int getDoneCnt() {
		return mDoneCnt;
	}
	public void setDoneCnt(int mDoneCnt) {
		this.mDoneCnt = mDoneCnt;
	}
	public int getRightCnt() {
		return mRightCnt;
	}
	public void setRightCnt(int mRightCnt) {
		this.mRightCnt = mRightCnt;
	}
	public int getRate() {
		// With a positive total, the rate is recomputed as right/total truncated, so 2 of 3 gives
		// 66. The stored rate is returned only when the total is zero or less.
		if (this.mTotalCnt > 0) {
			int iRate = (int)(this.mRightCnt / (float)this.mTotalCnt * 100);
			if (iRate != this.mRate) {
				return iRate;
			}
		}
		return mRate;
	}
	public void setRate(int mRate) {
		this.mRate = mRate;
	}
}
