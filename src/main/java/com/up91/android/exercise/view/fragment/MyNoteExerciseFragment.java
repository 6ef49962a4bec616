/*
 * Runs an exercise over the questions in the user's notes. hasValidArguments reads the starting
 * question id, the id list and the ad flag, and builds a RACE_ALL_EXPLAIN exercise marked as note
 * type. loadExerciseData posts GetNoteQuestionsAction, and on success onExerciseLoaded builds the
 * pager on the starting question, hides the timer, and loads ads unless the caller already did.
 * Back clears the collect serial first and finishes the activity whether that succeeds or fails.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.ClearCollectSerialAction;
import com.up91.android.exercise.action.GetNoteQuestionsAction;
import com.up91.android.exercise.view.adapter.ExerciseFragmentAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;

/**我的笔记题目练习*/
public class MyNoteExerciseFragment extends BaseExerciseFragment {

    private int questionId;

    private boolean hasLoadAdvertisement;

    public static MyNoteExerciseFragment newInstance(Bundle args) {
        MyNoteExerciseFragment instance = new MyNoteExerciseFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected boolean hasValidArguments() {
        Bundle arguments = getArguments();
        // Without arguments the exercise cannot start, so false is returned and no field is set.
        if (arguments == null) {
            return false;
        }
        questionId = arguments.getInt("QUESTION_ID");
        // The ids are appended to the inherited list, and QUESTION_IDS must be present, because
        // addAll of null throws NullPointerException.
        questionIds.addAll((ArrayList<Integer>) arguments.getSerializable("QUESTION_IDS"));
        hasLoadAdvertisement = arguments.getBoolean("has_load_advertisement"); 
        currentExercise = new ComQuestionExercise(ExerciseType.RACE_ALL_EXPLAIN);
        currentExercise.setIsMyNoteType(true);
        return true;
    }

    @Override
    public void requestQuestions() {
    	//不走这个方法逻辑是在loadExerciseData() 方法中
    }

    @Override
    protected void loadMoreQuestions() {
        //不走这个方法
    }

    /**
     * Questions load only here, which is why requestQuestions and loadMoreQuestions are left
     * empty.
     */
    @Override
    protected void loadExerciseData() {
        postAction(new GetNoteQuestionsAction(questionId, (ArrayList<Integer>) questionIds), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
                onExerciseLoaded();
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                showLoadFailed();
            }
        });

    }
    
    @Override
    protected void onExerciseLoaded() {
        prepareExercise();
        showContent();
        bindActionButtons(clickListener);
        timerView.setVisibility(View.GONE);
        setFavouriteBg();
        if(!hasLoadAdvertisement){
            loadAds();
        }
    }
    
    @Override
	protected void prepareExercise() {
        // The adapter is built once over the full id list; later loads only refresh it.
        if (questionAdapter == null) {
        	MyNoteQuestionExerciseFragment fragment = new MyNoteQuestionExerciseFragment();
            questionAdapter = new ExerciseFragmentAdapter(getActivity(), getChildFragmentManager(), fragment, questionIds, currentExercise.getShowPolity());
            questionCount = questionIds.size();
            questionAdapter.setTotalCount(questionCount);
            exerciseViewPager.setAdapter(questionAdapter);
            // If questionId is not in the list, indexOf gives -1, and ViewPager clamps a negative
            // index to the first page.
            exerciseViewPager.setCurrentItem(questionIds.indexOf(questionId));
        } else {
            questionAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void doBack() {
        // The loading view covers the screen while the clear request runs, so nothing else is
        // tapped before the activity finishes.
        loadingView.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.GONE);
        postAction(new ClearCollectSerialAction(), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
                getActivity().finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                // On failure the message is shown first, but the activity still finishes.
                showMessage(e.getMessage());
                getActivity().finish();
            }

        });
    }
}
