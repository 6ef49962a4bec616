/*
 * Builds the submit payloads and progress data for an exercise from the user answers stored
 * through ExerciseDao, and shows the commit confirmation dialog. Each answer builder queries the
 * stored answers again, drops entries by its own rules, then splits what is left into pages of 45
 * keyed from 0, or returns null when nothing remains. getAnswerStateMap maps answers to question
 * positions using the subclass's getLocalQuestionIds, with the list given to setQuestionIds as
 * fallback. getQuestionIdMap splits question ids into a 3-id first page followed by 50-id pages.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.nd.android.lesson.util.TextSanitizer;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.SubjectRequestAnswer;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.fragment.CommitDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 练习的基类
 * 
 */
public abstract class BaseExercise implements IDataPolicy, ShowPolicy, Serializable {

	private boolean isMyNoteType;

	public boolean isMyNoteType() {
		return isMyNoteType;
	}

	public void setIsMyNoteType(boolean isMyNoteType) {
		this.isMyNoteType = isMyNoteType;
	}

	/**
	 * Display and saving flags; ComQuestionExercise fills them in initShowPolicy depending on
	 * whether its type is an answering or an explanation mode.
	 */
	protected boolean mShowExplanation;
	protected boolean mShowOptionResult;

	protected boolean mTimeOut;

	protected boolean mSaveUserAnswer;
	protected boolean mShowTimer;
	protected boolean mShowSubTimer;
	protected boolean mIsStartResponse;
	/**
	 * Fallback id list for getAnswerStateMap, used only when getLocalQuestionIds gives null or an
	 * empty list.
	 */
	private List<Integer> questionIdList;

	public void setQuestionIds(List<Integer> questionIdList) {
		this.questionIdList = questionIdList;
	}

	/**
	 * 用户还未做答的题目数
	 * 
	 * @param totalQuestionCount
	 */
	public int getUserAnswerUndoCount(int totalQuestionCount) {

		// 已经做过的题目的数量
		int alreadyAnswerQuestion = 0;
		// Counts every stored answer the DAO returns whose state has a user answer, not only
		// answers to the given total. Example: total 10 with 4 answered gives 6.
		List<UserAnswer> userAnswers = ExerciseDao.queryUserAnswers();
		// 查询当前试卷的答案
		for (UserAnswer ua : userAnswers) {
			if (ua.getAnswerState().hasUserAnswer()) {
				alreadyAnswerQuestion++;
			}
		}
		// Clamps at zero when more answers are stored than the total, e.g. total 5 with 7 answered
		// returns 0 rather than -2.
		if (totalQuestionCount >= alreadyAnswerQuestion) {
			return totalQuestionCount - alreadyAnswerQuestion;
		} else {
			return 0;
		}
	}

	/**
	 * 获取所有题目的答题状态
	 * 
	 * return key[string] 为题目位置，value 为答题状态
	 */
	@Override
	public HashMap<String, AnswerState> getAnswerStateMap() {
		// Position keys come from the subclass's local id list first; the list set by
		// setQuestionIds is only the fallback.
		List<Integer> questionIds = this.getLocalQuestionIds();
		if (questionIds == null || questionIds.size() <= 0) {
			questionIds = questionIdList;
		}
		List<UserAnswer> userAnswerList = ExerciseDao.queryUserAnswers();
		HashMap<String, AnswerState> rankMap = null;
		// Returns null, not an empty map, when either the id list or the stored answers are null.
		if (questionIds != null && userAnswerList != null) {
			rankMap = new HashMap<String, AnswerState>();
			for (UserAnswer ua : userAnswerList) {
				// The key is the answer's index in the id list as a string, e.g. ids [7, 9, 12]
				// and an answer for 12 give key "2". Answers for ids not in the list are skipped,
				// and a repeated id maps to its first index.
				int pos = questionIds.indexOf(ua.getQuestionId());
				if (pos >= 0) {
					rankMap.put(String.valueOf(pos), ua.getAnswerState());
				}
			}
		}
		return rankMap;
	}

	/**
	 * 分页的提交答案参数
	 */
	public HashMap<Integer, ArrayList<RequestAnswer>> getRequestAnswerMap() {
		HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = new HashMap<Integer, ArrayList<RequestAnswer>>();

		// 查询用户答案
		List<UserAnswer> userAnswerList = ExerciseDao.queryUserAnswers();

		// 课程1771时, 去掉含空答案的题
		if (AssistModule.INSTANCE.getUserState().getCourseId() == 1771) {
			if (userAnswerList != null && userAnswerList.size() > 0) {
				Iterator<UserAnswer> it = userAnswerList.iterator();
				while (it.hasNext()) {
					UserAnswer ua = it.next();
					List<String> answers = new ArrayList<String>();
					// 循环子题目
					for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
						answers.add(suba.getAnswer());
					}
					if (answers.contains("")) {
						it.remove();
					}
				}
			}
		}

		// 去掉未作答且未修改答案的题
		if (userAnswerList != null && userAnswerList.size() > 0) {
			Iterator<UserAnswer> it = userAnswerList.iterator();
			while (it.hasNext()) {
				UserAnswer ua = it.next();
				if (!ua.isHasAnswerQuestion() && !ua.isAnswerChange()) {
					it.remove();
				}
			}
		}

		// 如果答题列表不等于0；大于1页继续分页
		if (userAnswerList != null && userAnswerList.size() > 0) {
			int requestQuestionCount = userAnswerList.size();

			// Integer division plus one: 100 answers give 100 / 45 + 1 = 3 pages holding indexes
			// 0-44, 45-89 and 90-99.
			int requestPageCount = requestQuestionCount / SEND_USER_ANSWER_SIZE + 1;
			// 请求到第requestPageCount页，把当前条件下的所有页请求，填充到Map中
			for (int i = 0; i < requestPageCount; i++) {
				ArrayList<RequestAnswer> requestAnswers = new ArrayList<RequestAnswer>();
				// The map gains one entry per pass, so its size equals i and start is i * 45.
				int start = requestAnswerMap.size() * SEND_USER_ANSWER_SIZE;
				int end = start + SEND_USER_ANSWER_SIZE;
				for (int j = start; j < end && j < requestQuestionCount; j++) {
					UserAnswer ua = userAnswerList.get(j);
					List<String> answers = new ArrayList<String>();
					List<Float> score = new ArrayList<Float>();
					// 循环子题目
					for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
						// Encoded answers are decoded before sending, and a decode that yields an
						// empty or null string is sent as "". Unencoded answers, empty ones
						// included, are sent as stored.
						if (!TextUtils.isEmpty(suba.getAnswer()) && TextSanitizer.isEncoded(suba.getAnswer())) {
							String decodedString = TextSanitizer.decode(suba.getAnswer());
							if (!TextUtils.isEmpty(decodedString)) {
								answers.add(decodedString);
							} else {
								answers.add("");
							}
						} else {
							answers.add(suba.getAnswer());
						}
						score.add(suba.getScore());
					}

					RequestAnswer ra = new RequestAnswer(ua.getQuestionId(), answers, ua.getCostSeconds());

					requestAnswers.add(ra);
				}
				requestAnswerMap.put(i, requestAnswers);
			}
		} else {
			// When filtering leaves nothing, the result is null rather than an empty map, so
			// callers must check for null.
			requestAnswerMap = null;
		}
		return requestAnswerMap;
	}

	/**
	 * Same filtering, decoding and 45-answer paging as getRequestAnswerMap, but answers to
	 * subjective questions of the given paper are sent with their sub-answer scores.
	 */
	public HashMap<Integer, ArrayList<RequestAnswer>> getPaperRequesAnswer(int serialId) {
		HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = new HashMap<Integer, ArrayList<RequestAnswer>>();
		List<UserAnswer> userAnswerList = ExerciseDao.queryUserAnswers();

		if (AssistModule.INSTANCE.getUserState().getCourseId() == 1771) {
			if (userAnswerList != null && userAnswerList.size() > 0) {
				Iterator<UserAnswer> it = userAnswerList.iterator();
				while (it.hasNext()) {
					UserAnswer ua = it.next();
					List<String> answers = new ArrayList<String>();
					// 循环子题目
					for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
						answers.add(suba.getAnswer());
					}
					if (answers.contains("")) {
						it.remove();
					}
				}
			}
		}

		// 去掉未作答且未修改答案的题
		if (userAnswerList != null && userAnswerList.size() > 0) {
			Iterator<UserAnswer> it = userAnswerList.iterator();
			while (it.hasNext()) {
				UserAnswer ua = it.next();
				if (!ua.isHasAnswerQuestion() && !ua.isAnswerChange()) {
					it.remove();
				}
			}
		}
		if (userAnswerList != null && userAnswerList.size() > 0) {

			// Loads the question rows stored for the current user id and this serialId, only to
			// learn which question ids are subjective.
			WhereCondition where = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUid())
					.and("serialId", serialId);

			List<Question> questions = new Select().from(Question.class).where(where.getClause(), where.getArgs())
					.execute();

			List<Integer> subJectIds = new ArrayList<Integer>();
			if (questions != null && questions.size() > 0) {
				for (Question q : questions) {
					if (q.isSubjectQuestion()) {
						subJectIds.add(q.getQuestionId());
					}
				}
			}
			int requestQuestionCount = userAnswerList.size();
			int requestPageCount = requestQuestionCount / SEND_USER_ANSWER_SIZE + 1;
			// 请求到第requestPageCount页，把当前条件下的所有页请求，填充到Map中
			for (int i = 0; i < requestPageCount; i++) {
				ArrayList<RequestAnswer> requestAnswers = new ArrayList<RequestAnswer>();
				int start = requestAnswerMap.size() * SEND_USER_ANSWER_SIZE;
				int end = start + SEND_USER_ANSWER_SIZE;
				for (int j = start; j < end && j < requestQuestionCount; j++) {
					UserAnswer ua = userAnswerList.get(j);
					List<String> answers = new ArrayList<String>();
					List<Float> score = new ArrayList<Float>();

					// 循环子题目
					for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
						if (!TextUtils.isEmpty(suba.getAnswer()) && TextSanitizer.isEncoded(suba.getAnswer())) {
							String decodedString = TextSanitizer.decode(suba.getAnswer());
							if (!TextUtils.isEmpty(decodedString)) {
								answers.add(decodedString);
							} else {
								answers.add("");
							}
						} else {
							answers.add(suba.getAnswer());
						}
						score.add(suba.getScore());
					}
					RequestAnswer ra = null;
					// Subjective question ids become SubjectRequestAnswer with the per-sub-answer
					// score list; all others become plain RequestAnswer.
					if (subJectIds.size() > 0 && subJectIds.contains(ua.getQuestionId())) {
						ra = new SubjectRequestAnswer(ua.getQuestionId(), answers, ua.getCostSeconds(), score);
					} else {
						ra = new RequestAnswer(ua.getQuestionId(), answers, ua.getCostSeconds());
					}
					requestAnswers.add(ra);
				}
				requestAnswerMap.put(i, requestAnswers);
			}
		} else {
			requestAnswerMap = null;
		}
		return requestAnswerMap;
	}

	/**
	 * 提交答案之前获取所有题目用户答案的封装方法
	 */
	public List<BrushAnswer> getAnswerList() {
		// Unlike the paged builders, this applies no filtering or decoding. Each stored answer
		// becomes one BrushAnswer carrying its serial id, and null is returned when nothing is
		// stored. ComQuestionExercise.doCommit uses that result to pick the dialog type.
		List<BrushAnswer> brushAnswerList = null;
		List<UserAnswer> userAnswerList = ExerciseDao.queryUserAnswers();
		if (userAnswerList != null && userAnswerList.size() > 0) {
			brushAnswerList = new ArrayList<BrushAnswer>();
			for (int i = 0; i < userAnswerList.size(); i++) {
				UserAnswer ua = userAnswerList.get(i);
				List<String> answers = new ArrayList<String>();
				// 循环子题目
				for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
					answers.add(suba.getAnswer());
				}

				BrushAnswer ba = new BrushAnswer(ua.getQuestionId(), answers, ua.getCostSeconds(), ua.getSerialId());
				brushAnswerList.add(ba);
			}
		}
		return brushAnswerList;
	}

	/**
	 * 根据key分装刷题答案
	 */
	public HashMap<Integer, ArrayList<BrushAnswer>> getBrushAnswerMap() {
		// Reads only answers not yet committed, whereas the other builders read all stored
		// answers.
		HashMap<Integer, ArrayList<BrushAnswer>> requestAnswerMap = new HashMap<Integer, ArrayList<BrushAnswer>>();
		// 查询用户答案
		List<UserAnswer> userAnswerList = ExerciseDao.queryUncommittedAnswers();

		// 去掉含空答案且未显示解析的题
		if (userAnswerList != null && userAnswerList.size() > 0) {
			Iterator<UserAnswer> it = userAnswerList.iterator();
			while (it.hasNext()) {
				UserAnswer ua = it.next();
				List<String> answers = new ArrayList<String>();
				// 循环子题目
				for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
					answers.add(suba.getAnswer());
				}
				// An answer with an empty sub-answer is kept only when its explanation was shown,
				// so questions that were viewed but left unanswered are still sent.
				if (answers.contains("")) {
					if (!ua.isShowExplanation()) {
						it.remove();
					}
				}
			}
		}

		// 如果答题列表不等于0；大于1页继续分页
		if (userAnswerList != null && userAnswerList.size() > 0) {
			int requestQuestionCount = userAnswerList.size();
			int requestPageCount = requestQuestionCount / SEND_USER_ANSWER_SIZE + 1;
			// 请求到第requestPageCount页，把当前条件下的所有页请求，填充到Map中
			for (int i = 0; i < requestPageCount; i++) {
				ArrayList<BrushAnswer> requestAnswers = new ArrayList<BrushAnswer>();
				int start = requestAnswerMap.size() * SEND_USER_ANSWER_SIZE;
				int end = start + SEND_USER_ANSWER_SIZE;
				for (int j = start; j < end && j < requestQuestionCount; j++) {
					UserAnswer ua = userAnswerList.get(j);
					List<String> answers = new ArrayList<String>();

					// 循环子题目
					for (UserAnswer.SubUserAnswer suba : ua.getSubUserAnswers()) {
						// Answers are sent as stored, without the decoding step used for
						// RequestAnswer pages.
						answers.add(suba.getAnswer());
					}

					BrushAnswer ra = new BrushAnswer(ua.getQuestionId(), answers, ua.getCostSeconds(),
							ua.getSerialId());

					requestAnswers.add(ra);
				}
				requestAnswerMap.put(i, requestAnswers);
			}
		} else {
			requestAnswerMap = null;
		}
		return requestAnswerMap;
	}

	/**
	 * 显示提交对话框
	 * 
	 * @param type
	 * @param activity
	 * @param questionCount
	 * @param commitDialogTitle
	 * @param undoCommitResId
	 * @param doCompleteCommitResId
	 */
	public void showCommitDialogFragment(final CommitDialogType type, final FragmentActivity activity,
			int questionCount, final int commitDialogTitle, final int undoCommitResId, final int doCompleteCommitResId) {
		// Does nothing when the activity is null.
		if (activity != null) {
			final String title = activity.getResources().getString(commitDialogTitle);
			final String message;
			int undoCount = 0;
			// The unanswered count is computed only when an undo message resource id above zero is
			// given; otherwise the completion message is used.
			if (undoCommitResId > 0) {
				undoCount = getUserAnswerUndoCount(questionCount);
			}

			// The undo message is formatted with the count, e.g. 6 for 4 answered out of 10. With
			// nothing left unanswered, the completion message is shown instead.
			if (undoCount > 0) {
				message = activity.getResources().getString(undoCommitResId, undoCount);
			} else {
				message = activity.getResources().getString(doCompleteCommitResId);
			}

			// Shown under the tag "commit_dialog"; the creator builds the CommitDialogFragment
			// from the chosen type, title and message.
			DialogUtils.show(activity.getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
				@Override
				public DialogFragment create() {
					return CommitDialogFragment.newInstance(type, title, message);
				}
			}, "commit_dialog");
		}
	}

	/**
	 * 把错题解析的截止中 答过的题截去
	 * 
	 * @param curQuestionIdList
	 * @param userAnswers
	 */
	public List<Integer> buildWrongExplainExercise(List<Integer> curQuestionIdList, List<UserAnswer> userAnswers) {
		// Returns null for a null id list; otherwise it works on a new list, so the caller's list
		// is not changed.
		if (curQuestionIdList == null) {
			return null;
		}

		List<Integer> retList = new ArrayList<Integer>();
		retList.addAll(curQuestionIdList);

		// 错题里去掉用户作答过的题
		if (userAnswers != null && userAnswers.size() > 0) {
			List<Integer> userAnswerQuestionIdList = new ArrayList<Integer>();

			for (UserAnswer ua : userAnswers) {
				userAnswerQuestionIdList.add(ua.getQuestionId());
			}

			for (UserAnswer ua : userAnswers) {
				try {
					// Boxing to Integer selects remove(Object), which removes the first occurrence
					// of the question id instead of treating the id as an index. Ids absent from
					// the list are left alone.
					retList.remove(new Integer(ua.getQuestionId()));
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
		}
		return retList;
	}

	/**
	 * Requires a non-null list, because size() is called first. Page 0 gets the first 3 ids and
	 * later pages get 50 ids each.
	 */
	public HashMap<Integer, ArrayList<Integer>> getQuestionIdMap(List<Integer> questionIds) {
		int size = questionIds.size();
		HashMap<Integer, ArrayList<Integer>> map = new HashMap<Integer, ArrayList<Integer>>();

		ArrayList<Integer> firstPageIds = new ArrayList<Integer>();

		for (int n = 0; n < FIRST_QUESTION_SIZE && n < size; n++) {
			firstPageIds.add(questionIds.get(n));
		}

		map.put(0, firstPageIds);

		// Example: 110 ids give 107 / 50 + 2 = 4 pages: 0-2, 3-52, 53-102 and 103-109. With fewer
		// than 3 ids, (size - 3) / 50 truncates to 0, so page 1 exists but is empty.
		int count = (size - FIRST_QUESTION_SIZE) / GET_QUESTION_SIZE + 2;
		for (int i = 1; i < count; i++) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			// map.size() equals i here, so start is (i - 1) * 50 + 3.
			int start = map.size() * GET_QUESTION_SIZE - GET_QUESTION_SIZE + FIRST_QUESTION_SIZE;
			int end = start + GET_QUESTION_SIZE;
			for (int j = start; j < end && j < size; j++) {
				list.add(questionIds.get(j));
			}
			map.put(i, list);
		}
		return map;
	}

	private static final int GET_QUESTION_SIZE = 50;// 每次请求试题的个数
	private static final int FIRST_QUESTION_SIZE = 3;// 开始的时候取题的个数
	private static final int SEND_USER_ANSWER_SIZE = 45;// 每次提交答案的个数
}
