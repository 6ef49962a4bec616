/*
 * Binds skin-aware resources and a layout inflater factory to a Context, and tracks one global
 * loading state shared by every instance. init switches to the application context, sets status to
 * PENDING, sets up SkinManager, then loadSkin runs. For the default skin, loadSkin marks SUCCESS
 * at once; otherwise it loads the stored custom skin path through changeSkin. changeSkin wraps the
 * caller's listener in InnerLoaderListener. While status is still PENDING, that wrapper notifies
 * and clears pendingCallbacks and records SUCCESS or FAILURE before forwarding. createSkin builds
 * an instance, which installs its factory on the context's LayoutInflater, and registers it with
 * SkinManager until release removes it.
 */
package com.nd.android.skin;

import android.content.Context;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;

import com.nd.android.skin.listener.SkinChangeListener;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.skin.listener.SkinMarker;
import com.nd.android.skin.resource.AppCompatSkinInflater;
import com.nd.android.skin.resource.SkinCache;
import com.nd.android.skin.resource.SkinInflaterFactory;
import com.nd.android.skin.resource.SkinLayoutInflater;
import com.nd.android.skin.resource.SkinManager;
import com.nd.android.skin.resource.SkinResourceProvider;
import com.nd.android.skin.resource.SkinResourcesWrapper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Skin implements SkinMarker {
    public enum InitStatus {
        INIT, PENDING, SUCCESS, FAILURE
    }
    private static boolean initialized = false;
    /**
     * Public and mutable: init sets PENDING, then InnerLoaderListener or loadSkin moves it to
     * SUCCESS or FAILURE; constructors read it only to log a warning.
     */
    public static InitStatus status = InitStatus.INIT;

    /**
     * Static and shared by all loads; it is notified and emptied only by the completion that
     * arrives while status is PENDING.
     */
    private static List<SkinChangeListener> pendingCallbacks = new ArrayList<>();
    private Context context;

    //布局加资源
    private SkinInflaterFactory layoutFactory;
    //皮肤资源
    private SkinResourcesWrapper themeContext;

    /**
     * Cleared in release only when non-null.
     */
    private SkinCache releaser;

    private Skin(Context act, AppCompatDelegate appCompatDelegate, int theme) {
        this(act, null, appCompatDelegate, theme, null);
    }

    private Skin(Context act, SkinResourceProvider resProvider, AppCompatDelegate appCompatDelegate, int theme, SkinInflaterFactory customFactory) {
        // Building a Skin before init has succeeded only logs an error; construction still goes
        // ahead with whatever provider is available.
        if(status != InitStatus.SUCCESS) {
            Logger.e(Skin.class, "Skin must init before used! initial state:" + status.name());
        }
        // With no explicit provider, the shared provider held by SkinResourcesWrapper is used.
        if(resProvider == null){
            resProvider = SkinResourcesWrapper.getSkinProvider();
        }

        context = act;
        themeContext = new SkinResourcesWrapper(context, resProvider);

        // A theme of 0 means no theme is applied. Otherwise the theme goes to the SkinHost or the
        // context, and the wrapper is rebuilt around the previous wrapper so lookups chain through
        // it.
        if(theme != 0){
            if(context instanceof SkinHost){
                ((SkinHost) context).setSysTheme(theme);
            }else{
                context.setTheme(theme);
            }
            themeContext = new SkinResourcesWrapper(context, themeContext);
        }

        // Factory choice order: a custom factory wins, then AppCompat when a delegate is given,
        // otherwise the plain SkinLayoutInflater.
        if(customFactory == null){
            if(appCompatDelegate != null) {
                layoutFactory = new AppCompatSkinInflater(appCompatDelegate, themeContext);
            }
            else {
                layoutFactory = new SkinLayoutInflater(context, themeContext);
            }
        }else{
            layoutFactory = customFactory;
        }

        // Only views inflated after this call pass through the factory; the platform rejects a
        // second factory on the same LayoutInflater.
        LayoutInflaterCompat.setFactory(LayoutInflater.from(context), layoutFactory);
    }

    public static void init(Context ctx, SkinConfig config, SkinLoadListener loaderListener){
        // A null context is passed on to SkinManager unchanged; only a null config is rejected.
        if(ctx != null)
            ctx = ctx.getApplicationContext();
        if(config == null)
            throw new IllegalArgumentException("SkinConfig should not be null");

        // Set before loading starts so that the first InnerLoaderListener completion flushes
        // pendingCallbacks and records the outcome.
        status = InitStatus.PENDING;

        SkinManager skinManager = SkinManager.getInstance();
        skinManager.init(ctx, config);

        loadSkin(ctx, loaderListener);

        if(initialized == false) {
            initialized = true;
        }
    }

    public static Skin createSkin(Context context, int theme) {
        return createSkin(context, null, theme);
    }

    /**
     * The new instance is registered as a SkinManager listener, so callers should pair this with
     * release to unregister it.
     */
    public static Skin createSkin(Context act, AppCompatDelegate appCompatDelegate, int theme) {
        Skin skin = new Skin(act, appCompatDelegate, theme);
        SkinManager.getInstance().addListener(skin);
        return skin;
    }

    /**
     * Unregisters from SkinManager, then calls onSkinChanged on the factory and clears the cache
     * if one was set.
     */
    public void release() {
        SkinManager.getInstance().removeListener(this);
        layoutFactory.onSkinChanged();
        if(releaser != null) {
            releaser.clearCache();
        }
    }

    private static void loadSkin(Context context, SkinLoadListener listener) {
        // On the default skin, success is reported synchronously without onStart and without going
        // through InnerLoaderListener, so pendingCallbacks is not flushed on this path.
        if(!SkinManager.getInstance().isDefaultSkin(context)) {
            changeSkin(context, SkinManager.getInstance().getCustomSkinPath(context), listener);
        }
        else {
            status = InitStatus.SUCCESS;
            if(listener != null) {
                listener.onSuccess();
            }
        }
    }
    public static void changeToDefaultSkin(Context context, SkinLoadListener listener) {
        // The "default_skin_path" sentinel is turned into a null path by changeSkin.
        changeSkin(context, "default_skin_path", listener);
    }
    public static void changeSkin(Context context, String skinPath, SkinLoadListener listener){
        Logger.i("skin", "changeSkin  " + skinPath);
        InnerLoaderListener loader = new InnerLoaderListener(listener);
        // For example, changeSkin(ctx, "default_skin_path", l) asks SkinManager for a null path,
        // while any other string, including null, is passed through as given.
        if("default_skin_path".equals(skinPath))
            SkinManager.getInstance().changeSkin(context, null, loader);
        else
            SkinManager.getInstance().changeSkin(context, skinPath, loader);
    }

    public SkinResourceProvider getSkinResources() {
        return SkinManager.getInstance().getResourceLoader();
    }

    /**
     * Wraps the caller's listener so that the global status and pendingCallbacks are settled
     * before the caller hears about the result; a null inner listener is allowed.
     */
    public static class InnerLoaderListener implements SkinLoadListener {

        SkinLoadListener listener;

        public InnerLoaderListener(SkinLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            if(listener != null){
                Logger.i("skin", "InnerLoaderListener  onStart()");
                listener.onStart();
            }
        }

        @Override
        public void onSuccess() {
            // Only the first result while PENDING flushes the queue. After init succeeds, status
            // is SUCCESS, so later changeSkin successes skip this block and only forward to the
            // listener.
            if(status == InitStatus.PENDING) {
                for (SkinChangeListener callbacks: pendingCallbacks) {
                    callbacks.onSkinChanged();
                }
                pendingCallbacks.clear();
                status = InitStatus.SUCCESS;
            }

            if(listener != null){
                Logger.i("skin", "InnerLoaderListener  onSuccess()");
                listener.onSuccess();
            }
        }

        @Override
        public void onFailed() {
            if(status == InitStatus.PENDING) {
                for (SkinChangeListener callbacks: pendingCallbacks) {
                    // On failure, pending callbacks get the message overload of onSkinChanged, and
                    // status ends as FAILURE.
                    callbacks.onSkinChanged("load apk failure!");
                }
                pendingCallbacks.clear();
                status = InitStatus.FAILURE;
            }

            if(listener != null){
                Logger.i("skin", "InnerLoaderListener  onFailed()");
                listener.onFailed();
            }
        }
    }
}
