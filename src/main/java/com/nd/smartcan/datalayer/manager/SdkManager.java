/*
 * A process-wide singleton holding the application Context, a factory for ListMapResult objects
 * and a config reader. The reader serves values from properties files in the app's assets, one
 * file per block name. Each file is loaded on first use and then cached in mConfigs. setApp must
 * be called before any config can be read; until then every lookup returns the default value and
 * nothing is cached.
 */
package com.nd.smartcan.datalayer.manager;

import android.content.Context;
import android.database.Cursor;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.interfaces.IConfigReader;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 数据层管理：持有应用 Context、结果工厂和配置读取器（读 assets 中名为 block 的 properties 文件）
 */
public final class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager INSTANCE = new SdkManager();

    /**
     * volatile so that a Context set on one thread is seen by reads on other threads.
     */
    private volatile Context mApp;
    /**
     * Each overload just wraps the data it is given in a new ListMapResult.
     */
    private final IDataSourceFactory mFactory = new IDataSourceFactory() {
        @Override
        public ListMapResult makeListResult() {
            return new ListMapResult();
        }

        @Override
        public ListMapResult makeListResult(List<IDataObject> array) {
            return new ListMapResult(array);
        }

        @Override
        public ListMapResult makeListResult(List<Map<String, Object>> array, boolean adds) {
            return new ListMapResult(array, adds);
        }

        @Override
        public ListMapResult makeListResult(Cursor items) {
            return new ListMapResult(items);
        }
    };
    /**
     * Keyed by block name, and only used inside the synchronized config method.
     */
    private final Map<String, Properties> mConfigs = new HashMap<String, Properties>();
    private final IConfigReader mConfigReader = new IConfigReader() {
        @Override
        public String getConfig(String block, String key, String defValue) {
            Properties props = config(block);
            // When the block cannot be loaded, or has no such key, defValue is returned.
            return props == null ? defValue : props.getProperty(key, defValue);
        }
    };

    private SdkManager() {
    }

    public static SdkManager sharedManager() {
        return INSTANCE;
    }

    public void setApp(Context app) {
        mApp = app;
    }

    public Context getApp() {
        return mApp;
    }

    public IDataSourceFactory DataSourceFactory() {
        return mFactory;
    }

    public IConfigReader getConfigReader() {
        return mConfigReader;
    }

    private synchronized Properties config(String block) {
        // Returning before caching means a lookup made before setApp does not stick, and a later
        // call loads the file.
        if (block == null || mApp == null) {
            return null;
        }
        Properties props = mConfigs.get(block);
        if (props == null) {
            props = new Properties();
            InputStream in = null;
            try {
                in = mApp.getAssets().open(block);
                props.load(in);
            } catch (IOException e) {
                // A missing or unreadable file is logged, and its empty Properties are still
                // cached below. The file is not tried again, and all its keys fall back to their
                // defaults.
                Logger.w(TAG, "config " + block + ": " + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            mConfigs.put(block, props);
        }
        return props;
    }
}
