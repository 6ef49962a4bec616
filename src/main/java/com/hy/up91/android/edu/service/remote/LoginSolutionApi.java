/*
 * Queries the login solution status and share configuration for this app from the server.
 */
package com.hy.up91.android.edu.service.remote;

import com.hy.up91.android.edu.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.model.ShareConfig;

/**
 * 登陆方案API
 */
public class LoginSolutionApi extends BaseApi {

    /**
     * Sends APP_ID as a long, the value 3 and solutionId, and returns the reply's Boolean data as
     * it is.
     */
    public static Boolean isSolutionEnabled(int solutionId) {
           // No error check. The data may be null. APP_ID must parse as a
           // long, or Long.valueOf throws NumberFormatException.
           return getApi().getLoginStatus(Long.valueOf(AppConstants.APP_ID).longValue(), 3, solutionId).getData();
    }
    /**
     * 上报当前用户使用的登录方案（LoginSolutionType 的序号）
     */
    public static Boolean updateLoginSolution(int solutionType) {
        // Sends the same request shape as isSolutionEnabled, with solutionType in the last slot.
        // It also has no error check, so it can return null.
        return getApi().getLoginStatus(Long.valueOf(AppConstants.APP_ID).longValue(), 3, solutionType).getData();
    }

    public static ShareConfig getShareConfig(int shareConfigId) throws BizException {
        BaseEntry<ShareConfig> shareConfigEntry = getApi().getShareConfig(shareConfigId);
        // Unlike the two login calls, this throws BizException on an error reply before returning
        // the data.
        shareConfigEntry.throwExceptionIfError();
        return shareConfigEntry.getData();
    }
}
