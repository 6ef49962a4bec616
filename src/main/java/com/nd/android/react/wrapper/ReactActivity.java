/*
 * Hosts a React Native screen inside an Android Activity. onCreate reads optional string
 * parameters from the launch Intent, initializes the shared ReactEventCenter with the subclass's
 * dispatcher, and builds a ReactInstanceManager with the standard package plus an NdReactPackage
 * backed by a JsModuleRegistry. It then registers native entries into that registry and starts the
 * root view. Pause, resume, destroy, back and menu-key callbacks are passed on to the instance
 * manager. Subclasses must supply getEventDispatcher and may override the bundle asset name,
 * component name and developer-support flag.
 */
package com.nd.android.react.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactRootView;
import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.nd.android.react.wrapper.core.bridge.JsModuleRegistry;
import com.nd.android.react.wrapper.core.bridge.ReactHost;
import com.nd.android.react.wrapper.core.entry.ProgressDialogEntry;
import com.nd.android.react.wrapper.core.event.ReactEventCenter;
import com.nd.android.react.wrapper.core.shell.NdReactPackage;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.ActivityResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Activity for React Native applications.
 */
public abstract class ReactActivity extends Activity implements
    com.facebook.react.modules.core.DefaultHardwareBackBtnHandler, ReactHost {

    /**
     * Created in onCreate; onPause, onResume and onDestroy use it without a null check, so they
     * rely on onCreate having completed.
     */
    private ReactInstanceManager reactInstanceManager;

    private ReactRootView rootView;

    /**
     * Read only in onActivityResult; while it is null, activity results are ignored.
     */
    private ActivityResultCallback activityResultCallback;

    private JsModuleRegistry jsRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new ReactRootView(this);
        // The registry starts with null params, which its constructor replaces with an empty map;
        // it is passed below to NdReactPackage as its BridgeConfigProvider.
        jsRegistry = new JsModuleRegistry(this, null);
        Intent intent = getIntent();
        // Parameters arrive as a list of extra names under param_key_list, and each name is then
        // looked up as its own string extra. For example, keys [pageName, componentId] yield a
        // two-entry map; with no list or an empty list, params stays null.
        List<String> keyList = intent.getStringArrayListExtra("param_key_list");
        Map<String, String> params = null;
        if (keyList != null && !keyList.isEmpty()) {
            params = new HashMap<>();
            for(String key: keyList){
                params.put(key, intent.getStringExtra(key));
            }
        }
        // Creates the singleton that EventCenterModule fetches when the host resumes; each new
        // activity replaces the previous singleton.
        ReactEventCenter.init(getEventDispatcher());
        reactInstanceManager = ReactInstanceManager.builder()
            .setApplication(getApplication())/* 获取Application参数 */
            .setBundleAssetName(getBundleAssetName())/* 获取包名 */
            .setJSMainModuleName(getMainComponentName())/* 获取ComponentName */
            .addPackage(new com.facebook.react.shell.MainReactPackage())
            .addPackage(new NdReactPackage(jsRegistry, params))
            .setUseDeveloperSupport(isMenuKeyEnabled())
            .setInitialLifecycleState(LifecycleState.RESUMED).build();
        // Entries are added to the registry before the React application is started on the root
        // view.
        registerEntries();
        rootView.startReactApplication(reactInstanceManager, getMainComponentName());
        setContentView(rootView);
    }

    private void registerEntries(){
        ProgressDialogEntry progressDialogEntry = new ProgressDialogEntry(this);
        jsRegistry.registerModule(progressDialogEntry.getEntryName(), progressDialogEntry);

        /**
         * Android侧 注册模块
         */
        com.nd.android.react.wrapper.core.entry.DefaultJsEntry defaultJsEntry = new com.nd.android.react.wrapper.core.entry.DefaultJsEntry();
        jsRegistry.registerModule(defaultJsEntry.getEntryName(), defaultJsEntry);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the developer options dialog only when isMenuKeyEnabled is true, the
        // same flag that turned on developer support; otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_MENU
            && reactInstanceManager != null
            && isMenuKeyEnabled()) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With an instance manager present, back presses go to the React instance rather than
        // straight to the Activity.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The React instance is paused before the Activity itself.
        reactInstanceManager.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing this twice registers the Activity as both the current activity and the
        // back-button handler.
        reactInstanceManager.onResume(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactInstanceManager.onDestroy();
    }

    /**
     * 获取包名
     * @return 包名
     */
    protected String getBundleAssetName() { return "index.android.bundle";}

    /**
     * 获取主要组件名
     * @return 主要组件名
     */
    protected String getMainComponentName() { return "index.android";};

    /**
     * 获取是否启用Menu键
     * @return 是否启用
     */
    protected boolean isMenuKeyEnabled() { return true; }

    /**
     * Supplies the dispatcher that the shared ReactEventCenter is initialized with in onCreate.
     */
    public abstract IEventDispatcher getEventDispatcher();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
