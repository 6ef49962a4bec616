/*
 * Defines the string keys that name exercise and exam actions. Each value is this interface's
 * fully qualified name plus a fixed suffix, which keeps the keys distinct from those built on
 * other class names.
 */
package com.nd.up91.module.exercise.action;

public interface ExerciseBroadcast {
	/**
	 * Resolved from the class object at run time, so moving or renaming this interface changes
	 * every key below.
	 */
	public static final String NAME = ExerciseBroadcast.class.getName();
	
	//练习
	public static final String EXERCISE_SHOW_CARD = NAME+".ExerciseActionShowCard";
	public static final String EXERCISE_CLOSE_CARD = NAME+".ExerciseActionCloseCard";
	public static final String EXERCISE_SHOW_COMMIT_DIALOG = NAME + ".ExerciseActionShowCommitDialog";
	public static final String EXERCISE_COMMIT_PAPER = NAME + ".ExerciseActionCommitPaper";
	public static final String EXERCISE_SET_PAPER_POSITION = NAME + ".ExerciseActionSetPaperPosition";
	public static final String EXERCISE_EXIT = NAME + ".ExerciseActionExit";
	public static final String EXERCISE_SHOW_SUMMARY = NAME+".ExerciseActionShowSummary";
	public static final String EXERCISE_REFRESH_VIEW =  NAME+".ExerciseActionRefreshView";
	public static final String EXERCISE_SET_PAPER_NEXT_POSITION =  NAME+".ExerciseActionSetPaperNextPosition";
	public static final String EXERCISE_GET_ALL_QUESTION_SUCCESS = NAME + ".ExerciseActionGetAllQuestionSuccess";

	//考试
	public static final String EXAM_SHOW_EXAM_INFO = NAME + ".ExamActionShowExamInfo";
	/**
	 * The exam keys mirror the exercise keys with an "Exam" prefix. They add exam-info and time-up
	 * keys, and they have no counterparts for refresh, next position or all-questions-loaded.
	 */
	public static final String EXAM_SHOW_CARD = NAME+".ExamActionShowCard";
	public static final String EXAM_CLOSE_CARD = NAME+".ExamActionCloseCard";
	public static final String EXAM_SHOW_COMMIT_DIALOG = NAME + ".ExamActionShowCommitDialog";
	public static final String EXAM_COMMIT_PAPER = NAME + ".ExamActionCommitPaper";
	public static final String EXAM_SET_PAPER_POSITION = NAME + ".ExamActionSetPaperPosition";
	public static final String EXAM_EXIT = NAME + ".ExamActionExit";
	public static final String EXAM_SHOW_SUMMARY = NAME+".ExamActionShowSummary";
	public static final String EXAM_SHOW_TIMEUP_DIALOG=NAME+".ExamActionShowTimeupDialog";
	
}
