package com.nd.smartcan.frame.orm.ormutil;

/**
 * ORM常量定义，SQL语句固定写法定义
 *
 */
public final class OrmConstant
{
    private OrmConstant()
    {
        // class has only static methods so no instance is needed
    }
    
    /**
     * 系统表名称
     */
    public static final String SQL_MASTER_TABLE_NAME = "sqlite_master";
}
