/*
 * Shows a full-screen dialog answer card for a paper, listing question numbers grouped under the
 * paper's part titles. initViews reads the arguments, looks up the views and binds clicks, then
 * calls loadAnswerCard. loadAnswerCard builds one item per question index from the data policy's
 * answer states and, depending on the exercise type, trims the items and the paper's per-part id
 * lists before showAnswerList cuts the items into consecutive per-part slices. Tapping an item
 * posts QUESTION_CHANGE_POSITION with a position counted across parts and closes the dialog, while
 * the submit button either commits through the data policy or posts COMMIT_USER_ANSWER. The
 * per-part id lists held by paperInfo are shared state: the filters shrink them, and both the
 * slicing and the click position depend on their sizes.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.PaperAnswerCardSectionAdapter;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaperAnswerCardDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private ExerciseType exerciseType;

    private ListView answerCardList;
    private TextView submitButton;
    private RelativeLayout headerLayout;
    private ImageButton backButton;

    private int totalCount;
    private int currentPosition;
    /**
     * Answer state per question, keyed by the question index as a decimal string ("0", "1", ...);
     * fetched from the data policy only while it is still null.
     */
    private HashMap<String, AnswerState> answerStateMap;
    private IDataPolicy dataPolicy;
    /**
     * Created by the first showAnswerList call that finds part titles; later calls reuse it and
     * only notify it, after refilling adapterItems in place.
     */
    private PaperAnswerCardSectionAdapter answerCardAdapter;

    /**
     * Its part titles and per-part question id lists drive the grouping; the filters below remove
     * ids from those lists.
     */
    private PaperInfo paperInfo;
    /**
     * 显示答题结果
     */
    private boolean showScore;

    /**
     * Alternating entries for the section adapter: a part title String, then the List of that
     * part's items.
     */
    private List<Object> adapterItems;

    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void commitUserAnswer() {
        PaperAnswerCardDialogFragment.this.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * 新建答题卡；
     *
     * @param type 练习类型
     * @param dataPolicy 数据提供协议
     * @param totalCount 题目总数
     * @param currentPosition 当前显示的题目
     * @param paperInfo 试卷信息
     * @param showScore 是否显示结果
     * @return fragment
     */
    public static PaperAnswerCardDialogFragment newInstance(ExerciseType type,
                                                       IDataPolicy dataPolicy,
                                                       int totalCount,
                                                       int currentPosition,
                                                       PaperInfo paperInfo,
                                                       boolean showScore) {
        PaperAnswerCardDialogFragment fragment = new PaperAnswerCardDialogFragment();
        // showScore is set on the instance and not in the arguments Bundle, so an instance rebuilt
        // from its arguments starts with it false.
        fragment.showScore = showScore;

        // These keys must match the ones read back in loadArguments.
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_TYPE", type);
        args.putSerializable("ANSWER_CARD_DATA_POLICY", dataPolicy);
        args.putInt("ANSWER_CARD_QUESTION_TOTAL_COUNT", totalCount);
        args.putInt("ANSWER_CARD_CURRENT_POSITION", currentPosition);
        args.putSerializable("PAPER_INFO", paperInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the Bundle values into fields, with a missing int reading as 0; the result tells
     * initViews whether a data policy was supplied, and without one no view is looked up and
     * nothing is shown.
     */
    private boolean loadArguments() {
        Bundle arguments = getArguments();
        dataPolicy = (IDataPolicy) arguments.getSerializable("ANSWER_CARD_DATA_POLICY");
        totalCount = arguments.getInt("ANSWER_CARD_QUESTION_TOTAL_COUNT");
        exerciseType = (ExerciseType) arguments.getSerializable("EXERCISE_TYPE");
        currentPosition = arguments.getInt("ANSWER_CARD_CURRENT_POSITION");
        paperInfo = (PaperInfo) arguments.getSerializable("PAPER_INFO");

        return dataPolicy != null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (loadArguments()) {
            // findViews must run first, because bindListeners and loadAnswerCard use submitButton,
            // backButton and answerCardList.
            findViews();

            bindListeners();

            loadAnswerCard();
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_paper_answer_sheet;
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void loadAnswerCard() {
        // Items are built for indices 0 to totalCount - 1 in order, so position i lines up with
        // the i-th paper question, which filterSubjectQuestions and showAnswerList assume.
        adapterItems = new ArrayList<Object>();

        List<AnswerCardFragment.AnswerCardItem> items = new ArrayList<AnswerCardFragment.AnswerCardItem>();

        // Fetched once; a later call reuses the stored map.
        if (answerStateMap == null && dataPolicy != null) {
            answerStateMap = dataPolicy.getAnswerStateMap();
        }

        // With no map, items stays empty and showAnswerList returns without showing anything.
        if (answerStateMap != null) {
            for (int i = 0; i < totalCount; i++) {
                // A missing key leaves that item's state null.
                AnswerState answerState = answerStateMap.get(String.valueOf(i));
                AnswerCardFragment.AnswerCardItem item = new AnswerCardFragment.AnswerCardItem();
                // 如果是错题狙击 不添加正确的题号
                if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN) {
                    if (answerState != AnswerState.RIGHT) {
                        item.index = i;
                        item.state = answerState;
                        items.add(item);
                    }
                } else {
                    item.index = i;
                    item.state = answerState;
                    items.add(item);
                }

                // The current flag is set even on an item skipped above; such an item is simply
                // not in the list.
                if (i == currentPosition) {
                    item.current = true;
                }
            }
        }

        // 错题解析和全部解析时 不显示提交按钮
        if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN ||
                exerciseType == ExerciseType.RACE_ALL_EXPLAIN) {
            submitButton.setVisibility(View.GONE);
        }

        // 试题重做页面中，如果某试题已做对 则不显示此题号
        if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN) {
            // The items marked RIGHT were already left out above; the task shrinks the part lists
            // to match before showing them.
            RemoveRightAnswersTask removeRightAnswersTask = new RemoveRightAnswersTask(items);
            removeRightAnswersTask.execute();
        } else if (exerciseType == ExerciseType.PAPER_EXPLAIN) {
            // 在试卷解析时 只显示主观题
            filterSubjectQuestions(items);
        } else {
            // Other types show every item with the part lists unchanged.
            showAnswerList(items);
        }

        // Checked after the hiding above, so in result mode the button reappears as the
        // score-commit button whatever the exercise type; onClick tells the two modes apart by
        // this text.
        if (showScore) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.commit_subject_score));

        }
    }

    /**
     * Keeps only subjective questions. It reads this user's stored questions (filtered by user id
     * and the TimeSync value), collects the subjective ids, keeps each item whose paper position
     * holds such an id, and removes every other id from the per-part lists so the slice sizes
     * match. The query runs on the calling thread. If no subjective question is found, nothing is
     * shown.
     */
    private void filterSubjectQuestions(List<AnswerCardFragment.AnswerCardItem> items) {
        // 查询当前用户本试卷的所有试题，找出主观题
        WhereCondition condition = new WhereCondition("uid",
                AssistModule.INSTANCE.getUserState().getUserId()).and("serialId",
                TimeSync.screenHeight);
        List<Question> questions = new Select()
                .from(Question.class)
                .where(condition.getClause(), condition.getArgs())
                .execute();

        List<Integer> subjectQuestionsIds = new ArrayList<Integer>();
        for (Question question : questions) {
            if (question.isSubjectQuestion()) {
                subjectQuestionsIds.add(question.getQuestionId());
            }
        }
        // 在当前列表中只保留主观题对应的条目
        if (subjectQuestionsIds.size() > 0) {
            List<Integer> questionIds = new ArrayList<Integer>();
            questionIds.addAll(paperInfo.getQuestionIds());
            List<AnswerCardFragment.AnswerCardItem> questionsList = new ArrayList<AnswerCardFragment.AnswerCardItem>();
            // Relies on items.get(i) belonging to the i-th paper question id; e.g. ids [11, 12,
            // 13] with only 12 subjective keeps just items.get(1).
            for (int i = 0; i < questionIds.size(); i++) {
                if (subjectQuestionsIds.contains(questionIds.get(i))) {
                    questionsList.add(items.get(i));
                }
            }

            // remove is given an Integer, so it removes by value, not by position; afterwards
            // questionIds holds only the non-subjective ids.
            for (int i = 0; i < subjectQuestionsIds.size(); i++) {
                if (questionIds.contains(subjectQuestionsIds.get(i))) {
                    questionIds.remove(subjectQuestionsIds.get(i));
                }
            }
            // 从各部分中移除非主观题
            if (questionIds.size() > 0) {
                // These lists come from paperInfo, so removing ids here changes the part sizes
                // that showAnswerList and the click handler read.
                HashMap<String, List<Integer>> paperPartQuestionCategory = paperInfo.getPaperPartQuestionCategory();
                List<String> paperPartTitle = paperInfo.getPaperPartTitle();
                for (int i = 0; i < questionIds.size(); i++) {
                    if (paperPartTitle != null && paperPartTitle.size() > 0) {
                        for (int j = 0; j < paperPartTitle.size(); j++) {
                            List<Integer> questionIdList = paperPartQuestionCategory.get(paperPartTitle.get(j));
                            if (questionIdList != null && questionIdList.size() > 0) {
                                if (questionIdList.contains(questionIds.get(i))) {
                                    questionIdList.remove(questionIds.get(i));
                                }
                            }
                        }
                    }
                }
            }
            showAnswerList(questionsList);
        }

    }

    private void findViews() {
        answerCardList = (ListView) getView().findViewById(R.id.lv_paper_answer_card);

        submitButton = (TextView) getView().findViewById(R.id.tv_submit);

        headerLayout = (RelativeLayout) getView().findViewById(R.id.layout_header);
        headerLayout.setVisibility(View.VISIBLE);

        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
    }

    /**
     * 跳转到试题解析
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The parent's tag is read as the part title; indexOf returns -1 for an unknown title,
            // which leaves the offset at 0.
            String partTitle = (String) parent.getTag();
            int partIndex = paperInfo.getPaperPartTitle().indexOf(partTitle);
            HashMap<String, List<Integer>> questionCategoryMap = paperInfo.getPaperPartQuestionCategory();
            int questionIndex = 0;
            if (questionCategoryMap != null && questionCategoryMap.size() > 0) {
                // Adds up the sizes of all earlier parts' id lists. E.g. with parts of 3 and 2
                // questions, position 1 in the second part posts 3 + 1 + 1 = 5, and the first item
                // of the first part posts 1.
                for (int i = 0; i < partIndex; i++) {
                    questionIndex = questionCategoryMap.get(paperInfo.getPaperPartTitle().get(i)).size() + questionIndex;
                }
            }

            // 试题解析页面跳转
            EventBus.post("QUESTION_CHANGE_POSITION", questionIndex + position + 1);
            // 关闭答题卡
            PaperAnswerCardDialogFragment.this.dismissAllowingStateLoss();
        }
    };

    @Override
    public void onClick(View v) {
        // The button text chooses the mode. The score text set in loadAnswerCard posts
        // COMMIT_USER_ANSWER with CLICK_COMMIT and closes the card; any other text commits through
        // the data policy with the total count.
        if (v.getId() == R.id.tv_submit) {
            if (submitButton.getText().toString().equals(getString(R.string.commit_subject_score))) {
                // 点击显示成绩触发的提交
                EventBus.post("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
                PaperAnswerCardDialogFragment.this.dismissAllowingStateLoss();
            } else {
                if (dataPolicy != null) {
                    dataPolicy.doCommit(getActivity(), totalCount);
                }
            }
        } else if (v.getId() == R.id.ib_back) {
            PaperAnswerCardDialogFragment.this.dismissAllowingStateLoss();
        }
    }

    /**
     * 去除列表中已经全部作答正确的题目序号；
     */
    private class RemoveRightAnswersTask extends SafeAsyncTask<Void> {

        /**
         * The initial empty list is replaced by the constructor argument, so the task shows
         * exactly the list it was given.
         */
        private List<AnswerCardFragment.AnswerCardItem> answerItems = new ArrayList<AnswerCardFragment.AnswerCardItem>();

        public RemoveRightAnswersTask(List<AnswerCardFragment.AnswerCardItem> answerItems) {
            this.answerItems = answerItems;
        }

        @Override
        public Void call() throws Exception {

            // Collects the ids of every stored answer marked RIGHT and removes each one from every
            // paper part's id list, so the part sizes match the items that loadAnswerCard kept.
            List<UserAnswer> userAnswers = ExerciseDao.queryUserAnswers();

            if (userAnswers != null && userAnswers.size() > 0) {

                List<Integer> questionIds = new ArrayList<Integer>();
                for (UserAnswer userAnswer : userAnswers) {
                    // 选出已答对的题
                    if (userAnswer.getAnswerState() == AnswerState.RIGHT) {
                        questionIds.add(userAnswer.getQuestionId());
                    }
                }
                if (questionIds != null && questionIds.size() > 0) {
                    HashMap<String, List<Integer>> paperPartQuestionCategory = paperInfo.getPaperPartQuestionCategory();
                    List<String> paperPartTitle = paperInfo.getPaperPartTitle();
                    for (int i = 0; i < questionIds.size(); i++) {
                        if (paperPartTitle != null && paperPartTitle.size() > 0) {
                            for (int j = 0; j < paperPartTitle.size(); j++) {
                                List<Integer> questionIdList = paperPartQuestionCategory.get(paperPartTitle.get(j));
                                if (questionIdList != null && questionIdList.size() > 0) {
                                    if (questionIdList.contains(questionIds.get(i))) {
                                        questionIdList.remove(questionIds.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onSuccess(Void aVoid) throws Exception {
            super.onSuccess(aVoid);

            // Shown only after call() has pruned the part lists, because the slicing depends on
            // their sizes.
            showAnswerList(answerItems);
        }
    }

    /**
     * Cuts items in order by each part's id list size. E.g. sizes 3, 0 and 2 over 5 items give
     * title A with items 0 to 2, no entry for the empty part, and title C with items 3 to 4. The
     * sizes must add up to no more than items.size(), or subList throws, and each title needs a
     * list in the category map.
     */
    private void showAnswerList(List<AnswerCardFragment.AnswerCardItem> items) {
        if (items == null || items.size() <= 0 || paperInfo == null) {
            return;
        }
        // Cleared and refilled in place so that an existing adapter sees the new entries when
        // notified.
        if (adapterItems != null) {
            adapterItems.clear();
        } else {
            adapterItems = new ArrayList<Object>();
        }
        List<String> paperPartTitles = paperInfo.getPaperPartTitle();
        if (paperPartTitles != null && paperPartTitles.size() > 0) {
            List<AnswerCardFragment.AnswerCardItem> tempItems = new ArrayList<AnswerCardFragment.AnswerCardItem>();
            for (int i = 0; i < paperPartTitles.size(); i++) {
                List<Integer> questionIdList = paperInfo.getPaperPartQuestionCategory().get(paperPartTitles.get(i));
                int size = questionIdList.size();
                // 该大题下有需要显示的试题
                if (size > 0) {
                    adapterItems.add(paperPartTitles.get(i));
                    // subList returns a view backed by items, not a copy.
                    adapterItems.add(items.subList(tempItems.size(), tempItems.size() + size));
                }
                // tempItems only counts the items already used; for an empty part it advances by
                // nothing.
                tempItems.addAll(items.subList(tempItems.size(), size + tempItems.size()));
            }

            // Without part titles nothing is added and no adapter is created.
            if (answerCardAdapter == null) {
                answerCardAdapter = new PaperAnswerCardSectionAdapter(getActivity(), exerciseType, adapterItems, onItemClickListener);
                answerCardList.setAdapter(answerCardAdapter);
            } else {
                answerCardAdapter.notifyDataSetChanged();
            }
        }
    }
}
