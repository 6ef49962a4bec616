/*
 * A Robolectric lifecycle plugin whose hook runs before each test's Application is set up. Each
 * reset writes one static field, through reflection where it is private or through a direct
 * assignment or setter otherwise. A renamed or moved field makes the set-up fail with an
 * AssertionError instead of leaving the old value in place.
 */
package com.nd.smartcan.appfactory;

import com.nd.android.exception.NetworkUtils;
import com.nd.android.skin.Skin;
import com.nd.hy.android.hermes.frame.base.AppContext;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Each test is a new process: before the test's Application starts, the AppFactory singleton and
 * the exception host, throttle window, skin state and ready flag its start sets, left by an earlier test
 * in the same sandbox, are dropped, so the app's start builds them anew (and a wait for the start's
 * end waits for this test's start).
 */
public class FreshAppFactory implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        set(AppFactory.class, "mManager", null);
        set(NetworkUtils.class, "reportUrl", null);
        set(NetworkUtils.class, "cachedExceptions", new ArrayList<>());
        Skin.status = Skin.InitStatus.INIT;
        AppContext.setReady(false);
    }

    /**
     * Works only on static fields: Field.set with a null receiver throws for an instance field,
     * and that surfaces as an AssertionError.
     */
    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
