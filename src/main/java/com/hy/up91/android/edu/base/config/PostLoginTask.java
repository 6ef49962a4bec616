/*
 * execute calls UserIdHelper.fetchUserId with a null argument and returns nothing to its caller.
 */
package com.hy.up91.android.edu.base.config;

import com.hy.up91.android.edu.startup.UserIdHelper;

/**
 * 登录成功后的附加任务：取得客服咨询使用的用户Id
 */
public class PostLoginTask {

    public static final boolean ENABLED = true;

    public static void execute() {
        UserIdHelper.fetchUserId(null);
    }
}
