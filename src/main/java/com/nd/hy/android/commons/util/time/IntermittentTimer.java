package com.nd.hy.android.commons.util.time;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>计时器</p>
 * <p> 非线程安全 </p>
 */
public class IntermittentTimer implements Serializable {

    private static final String LOG_FORMAT = "%s - %dms";

    final String mTag;
    ArrayList<Long> mParts;
    ArrayList<String> mPartTags;
    int mIndex;

    /**
     * Creates a new IntermittentTimer.
     *
     * @param tag The Log tag to emit output on.
     */
    public IntermittentTimer(@NonNull String tag) {
        mTag = tag;
        mParts = new ArrayList<>();
        mPartTags = new ArrayList<>();
        // Every timer starts with one part, so index 0 is the baseline and intervals start at
        // index 1.
        mark("start");
    }

    /**
     * Marks an intermittent over a task.
     *
     * @param tag The tag to describe the step.
     */
    public void mark(String tag) {
        long part = SystemClock.uptimeMillis();
        mPartTags.add(tag);
        mParts.add(part);
        // mIndex always points at the newest part.
        mIndex = mParts.size() - 1;
    }

    /**
     * Marks a step and computes the intermittent from the last mark.
     *
     * @param tag The tag to describe the step.
     */
    public long markAndCompute(String tag) {
        mark(tag);
        // Example: parts at 1000 and 1250 give 250; mIndex is at least 1 after the constructor's
        // mark, so the zero branch is a guard only.
        return mIndex <= 0 ? 0 : mParts.get(mIndex) - mParts.get(mIndex - 1);
    }

    /**
     * Shows computed steps.
     */
    public void showAll() {
        int size = mParts.size();
        // Starting at 1 logs one line per interval; a timer with only the start mark logs nothing.
        for (int i = 1; i < size; i++) {
            Log.d(mTag, String.format(LOG_FORMAT, mPartTags.get(i), mParts.get(i) - mParts.get(i - 1)));
        }
    }

    /**
     * Shows computed steps.
     */
    public void showAll(TimePartListener listener) {
        // A null listener falls back to logging through Log.d.
        if (listener == null) {
            showAll();
        } else {
            int size = mParts.size();
            for (int i = 1; i < size; i++) {
                listener.onPart(mPartTags.get(i), mParts.get(i) - mParts.get(i - 1));
            }
        }
    }

}
