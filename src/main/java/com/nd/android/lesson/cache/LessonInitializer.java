/*
 * Loads the chat emoticon map through SpanResource, passing the application context.
 */
package com.nd.android.lesson.cache;

import android.content.Context;

import com.gensee.chat.gif.SpanResource;

/**
 * 直播/录播页打开前的准备：载入聊天表情
 */
public class LessonInitializer {

    public static void init(Context context) {
        SpanResource.getBrowMap(context.getApplicationContext());
    }
}
