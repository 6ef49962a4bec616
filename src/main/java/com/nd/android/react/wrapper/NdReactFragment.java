/*
 * Hosts a React Native application in a support Fragment, following the same steps as the activity
 * host but reading settings from the arguments Bundle. onCreate builds the container and root
 * view, the module registry and a ReactInstanceManager. It then registers native modules and
 * classes and starts the JS component immediately. onCreateView only returns the prepared
 * container with a Menu key listener. Resume, pause and destroy are forwarded to the manager,
 * reload rebuilds it from the kept builder when the bundle changes, and back presses reach React
 * only when something calls onBackPressed here.
 */
package com.nd.android.react.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.nd.android.react.wrapper.core.event.ReactEventCenter;
import com.nd.android.react.wrapper.core.shell.NdReactPackage;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * fragment版本的activity
 *
 */

public abstract class NdReactFragment extends Fragment
        implements DefaultHardwareBackBtnHandler, ReactHost {

    /**
     * Defaults used when the matching argument is absent.
     */
    private static final String DEFAULT_BUNDLE_ASSET_NAME = "index.android.bundle";
    private static final String DEFAULT_JS_MODULE_NAME = "index.android";
    private static final String DEFAULT_MODULE_NAME = "NdReactProject";
    /**
     * 使用的 react instance管理器
     */
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Bundle location exposed to JS as bundleUri; the builder receives it as a bundle file only
     * when bundle_name was passed or after a reload.
     */
    protected String mBundleFileKey;
    protected boolean mIsDebug;
    //对应的协议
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
     * String parameters handed to NdReactPackage; reload writes bundleUri through the package's
     * map.
     */
    private Map<String, String> mParam = new HashMap<String, String>();
    private NdReactPackage mNdReactPackage;
    /**
     * Kept so reload can build a new manager with the same settings and another bundle file.
     */
    private ReactInstanceManager.Builder mBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化参数及配置
        Bundle args = getArguments();

        String bundleAssetName, jsModuleName, bundleName;

        // 协议跳转
        mProtocolUrl = getStringExtra(args, "protocol_url", null);

        // 1. 优先接受模块名
        bundleAssetName = getStringExtra(args, "bundle_asset_name", DEFAULT_BUNDLE_ASSET_NAME);
        jsModuleName = getStringExtra(args, "js_module_name", DEFAULT_JS_MODULE_NAME);
        //Bundle 更新
        bundleName = getStringExtra(args, "bundle_name", null);
        mBundleFileKey = bundleName;
        if (mBundleFileKey == null)
            mBundleFileKey = "assets://" + bundleAssetName;

        // 开启调试
        mIsDebug = args == null ? false : args.getBoolean("is_debug", false);

        // Main Module Name 指明启动组件
        mMainModuleName = getStringExtra(args, "main_module_name", DEFAULT_MODULE_NAME);

        // Component ID
        mComponentId = getStringExtra(args, "component_id", "");

        String pageName = getStringExtra(args, "page_name", "");
        // 获取intent参数列表
        List<String> paramKeys = args == null ? null : args.getStringArrayList("param_key_list");

        // The fixed keys are put first, so a listed argument with the same name overwrites them; a
        // listed key with no string argument is stored as null.
        mParam.put("componentId", mComponentId);
        mParam.put("pageName", pageName);
        mParam.put("bundleUri", mBundleFileKey);

        if (paramKeys != null && !paramKeys.isEmpty()) {
            for (String key : paramKeys) {
                String value = args.getString(key);
                mParam.put(key, value);
            }
        }

        // 初始化js cpp bridge管理器 (包括注册Native接口)
        mContainerView = new FrameLayout(getContext());
        // Built here rather than in onCreateView, so the same container is returned whenever a
        // view is requested.
        mReactRootView = new ReactRootView(getContext());
        mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The fragment itself is the ReactHost given to the registry.
        mDefJsBridge = new JsModuleRegistry(this, getContextObjects());

        ReactEventCenter.init(getForeignDispatch());


        // The bundle is loaded from the named asset by default; dev support follows is_debug and
        // the manager starts RESUMED.
        mBuilder = ReactInstanceManager.builder().setApplication(getActivity().getApplication())
                .setBundleAssetName(bundleAssetName)
                .setJSMainModuleName(jsModuleName) // 指定入口模块名
                .addPackage(new com.facebook.react.shell.MainReactPackage())
                .setUseDeveloperSupport(mIsDebug) // Dev开关
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // 只有显式传入bundle_name时才指定bundle文件
        if (!TextUtils.isEmpty(bundleName))
            mBuilder.setJSBundleFile(bundleName);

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

        mNdReactPackage = new NdReactPackage(mDefJsBridge, mParam, tempViewManager);

        mBuilder.addPackage(mNdReactPackage);

        mReactInstanceManager = mBuilder.build();

        // Unlike the activity host, modules and classes are registered after the manager is built,
        // though still before start() runs the JS app.
        injectCoreModule();

        injectCustomModule();

        // 注入Class
        injectCustomClass();

        // The JS app starts in onCreate, before onCreateView hands out the container.
        start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The listener receives keys only while the container has focus; returning false leaves
        // every other key to normal dispatch.
        mContainerView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v,int keyCode,KeyEvent event) {
                boolean bRet;
                if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null && mIsDebug) {
                    mReactInstanceManager.showDevOptionsDialog();
                    bRet = true;
                } else {
                    bRet = false;
                }
                return bRet;
            }
        });

        // Returns the container built in onCreate rather than inflating a new view.
        return mContainerView;
    }

    /**
     * Rebuilds only when bundleName differs from the current key or clean is true. The root view
     * and any frames added through openFrame are removed, the old manager is destroyed, and a new
     * one is built with the bundle file set and started with the same main module.
     */
    public void reload(String bundleName, boolean clean){
        //如果bundle名称不同，新建manager，销毁旧rootView
        if(!mBundleFileKey.equals(bundleName) || clean){
            mBundleFileKey  = bundleName;
            mNdReactPackage.getParams().put("bundleUri",mBundleFileKey);
            mContainerView.removeAllViews();
            mReactRootView = new ReactRootView(getContext());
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
        // A JSONException from one class is logged and the rest are still registered; a null map
        // registers nothing.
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


    /**
     * 后退键分发
     */
    public void onBackPressed() {
        // A Fragment has no back callback of its own, so this runs only when the host calls it;
        // without a manager the press is ignored, with no default fallback.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        }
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
     * Null classes are ignored; a JSONException from the registry reaches the caller.
     */
    public void injectClass(String name, Class<? extends IJsNewInstance> clazz) throws JSONException {
        if (clazz == null) {
            return;
        }
        mDefJsBridge.registerClassModule(name, clazz);
    }

    /**
     * Public entry to startJsApplication; onCreate calls it once.
     */
    public void start() {
        startJsApplication();
    }

    /**
     * 获取react native package列表
     */
    public List<ReactPackage> getCustomReactPackage() {
        // Returns null by default, so only the main and NdReact packages are added unless a
        // subclass overrides it.
        return null;
    }

    public List<ViewManagerProvider> getViewManagerCreator() {
        return null;
    }

    /**
     * 构造控件后启动js实例
     */
    private void startJsApplication() {
        mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
        mIsJsApplicationStart = true;
    }

    /**
     * Returns null and logs a warning until the JS app has started.
     */
    public View getContainerView() {
        View view = null;
        if (mIsJsApplicationStart) {
            view = mContainerView;
        } else {
            Logger.w(this.getClass(), "JsApplication have not started yet");
        }
        return view;
    }

    @Override
    public void openHardwareAccelerate() {
        // Sets the flag on the host activity's window, so it needs the fragment to be attached.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void openFrame(View v, ViewGroup.LayoutParams params) {
        // Views added here are drawn above the React root view; before the app starts the call is
        // ignored.
        FrameLayout container = (FrameLayout) getContainerView();
        if (container != null) {
            container.addView(v, params);
        }
    }

    /**
     * 根据文件地址生成唯一key
     */
    private String genAccessKey() {
        String key = mBundleFileKey;
        try {
            if (mBundleFileKey.startsWith("/sdcard/")) {
                key = mBundleFileKey.replace("/sdcard/", "");
            } else if (mBundleFileKey.startsWith("sdcard://")) {
                key = mBundleFileKey.replace("sdcard://", "");
            }
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            byte[] data = messageDigest.digest(key.getBytes());
            key = data.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the unmodified bundle key is returned.
            key = mBundleFileKey;
        }
        return key;
    }
    private String getStringExtra(Bundle b, String param, String def) {
        // Falls back to def when the Bundle is null or has no string for the key.
        return (b != null && b.getString(param) != null) ? b.getString(param) : def;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without a callback the result is dropped.
        if (this.mActivityResultCallback != null) {
            mActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setActivityResultCallback(ActivityResultCallback activityResultCallback) {
        this.mActivityResultCallback = activityResultCallback;
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return this.getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity is passed as the current activity and this fragment as the back
        // handler.
        mReactInstanceManager.onResume(this.getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Here the manager is paused after the fragment, the reverse of the activity host's order.
        mReactInstanceManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The manager is released in onDestroy, so a view recreated from the back stack keeps it;
        // onCreate builds it again if the fragment is created anew.
        mReactInstanceManager.onDestroy();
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
     * May return null, in which case no modules are registered.
     */
    public abstract List<IJsModule> getInjectObjects();

}
