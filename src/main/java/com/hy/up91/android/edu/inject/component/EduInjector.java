/*
 * Declares field injection for the base activity, fragment and dialog, and holds a lazily built
 * process-wide instance of it.
 */
package com.hy.up91.android.edu.inject.component;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;

public interface EduInjector {

    void injectActivity(EduBaseActivity act);

    void injectFragment(EduBaseFragment fg);

    void injectDialog(EduBaseFragmentDialog dg);

    class InjectorHolder {
        private static EduInjector instance;

        public static EduInjector getInstance() {
            // The first call builds the component and later calls return it, so callers of
            // getInstance share one set of singletons.
            if (instance == null) {
                instance = DaggerEduComponent.builder().build();
            }
            return instance;
        }
    }
}
