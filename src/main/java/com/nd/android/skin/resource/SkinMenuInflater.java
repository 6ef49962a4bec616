/*
 * When a skin is active, the base inflater is bound to the skin context. inflate then maps the
 * host menu id through the provider. If the lookup returns 0, it falls back to a separate inflater
 * bound to the host context.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.view.Menu;

/**
 * 使用皮肤资源加载菜单：非默认皮肤时从皮肤包中取同名菜单，皮肤包没有时用宿主自己的
 */
public class SkinMenuInflater extends SupportMenuInflater {
    private Context hostContext;
    private SkinResourceProvider provider;

    public SkinMenuInflater(Context context, SkinResourceProvider provider) {
        super(provider.isDefaultSkin() ? context : provider.getContext());
        this.hostContext = context;
        this.provider = provider;
    }

    @Override
    public void inflate(int menuRes, Menu menu) {
        if (provider.isDefaultSkin()) {
            super.inflate(menuRes, menu);
            return;
        }
        int skinMenuRes = provider.getResourceId(menuRes);
        if (skinMenuRes != 0) {
            super.inflate(skinMenuRes, menu);
        } else {
            // A new inflater is needed here because the inherited one reads from the skin context,
            // where the host's menu id does not resolve.
            new SupportMenuInflater(hostContext).inflate(menuRes, menu);
        }
    }
}
