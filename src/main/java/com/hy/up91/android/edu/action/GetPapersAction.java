/*
 * Fetches a set of papers from PaperManager for a course and unit, shaped by type, mode, level, a
 * random flag and a count, and returns the Papers object as the action result.
 */
package com.hy.up91.android.edu.action;

import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.manager.PaperManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.paper.Papers;

import java.io.Serializable;

public class GetPapersAction implements Action {

    private int typeId;
    private int courseId;
    private int unitId;
    private int count;
    private int mode;
    private int level;
    private boolean isRandom;

    public GetPapersAction() {
    }

    /**
     * Parameter order differs from field order: typeId comes third and count last, matching the
     * order getPapers forwards to PaperManager, so callers must follow this signature rather than
     * the field list.
     */
    public GetPapersAction(int courseId, int unitId, int typeId, int mode, int level,boolean isRandom, int count) {
        this.typeId = typeId;
        this.courseId = courseId;
        this.unitId = unitId;
        this.count = count;
        this.mode = mode;
        this.level = level;
        this.isRandom = isRandom;
    }

    public Papers getPapers() throws BizException {
        return PaperManager.getPapers(courseId,unitId,typeId,mode,level,isRandom,count);
    }

    @Override
    public Serializable execute() throws Exception {
        return getPapers();
    }
}
