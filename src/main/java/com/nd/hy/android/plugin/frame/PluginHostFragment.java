/*
 * Hosts the plugin views of one application. The fragment is created by PluginWrapper.start with
 * the application id as its argument and as its fragment tag. On each lifecycle callback it looks
 * up the wrapper by that id in PluginManager. It forwards view creation, resume and pause, and
 * does nothing once the wrapper has been unregistered.
 */
package com.nd.hy.android.plugin.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.framework.plugin.R;

/**
 * 放进应用容器里的 Fragment（plugin_context 布局），插件视图叠放在 fr_entry 里
 */
public class PluginHostFragment extends Fragment {

    static final String ARG_APP_ID = "plugin_app_id";

    static PluginHostFragment newInstance(String appId) {
        PluginHostFragment fragment = new PluginHostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_APP_ID, appId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The wrapper is looked up again on every call rather than kept. After stop unregisters it,
     * this returns null.
     */
    private PluginWrapper wrapper() {
        return PluginManager.getInstance().getPlugin(getArguments().getString(ARG_APP_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plugin_context, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PluginWrapper wrapper = wrapper();
        if (wrapper != null) {
            // The fr_entry FrameLayout becomes the container into which plugin views are added.
            wrapper.onHostViewCreated((ViewGroup) view.findViewById(R.id.fr_entry));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginWrapper wrapper = wrapper();
        if (wrapper != null) {
            wrapper.onHostResume();
        }
    }

    @Override
    public void onPause() {
        PluginWrapper wrapper = wrapper();
        // Plugins are paused before the fragment's own onPause runs, which mirrors resume, where
        // they resume only after super.onResume.
        if (wrapper != null) {
            wrapper.onHostPause();
        }
        super.onPause();
    }
}
