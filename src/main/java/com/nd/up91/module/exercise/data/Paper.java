/*
 * Holds one paper's state: the ordered question ids, the loaded question objects, the user answers
 * and a map from qid to display position. Questions may be added one at a time, and answers that
 * arrived earlier with an UNKNOWN type take the question's type when it arrives. Qid lookups
 * search top-level questions, then sub-questions. getUserAnswerByQid creates and stores a blank
 * answer for any loaded question, so even read paths can grow mUserAnswers.
 */
package com.nd.up91.module.exercise.data;

import android.util.Log;

import com.nd.up91.module.exercise.type.QuestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 试卷的数据结构
 *
 */
public class Paper implements Serializable {
	
	
	private String mId;
	private String mTitle;
	private String mSummary;
	private float mScore;
	private int mSecs;
	private List<PaperStructure> mStructure;
	private List<Question> mQuestions;
	private List<Integer> mQuestionIds;
	/**
	 * Maps qid to its position in mQuestionIds; the one-argument setQuestionIds rebuilds it, and
	 * the two-argument form takes it as given.
	 */
	private Map<Integer, Integer> mQuesionShowIndex;  
	private List<UserAnswer> mUserAnswers;
	private int mCurrentIndex;
	private boolean mShowResultImmediately;
	/**
	 * Starts as NEW_PAPER without going through setState, so answers are not cleared at
	 * construction.
	 */
	private PaperStatus mState = PaperStatus.NEW_PAPER;
	private boolean mIsGetAllQuestion;
	/**
	 * Only stored and returned here; getUserRightAnswer computes its list from the answers
	 * instead.
	 */
	private List<Integer> mRightQuestions;
	
	public List<Integer> getRightQuestions() {
		return mRightQuestions;
	}

	public void setRightQuestions(List<Integer> rightQuestions) {
		this.mRightQuestions = rightQuestions;
	}

	//qid==>index; 
	public Integer getShowIndexByQid(int qid) {
		// Yields null, not 0, for an unmapped qid or an unset map, so unboxing the result straight
		// to int would throw.
		return mQuesionShowIndex == null?null:mQuesionShowIndex.get(qid);
	}
	
	public int getPaperCount() {
		return mQuestionIds == null?0:mQuestionIds.size();
	}
	
	public int getShowIndexCount() {
		return mQuesionShowIndex == null?0:mQuesionShowIndex.size();
	}
	
	public Integer getQuestionIdByIndex(int index) {
		// An empty id list or an out-of-range index gives qid 0. getQuestionByIndex passes that
		// on, so it finds nothing unless some question has qid 0.
		return (mQuestionIds == null||index<0||index>=mQuestionIds.size())?0:mQuestionIds.get(index);
	}
	// 根据QID获取试题
	public Question getQuestionByQid(int qid) {
		// The first matching top-level question wins; sub-questions are searched only after no
		// top-level question matched.
		Question question = null;
		if (mQuestions != null) {
			for (Question tmp : mQuestions) {
				if (tmp.getQid() == qid) {
					question = tmp;
					break;
				}
			}
			if (question == null) { // 可能是小题
				for (Question tmp : mQuestions) {
					if (tmp.getSubQuestions() != null) {
						for (Question q : tmp.getSubQuestions()) {
							int id = q.getQid();
							if (id == qid) {
								return q;
							}
						}
					}
				}
			}
		}
		return question;
	}
	
	// 根据试卷下标获取试题
	public Question getQuestionByIndex(int index) {
		return getQuestionByQid(getQuestionIdByIndex(index));
	}
	
	public void addQuestionToList(Question question) {
		int qid = question.getQid();
		//不存在时才加入
		if (getQuestionByQid(qid)==null) {
			if (mQuestions == null) {
				mQuestions = new ArrayList<Question>();
			}
			mQuestions.add(question);
			// 检查用户答案中是否包含该题
			UserAnswer answer = getUserAnswerByQid(qid);
			if (answer != null
					&& answer.getType().getTypeId() == QuestionType.UNKNOWN
							.getTypeId()) {
				answer.setType(question.getType());
			}
			// Group questions need a non-null sub-question list here. Each sub-question is found
			// through the parent just added, so it also gets a blank answer if it had none.
			if (question.getType().isGroup()) {
				for (Question subQuestion : question.getSubQuestions()) {
					UserAnswer subAnswer = getUserAnswerByQid(subQuestion
							.getQid());
					if (subAnswer != null
							&& subAnswer.getType().getTypeId() == QuestionType.UNKNOWN
									.getTypeId()) {
						subAnswer.setType(subQuestion.getType());
					}
				}
			}
		}
	}
	
	/**
	 * Replaces any answer with the same qid and moves the new one to the end. If the question is
	 * loaded but unanswered, the lookup first creates a blank answer and then removes it.
	 */
	public void addUserAnswerToList(UserAnswer answer) {
		if (answer!=null) {
			if (mUserAnswers == null) {
				mUserAnswers = new ArrayList<UserAnswer>();
			}
			UserAnswer editAnswer=getUserAnswerByQid(answer.getQid());
			if (editAnswer!=null) {
				mUserAnswers.remove(editAnswer);
			}
			mUserAnswers.add(answer);
		}
	}
	
	// 根据QID获取用户答案
	public UserAnswer getUserAnswerByQid(int qid) {
		UserAnswer answer = null;
		if (mUserAnswers != null) {
			for (UserAnswer tmp : mUserAnswers) {
				if (tmp.getQid() == qid) {
					answer = tmp;
					break;
				}
			}
		}
		
		// 如果这个用户没有答这道题，默认创建
		if (answer==null) {
			Question question=getQuestionByQid(qid);
			if (question==null) {
				return null;
			}else {
				answer=new UserAnswer(question.getQid(),question.getType());
				if (mUserAnswers == null) {
					mUserAnswers = new ArrayList<UserAnswer>();
				}
				mUserAnswers.add(answer);
			}
		}
		return answer;
	}
	
	/**
	 * Group questions are scored from their sub-answers: a sub-result above 0 counts as done and
	 * exactly 1 as right. With three subs scoring 1, 1 and 0 that is two right and two done, so
	 * ERROR. Only all right gives RIGHT, and none done gives UNDO.
	 */
	public AnswerResult checkUserAnswerResult(UserAnswer answer) {
		AnswerResult result = AnswerResult.UNDO;
		if (answer == null) {
			result = AnswerResult.UNDO;
		} else {
			// 判断对错
			Question question = getQuestionByQid(answer.getQid());
			if (question == null) {
				result = AnswerResult.UNDO;
			} else {
				if (question.getType().isGroup()) {
					int rightCnt = 0;
					int doneCnt = 0;
					for (Question subQuestion : question.getSubQuestions()) {
						UserAnswer subAnswer = getUserAnswerByQid(subQuestion.getQid());
						int tempResult = subAnswer.getResult(subQuestion);
						if (tempResult > 0) {
							doneCnt++;
						}
						if (tempResult == 1) {
							rightCnt++;
						}
					}
					if (rightCnt == question.getSubQuestions().size()) {
						result = AnswerResult.RIGHT;
					} else if (doneCnt == 0) {
						result = AnswerResult.UNDO;
					} else { // 部分做对算错
						result = AnswerResult.ERROR;
					}
				} else {
					result = question.checkResult(answer);
				}
			}
		}
		return result;
	}
	
	/**
	 * mQuestionIds must be set. The total is the id count, and ids whose question is missing or
	 * untyped are still counted in the total but never as done or right.
	 */
	public UserAnswerResult getUserAnswerResult() {
		UserAnswerResult uar=new UserAnswerResult();
		uar.setTotalCnt(mQuestionIds.size());
		int rightcount=0;
		int donecount=0;
		for (Integer qid : mQuestionIds) {
			Question q = getQuestionByQid(qid);
			if (q==null||q.getType()==null) {
				Log.e("Exercise:", "question.getType() is null.");
				continue;
			}
			
			if (q.getType().isGroup()) {
				List<Question> sql = q.getSubQuestions();
				if (sql != null) {
					int superRight = 0;
					int superDone = 0;
					int temp = 0;

					int index = 0;
					for (Question subQ : sql) {
						// 小题的QID由大题QID*10+序号得出
						int f = qid.intValue() * 10 + index;
						UserAnswer useranswer = getUserAnswerByQid(f);
						if (useranswer != null
								&& useranswer.getAnswer().length() > 0) {// 判断的大前提是用户回答了
							temp = useranswer.getResult(subQ);   // 1 is right, >0 is done
							if (temp > 0) {
								superDone++;
							}
							if (temp == 1) {
								superRight++;
							}
						}
						index++;
					}
					if (superDone > 0) {
						++donecount;
					}
					// index now equals the number of sub-questions, so the group counts as right
					// only if every sub is right. An empty sub list makes both zero and counts as
					// right.
					if (superRight == index) {
						++rightcount;
					}
				}
			} else {
				// The question was found above, so this call returns an existing or newly created
				// answer rather than null.
				UserAnswer useranswer = getUserAnswerByQid(qid);
				if (useranswer.getAnswer().length() > 0) {
					//有结果
					int f = useranswer.getResult(q);
					if (f>0) {
						++donecount;
					}
					if (f==1) {
						++rightcount;
					}
				}
			}
		}
		uar.setDoneCnt(donecount);
		uar.setRightCnt(rightcount);
		return uar;
	}
	
	public List<PaperStructure> getStructure() {
		return mStructure;
	}

	public void setStructure(List<PaperStructure> structure) {
		this.mStructure = structure;
	}
	
	public void addStructure(PaperStructure structure) {
		if (mStructure == null) {
			mStructure = new ArrayList<PaperStructure>();
		}
		mStructure.add(structure);
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		this.mScore = score;
	}

	public int getSecs() {
		return mSecs;
	}

	public void setSecs(int secs) {
		this.mSecs = secs;
	}

	public List<Question> getQuestions() {
		return mQuestions;
	}

	public void setQuestions(List<Question> questions) {
		this.mQuestions = questions;

	}

	public List<UserAnswer> getUserAnswers() {
		return mUserAnswers;
	}

	public void setUserAnswers(List<UserAnswer> userAnswers) {
		this.mUserAnswers = userAnswers;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.mCurrentIndex = currentIndex;
	}

	public List<Integer> getQuestionIds() {
		return mQuestionIds;
	}

	/**
	 * Positions follow list order, so [7,3,9] maps 7→0, 3→1, 9→2; a duplicate qid keeps its last
	 * position.
	 */
	public void setQuestionIds(List<Integer> mQuestionIds) {
		this.mQuestionIds = mQuestionIds;
		mQuesionShowIndex = new HashMap<Integer, Integer>();
		for (int i=0;i<mQuestionIds.size();++i) {
			int qid = mQuestionIds.get(i);
			mQuesionShowIndex.put(qid,i);
		}
	}  
	
	public void setQuestionIds(List<Integer> mQuestionIds,Map<Integer, Integer> showIndex) {
		this.mQuestionIds = mQuestionIds;
		// A null map keeps whatever map was there before.
		if (showIndex != null) {
			mQuesionShowIndex = showIndex;
		}
	}
	public PaperStatus getState() {
		return mState;
	}
	
    // 新建试卷清空用户答案,重做错题只保留答对的答案
	public void setState(PaperStatus state) {
		this.mState = state;
		if (mState == PaperStatus.NEW_PAPER) {
			mUserAnswers = null;
		} else if (mState == PaperStatus.RE_WRONG_PAPER && mUserAnswers != null) {
			Iterator<UserAnswer> ual = mUserAnswers.iterator();
			while (ual.hasNext()) {
				UserAnswer answer = ual.next();
				if (!answer.isRight()) {
					ual.remove();
				}
			}
		}
	}
	
	/**
	 * Returns the qids of answers marked right in list order; an empty list, never null, when
	 * there are none.
	 */
	public List<Integer> getUserRightAnswer() {
		List<Integer> rightQuestions = new ArrayList<Integer>();
		if (mUserAnswers != null) {
			for (UserAnswer answer : mUserAnswers) {
				if (answer.isRight()) {
					rightQuestions.add(answer.getQid());
				}
			}
		}
		return rightQuestions;
	}

	public boolean isShowResultImmediately() {
		return mShowResultImmediately;
	}

	public void setShowResultImmediately(boolean showResultImmediately) {
		this.mShowResultImmediately = showResultImmediately;
	}

	public boolean isGetAllQuestion() {
		return mIsGetAllQuestion;
	}

	public void setIsGetAllQuestion(boolean mIsGetAllQuestion) {
		this.mIsGetAllQuestion = mIsGetAllQuestion;
	}
	
	public List<Integer> getmQuestionIds() {
		return mQuestionIds;
	}

	/**
	 * Unlike setQuestionIds, this does not rebuild the position map.
	 */
	public void setmQuestionIds(List<Integer> mQuestionIds) {
		this.mQuestionIds = mQuestionIds;
	}

	public Map<Integer, Integer> getmQuesionShowIndex() {
		return mQuesionShowIndex;
	}

	public void setmQuesionShowIndex(Map<Integer, Integer> mQuesionShowIndex) {
		this.mQuesionShowIndex = mQuesionShowIndex;
	}

	public List<PaperStructure> getmStructure() {
		return mStructure;
	}

	public void setmStructure(List<PaperStructure> mStructure) {
		this.mStructure = mStructure;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmSummary() {
		return mSummary;
	}

	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public float getmScore() {
		return mScore;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public int getmSecs() {
		return mSecs;
	}

	public void setmSecs(int mSecs) {
		this.mSecs = mSecs;
	}

	public List<Question> getmQuestions() {
		return mQuestions;
	}

	public void setmQuestions(List<Question> mQuestions) {
		this.mQuestions = mQuestions;
	}

	public List<UserAnswer> getmUserAnswers() {
		return mUserAnswers;
	}

	public void setmUserAnswers(List<UserAnswer> mUserAnswers) {
		this.mUserAnswers = mUserAnswers;
	}

	public int getmCurrentIndex() {
		return mCurrentIndex;
	}

	public void setmCurrentIndex(int mCurrentIndex) {
		this.mCurrentIndex = mCurrentIndex;
	}

	public boolean ismShowResultImmediately() {
		return mShowResultImmediately;
	}

	public void setmShowResultImmediately(boolean mShowResultImmediately) {
		this.mShowResultImmediately = mShowResultImmediately;
	}

	public PaperStatus getmState() {
		return mState;
	}

	/**
	 * Unlike setState, this sets the state without clearing or filtering the answers.
	 */
	public void setmState(PaperStatus mState) {
		this.mState = mState;
	}

	public boolean ismIsGetAllQuestion() {
		return mIsGetAllQuestion;
	}

	public void setmIsGetAllQuestion(boolean mIsGetAllQuestion) {
		this.mIsGetAllQuestion = mIsGetAllQuestion;
	}

	public List<Integer> getmRightQuestions() {
		return mRightQuestions;
	}

	public void setmRightQuestions(List<Integer> mRightQuestions) {
		this.mRightQuestions = mRightQuestions;
	}
}
