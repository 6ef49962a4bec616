/*
 * Fragment version of ReactContainActivity that hosts a React bundle inside another screen.
 * getReactFragment checks a "react" URL and fills the fragment arguments with the same keys
 * ReactAppManager puts in an intent, returning null when any check fails. The fragment then gives
 * NdReactFragment the injected JS modules and classes, context values read from its arguments, the
 * app event dispatcher, and the packages and providers from NdReactInstanceManager. Create, resume
 * and destroy are reported to LightUpdateHelper. Menu hooks return false, and the default back and
 * finish hooks have empty bodies.
 */
package com.nd.smartcan.appfactory.script.react;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.NdReactFragment;
import com.nd.android.react.wrapper.ViewManagerProvider;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.js.AppFactoryJsInterfaceImp;
import com.nd.smartcan.appfactory.js.FileReader;
import com.nd.smartcan.appfactory.js.Language;
import com.nd.smartcan.appfactory.js.NetworkJsInterface;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.ILightAppUpdate;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.react.jssdk.ConfigManager;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContainerFragment extends NdReactFragment implements ILightAppUpdate {

    private String TAG = ReactContainerFragment.class.getName();
    private ReactUri mReactUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != mComponentId){
            LightUpdateHelper.onCreate(mComponentId, 1);
        }

        // Built from the protocol URL after super.onCreate; getWantLoadLightUrl reads it, and an
        // unparseable URL makes its lookups return null.
        mReactUri = new ReactUri(mProtocolUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mComponentId){
            // Passes the hosting activity along with the fragment itself; getActivity is attached
            // while the fragment is resumed.
            LightUpdateHelper.onResume(this, getActivity(), mComponentId, 1);
        }

    }

    @Override
    public void onDestroy() {
        // The helper is told before the base class tears the fragment down.
        if (null != mComponentId){
            LightUpdateHelper.onDestroy(mComponentId, 1);
        }

        super.onDestroy();
    }

    /**
     * Returns null, with an error logged, when the protocol is not "react", the plugin or page is
     * empty, no page name can be derived, or no bundle path is found; otherwise it returns the new
     * fragment with its arguments set.
     */
    public static Fragment getReactFragment(Context context, String url){
        ReactContainerFragment result = null;
        // Created before the checks but handed out only after all of them pass.
        ReactContainerFragment fragment = new ReactContainerFragment();
        Bundle bundle = new Bundle();
        PageUri pageUri = new PageUri(url);
        if (!"react".equals(pageUri.getProtocol())){
            Logger.e(ReactContainerFragment.class, "uir is invalid: " + url);
            return result;
        }
        String plugin = pageUri.getPlugin();
        String page = pageUri.getPageName();
        if (TextUtils.isEmpty(plugin) || TextUtils.isEmpty(page)){
            Logger.e(ReactContainerFragment.class, "plugin and page are all necessary!");
            return result;
        }
        ReactUri reactUri = new ReactUri(pageUri);
        String pageName = reactUri.getPageName();
        if (TextUtils.isEmpty(pageName)){
            Logger.e(ReactContainerFragment.class, pageUri + " is invalid");
            return result;
        }
        // Stored before the bundle path check; on failure the bundle is thrown away with the
        // fragment.
        bundle.putString("protocol_url", pageUri.getPageUrl());

        String moduleUri = reactUri.getBundleUri(context, plugin);
        if ( TextUtils.isEmpty(moduleUri)){
            Logger.e(ReactContainerFragment.class, pageUri + " is invalid");
            return result;
        }

        bundle.putString("bundle_name", moduleUri);

        // is_debug is the inverse of the release setting read from ConfigUtils.
        if (ConfigUtils.isRelease(context)){
            bundle.putBoolean("is_debug", false);
        }else{
            bundle.putBoolean("is_debug", true);
        }
        bundle.putString("component_id", plugin);
        bundle.putString("page_name", pageName);

        // Names of the copied parameters, with seq first when present, stored under
        // "param_key_list".
        ArrayList<String> keyList = new ArrayList<>();
        String seq = pageUri.getPageSeq();
        if (!TextUtils.isEmpty(seq)){
            bundle.putString("seq", seq);
            keyList.add("seq");
        }
        String key = null;
        Map<String, String> mapParam = pageUri.getParam();
        if (mapParam != null){
            // Every parameter is copied, even one named like a key set above, which then replaces
            // the earlier value and is listed again; for example page seq "3" plus a parameter
            // seq=5 leaves "5" and the list [seq, seq].
            for(String temp : mapParam.keySet()){
                key = temp;
                keyList.add(key);
                bundle.putString(key, mapParam.get(key));
            }
        }

        bundle.putStringArrayList("param_key_list", keyList);
        result = fragment;
        result.setArguments(bundle);
        return result;
    }

    @Override
    public List<IJsModule> getInjectObjects() {
        // Appends the five app modules to the list obtained from JsBridgeManager and returns that
        // same list.
        List<IJsModule> result = JsBridgeManager.getInstance().getJsBridge();

        result.add(new AppFactoryJsInterfaceImp());
        result.add(new NetworkJsInterface());
        result.add(new FileReader());
        result.add(new Language());
        result.add(new ConfigManager());


        return result;
    }

    @Override
    public Map<String, Class<? extends IJsNewInstance>> getInjectClasses() {
        Map<String, String> jsClasses = JsBridgeManager.getInstance().getRegisteredJsClass();
        Map<String, Class<? extends IJsNewInstance>> result = new HashMap<>(jsClasses.size());
        String className = null;
        Class calssz = null;
        if ( null != jsClasses ){
            // Each registered name is loaded as a class by name; one that cannot be found is
            // printed and left out.
            for( Map.Entry<String, String> entry : jsClasses.entrySet()){
                className = entry.getValue();
                try {
                    calssz = Class.forName(className);
                    result.put(entry.getKey(), calssz);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    protected Map<String, Object> getContextObjects() {
        Map<String, Object> result = new HashMap<>();

        // Reads the component id that getReactFragment put in the arguments, and uses the host
        // activity for the data path.
        String componentId = getArguments().getString("component_id");
        result.put("data_path", Path.getPrivateDataPath(getActivity(), componentId, 1));
        result.put("type" , "react");
        result.put("component_id", componentId);
        return result;
    }

    @Override
    public IEventDispatcher getForeignDispatch() {
        return AppFactory.instance().getAppFactoryEventManger();
    }

    @Override
    public List<ReactPackage> getCustomReactPackage() {
        return NdReactInstanceManager.getInstance().getReactPackage();
    }

    @Override
    public List<ViewManagerProvider> getViewManagerCreator() {
        return NdReactInstanceManager.getInstance().getReactViewManagerCreator();
    }

    @Override
    public boolean registerMenu(Map<String, String> menu) {
        // Menus are not supported here; both menu hooks report false.
        return  false;
    }

    @Override
    public boolean unRegisterMenu(String s) {
        return false;
    }

    /**
     * The empty body means calling this hook has no effect in the fragment.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    public String getWantLoadLightUrl() {
        // Uses the host activity as context, so it depends on the fragment being attached.
        return mReactUri.getBundleUri(getActivity(), mComponentId);
    }

    @Override
    public String getCurrentLightUrl() {
        return mBundleFileKey;
    }

    @Override
    public void reload(String strMsg) {
        super.reload(strMsg, true);
    }

    /**
     * The empty body means finish requests do not close anything from the fragment.
     */
    @Override
    public void finish() {

    }
}
