/*
 * Runs a single operation identified only by its id through
 * OperationManager.executeSimpleOperation; execute delegates to it and returns null.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.OperationManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import java.io.Serializable;

public class ExecuteSimpleOperationAction implements Action {

    private int operationId;

    /**
     * With this constructor operationId stays 0 and is passed on unchanged.
     */
    public ExecuteSimpleOperationAction() {
    }

    public ExecuteSimpleOperationAction(int operationId) {
        this.operationId = operationId;
    }

    public None executeSimpleOperation() throws Exception {
        OperationManager.executeSimpleOperation(operationId);
        return null;
    }

    @Override
    public Serializable execute() throws Exception {
        return executeSimpleOperation();
    }
}
