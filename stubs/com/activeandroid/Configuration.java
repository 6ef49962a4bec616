package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for ActiveAndroid com.activeandroid.Configuration: database name and version from the
 * manifest meta-data AA_DB_NAME / AA_DB_VERSION (defaults "Application.db", 1), the model list
 * from AA_MODELS or from the InfoProvider class named by AA_INFO_PROVIDER. The stand-in keeps no
 * entity cache, so the cache size is not kept.
 */
public class Configuration {

    private final Context context;
    private String databaseName = "Application.db";
    private int databaseVersion = 1;
    private String models;
    private String infoProvider;

    private Configuration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    /** Comma-separated model class names (AA_MODELS, then the InfoProvider's), or null. */
    public String getModels() {
        return models;
    }

    public String getInfoProvider() {
        return infoProvider;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCacheSize(int cacheSize) {
            // The cache size is dropped; ActiveAndroid's Builder keeps it as the size of its cache
            // of loaded models.
            return this;
        }

        public Configuration create() {
            Configuration c = new Configuration(context);
            Bundle meta = null;
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                meta = ai.metaData;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                meta = null;
            }
            if (meta != null) {
                if (meta.get("AA_DB_NAME") != null) {
                    c.databaseName = String.valueOf(meta.get("AA_DB_NAME"));
                }
                c.databaseVersion = meta.getInt("AA_DB_VERSION", 1);
                c.models = meta.getString("AA_MODELS");
                c.infoProvider = meta.getString("AA_INFO_PROVIDER");
            }
            return c;
        }
    }
}
