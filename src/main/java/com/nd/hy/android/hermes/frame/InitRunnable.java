/*
 * Wraps AppBootstrap.doInit in a Runnable so StopWatch can time the synchronous start-up stage.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;

final class InitRunnable implements Runnable {

    private final AppBootstrap app;

    private final Context context;

    public static Runnable create(AppBootstrap app, Context context) {
        return new InitRunnable(app, context);
    }

    private InitRunnable(AppBootstrap app, Context context) {
        this.app = app;
        this.context = context;
    }

    @Override
    public void run() {
        app.doInit(context);
    }
}
