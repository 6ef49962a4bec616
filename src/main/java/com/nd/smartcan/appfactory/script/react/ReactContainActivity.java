/*
 * Activity that hosts a React bundle for one component on top of NdReactActivity, whose component
 * id, protocol URL and bundle key fields it reads. It gives the base class the JS modules and
 * classes to inject, context values, the app-wide event dispatcher, and the packages and view
 * manager providers held by NdReactInstanceManager. Create, resume and destroy are reported to
 * LightUpdateHelper whenever a component id is set. The light-app update hooks expose the bundle
 * path derived from the protocol URL and the key of the bundle in use. Back handling lets a
 * surrounding container take over the back key.
 */
package com.nd.smartcan.appfactory.script.react;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.NdReactActivity;
import com.nd.android.react.wrapper.ViewManagerProvider;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IKeyEventInterface;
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
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContainActivity extends NdReactActivity implements IKeyEventInterface , ILightAppUpdate {

    private String TAG = ReactContainActivity.class.getName();
    /**
     * Set by ndDispatchKeyEvent and never cleared, so from the first container-dispatched key
     * onward onBackPressed skips the default back action.
     */
    private boolean mIsRunInContainer;
    /**
     * Set by onBackPressed when the back action was taken over; read and cleared by the next back
     * key-up in onKeyUp.
     */
    private boolean mIsReplaceDefault;
    private ReactUri mReactUri;

    public ReactContainActivity(){
        mIsRunInContainer = false;
        mIsReplaceDefault = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifecycle reports are skipped when the base class has no component id.
        if (null != mComponentId){
            LightUpdateHelper.onCreate(mComponentId, 1);
        }

        // Built from the protocol URL after super.onCreate; getWantLoadLightUrl relies on it, and
        // an unparseable URL makes its lookups return null.
        mReactUri = new ReactUri(mProtocolUrl);

    }

    @Override
    public void layout(ViewGroup group) {
        setContentView(group );
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mComponentId){
            LightUpdateHelper.onResume(this, this, mComponentId, 1);
        }
    }

    @Override
    protected void onDestroy() {

        // The helper is told before the base class tears the activity down.
        if (null != mComponentId){
            LightUpdateHelper.onDestroy(mComponentId, 1);
        }

        super.onDestroy();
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
        Class classz = null;
        if ( null != jsClasses ){
            // Each registered name is loaded as a class by name; one that cannot be found is
            // printed and left out, so the result can hold fewer entries than were registered.
            for( Map.Entry<String, String> entry : jsClasses.entrySet()){
                className = entry.getValue();
                try {
                    classz = Class.forName(className);
                    result.put(entry.getKey(), classz);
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
        // Read from the "component_id" extra, which ReactAppManager.getPage sets to the plugin
        // name.
        String componentId = getIntent().getStringExtra("component_id");
        result.put("data_path", Path.getPrivateDataPath(this, componentId, 1));
        result.put("type","react") ;
        result.put("component_id",componentId);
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
    public boolean registerMenu(Map<String, String> jsonObject) {
        // Menus are not supported here; both menu hooks report false.
        return false;
    }

    @Override
    public boolean unRegisterMenu(String menuId) {
        return false;
    }

    @Override
    public boolean ndDispatchKeyEvent(KeyEvent event) {
        // Marks that the activity runs inside a container before dispatching, which changes
        // onBackPressed for the rest of the activity's life.
        mIsRunInContainer = true;
        return dispatchKeyEvent( event );
    }

    @Override
    public void onBackPressed() {
        // Inside a container the default back action is skipped and only the flag for onKeyUp is
        // set; otherwise the flag is cleared and the base back handling runs.
        if (mIsRunInContainer ){
            mIsReplaceDefault = true;
        }else{
            mIsReplaceDefault = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bResult = false;
        // Example: inside a container, if super.onKeyUp leads to onBackPressed and returns true,
        // the flag is set and the true result is turned into false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            bResult = super.onKeyUp(keyCode, event);
            if (bResult && mIsReplaceDefault) {
                mIsReplaceDefault = false;
                // back was taken over by the container, report it as not handled
                bResult = false;
            } else {
                // Cleared on every back key-up so a stale flag cannot affect a later key.
                mIsReplaceDefault = false;
            }
        }else{
            bResult = super.onKeyUp(keyCode, event);
        }
        return bResult;
    }

    @Override
    public String getWantLoadLightUrl() {
        // Recomputed on each call from the stored URI and the current component list, so it is
        // null when either cannot be resolved.
        return mReactUri.getBundleUri(this, mComponentId);
    }

    @Override
    public String getCurrentLightUrl() {
        return mBundleFileKey;
    }

    @Override
    public void reload(String strMsg) {
        super.reload(strMsg, true);
    }
}
