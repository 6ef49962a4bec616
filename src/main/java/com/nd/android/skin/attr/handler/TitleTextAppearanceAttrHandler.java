/*
 * Applies a Toolbar title text style looked up by resource name.
 */
package com.nd.android.skin.attr.handler;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class TitleTextAppearanceAttrHandler extends SkinAttrHandler {

    @Override
    public String getAttrName() {
        return "titleTextAppearance";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {
        if(view instanceof Toolbar){
            // The id is passed on without a 0 check. A RuntimeException from the setter is printed
            // and swallowed, so the title keeps its previous style.
            int styleId = resources.getIdentifier(resname);
            try {
                ((Toolbar) view).setTitleTextAppearance(resources.getContext(), styleId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
