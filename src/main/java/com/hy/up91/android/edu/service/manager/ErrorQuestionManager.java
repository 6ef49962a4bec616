/*
 * Returns the wrong-answer knowledge breakdown for a catalog and depth by a blocking call to
 * ErrorKnowledgeApi, with no caching or mapping here.
 */
package com.hy.up91.android.edu.service.manager;

import com.hy.up91.android.edu.service.remote.ErrorKnowledgeApi;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/**
 * 错题
 */
public class ErrorQuestionManager {

    /**
     * 错题的知识点分布
     */
    public static ErrowQuestionKnowledge getErrorQuestionKnowledge(int parentCatalogId, int depth) throws BizException {
        return ErrorKnowledgeApi.fetchErrorKnowledge(parentCatalogId, depth);
    }
}
