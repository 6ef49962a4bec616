/*
 * A plain holder for a tab's title resource id, fragment class and arguments.
 */
package com.nd.hy.android.platform.course.view.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of the course study screen: its title, the fragment class of its page and the page's
 * arguments. StudyTabItem$$Parcelable writes and reads these three fields.
 */
public class StudyTabItem {

    /**
     * Package-private, without setters, so only this package and the generated parcelable code
     * fill the fields.
     */
    int mTitleResId;
    Class mFragmentClazz;
    Bundle mArguments;

    public StudyTabItem() {
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends Fragment> getFragmentClazz() {
        return mFragmentClazz;
    }

    public Bundle getArguments() {
        return mArguments;
    }
}
