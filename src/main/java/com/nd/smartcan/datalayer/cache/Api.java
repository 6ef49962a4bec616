/*
 * Plain public-field key naming the API a cache entry belongs to, printed as ns.name.
 */
package com.nd.smartcan.datalayer.cache;

/**
 * 缓存所属的接口标识：命名空间 + 名称；languageSensitive 时缓存按语言区分
 */
public class Api {
    public String ns;
    public String name;
    public boolean languageSensitive;

    public Api() {
    }

    public Api(String ns, String name) {
        this(ns, name, false);
    }

    public Api(String ns, String name, Boolean languageSensitive) {
        this.ns = ns;
        this.name = name;
        // A null Boolean is treated as false instead of throwing on unboxing.
        this.languageSensitive = languageSensitive != null && languageSensitive;
    }

    @Override
    public String toString() {
        // Unset fields print as null, so an object from the no-arg constructor prints null.null.
        return ns + "." + name;
    }
}
