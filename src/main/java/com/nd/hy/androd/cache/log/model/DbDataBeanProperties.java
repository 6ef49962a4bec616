/*
 * Declares typed DBFlow column references for DbDataBean, each built from the model class and its
 * column name, for use in query conditions. Every member is a static final constant shared by all
 * callers.
 */
package com.nd.hy.androd.cache.log.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DbDataBeanProperties {
    /**
     * Empty anonymous PropertyConverter, exposed as a shared constant.
     */
    public final static BaseContentProvider.PropertyConverter provider = new BaseContentProvider.PropertyConverter() {};

    /**
     * id and logType are IntProperty columns, so conditions on them compare integers rather than
     * strings.
     */
    public final static IntProperty idProperty
            = new IntProperty(DbDataBean.class, "id");

    /**
     * uid, logContent and deviceStateMessage are String-typed generic Property columns.
     */
    public final static Property<String> uidProperty
            = new Property<>(DbDataBean.class, "uid");

    public final static IntProperty logTypeProperty
            = new IntProperty(DbDataBean.class, "logType");

    public final static Property<String> logContentProperty
            = new Property<>(DbDataBean.class, "logContent");

    public final static Property<String> deviceStateMessageProperty
            = new Property<>(DbDataBean.class, "deviceStateMessage");

    /**
     * logTime uses LongProperty, unlike the String-typed Property columns.
     */
    public final static LongProperty logTimeProperty
            = new LongProperty(DbDataBean.class, "logTime");

}
