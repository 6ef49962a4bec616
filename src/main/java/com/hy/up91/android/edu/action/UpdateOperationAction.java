/*
 * Passes an operation's id, key and value together with a start index, count and enabled and
 * forced flags to OperationManager.updateOperation, returning its Integer as the action result.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.OperationManager;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class UpdateOperationAction implements Action {

    private int operationId;
    private String operationKey;
    private String operationValue;
    private int startIndex;
    private int count;
    private boolean isEnabled;
    private boolean isForced;

    /**
     * All seven values are stored as given, without checking that startIndex or count are
     * non-negative; the two trailing booleans are easy to swap at a call site without a compile
     * error.
     */
    public UpdateOperationAction(int operationId, String operationKey, String operationValue,
                                 int startIndex,int count,boolean isEnabled,boolean isForced) {
        this.operationId = operationId;
        this.operationKey = operationKey;
        this.operationValue = operationValue;
        this.startIndex = startIndex;
        this.count = count;
        this.isEnabled = isEnabled;
        this.isForced = isForced;
    }

    public UpdateOperationAction() {

    }

    public Integer updateOperation() throws Exception {
        return OperationManager.updateOperation(operationId,operationKey,operationValue,startIndex,count,isEnabled,isForced);
    }

    @Override
    public Serializable execute() throws Exception {
        return updateOperation();
    }
}
