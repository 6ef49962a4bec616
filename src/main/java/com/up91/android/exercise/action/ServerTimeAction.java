/*
 * Reads the server time from ExerciseFacade.getServerTime; the action has no state, so every
 * execute makes the same call.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;

/**
 * 获取服务器时间。
 */
public class ServerTimeAction implements Action {

    public ServerTimeAction() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    /**
     * Typed result for callers that skip the Serializable cast.
     */
    public ServerTime fetch() throws Exception {
        return ExerciseFacade.getServerTime();
    }
}
