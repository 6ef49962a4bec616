/*
 * Fetches the knowledge spread of wrong answers for a course and unit, throwing BizException on an
 * error reply.
 */
package com.hy.up91.android.edu.service.remote;

import com.hy.up91.android.edu.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

public class ErrorKnowledgeApi {

    /**
     * 获取错题知识点信息
     */
    public static ErrowQuestionKnowledge fetchErrorKnowledge(int courseId, int unitId) throws BizException {
        // The first argument comes from the user state, not the parameters, and courseId and
        // unitId follow it. The result is the reply's data, null when absent.
        BaseEntry<ErrowQuestionKnowledge> entry = AppClient.INSTANCE.getApi().getErrorQuestionSpread(AssistModule.INSTANCE.getUserState().getCourseId(), courseId, unitId);
        entry.throwExceptionIfError();
        return entry.getData() != null ? entry.getData() : null;
    }

}
