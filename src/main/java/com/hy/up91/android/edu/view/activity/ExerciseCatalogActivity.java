/*
 * Shows one of two lists in a single ListView, chosen by the CATALOG_TYPE extra: the
 * wrong-question knowledge tree flattened to two levels, or the note catalogs of the current
 * course. Both modes share the items list, which backs the ArrayAdapter directly, so each loader
 * clears it, refills it and calls notifyDataSetChanged. Rows are told apart by instanceof in both
 * getView and onItemClick, so each list must hold only one kind of object. The data is reloaded on
 * every onResume, so counts change after the user returns from an exercise. Tapping a note catalog
 * fetches that catalog's question ids first and only then opens the exercise.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.action.GetErrorQuestionKnowledgeAction;
import com.hy.up91.android.edu.action.GetNoteWithCatAction;
import com.hy.up91.android.edu.service.manager.NoteManager;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.service.model.note.NoteQuestionList;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的错题（错题知识点树，点击做该知识点的错题）与我的笔记（按章节，点击看该章节记过笔记的题）
 */
public class ExerciseCatalogActivity extends AssistActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Callers should pass only TYPE_ERROR_QUESTION or TYPE_NOTE; any value other than TYPE_NOTE is
     * treated as the wrong-question mode.
     */
    public static final String EXTRA_TYPE = "CATALOG_TYPE";
    public static final int TYPE_ERROR_QUESTION = 0;
    public static final int TYPE_NOTE = 1;

    /** 错题知识点树取两级 */
    private static final int ERROR_DEPTH = 2;

    /**
     * Read once in afterCreate, then used by the title, the empty text and onResume to choose the
     * mode.
     */
    private int type;
    /**
     * Holds ErrowQuestionKnowledge or CatalogName.CatalogNameItem objects, never both at once;
     * this is the list the adapter reads.
     */
    private final List<Object> items = new ArrayList<>();
    private ArrayAdapter<Object> adapter;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ExerciseCatalogActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_catalog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // A missing extra falls back to the wrong-question mode.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ERROR_QUESTION);
        ((TextView) findView(R.id.tv_header_title)).setText(type == TYPE_NOTE ? R.string.home_my_note : R.string.home_error_question);
        findView(R.id.ib_left).setOnClickListener(this);
        ListView listView = findView(R.id.lv_tab_list);
        TextView emptyText = findView(R.id.tv_tab_empty);
        emptyText.setText(type == TYPE_NOTE ? R.string.my_note_empty : R.string.error_question_empty);
        // The adapter is given the items list itself, so changes to items are shown after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<Object>(this, R.layout.item_tab_list, R.id.tv_tab_item_title, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView first puts the item's toString() into the title view; the code
                // below then replaces it.
                View item = super.getView(position, convertView, parent);
                TextView title = (TextView) item.findViewById(R.id.tv_tab_item_title);
                TextView des = (TextView) item.findViewById(R.id.tv_tab_item_des);
                Object data = getItem(position);
                if (data instanceof ErrowQuestionKnowledge) {
                    ErrowQuestionKnowledge knowledge = (ErrowQuestionKnowledge) data;
                    // Level 2 rows get four leading spaces, so children look nested under their
                    // level 1 parent.
                    title.setText(knowledge.getLevel() > 1 ? "    " + knowledge.getTitle() : knowledge.getTitle());
                    des.setText(getString(R.string.error_question_count, knowledge.getTotalCount()));
                } else {
                    // Any row that is not a knowledge node is taken to be a catalog item; a row of
                    // another type would throw ClassCastException here.
                    title.setText(((CatalogName.CatalogNameItem) data).getCatalogName());
                    des.setText(R.string.my_note_open);
                }
                return item;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in afterCreate makes the list refresh each time the screen
        // comes back to the front.
        if (type == TYPE_NOTE) {
            loadNotes();
        } else {
            loadErrorKnowledge();
        }
    }

    private void loadErrorKnowledge() {
        postAction(new GetErrorQuestionKnowledgeAction(0, ERROR_DEPTH), new RequestCallback<ErrowQuestionKnowledge>() {
            @Override
            public void onSuccess(ErrowQuestionKnowledge root) {
                // The list is cleared before the null check, so a null root or null children
                // leaves an empty list and the empty view shows.
                items.clear();
                if (root != null && root.getChildren() != null) {
                    // The root itself is not shown. Its children become level 1 rows, each
                    // followed at once by its own children as level 2, e.g. A{A1,A2}, B gives A,
                    // A1, A2, B. Levels are set here because getView uses them for the indent.
                    for (ErrowQuestionKnowledge knowledge : root.getChildren()) {
                        knowledge.setLevel(1);
                        items.add(knowledge);
                        if (knowledge.getChildren() != null) {
                            for (ErrowQuestionKnowledge child : knowledge.getChildren()) {
                                child.setLevel(2);
                                items.add(child);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    private void loadNotes() {
        postAction(new GetNoteWithCatAction(AssistModule.INSTANCE.getUserState().getCourseId(), 0, 0, false, false, false),
                new RequestCallback<NoteWithCat>() {
                    @Override
                    public void onSuccess(NoteWithCat data) {
                        // A null response or null catalog list leaves the list empty instead of
                        // keeping the previous rows.
                        items.clear();
                        if (data != null && data.getCatalogs() != null) {
                            items.addAll(data.getCatalogs());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the same list the adapter shows, so position matches the row that was
        // tapped.
        Object data = items.get(position);
        if (data instanceof ErrowQuestionKnowledge) {
            // A knowledge row starts its exercise right away, with no extra request.
            ExerciseLauncher.startErrorQuestionExercise(this, (ErrowQuestionKnowledge) data);
            return;
        }
        // A catalog row needs a second request for the ids of the questions that have notes in
        // that catalog.
        postAction(new GetNoteQuestionIdsAction(AssistModule.INSTANCE.getUserState().getCourseId(),
                ((CatalogName.CatalogNameItem) data).getCatalogId()), new RequestCallback<NoteQuestionList>() {
            @Override
            public void onSuccess(NoteQuestionList result) {
                // A null result or id list is ignored without a message, so the tap then does
                // nothing.
                if (result != null && result.getQuestionIds() != null) {
                    // The ids are copied into a new ArrayList before they are handed to the
                    // launcher.
                    ExerciseLauncher.startMyNoteExercise(ExerciseCatalogActivity.this, 0,
                            new ArrayList<>(result.getQuestionIds()), false);
                }
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
        }
    }

    /**
     * 某章节下记过笔记的题目
     */
    public static class GetNoteQuestionIdsAction implements Action<NoteQuestionList> {

        /**
         * Both ids stay 0 when the no-argument constructor is used.
         */
        private int courseId;
        private int catalogId;

        public GetNoteQuestionIdsAction() {
        }

        public GetNoteQuestionIdsAction(int courseId, int catalogId) {
            this.courseId = courseId;
            this.catalogId = catalogId;
        }

        /**
         * Runs the lookup through NoteManager with the stored ids; exceptions pass up to
         * postAction's failure handling.
         */
        @Override
        public NoteQuestionList execute() throws Exception {
            return NoteManager.getNoteQuestionIds(courseId, catalogId);
        }
    }
}
