/*
 * Fetches a batch of refresh questions through the exercise module's API client and returns its
 * data, throwing BizException on an error reply.
 */
package com.hy.up91.android.edu.service.remote;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RefreshQuestion;

public class RefreshQuestionApi {

    /**
     * 获取刷新题
     */
    public static RefreshQuestion fetchRefreshQuestion(int courseId, int refreshSize, int completed) throws BizException {
        // Sends the user state's course id, then courseId, refreshSize and completed. The final
        // flag is true only when courseId is 0, so 0 gives true and 12 gives false.
        BaseEntry<RefreshQuestion> entry = AppClient.INSTANCE.getApi().fetchSpreadQuestions(AssistModule.INSTANCE.getUserState().getCourseId(), courseId, refreshSize, completed, courseId == 0);
        entry.throwExceptionIfError();
        return entry.getData() != null ? entry.getData() : null;

    }

}
