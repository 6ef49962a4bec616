/*
 * Pairs an entry name with an arbitrary object so that object can be handed on as an IJsModule
 * under that name; the getters return exactly what the constructor received.
 */
package com.nd.smartcan.appfactory.script.common;

import com.nd.smartcan.frame.js.IJsModule;

public class AdapterJsModule implements IJsModule{
    
    private String name;
    private Object wantRegisterModule;
    
    public AdapterJsModule(String name, Object obj){
        this.name = name;
        this.wantRegisterModule = obj;
    }
    
    @Override
    public String getEntryName() {
        return name;
    }
    
    public Object getWantRegisterModule(){
        return wantRegisterModule;
    }
}
