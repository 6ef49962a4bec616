/*
 * Loads notes together with their catalogue for one course and catalogue through NoteManager,
 * filtered by note type and three flags; execute returns the NoteWithCat result.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.NoteManager;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetNoteWithCatAction implements Action {

    private int courseId;
    private int catalogueId;
    private int noteType;
    private boolean isPublic;
    private boolean isOwn;
    private boolean isSorted;

    /**
     * Flags are stored in the same order they are passed to NoteManager: public, own, then sorted,
     * so swapping two booleans at a call site still compiles but changes the query.
     */
    public GetNoteWithCatAction(int courseId, int catalogueId,int noteType,boolean isPublic,
                                boolean isOwn,boolean isSorted) {
        this.courseId = courseId;
        this.catalogueId = catalogueId;
        this.noteType = noteType;
        this.isPublic = isPublic;
        this.isOwn = isOwn;
        this.isSorted = isSorted;
    }

    public GetNoteWithCatAction() {

    }

    public NoteWithCat getNoteWithCat() throws Exception {
        return NoteManager.getNoteWithCat(courseId,catalogueId,noteType,isPublic,isOwn,isSorted);
    }

    @Override
    public Serializable execute() throws Exception {
        return getNoteWithCat();
    }
}
