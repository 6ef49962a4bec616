/*
 * Implements only isDefaultSkin, on top of the stored path; subclasses supply saving and reading.
 */
package com.nd.android.skin;

import android.content.Context;
import android.text.TextUtils;

/**
 * 皮肤配置：子类负责保存与读取皮肤路径
 */
public abstract class SkinConfig implements SkinStorage {

    @Override
    public boolean isDefaultSkin(Context context) {
        String path = getCustomSkinPath(context);
        // A null path, an empty path and the marker value all count as the default skin.
        return TextUtils.isEmpty(path) || "default_skin_path".equals(path);
    }
}
