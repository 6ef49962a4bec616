/*
 * Button that, under a non-default skin, takes its background and text color from the skin theme's
 * buttonStyle, but only where the layout adds nothing over the theme. Four style lookups are
 * compared: the host theme with and without the layout attributes, and the skin theme with and
 * without them.
 */
package com.nd.android.skin.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.nd.android.skin.R;
import com.nd.android.skin.resource.SkinResourceProvider;

/**
 * a Button replacement for skin
 */
public class SkinButton extends AppCompatButton {

    public SkinButton(Context context, SkinResourceProvider provider, AttributeSet attrs) {
        // buttonStyle serves as the default style attribute.
        this(context, provider, attrs, R.attr.buttonStyle);
    }

    public SkinButton(Context context, SkinResourceProvider provider, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!provider.isDefaultSkin()) {
            int res_id_default;
            int userres_id_default;
            int res_id_light;
            int userres_id_light;

            // Resolves against the host theme, including this view's layout attributes.
            TypedArray typedArray1 = context.obtainStyledAttributes(attrs, R.styleable.ButtonHelper, R.attr.buttonStyle, 0);
            // Same lookup without layout attributes, giving the pure host theme value.
            TypedArray typedArray2 = context.obtainStyledAttributes(null, R.styleable.ButtonHelper, R.attr.buttonStyle, 0);
            // Skin theme equivalents, with the buttonStyle attr id remapped into the skin package.
            TypedArray typedArray3 = provider.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonHelper, provider.getResourceId(R.attr.buttonStyle), 0);
            TypedArray typedArray4 = provider.getTheme().obtainStyledAttributes(null, R.styleable.ButtonHelper, provider.getResourceId(R.attr.buttonStyle), 0);


            res_id_default = typedArray1.getResourceId(R.styleable.ButtonHelper_android_background, -1);
            userres_id_default = typedArray2.getResourceId(R.styleable.ButtonHelper_android_background, -1);
            res_id_light = typedArray3.getResourceId(R.styleable.ButtonHelper_android_background, -1);
            userres_id_light = typedArray4.getResourceId(R.styleable.ButtonHelper_android_background, -1);

            // The skin value is used only when four things hold: the layout matches the host
            // theme, the skin differs from the host, the layout matches the skin theme, and the
            // skin defines a value. Example: host background 5, no layout value, skin 9 gives
            // 5==5, 5!=9, 9==9 and 9!=-1, so 9 is applied. A layout background of 7 gives 7!=5 and
            // keeps 7.
            if ((res_id_default == userres_id_default) && (res_id_default != res_id_light) && (res_id_light == userres_id_light) && (res_id_light != -1)) {
                // The id came from the skin theme, so it is resolved with the skin Resources.
                setBackgroundDrawable(provider.getResources().getDrawable(res_id_light));
            }

            // color for text
            res_id_default = typedArray1.getResourceId(R.styleable.ButtonHelper_android_textColor, -1);
            userres_id_default = typedArray2.getResourceId(R.styleable.ButtonHelper_android_textColor, -1);
            res_id_light = typedArray3.getResourceId(R.styleable.ButtonHelper_android_textColor, -1);
            userres_id_light = typedArray4.getResourceId(R.styleable.ButtonHelper_android_textColor, -1);

            if ((res_id_default == userres_id_default) && (res_id_default != res_id_light) && (res_id_light == userres_id_light) && (res_id_light != -1)) {
                // getColor yields only the default color of a state list, so per-state text colors
                // are not carried over.
                setTextColor(provider.getResources().getColor(res_id_light));
            }

            typedArray1.recycle();
            typedArray2.recycle();
            typedArray3.recycle();
        }
    }
}
