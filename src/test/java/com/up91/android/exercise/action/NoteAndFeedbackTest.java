/*
 * Calls the note and error-report actions directly, without opening screens, against the local
 * server that ExerciseTestSupport starts. The first test saves a note on question 1, reads it back
 * first in the list, diggs another user's note, and shows that a second digg undoes the first. The
 * other tests check the server's refusal messages, which come back as BizException, for a blank
 * note and for a report on a nonexistent question.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.view.fragment.NoteEditDialogFragment;
import com.up91.android.exercise.view.fragment.NoteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Notes (write, list, digg) and error reports, through the requests the question pages
 * send.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoteAndFeedbackTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void writeANoteAndDiggAnotherOne() throws Exception {
        // Saved first, so the list read below starts with the caller's own note.
        new NoteEditDialogFragment.SaveNoteAction(1, "资产 = 负债 + 所有者权益").execute();

        // the question page asks for its notes with 3 of the others
        NoteListResult notes = new NoteListRequest(1, 3).fetch();
        // The caller's own note leads the list and is typed MY_NOTE_TYPE; the notes of others
        // follow it.
        assertEquals("MY_NOTE_TYPE", notes.getNoteList().get(0).getNoteType());
        assertEquals("资产 = 负债 + 所有者权益", notes.getNoteList().get(0).getContent());
        // Three entries in all, counting the own note.
        assertEquals(3, notes.getNoteList().size());

        // Index 1 is the first note by someone else; its digg count is kept as the baseline before
        // the digg.
        Note other = notes.getNoteList().get(1);
        // The digg is addressed by course, by the note author's user id as a string, and by
        // question 1. The expected result 3 is pinned as the server returns it.
        assertEquals(3, new DiggNoteRequest(ExerciseTestSupport.COURSE_ID, String.valueOf(other.getUserId()), 1).fetch().getResult());
        NoteListResult page = new NoteFragment.NotePageAction(1, 0, 20).execute();
        assertTrue(page.getNoteList().get(1).isHasUserDigg());
        // other was read before the digg, so a note with 5 diggs must show 6 now.
        assertEquals(other.getDigCount() + 1, page.getNoteList().get(1).getDigCount());
        // a second digg takes it back
        new DiggNoteRequest(ExerciseTestSupport.COURSE_ID, String.valueOf(other.getUserId()), 1).fetch();
        // Relies on index 1 of the paged list being the same note as index 1 of the first list;
        // the count returns to the baseline.
        assertEquals(other.getDigCount(), new NoteFragment.NotePageAction(1, 0, 20).execute().getNoteList().get(1).getDigCount());
    }

    @Test
    public void anEmptyNoteIsRefused() throws Exception {
        try {
            // A single space is refused like empty content, so blank text counts as empty.
            new NoteEditDialogFragment.SaveNoteAction(1, " ").execute();
            fail("an empty note was saved");
        } catch (BizException expected) {
            // The exception's message is the server's text for an empty note.
            assertEquals("笔记内容不能为空", expected.getMessage());
        }
    }

    @Test
    public void reportAnErrorInAQuestion() throws Exception {
        // Question 1 exists, so this report must go through without throwing.
        new SubmitErrorReportRequest(ExerciseTestSupport.COURSE_ID, 1, "答案不对",
                new ArrayList<Integer>(Arrays.asList(2, 3))).fetch();
        try {
            // The same request for question 999 fails, because no such question exists on the
            // server.
            new SubmitErrorReportRequest(ExerciseTestSupport.COURSE_ID, 999, "没有这道题",
                    new ArrayList<Integer>(Arrays.asList(1))).fetch();
            fail("a report on an unknown question was taken");
        } catch (BizException expected) {
            assertEquals("题目不存在", expected.getMessage());
        }
    }
}
