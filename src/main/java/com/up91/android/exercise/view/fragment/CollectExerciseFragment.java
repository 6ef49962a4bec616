/*
 * Runs an exercise made of a user's collected questions for one catalog node, and can step on to
 * the following nodes. hasValidArguments reads the catalog, requestQuestions builds the cache key,
 * and loadExerciseData clears local records and asks the server for a question serial. It then
 * fills questionIds, and prepareExercise sets up the pager. A SpCollectQuestion kept in an
 * ObjectCache under that key is passed to the serial request; CollectQuestionFragment writes
 * answered positions to an entry whose key has the same prefix. Leaving clears the serial on the
 * server and then closes the activity.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.ClearCollectSerialAction;
import com.up91.android.exercise.action.GetCollectExerciseSerialAction;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;
import com.up91.android.exercise.view.adapter.ExerciseFragmentAdapter;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.List;

@SuppressWarnings("unused")
public class CollectExerciseFragment extends BaseExerciseFragment {

    /**
     * The current node; onNextKnowledge overwrites its data in place with the next node.
     */
    private CollectCataloge catalog;
    /**
     * catalogId and markResult copy the current node's values, are refreshed in hasValidArguments
     * and onNextKnowledge, and are sent with the serial request.
     */
    private int catalogId;
    private int markResult;

    /**
     * Serial id from the server; doBack uses it to clear the serial, and moving to the next node
     * resets it to "".
     */
    private String serialId;

    /**
     * prepareExercise resumes only when this value is zero or more.
     */
    private int lastAnswerPosition;

    private SpCollectQuestion collectQuestion;
    private ObjectCache<String, SpCollectQuestion> cache;
    private String cacheKey;

    public static CollectExerciseFragment newInstance(Bundle bundle) {
        CollectExerciseFragment f = new CollectExerciseFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void requestQuestions() {
        int state_id = AssistModule.INSTANCE.getUserState().getStateId();
        long user_id = AssistModule.INSTANCE.getUserState().getUserId();

        TimeSync.setScreenSize(state_id, catalogId);
        // Prefix, user id, state id and catalog id joined by "_": user 7, state 3 and catalog 42
        // give "COLLECTION_QUESTION_7_3_42", so each user, state and node has its own entry.
        cacheKey = new StringBuffer("COLLECTION_QUESTION").append("_").append(String.valueOf(user_id))
                .append("_").append(String.valueOf(state_id)).append("_").append(String.valueOf(catalogId)).toString();
        // loadExerciseData reads this cache, so requestQuestions has to run before it.
        cache = new ObjectCache<String, SpCollectQuestion>(getActivity(), "COLLECTION_QUESTION", SpCollectQuestion.class);
    }

    @Override
    protected void openAnswerCard() {
        DialogUtils.show(getActivity().getSupportFragmentManager(),
                new DialogUtils.DialogCreator<DialogFragment>() {
                    @Override
                    public DialogFragment create() {
                        // The dialog gets the exercise type, the data policy, the question count
                        // and the current pager index.
                        return AnswerCardDialogFragment.newInstance(
                                currentExercise.getExerciseType(), currentExercise.getDataPolity(),
                                questionIds.size(), exerciseViewPager.getCurrentItem());
                    }
                }, "answercard_dialog");
    }

    @Override
    protected boolean hasValidArguments() {
        // Only a missing bundle fails; the bundle must hold a CollectCataloge under
        // "collect_catalog", because its values are read at once.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return false;
        } else {
            catalog = (CollectCataloge) bundle.getSerializable("collect_catalog");
            markResult = catalog.getMarkResult();
            catalogId = catalog.getCatalogId();

            currentExercise = new ComQuestionExercise();
            return true;
        }
    }

    @Override
    protected void loadExerciseData() {
        // Local notes, exercises and answers are wiped first, so pages built from the new serial
        // show no data from an earlier run.
        ExerciseDao.deleteNotes();
        ExerciseDao.clearUserExercises();
        ExerciseDao.deleteUserAnswers();

        // Null when nothing is cached yet; the action receives it as is.
        collectQuestion = cache.get(cacheKey);
        postAction(new GetCollectExerciseSerialAction(markResult, catalogId, collectQuestion),
                new RequestCallback<ExerciseSerial>() {
                    @Override
                    public void onSuccess(ExerciseSerial serial) {
                        // A null serial counts as a failed load, the same as onFail.
                        if (null == serial) {
                            showLoadFailed();
                        } else {
                            serialId = serial.getSerialId();
                            // The list is cleared and refilled rather than replaced, because this
                            // same list object is handed to currentExercise here and to the
                            // adapter in prepareExercise.
                            questionIds.clear();
                            questionIds.addAll(serial.getQuestionIds());
                            questionCount = questionIds.size();
                            currentExercise.setQuestionIds(questionIds);
                            // An empty entry is written so that the key holds a value even before
                            // any question is answered.
                            if (collectQuestion == null) {
                                collectQuestion = new SpCollectQuestion();
                            }

                            cache.put(cacheKey, collectQuestion);
                            lastAnswerPosition = serial.getLastAnswerQuestionPosition();
                            onExerciseLoaded();
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError failInfo) {
                        showLoadFailed();
                    }
                });
    }

    @Override
    protected void prepareExercise() {
        // The adapter is created once and reused across nodes, so each load only hands it new ids,
        // a new count and new titles.
        if (null == questionAdapter) {
            questionAdapter = new ExerciseFragmentAdapter(getActivity(),
                    getChildFragmentManager(), new CollectQuestionFragment(), questionIds,
                    currentExercise.getShowPolity());
        }

        // tell adapter we have question list
        questionAdapter.setQuestionIds(questionIds);
        questionAdapter.setTotalCount(questionCount);
        questionAdapter.setParamTitle(serialId);
        questionAdapter.setKnowledgeNodeName(catalog.getNextKnowledgeTitle());
        questionAdapter.setShowNextNode(catalog.isLastKnowledge());

        exerciseViewPager.setAdapter(questionAdapter);

        // bind view and set to invisible
        if (catalog.isLastKnowledge()) {
            nextKnowledgeText.setVisibility(View.GONE);
            finishText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.btn_submit_answer_selector));
            finishText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_has_zan));
        } else {
            nextKnowledgeText.setText(String.format(getString(R.string.next_knowledge_title), catalog.getNextKnowledgeTitle()));
        }

        // Resumes one page past the last answered question: a lastAnswerPosition of 4 opens item 5
        // (zero-based), and a negative value keeps the default page.
        if (lastAnswerPosition >= 0) {
            exerciseViewPager.setCurrentItem(lastAnswerPosition + 1);
            this.showMessage(getString(R.string.continue_to_answer));
        }
    }

    @Override
    protected void loadMoreQuestions() {
    }

    @Override
    protected void doBack() {
        // The loading view is shown without its text while the serial is cleared.
        loadingView.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.GONE);

        postAction(new ClearCollectSerialAction(serialId), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
                // clear local answer data
                ExerciseDao.deleteUserAnswers();
                getActivity().finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError failInfo) {
                // The activity closes even when clearing fails; local answers are not deleted on
                // this path.
                CollectExerciseFragment.this.showMessage(failInfo.getMessage());
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onNextKnowledge() {
        // The remaining nodes act as a queue: the first one is copied into catalog and removed, so
        // each call moves forward one node and does nothing once none are left.
        List<CollectCataloge> nodes = catalog.getNodeLevelData();
        if (null == nodes || nodes.size() <= 0) {
            return;
        }

        // Actions are disabled before the reload starts.
        setActionsEnabled(false);
        // The old serial belonged to the previous node; loadExerciseData sets the new one.
        serialId = "";
        catalog.cloneData(nodes.get(0));
        nodes.remove(0);
        catalogId = catalog.getCatalogId();
        markResult = catalog.getMarkResult();
        nextKnowledgeTitle.setText(catalog.getTitle());
        animateHeader(false);

        loadExercise();
    }

    @Override
    protected void onExerciseLoaded() {
        super.onExerciseLoaded();
        // Once questions load, the timer is hidden in this mode; timerView may be null.
        if (timerView != null) {
            timerView.setVisibility(View.GONE);
        }
    }
}
