/*
 * Fetches one chapter by id: execute returns the Chapter that fetch loads through
 * CourseApi.getChapter for the stored chapterId.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class ChapterRequest implements Action {

    private long chapterId;

    /**
     * With this constructor chapterId stays 0, and fetch sends that 0 unchanged.
     */
    public ChapterRequest() {
    }

    public ChapterRequest(long chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Chapter fetch() throws Exception {
        return CourseApi.getChapter(chapterId);
    }
}
