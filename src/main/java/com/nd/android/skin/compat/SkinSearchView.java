/*
 * SearchView whose query background, search and close icons and edit-frame height come from four
 * attributes read from the provider's theme. Height and query background are applied for any skin,
 * including the default one. The two icons are applied only for a non-default skin. Most changes
 * reach the superclass's private child views by reflection on field names, and each step's failure
 * is logged and otherwise ignored. A color query background tints the existing plate drawable,
 * while a drawable replaces it.
 */
package com.nd.android.skin.compat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.skin.R;
import com.nd.android.skin.resource.SkinResourceProvider;
import com.nd.android.skin.resource.SkinResourcesWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * a SearchView replacement for skin
 */
public class SkinSearchView extends SearchView{

    public SkinSearchView(Context context, SkinResourceProvider provider){
        // Passes no attributes but still reaches searchViewStyle through the three-argument
        // constructor.
        this(context, provider, null);
    }

    public SkinSearchView(Context context, AttributeSet attrs) {
        // Wraps the process-wide skin provider with this context, for inflation.
        this(context, new SkinResourcesWrapper(context, SkinResourcesWrapper.getSkinProvider()), attrs, R.attr.searchViewStyle);
    }

    public SkinSearchView(Context context, SkinResourceProvider provider, AttributeSet attrs) {
        this(context, provider, attrs, R.attr.searchViewStyle);
    }

    public SkinSearchView(Context context, AttributeSet attrs, int defStyle) {
        this(context, new SkinResourcesWrapper(context, SkinResourcesWrapper.getSkinProvider()), attrs, defStyle);
    }

    public SkinSearchView(Context context, SkinResourceProvider provider, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applySkin(provider, attrs);
    }

    private void applySkin(SkinResourceProvider provider, AttributeSet attrs){
        // The indices read below follow this order: 0 query background, 1 search icon, 2 close
        // icon, 3 edit frame height.
        int[] attr = {provider.getResourceId(R.attr.svQueryBackground), provider.getResourceId(R.attr.svSearchIcon),
                provider.getResourceId(R.attr.svCloseIcon), provider.getResourceId(R.attr.svLayout_Height)};
        // Passing attrs lets values set on this view in XML win over the theme, for attributes
        // whose ids match the remapped ones.
        TypedArray a = provider.getTheme().obtainStyledAttributes(attrs, attr, 0, 0);

        try {
            // -10 is the "unset" sentinel. For example, a 40dp attribute at density 2 gives 80
            // pixels and resizes the frame.
            int layoutH = a.getDimensionPixelSize(3, -10);
            if (layoutH != -10){
                setEditFrameHeight(layoutH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int id = a.getResourceId(0, -1);
            if (id != -1) {
                // The type name chooses the path: a color tints the existing plate, a drawable
                // replaces it, and any other type is ignored.
                String res_type = provider.getResources().getResourceTypeName(id);
                if("color".equals(res_type)){
                    int color = provider.getResources().getColor(id);
                    // A zero color returns from the whole of applySkin, so the search and close
                    // icons below are not applied either.
                    if(color == 0){
                        return;
                    }
                    setQueryBackground(color);
                }else if("drawable".equals(res_type)){
                    Drawable drawable = provider.getResources().getDrawable(id);
                    // A null drawable likewise ends applySkin before the icon steps.
                    if(drawable == null){
                        return;
                    }

                    setQueryBackground(drawable);
                }
            }
        } catch (Resources.NotFoundException e) {
           e.printStackTrace();
        }

        // The icons are skinned only when a separate skin package is active.
        if (provider.isDefaultSkin()) {
            a.recycle();
            return;
        }

        try {
            int id = a.getResourceId(1, -1);
            if (id != -1) {
                Drawable drawable = provider.getResources().getDrawable(id);
                setSearchIcon(drawable);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            int id = a.getResourceId(2, -1);
            if (id != -1) {
                Drawable drawable = provider.getResources().getDrawable(id);
                setCloseIcon(drawable);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        a.recycle();
    }

    private void setQueryBackground(int color){
        try {
            // Finds the plate by its support-library view id instead of by reflection.
            View search_plate = findViewById(R.id.search_plate);
            if (search_plate == null) {
                return;
            }

            Drawable background = search_plate.getBackground();
            if (background != null) {
                // mutate keeps the tint from spreading to other views that share the drawable's
                // state. SRC_ATOP recolors the drawable's opaque pixels and keeps its shape.
                background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                search_plate.setBackgroundDrawable(background);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void setQueryBackground(Drawable drawable){
        try {
            // The lookup is on SearchView.class because getDeclaredField does not search
            // superclasses, and this subclass does not declare the field.
            Field mSearchPlateField = SearchView.class.getDeclaredField("mSearchPlate");
            mSearchPlateField.setAccessible(true);
            Object mSearchPlateObj = mSearchPlateField.get(this);
            if (mSearchPlateObj != null) {
                View mSearchPlateView = (View)mSearchPlateObj;
                mSearchPlateView.setBackgroundDrawable(drawable);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setSearchIcon(Drawable drawable){
        try {
            // Updates three places in order: the collapsed icon, the search button and the hint
            // icon. It then rebuilds the hint.
            Field mCollapsedIconField = SearchView.class.getDeclaredField("mCollapsedIcon");
            mCollapsedIconField.setAccessible(true);
            Object mCollapsedIconObj = mCollapsedIconField.get(this);
            // A null collapsed icon returns from the whole method, skipping the search button, the
            // hint icon and the hint rebuild.
            if (mCollapsedIconObj == null) {
                return;
            }
            ImageView mCollapsedIconView = (ImageView)mCollapsedIconObj;
            mCollapsedIconView.setImageDrawable(drawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mSearchButtonField = SearchView.class.getDeclaredField("mSearchButton");
            mSearchButtonField.setAccessible(true);
            Object mSearchButtonObj = mSearchButtonField.get(this);
            // A null search button likewise skips the hint icon and the hint rebuild.
            if (mSearchButtonObj == null) {
                return;
            }
            ImageView mSearchButtonView = (ImageView)mSearchButtonObj;
            mSearchButtonView.setImageDrawable(drawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mSearchHintIconField = SearchView.class.getDeclaredField("mSearchHintIcon");
            mSearchHintIconField.setAccessible(true);
            // Replaces the stored hint icon drawable, which is not a view and shows only once the
            // hint text is rebuilt below.
            mSearchHintIconField.set(this, drawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            // Invokes the private updateQueryHint so that the new hint icon appears in the
            // displayed hint.
            Method updateQueryHint = SearchView.class.getDeclaredMethod("updateQueryHint");
            updateQueryHint.setAccessible(true);
            updateQueryHint.invoke(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void setCloseIcon(Drawable drawable){
        try {
            Field mCloseButtonField = SearchView.class.getDeclaredField("mCloseButton");
            mCloseButtonField.setAccessible(true);
            Object mCloseButtonObj = mCloseButtonField.get(this);
            // A null close button is left as it is.
            if (mCloseButtonObj != null) {
                ImageView mCloseButtonView = (ImageView)mCloseButtonObj;
                mCloseButtonView.setImageDrawable(drawable);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setEditFrameHeight(int height){
        try {
            // The cast assumes search_edit_frame is a LinearLayout; a ClassCastException falls
            // into the catch below.
            LinearLayout ll = (LinearLayout)findViewById(R.id.search_edit_frame);
            if (ll != null) {
                ll.setOrientation(LinearLayout.HORIZONTAL);
                if (Build.VERSION.SDK_INT >= 17) {
                    // Layout direction APIs exist only from API 17.
                    ll.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll.getLayoutParams();
                if (null == lp){
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                    lp.weight = 1.0F;
                }else{
                    // Existing params are edited in place rather than replaced.
                    lp.height = height;
                }

                // Centres the frame vertically in its parent row.
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
