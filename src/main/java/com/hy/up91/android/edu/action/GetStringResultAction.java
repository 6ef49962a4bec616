/*
 * Passes one input string to UserManager.getStringResult and returns the resulting String, which
 * is Serializable, as the action result.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetStringResultAction implements Action {

    private String input;

    /**
     * With this constructor input is null, and that null is forwarded to UserManager.
     */
    public GetStringResultAction() {
    }

    public String getStringResult() throws Exception {
        return UserManager.getStringResult(input);
    }

    public GetStringResultAction(String input) {
        this.input = input;
    }

    @Override
    public Serializable execute() throws Exception {
        return getStringResult();
    }
}
