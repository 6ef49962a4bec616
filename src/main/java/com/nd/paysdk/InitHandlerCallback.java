/*
 * Finishes SDK start-up on the handler's thread once SdkInitTask reports back. It checks the
 * native library result, loads the payment implementation by reflection, and marks PaySdkCore
 * ready before it fires the init callback.
 */
package com.nd.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.paysdk.utils.NdSafe;

import java.lang.reflect.InvocationTargetException;

final class InitHandlerCallback implements Handler.Callback {
    final PaySdkCore owner;

    InitHandlerCallback(PaySdkCore owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Context context = (Context)msg.obj;
            // arg1 carries the loadLib result, so both it and NdSafe.init must be 0. Otherwise
            // initialized stays false and the init callback is never called.
            if (msg.arg1 == 0 && NdSafe.init(context) == 0) {
                try {
                    ClassLoader classLoader = context.getApplicationContext().getClassLoader();
                    // Any reflective failure is only printed, which leaves payImpl unassigned and
                    // initialized false.
                    owner.payImpl = (IPay) classLoader.loadClass("com.nd.paysdk.inner.InnerPay").getConstructor(new Class[0]).newInstance(new Object[0]);
                    // payImpl is assigned before this flag is set, so a caller that sees
                    // initialized true has an implementation to call. The callback is cleared
                    // after it runs so that it fires once.
                    owner.initialized = true;
                    if (owner.initCallback != null) {
                        owner.initCallback.callback();
                        owner.initCallback = null;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ND-safe", "ERROR:initApplication failed!");
            }
        }
        return false;
    }
}
