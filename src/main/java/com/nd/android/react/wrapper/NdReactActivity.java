/*
 * Hosts a React Native application in an Activity. onCreate reads launch settings from Intent
 * extras and registers native modules and classes in a JsModuleRegistry. It then builds a
 * ReactInstanceManager from the main package, any custom packages and an NdReactPackage carrying
 * the registry and string parameters. It starts the JS component in a ReactRootView inside a
 * FrameLayout and hands that container to the subclass through layout(). Lifecycle, back and key
 * events are later forwarded to the manager, so they rely on onCreate having built it, and reload
 * swaps the bundle by building a new manager from the kept builder.
 */
package com.nd.android.react.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.nd.android.react.wrapper.core.bridge.JsModuleRegistry;
import com.nd.android.react.wrapper.core.bridge.ReactHost;
import com.nd.android.react.wrapper.core.entry.ProgressDialogEntry;
import com.nd.android.react.wrapper.core.event.ReactEventCenter;
import com.nd.android.react.wrapper.core.shell.NdReactPackage;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 基本Activity类
 *
 */
public abstract class NdReactActivity extends Activity
        implements DefaultHardwareBackBtnHandler, ReactHost {
    private static final String DEFAULT_BUNDLE_ASSET_NAME = "index.android.bundle";
    private static final String DEFAULT_JS_MODULE_NAME = "index.android";
    private static final String DEFAULT_MODULE_NAME = "NdReactProject";

    /**
     * 使用的 react instance 管理器
     */
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Bundle location given to setJSBundleFile and exposed to JS as bundleUri; reload replaces it.
     */
    protected String mBundleFileKey;
    protected boolean mIsDebug;
    protected String mProtocolUrl;
    protected String mMainModuleName;
    protected String mComponentId;

    /**
     * Set by startJsApplication; until then getContainerView returns null and openFrame does
     * nothing.
     */
    private boolean mIsJsApplicationStart = false;
    private JsModuleRegistry mDefJsBridge;
    private ReactRootView mReactRootView;

    private ActivityResultCallback mActivityResultCallback;
    private FrameLayout mContainerView;
    
    /**
     * String parameters handed to NdReactPackage; reload later writes bundleUri through the
     * package's own map.
     */
    private Map<String, String> mParam = new HashMap<String, String>();
    private NdReactPackage mNdReactPackage;
    /**
     * Kept so reload can build a new manager with the same packages and settings but another
     * bundle file.
     */
    private ReactInstanceManager.Builder mBuilder;
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化参数及配置
        Intent intent = getIntent();

        String bundleAssetName, jsModuleName;

        // 协议跳转
        mProtocolUrl = getStringExtra(intent, "protocol_url", null);

        // 1. 优先接受模块名
        bundleAssetName = getStringExtra(intent, "bundle_asset_name", DEFAULT_BUNDLE_ASSET_NAME);
        jsModuleName = getStringExtra(intent, "js_module_name", DEFAULT_JS_MODULE_NAME);
        mBundleFileKey = getStringExtra(intent, "bundle_name", "assets://" + bundleAssetName);

        // 开启调试
        mIsDebug = intent != null ? intent.getBooleanExtra("is_debug", false) : false;

        // Main Module Name 指明启动组件
        mMainModuleName = getStringExtra(intent, "main_module_name", DEFAULT_MODULE_NAME);

        // Component ID
        mComponentId = getStringExtra(intent, "component_id", "");

        String pageName = getStringExtra(intent, "page_name", "");

        // 获取intent参数列表
        List<String> paramKeys = intent.getStringArrayListExtra("param_key_list");

        // The fixed keys are put first, so a listed extra with the same name, such as pageName,
        // overwrites them; a listed key with no string extra is stored as null.
        mParam.put("componentId", mComponentId);
        mParam.put("pageName", pageName);
        mParam.put("bundleUri", mBundleFileKey);

        if (paramKeys != null && !paramKeys.isEmpty()) {
            for (String key : paramKeys) {
                String value = intent.getStringExtra(key);
                mParam.put(key, value);
            }
        }

        // 初始化js cpp bridge管理器 (包括注册Native接口)
        mContainerView = new FrameLayout(this);

        // The registry is created before the inject calls register into it and before
        // NdReactPackage receives it.
        mDefJsBridge = new JsModuleRegistry(this, getContextObjects());
        
        // Initialised on every onCreate with the subclass's dispatcher.
        ReactEventCenter.init(getForeignDispatch());
        
        // 注入模块
        injectCoreModule();

        injectCustomModule();

        // 注入Class
        injectCustomClass();
        
        mReactRootView = new ReactRootView(this);
        mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        
        // Dev support follows the is_debug extra, and the manager starts in the RESUMED state.
        mBuilder = ReactInstanceManager.builder().setApplication(getApplication())
                .setJSBundleFile(mBundleFileKey)
                .setJSMainModuleName(jsModuleName) // 指定入口模块名
                .addPackage(new com.facebook.react.shell.MainReactPackage())
                .setUseDeveloperSupport(mIsDebug) // Dev开关
                .setInitialLifecycleState(LifecycleState.RESUMED);

        //上传Custom React Package
        List<ReactPackage> packageList = getCustomReactPackage();

        // Custom packages go after MainReactPackage and before NdReactPackage; a null list adds
        // none.
        if (packageList != null) {
            for (ReactPackage reactPackage : packageList) {
                mBuilder.addPackage(reactPackage);
            }
        }

        List<ViewManagerProvider> tempViewManager = getViewManagerCreator();

        // The view manager providers may be null, which is what the default getViewManagerCreator
        // returns.
        mNdReactPackage = new NdReactPackage(mDefJsBridge, mParam, tempViewManager);

        mBuilder.addPackage(mNdReactPackage);

        mReactInstanceManager = mBuilder.build();

        // Needs both the root view and the built manager, so it runs after build().
        this.startJsApplication();

        // Called after the app has started, so getContainerView already returns the container;
        // onCreate sets no content view itself, so the subclass must attach rootLayout for
        // anything to show.
        layout(mContainerView);
    }


    /**
     * Rebuilds only when bundleName differs from the current key or clean is true, so reloading
     * the same key with clean false does nothing. The old root view and any frames added by
     * openFrame are removed, the old manager is destroyed, and a new one is built from mBuilder
     * and started with the same main module.
     */
    public void reload(String bundleName, boolean clean){
        //如果bundle名称不同，新建manager，销毁旧rootView
        if(!mBundleFileKey.equals(bundleName) || clean){
            mBundleFileKey  = bundleName;
            mNdReactPackage.getParams().put("bundleUri",mBundleFileKey);
            mContainerView.removeAllViews();
            mReactRootView = new ReactRootView(this);
            mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));


            mReactInstanceManager.onDestroy();
            mBuilder.setJSBundleFile(mBundleFileKey);
            mReactInstanceManager = mBuilder.build();
            mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
        }

    }
    /**
     * 注入核心接口
     */
    private void injectCoreModule() {

        // The progress dialog entry is registered before any custom module.
        injectBridge(new ProgressDialogEntry(this));
    }
    /**
     * 注入自定义接口
     */
    private void injectCustomModule() {
        List<IJsModule> list = getInjectObjects();
        if (list != null) {
            for (IJsModule jsObj : list) {
                injectBridge(jsObj);
            }
        }
    }

    /**
     * 注入类
     */
    private void injectCustomClass() {
        // A JSONException from one class is logged and the remaining entries are still registered;
        // a null map registers nothing.
        Map<String, Class<? extends IJsNewInstance>> map = getInjectClasses();
        if (map != null) {
            Iterator<Map.Entry<String, Class<? extends IJsNewInstance>>> iter
                    = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Class<? extends IJsNewInstance>> entry = iter.next();
                try {
                    injectClass(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Logger.e(this.getClass(), "inject class failure:" + entry.getKey());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // The developer menu opens only for Menu with a manager and the is_debug extra; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null && mIsDebug) {
            mReactInstanceManager.showDevOptionsDialog();
            bRet = true;
        } else {
            bRet = super.onKeyUp(keyCode, event);
        }
        return bRet;
    }

    /**
     * 后退键分发
     */
    @Override
    public void onBackPressed() {
        // Back goes to React first; the default handling runs here only if the manager has not
        // been built yet.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The manager is paused before the activity and resumed after it.
        mReactInstanceManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is passed both as the current activity and as the back handler that React
        // falls back to.
        mReactInstanceManager.onResume(this, this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Destroys the current manager, which after a reload is the rebuilt one.
        mReactInstanceManager.onDestroy();
    }

    /**
     * Null modules are ignored; each module is registered under its own entry name.
     */
    public void injectBridge(IJsModule ndBridge) {
        if (ndBridge == null) {
            return;
        }
        mDefJsBridge.registerModule(ndBridge.getEntryName(), ndBridge);
    }

    /**
     * Null classes are ignored; a JSONException from the registry reaches the caller, and
     * injectCustomClass logs it.
     */
    public void injectClass(String name, Class<? extends IJsNewInstance> clazz) throws JSONException {
        if (clazz == null) {
            return;
        }
        mDefJsBridge.registerClassModule(name, clazz);
    }

    public abstract void layout(ViewGroup rootLayout);

    /**
     * 获取react native package列表
     */
    public List<ReactPackage> getCustomReactPackage(){
        // Returns null by default, so only the main and NdReact packages are added unless a
        // subclass overrides it.
        return null;
    }

    public List<ViewManagerProvider> getViewManagerCreator(){
        return null;
    }

    /**
     * 构造控件后启动js实例
     */
    private void startJsApplication() {
        mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
        mIsJsApplicationStart = true;
    }

    public View getContainerView() {
        View view = null;
        if(mIsJsApplicationStart) {
            view = mContainerView;
        } else {
            Logger.w(this.getClass(), "JsApplication have not started yet");
        }
        return view;
    }

    @Override
    public void openHardwareAccelerate() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void openFrame(View v, ViewGroup.LayoutParams params) {
        // Views added here are drawn above the React root view; before the app starts the call is
        // ignored.
        FrameLayout container = (FrameLayout) getContainerView();
        if(container != null) {
            container.addView(v, params);
        }
    }

    /**
     * Falls back to def when the intent is null or has no string for the key.
     */
    protected String getStringExtra(Intent intent, String param, String def) {
        return (intent != null && intent.getStringExtra(param) != null) ? intent.getStringExtra(param) : def;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a callback the result is dropped, and the superclass method is not called.
        if(this.mActivityResultCallback != null) {
            mActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setActivityResultCallback(ActivityResultCallback activityResultCallback) {
        this.mActivityResultCallback = activityResultCallback;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the host's context.
        return this;
    }

    /**
     * Passed to the JsModuleRegistry constructor in onCreate.
     */
    protected abstract Map<String, Object> getContextObjects();

    /**
     * Passed to ReactEventCenter.init on every onCreate.
     */
    public abstract IEventDispatcher getForeignDispatch();

    /**
     * May return null, in which case no classes are registered.
     */
    public abstract Map<String, Class<? extends IJsNewInstance>> getInjectClasses();

    /**
     * May return null, in which case only the progress dialog module is registered.
     */
    public abstract List<IJsModule> getInjectObjects();

}
