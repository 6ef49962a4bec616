/*
 * Single-question page of the note exercise. newInstance stores a QuestionParam under
 * "EXERCISE_CONTAINER". fetchQuestion loads the question through GetQuestionAction; a null result
 * or a failure offers a retry that fetches the same id again, while success posts
 * UPDATE_COLLECTION and shows the question. The banner prefers the shared Advertisement and
 * otherwise falls back to third-party ad data shown in the web view. saveAnswer is overridden to
 * do nothing.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.GetQuestionAction;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.List;

/**我的笔记单题页面*/
public class MyNoteQuestionExerciseFragment extends BaseRaceQuestionFragment{

    public static MyNoteQuestionExerciseFragment newInstance(QuestionParam questionParam) {
        MyNoteQuestionExerciseFragment fragment = new MyNoteQuestionExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", questionParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The timer runs only while this page is visible. The start time is reset each time the
        // page becomes visible, so the measured time covers only the current visit.
        timerEnabled = isVisibleToUser;

        if (isVisibleToUser) {
            // 用户可见时重置开始时间
            startTime = System.currentTimeMillis();
        }

        if (questionParam != null && question == null) {
        }
    }

    @Override
    protected void fetchQuestion(final int questionId) {
        postAction(new GetQuestionAction(questionId), new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question data) {
                // A null question is treated like a failure. The retry restores the content, shows
                // progress, and refetches the same id, with no limit on retries.
                if (data == null) {
                    showLoadFailure(false, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            showContent();
                            loadingProgress.show();
                            fetchQuestion(questionId);
                        }
                    });
                    return;
                }
                loadingProgress.hide();
                // Posted before the question is shown, on each successful load.
                EventBus.post("UPDATE_COLLECTION");
                showContent();
                showQuestion(questionParam, data);
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                loadingProgress.hide();
                showLoadFailure(false, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showContent();
                        loadingProgress.show();
                        fetchQuestion(questionId);
                    }
                });
            }
        });
    }
    
    @Override
    protected void showBanner() {
        // currentAd and currentAdResult are static on BaseExerciseFragment, so every page reads
        // the same ad data.
        Advertisement ad = BaseExerciseFragment.currentAd;
        if (ad != null) {
            adView.setVisibility(View.VISIBLE);
            adWebView.setVisibility(View.GONE);
            adView.showItems(ad.getItems(), 6);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
            // With no ad, the web-view ad path is tried, and the banner stays as it was if that
            // data is empty too.
            initNoteLists();
        }
    }
    
    @Override
    protected void saveAnswer(UserAnswer userAnswer) {
    }
    
	private void initNoteLists() {
		AdResDealResult data = BaseExerciseFragment.currentAdResult;
		// Requires a non-null result with a non-empty display list; otherwise nothing is shown.
		if (data != null && null != data.getAdDisplayDataList() && data.getAdDisplayDataList().size() > 0) {
			adWebView.showAds(data, 6);
			adWebView.setVisibility(View.VISIBLE);
			adWebView.setiThirdAdListener(new IThirdAdListener() {

				@Override
				public void reportClick(List<String> adShowUrlList) {
					// Clicks and displays are reported the same way, through reportAdUrls with the
					// given URL list.
					reportAdUrls(adShowUrlList);
				}

				@Override
				public void reportDisplay(List<String> adShowUrlList) {
					reportAdUrls(adShowUrlList);
				}
			});
			bannerLayout.setVisibility(View.VISIBLE);
		}
	}
}
