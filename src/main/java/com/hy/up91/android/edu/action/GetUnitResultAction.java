/*
 * Sends a course, unit and level together with finished and collected flags to
 * OperationManager.getUnitResult and returns the Integer it produces as the action result.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.OperationManager;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetUnitResultAction implements Action {

    private int courseId;
    private int unitId;
    private int levelId;
    private boolean isFinished;
    private boolean isCollected;

    public GetUnitResultAction() {
    }

    public GetUnitResultAction(int courseId, int unitId, int levelId,boolean isFinished,boolean isCollected) {
        this.courseId = courseId;
        this.unitId = unitId;
        this.levelId = levelId;
        this.isFinished = isFinished;
        this.isCollected = isCollected;
    }

    /**
     * The boxed Integer return lets execute hand it back as Serializable; if OperationManager
     * returns null, execute returns null too.
     */
    public Integer getUnitResult() throws Exception {
        return OperationManager.getUnitResult(courseId,unitId,levelId,isFinished,isCollected);
    }

    @Override
    public Serializable execute() throws Exception {
        return getUnitResult();
    }
}
