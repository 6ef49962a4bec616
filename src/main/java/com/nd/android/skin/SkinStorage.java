package com.nd.android.skin;

import android.content.Context;

/**
 * 皮肤路径的存取接口
 */
public interface SkinStorage {
    /**
     * 保存当前皮肤的路径
     */
    boolean saveSkinPath(Context context, String path);

    /**
     * 当前是否为默认皮肤
     */
    boolean isDefaultSkin(Context context);

    /**
     * 获取自定义皮肤的路径，默认皮肤时为 "default_skin_path"
     */
    String getCustomSkinPath(Context context);
}
