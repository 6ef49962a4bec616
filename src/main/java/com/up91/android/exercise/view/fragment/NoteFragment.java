/*
 * Shows the notes on one question, paged, with the user's own notes and other users' notes under
 * separate headers. loadNotes posts NotePageAction for one page and sorts the returned notes into
 * myNotes and otherNotes. refreshItems then rebuilds the flat items list of header strings and
 * notes that NoteRecyclerAdapter shows. Scrolling to the end requests the next page, and an
 * UPDATE_NOTE event starts again from page 0. The loading flag and loadGeneration allow one
 * current request at a time and drop answers to superseded ones. Tapping the user's own note opens
 * the edit dialog, and likes are toggled through DiggNoteRequest.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.DiggNoteRequest;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.note.NoteService;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.NoteRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区：一道题的我的笔记和他人笔记（分页），可点赞，点我的笔记可修改。
 */
public class NoteFragment extends AssistDialogFragment implements View.OnClickListener,
        NoteRecyclerAdapter.ItemClickListener, NoteAdapter.NoteItemListener {

    private static final int PAGE_SIZE = 20;

    private int courseId;
    private int questionId;
    /**
     * Index of the last page that loaded successfully; the scroll listener asks for page + 1.
     */
    private int page;
    /**
     * Total reported by the server. It is compared with otherNotes.size() to decide whether more
     * pages remain.
     */
    private int totalCount;
    /**
     * True while a page request is out. loadNotes returns at once while it is set.
     */
    private boolean loading;
    /**
     * Incremented by reload. A callback whose captured value differs belongs to an older load and
     * is ignored.
     */
    private int loadGeneration;

    private final List<Note> myNotes = new ArrayList<Note>();
    private final List<Note> otherNotes = new ArrayList<Note>();
    /**
     * Mixed list handed to the adapter: String headers and Note rows. Adapter positions index
     * straight into it.
     */
    private final List<Object> items = new ArrayList<Object>();
    private NoteRecyclerAdapter adapter;
    private View emptyView;

    public static NoteFragment newInstance(int courseId, int questionId) {
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putInt("COURSE_ID", courseId);
        args.putInt("QUESTION_ID", questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ReportErrorDlg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        courseId = getArguments().getInt("COURSE_ID");
        questionId = getArguments().getInt("QUESTION_ID");
        getView().findViewById(R.id.ib_back).setOnClickListener(this);
        emptyView = getView().findViewById(R.id.tv_empty);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.rv_notes);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NoteRecyclerAdapter(getActivity(), items, this);
        adapter.setZanListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // 滑到底部加载下一页
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - 1
                        && otherNotes.size() < totalCount) {
                    // onScrolled fires on every scroll step, and the loading flag keeps a page
                    // from being requested twice. Example with totalCount 45 and 20 per page:
                    // pages 0, 1 and 2 bring 20, 20 and 5 other notes, after which 45 < 45 is
                    // false and paging stops.
                    loadNotes(page + 1);
                }
            }
        });
        // The first page is requested once the views and adapter exist.
        loadNotes(0);
    }

    @ReceiveEvents(name = "UPDATE_NOTE")
    private void reload() {
        myNotes.clear();
        otherNotes.clear();
        // Bumping the generation and clearing loading lets page 0 go out at once, even with a
        // request in flight. That older request's callback is then dropped.
        loadGeneration++;
        loading = false;
        loadNotes(0);
    }

    private void loadNotes(final int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        final int generation = loadGeneration;
        postAction(new NotePageAction(questionId, pageIndex, PAGE_SIZE), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult result) {
                // The stale-answer check comes before any field changes.
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                // page advances only on success. After a failure it stays put, so the next scroll
                // asks for the same page again.
                page = pageIndex;
                if (result != null && result.getNoteList() != null) {
                    totalCount = result.getTotalCount();
                    for (Note note : result.getNoteList()) {
                        if ("MY_NOTE_TYPE".equals(note.getNoteType())) {
                            // Own notes are taken only from page 0, so one repeated on later pages
                            // isn't added twice. Other notes are appended page after page.
                            if (pageIndex == 0) {
                                myNotes.add(note);
                            }
                        } else {
                            otherNotes.add(note);
                        }
                    }
                }
                // A null result still rebuilds items, leaving both lists as they were.
                refreshItems();
            }

            @Override
            public void onFail(RequestError error) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                showMessage(error.getMessage());
                // Items are rebuilt after a failure too, so the empty view matches the current
                // lists.
                refreshItems();
            }
        });
    }

    private void refreshItems() {
        items.clear();
        // Headers appear only for groups that aren't empty. For example, one own note and three
        // other notes give six rows: header, note, header, note, note, note.
        if (!myNotes.isEmpty()) {
            items.add(getString(R.string.my_note));
            items.addAll(myNotes);
        }
        if (!otherNotes.isEmpty()) {
            items.add(getString(R.string.other_note));
            items.addAll(otherNotes);
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes items, so tapping a header finds a String and does nothing.
        Object item = items.get(position);
        if (item instanceof Note && "MY_NOTE_TYPE".equals(((Note) item).getNoteType())) {
            // Opens the editor with the note's current text as a non-first note. Its save posts
            // UPDATE_NOTE, which reloads this list.
            NoteEditDialogFragment.newInstance(((Note) item).getContent(), courseId, questionId, false)
                    .show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onZanClick(final Note note) {
        // Sends the signed-in course id, the note's user id as a string, and this question's id.
        postAction(new DiggNoteRequest(AssistModule.INSTANCE.getUserState().getCourseId(),
                String.valueOf(note.getUserId()), questionId), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult result) {
                // 3 表示点赞状态已切换
                if (result != null && result.getResult() == 3) {
                    // Toggles locally: 4 likes not yet liked by the user become 5 and liked, and
                    // the reverse goes back down. Any other result leaves the note as it was, but
                    // the list still redraws.
                    note.setDigCount(note.isHasUserDigg() ? note.getDigCount() - 1 : note.getDigCount() + 1);
                    note.setHasUserDigg(!note.isHasUserDigg());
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
    public void onClick(View v) {
        // ib_back is the only view wired to this listener.
        dismissAllowingStateLoss();
    }

    /**
     * 分页获取笔记
     */
    public static class NotePageAction implements Action<NoteListResult> {

        private int questionId;
        private int page;
        private int pageSize;

        public NotePageAction() {
        }

        public NotePageAction(int questionId, int page, int pageSize) {
            this.questionId = questionId;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public NoteListResult execute() throws Exception {
            // Fetches the page with the stored question id, page index and page size through
            // NoteService.
            return NoteService.fetchNotesPage(questionId, page, pageSize);
        }
    }
}
