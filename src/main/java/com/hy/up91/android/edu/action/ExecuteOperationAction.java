/*
 * Carries one operation's id, key, value and enabled flag and hands them to
 * OperationManager.executeOperation when the action framework calls execute; nothing is produced,
 * so execute returns null.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.OperationManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import java.io.Serializable;

public class ExecuteOperationAction implements Action {

    private int operationId;
    private String operationKey;
    private String operationValue;
    private boolean isEnabled;

    /**
     * The no-argument form leaves id 0, key and value null and the flag false, and those defaults
     * are what executeOperation forwards.
     */
    public ExecuteOperationAction() {
    }

    public ExecuteOperationAction(int operationId, String operationKey, String operationValue,boolean isEnabled) {
        this.operationId = operationId;
        this.operationKey = operationKey;
        this.operationValue = operationValue;
        this.isEnabled = isEnabled;
    }

    public None executeOperation() throws Exception {
        OperationManager.executeOperation(operationId,operationKey,operationValue,isEnabled);
        return null;
    }

    @Override
    public Serializable execute() throws Exception {
        return executeOperation();
    }
}
