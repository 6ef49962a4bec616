/*
 * Provides a lazily created singleton app manager. On initialize it sets up ActiveAndroid with a
 * cache size of 20, then passes a request service built from the same context to the framework.
 * onRelease clears the instance, so the next getInstance call builds a new manager.
 */
package com.hy.up91.android.edu;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.hy.up91.android.edu.base.AppRequestService;
import com.nd.hy.android.hermes.frame.BaseAppManager;

/**
 * Usage     应用管理器，负责初始化数据库与框架
 *
 */
public class EduAppManager extends BaseAppManager {

    private static EduAppManager instance;

    public static synchronized EduAppManager getInstance() {
        if (instance == null) {
            synchronized (EduAppManager.class) {
                if (instance == null) {
                    instance = new EduAppManager();
                }
            }
        }
        return instance;
    }

    private EduAppManager() {

    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onRelease() {
        // Dropping the reference lets getInstance create a fresh manager after release.
        instance = null;
    }

    @Override
    protected void initialize(Context baseContext) {
        Configuration configuration = new Configuration.Builder(baseContext).setCacheSize(20).create();
        // The database is initialized before initFramework runs.
        ActiveAndroid.initialize(configuration);
        super.initFramework(baseContext, AppRequestService.create(baseContext));
    }
}
