/*
 * Settles a JavaScript-side callback by emitting nd_system_callback device events that carry a
 * type, the callback id and a string parameter. State 0 means pending; resolve sets it to 1 and
 * reject sets it to 2. After either, every further call throws, while notify may be sent any
 * number of times before settling.
 */
package com.nd.android.react.wrapper.core.shell;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nd.android.react.wrapper.ReactWrapperRuntimeException;

public class NdCallback {
    int callbackId;
    int state;
    private ReactApplicationContext bridge;

    public NdCallback(ReactApplicationContext bridge, int callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    private enum Fate{
        RESOLVE("resolve"), REJECT("reject"), NOTIFY("notify");
        private final String type;
        Fate(String type){
            this.type = type;
        }
        public void invoke(ReactApplicationContext bridge, int callbackId, String param){
            WritableMap args = com.facebook.react.bridge.Arguments.createMap();
            args.putString("type", type);
            args.putInt("callbackId", callbackId);
            args.putString("param", param);
            // The payload looks like {type: "resolve", callbackId: 7, param: "..."}, letting
            // JavaScript match it to the waiting callback by id.
            bridge.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("nd_system_callback", args);
        }
    }

    public void resolve(String param) {
        checkState();
        Fate.RESOLVE.invoke(bridge, callbackId, param);
        // The state changes only after the emit, so an emit that throws leaves the callback
        // pending.
        state = 1;
    }

    public void reject(String param) {
        checkState();
        Fate.REJECT.invoke(bridge, callbackId, param);
        state = 2;
    }

    public void notify(String param) {
        checkState();
        Fate.NOTIFY.invoke(bridge, callbackId, param);
    }

    private void checkState(){
        if(state != 0){
            throw new ReactWrapperRuntimeException("promise state is error, the current state is" + state);
        }
    }
}
