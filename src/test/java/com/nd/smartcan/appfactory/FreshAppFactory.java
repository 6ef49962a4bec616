package com.nd.smartcan.appfactory;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test is a new process: before the test's Application starts, the AppFactory singleton left
 * by an earlier test in the same sandbox is dropped, so the app's start builds a new one.
 */
public class FreshAppFactory implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = AppFactory.class.getDeclaredField("mManager");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
