/*
 * Sets the background color of a CardView from a skin color resolved by name.
 */
package com.nd.android.skin.attr.handler;

import android.support.v7.widget.CardView;
import android.view.View;

import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.resource.SkinResourceProvider;

public class CardBackgroundColorAttrHandler extends SkinAttrHandler {
    @Override
    public String getAttrName() {
        return "cardBackgroundColor";
    }

    @Override
    public void apply(SkinResourceProvider resources, View view, String resname, String restype) {
        if(view != null && view instanceof CardView && "color".equals(restype)){
            int color = resources.getColor(resname);
            // A resolved value of 0 counts as missing, so the card keeps its current color.
            if(color != 0) {
                CardView cardView = (CardView) view;
                cardView.setCardBackgroundColor(color);
            }
        }
    }
}
