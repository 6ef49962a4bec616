/*
 * Reads one share configuration by id through the static LoginSolutionApi call and returns it as
 * the action result; a BizException from that call propagates out of execute.
 */
package com.hy.up91.android.edu.action;

import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.model.ShareConfig;
import com.hy.up91.android.edu.service.remote.LoginSolutionApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetShareConfigAction implements Action {

    private int configId;

    /**
     * Leaves configId at 0, which is then sent as is.
     */
    public GetShareConfigAction() {
    }

    public GetShareConfigAction(int configId) {
        this.configId = configId;
    }

    public ShareConfig getShareConfig() throws BizException {
        return LoginSolutionApi.getShareConfig(configId);
    }

    @Override
    public Serializable execute() throws Exception {
        return getShareConfig();
    }
}
