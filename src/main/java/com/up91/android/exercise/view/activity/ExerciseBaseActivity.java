/*
 * Base for the exercise screens: subclasses supply afterCreate and usually call addFragment to put
 * their fragment in fragment_container. Before that, initViews keeps the screen on when the cached
 * setting for the current user and session status asks for it. A first back press is posted on the
 * EventBus as KEYCODE_BACK and consumed, while repeats and other keys keep their default handling.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.R;

abstract public class ExerciseBaseActivity extends AssistActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The cache key is the prefix followed by user id and session status, so each user and
        // status keeps its own choice; a missing entry leaves the normal screen timeout.
        SettingInfo setting = SettingInfoCache.getSetting("CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getStatus());
        if (setting != null && setting.isScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        }
    }

    /**
     * Adds nothing when the container is already filled, so only the first fragment passed in
     * stays.
     */
    protected void addFragment(AssistFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored with the activity is kept, and no second one is added.
        if (fm.findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// consume event
            EventBus.post("KEYCODE_BACK");
            handled = true;
        } else {// forward all other keys to Activity
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Subclasses must add their content here, since this class adds no fragment itself.
     */
    @Override
    protected abstract void afterCreate(Bundle savedInstanceState);
}
