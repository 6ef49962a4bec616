package com.nd.android.skin.attr.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * 处理    android:textAppearance属性
 */
public class TextAppearanceAttrHandler extends SkinAttrHandler {

    @Override
    public String getAttrName() {
        return "textAppearance";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        // Applies a text style resolved by resource name to a TextView; non-TextViews and an empty
        // name or type are ignored.
        if (view == null || !(view instanceof TextView)) {
            return;
        }

        if (TextUtils.isEmpty(resname) || TextUtils.isEmpty(restype)) {
            return ;
        }

        // An id of 0 means the style name did not resolve, so nothing is applied.
        int styleId = resources.getIdentifier(resname);
        if (0 == styleId) {
            return ;
        }

        // The style is applied with the provider's context, and a RuntimeException from the setter
        // is printed and swallowed.
        try{
            ((TextView) view).setTextAppearance(resources.getContext(), styleId);
        }catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
