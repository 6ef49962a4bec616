/*
 * Reads notes grouped by catalog, or the ids of questions that have notes, and always asks for the
 * first page of PAGE_SIZE items. Both methods block and unwrap BaseEntry the same way: throw on
 * error, then return the data.
 */
package com.hy.up91.android.edu.service.manager;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.note.NoteQuestionList;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.assist.base.BizException;

/**
 * 我的笔记：按章节分组的笔记、笔记所在的题目
 */
public class NoteManager {

    /**
     * With start index 0, every call asks for at most the first 50 entries; nothing beyond that is
     * requested.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * 某章节下的笔记与其子章节；isSorted 时按条件搜索（isOwn 只看我赞过的，isPublic 看全部精华）
     */
    public static NoteWithCat getNoteWithCat(int courseId, int catalogId, int noteType, boolean isPublic,
                                             boolean isOwn, boolean isSorted) throws BizException {
        // isSorted picks the search endpoint, the only one given isOwn and isPublic; when isSorted
        // is false those two flags have no effect.
        BaseEntry<NoteWithCat> entry = isSorted
                ? AppClient.INSTANCE.getApi().searchNotes(courseId, catalogId, 0, PAGE_SIZE, isOwn, isPublic)
                : AppClient.INSTANCE.getApi().getNoteListWithCat(courseId, catalogId, 0, PAGE_SIZE);
        entry.throwExceptionIfError();
        return entry.getData();
    }

    /**
     * 某章节下记过笔记的题目
     */
    public static NoteQuestionList getNoteQuestionIds(int courseId, int catalogId) throws BizException {
        // Uses the same start 0 and PAGE_SIZE as getNoteWithCat, with both boolean filters passed
        // as false.
        BaseEntry<NoteQuestionList> entry = AppClient.INSTANCE.getApi().searchNoteIds(courseId, catalogId, 0, PAGE_SIZE, false, false);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
