/*
 * Process-wide registry, created on the first getInstance call, that collects React packages and
 * view manager providers added by callers. ReactContainActivity and ReactContainerFragment read
 * both lists from it when building their React host. The getters hand out the live lists, so later
 * additions or a clean call are seen by anyone holding an earlier result.
 */
package com.nd.smartcan.appfactory.script.react;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.ViewManagerProvider;

import java.util.ArrayList;
import java.util.List;

public class NdReactInstanceManager {
    private List<ReactPackage> mReactPackages;
    private List<ViewManagerProvider> mCreators;

    private static NdReactInstanceManager mInstance;

    private NdReactInstanceManager(){
        mReactPackages = new ArrayList<ReactPackage>();
        mCreators = new ArrayList<ViewManagerProvider>();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static NdReactInstanceManager getInstance(){
        if (mInstance == null){
            mInstance = new NdReactInstanceManager();
        }
        return mInstance;
    }

    public void addReactPackage(ReactPackage reactPackage){
        mReactPackages.add(reactPackage);
    }

    public void addReactViewManagerCreator(ViewManagerProvider viewManagerProvider){
        mCreators.add(viewManagerProvider);
    }

    public List<ReactPackage> getReactPackage(){
        return  mReactPackages;
    }

    public List<ViewManagerProvider> getReactViewManagerCreator(){
        return mCreators;
    }

    public void clean(){
        mReactPackages.clear();
        mCreators.clear();
    }
}
