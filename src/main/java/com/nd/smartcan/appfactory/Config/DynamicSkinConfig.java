/*
 * Stores the custom skin path per logged-in user in SharedPreferences under
 * "appfactory.skin.path_" plus the uid, and records the last uid that saved. Guests (uid -1) read
 * that last user's path, and their saves are not stored. A non-null context is needed for the
 * preferences helper to exist.
 */
package com.nd.smartcan.appfactory.Config;

import android.content.Context;

import com.nd.android.skin.SkinConfig;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

/**
 * 保存皮肤的路径相关信息所需的接口
 * 
 * @see com.nd.android.skin.SkinConfig
 *
 */
public class DynamicSkinConfig extends SkinConfig
{
	
	private static final String KEY_PREFIX = "appfactory.skin.path_";
	private static final String KEY_LAST_SKIN = "last_saved";
	private SharedPreferencesUtil mSharedPreferencesUtils;
	
	public DynamicSkinConfig( Context context)
	{
    	super();
    	if (null != context) {
    		mSharedPreferencesUtils = new SharedPreferencesUtil(context.getApplicationContext());
         }
    }

    @Override
    public String getCustomSkinPath( Context context)
    {
    	long uid = AppFactory.instance().getUid();
    	// A guest reads the last saved uid, or 0 when none was saved, so with no saved path the
    	// key ends in 0 and "default_skin_path" comes back.
    	if (uid == -1) {
    		uid = mSharedPreferencesUtils.getLong(KEY_LAST_SKIN, 0l);
    	}
    	String key = KEY_PREFIX + uid;
        return mSharedPreferencesUtils.getString(key, "default_skin_path");
    }

    @Override
    public boolean saveSkinPath(Context context,String path)
    {
    	long uid = AppFactory.instance().getUid();
    	if (uid == -1) {
    		// 游客模式
    		return true;
    	} else {
    		// 登录状态
    		mSharedPreferencesUtils.putLong(KEY_LAST_SKIN, uid);
    		String key = KEY_PREFIX + uid;
		    // The result of the preference write is returned as the save result.
		    return mSharedPreferencesUtils.putString(key, path);
    	}

    }
}
