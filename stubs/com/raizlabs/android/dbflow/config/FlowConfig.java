package com.raizlabs.android.dbflow.config;

import android.content.Context;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.config.FlowConfig: the context the
 * databases live in.
 */
public final class FlowConfig {

    private final Context context;

    private FlowConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
