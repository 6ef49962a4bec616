/*
 * Edits one question's note in a dialog. The factory puts the old text, the ids and the first-note
 * flag into the arguments, and initViews fills the title and text field and wires the back and
 * save views. saveNote validates the trimmed text, then posts SaveNoteAction. On success an
 * UPDATE_NOTE event is posted and the dialog closes; on failure the error message shows and the
 * dialog stays open with the text kept.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.note.NoteService;

import java.io.Serializable;

/**
 * 写笔记 / 修改我的笔记；保存成功后发出 UPDATE_NOTE 事件。
 */
public class NoteEditDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * Maximum note length saveNote accepts, counted in characters after trimming.
     */
    private static final int MAX_NOTE_LENGTH = 500;

    private EditText contentEdit;
    /**
     * Read from the arguments in initViews. It is the question the saved note is sent for.
     */
    private int questionId;

    /**
     * @param content     笔记原内容
     * @param isFirstNote 是否第一次写笔记
     */
    public static NoteEditDialogFragment newInstance(String content, int courseId, int questionId, boolean isFirstNote) {
        NoteEditDialogFragment fragment = new NoteEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("NOTE_CONTENT", content);
        args.putInt("COURSE_ID", courseId);
        args.putInt("QUESTION_ID", questionId);
        args.putBoolean("IS_FIRST_NOTE", isFirstNote);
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
        return R.layout.fragment_note_edit;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle args = getArguments();
        questionId = args.getInt("QUESTION_ID");
        ((TextView) getView().findViewById(R.id.tv_title)).setText(
                args.getBoolean("IS_FIRST_NOTE") ? R.string.write_note : R.string.edit_note);
        contentEdit = (EditText) getView().findViewById(R.id.et_content);
        contentEdit.setText(args.getString("NOTE_CONTENT"));
        getView().findViewById(R.id.ib_back).setOnClickListener(this);
        getView().findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Save validates and sends the note. The only other view wired here, the back button, just
        // closes the dialog.
        if (v.getId() == R.id.tv_save) {
            saveNote();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void saveNote() {
        // Trimming comes first, so whitespace-only input counts as empty and surrounding spaces
        // don't count toward the limit. For example, 500 letters plus spaces passes, while 501
        // letters is rejected.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.note_empty));
            return;
        }
        if (content.length() > MAX_NOTE_LENGTH) {
            showMessage(getString(R.string.sorry_input_too_long));
            return;
        }
        postAction(new SaveNoteAction(questionId, content), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult result) {
                // Listeners such as NoteFragment reload their list on this event; the dialog
                // closes only after a successful save.
                EventBus.post("UPDATE_NOTE");
                dismissAllowingStateLoss();
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * 保存笔记
     */
    public static class SaveNoteAction implements Action<RequestIntResult> {

        private int questionId;
        private String content;

        public SaveNoteAction() {
        }

        public SaveNoteAction(int questionId, String content) {
            this.questionId = questionId;
            this.content = content;
        }

        @Override
        public RequestIntResult execute() throws Exception {
            // Sends the stored question id and text through NoteService. Any exception thrown
            // propagates out of execute.
            return NoteService.saveNote(questionId, content);
        }
    }
}
