/*
 * Requests a page of messages for a user straight from the API client held by AppClient.INSTANCE,
 * with no manager layer in between, and returns the BaseEntry wrapper exactly as received.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetMessageAction implements Action {

    private int userId;
    private int pageIndex;
    private int pageSize;
    private int startId;
    private int endId;

    public GetMessageAction() {
    }

    public GetMessageAction(int userId, int pageIndex, int pageSize, int startId, int endId) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.startId = startId;
        this.endId = endId;
    }

    public BaseEntry<Message> getMessage() throws Exception {
        // No throwExceptionIfError call is made here, so an entry that carries an error reaches
        // the caller as an ordinary result and must be checked there.
        return AppClient.INSTANCE.getApi().getMessageList(userId,pageIndex,pageSize,startId, endId);
    }

    @Override
    public Serializable execute() throws Exception {
        return getMessage();
    }
}
