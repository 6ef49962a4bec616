package com.nd.hy.androd.cache.log.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.a.c_2;
import com.raizlabs.android.dbflow.sql.language.a.d;
import com.raizlabs.android.dbflow.sql.language.a.e;

public final class DbDataBeanProperties {
    /**
     * Empty anonymous subclass of a_2, exposed as a shared constant.
     */
    public final static BaseContentProvider.a_2 provider = new BaseContentProvider.a_2() {};

    /**
     * Each property binds a DbDataBean column name to a typed query property; the strings must
     * match the column names.
     */
    public final static c_2 idProperty
            = new c_2(DbDataBean.class, "id");

    public final static e<String> uidProperty
            = new e<>(DbDataBean.class, "uid");

    public final static c_2 logTypeProperty
            = new c_2(DbDataBean.class, "logType");

    public final static e<String> logContentProperty
            = new e<>(DbDataBean.class, "logContent");

    public final static e<String> deviceStateMessageProperty
            = new e<>(DbDataBean.class, "deviceStateMessage");

    /**
     * logTime uses type d, unlike the String-typed e columns.
     */
    public final static d logTimeProperty
            = new d(DbDataBean.class, "logTime");

}
