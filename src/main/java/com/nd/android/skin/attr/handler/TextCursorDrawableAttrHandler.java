/*
 * Replaces a TextView's cursor drawable through reflection, because the handler works on a private
 * editor field rather than through a public setter.
 */
package com.nd.android.skin.attr.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

import java.lang.reflect.Field;

public class TextCursorDrawableAttrHandler extends SkinAttrHandler {
    @Override
    public String getAttrName() {
        return "textCursorDrawable";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {

        if(view instanceof TextView && "drawable".equals(restype)) {
            Drawable drawable = resources.getDrawable(resname);
            if(drawable != null) {
                try {
                    // Looks up the TextView's "mEditor" field. When findField returns null,
                    // nothing is set.
                    Field mEditor = com.nd.android.skin.util.ReflectionUtil.findField(view, "mEditor");
                    if (mEditor != null) {
                        mEditor.setAccessible(true);
                        // The editor's "mCursorDrawable" is given a two-element array holding the
                        // same drawable, so both entries show the skin cursor. Any exception is
                        // printed and ignored.
                        com.nd.android.skin.util.ReflectionUtil.setField(mEditor.get(view), "mCursorDrawable", new Drawable[]{drawable, drawable});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
