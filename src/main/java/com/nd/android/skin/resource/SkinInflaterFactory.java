/*
 * A base for layout inflater factories that works out which attributes of an inflated view should
 * follow the skin. It records each one as a SkinAttr holding the view, its handler, a resource
 * type and an entry name. A view is examined only when its XML has a "filter" attribute in the
 * skin namespace, a comma-separated list of attribute names. Entries of the form "style.X" select
 * attribute X inside the view's style. Resource ids are turned into type and entry names, and
 * theme attributes are resolved through the context's theme to the resource they point at.
 * Attributes with no handler in SkinAttrRegistry are dropped.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.LayoutInflaterFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.skin.R;
import com.nd.android.skin.attr.SkinAttr;
import com.nd.android.skin.attr.SkinAttrHandler;
import com.nd.android.skin.attr.SkinAttrRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SkinInflaterFactory implements LayoutInflaterFactory {

    public void onSkinChanged() {

    }

    /**
     * Returns null when the view has no filter, and an empty list when the filter matches nothing.
     */
    protected List<SkinAttr> collectSkinAttrs(Context context, View view, AttributeSet attrs) {
        List<SkinAttr> skinAttrs = parseSkinAttrs(context, view, attrs);
        return skinAttrs;
    }

    /**
     * 解析出view定义中需要换肤的属性；包括：xml中直接定义；style属性；filter中定义；
     *
     * @param context
     * @param view
     * @param attrs
     * @return
     */
    private static List<SkinAttr> parseSkinAttrs(Context context, View view, AttributeSet attrs) {
        List<SkinAttr> skinAttrs = null;

        // With filter="textColor, style.background" the spaces are removed, giving ["textColor",
        // "style.background"]. textColor is matched against the view's own attributes, and
        // "background" is looked up inside its style.
        String filter = attrs.getAttributeValue("http://schemas.android.com/android/skin", "filter");
        if (!TextUtils.isEmpty(filter)) {
            String filterNoSpace = filter.replaceAll(" ", "");
            List<String> filterSets = Arrays.asList(filterNoSpace.split(","));

            skinAttrs = new ArrayList<>();
            List<SkinAttr> styleSkinAttrs = null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                String attrVal = attrs.getAttributeValue(i);

                if (attrName.equals("style")) {
                    // The style is searched only with the names that carried the "style." prefix,
                    // so a bare "background" in the filter never matches a value that comes from
                    // the style.
                    styleSkinAttrs = parseStyleAttrs(context, view, attrVal, filterStyleNames(filterSets));
                } else if (filterSets.contains(attrName)) {
                    if (SkinAttrRegistry.getInstance().getHandler(attrName) == null) {
                        continue;
                    }
                    // Compiled XML gives references as "@" or "?" followed by a decimal resource
                    // id. Literal values such as "#fff" are skipped because they name no resource
                    // that a skin could replace.
                    if (attrVal.startsWith("@") || attrVal.startsWith("?")) {
                        SkinAttr skinAttr = createSkinAttrFromRef(context, view, attrName, attrVal);
                        if (skinAttr != null) {
                            skinAttrs.add(skinAttr);
                        }
                    }
                }
            }
            // Attributes taken from the style are appended after the view's own attributes.
            if (styleSkinAttrs != null) {
                skinAttrs.addAll(styleSkinAttrs);
            }
        }

        return skinAttrs;
    }

    private static List<SkinAttr> parseStyleAttrs(Context context, View view, String styleValue,
                                                  List<String> filterSets) {
        List<SkinAttr> skinAttrs = new ArrayList<>();
        String styleName = null;
        if (styleValue.startsWith("?")) {
            // This attribute defined in a theme
            int styleId;
            try {
                // A suffix that is not numeric is treated as an attr name and looked up in the app
                // package. The lookup gives 0 when the name is not found, and the style is then
                // skipped.
                styleId = Integer.parseInt(styleValue.substring(1));
            } catch (NumberFormatException e) {
                int id = context.getResources().getIdentifier(
                        styleValue.substring(1), "attr", context.getPackageName());
                styleId = id;
            }
            if (styleId != 0) {
                String styleResName = context.getResources().getResourceEntryName(styleId);
                // Only the entry name of the resolved reference is kept; it is looked up again as
                // a style name below.
                String[] typeAndEntry = resolveThemeAttr(context, styleResName);
                if (typeAndEntry != null && typeAndEntry.length == 2) {
                    styleName = typeAndEntry[1];
                }
            }
        } else {
            // This attribute defined in xml directly
            styleName = styleValue.startsWith("@style/")
                    ? styleValue.substring("@style/".length(), styleValue.length())
                    : context.getResources().getResourceEntryName(Integer.parseInt(styleValue.substring(1)));
        }
        if (!TextUtils.isEmpty(styleName)) {
            int styleResId = context.getResources().getIdentifier(
                    styleName, "style", context.getPackageName());
            TypedArray array = context.obtainStyledAttributes(
                    styleResId, R.styleable.SkinRetrieveStytle);
            for (int j = 0; j < R.styleable.SkinRetrieveStytle.length; j++) {
                // -1 means the style does not set this attribute to a resource reference, for
                // example when it holds an inline dimension, so nothing is recorded.
                int resId = array.getResourceId(j, -1);
                if (resId != -1) {
                    int attrId = R.styleable.SkinRetrieveStytle[j];
                    String attrName = context.getResources().getResourceEntryName(attrId);
                    if (filterSets.contains(attrName)) {
                        String entryName = context.getResources().getResourceEntryName(resId);
                        String type = context.getResources().getResourceTypeName(resId);
                        SkinAttr skinAttr = createSkinAttr(context, view, attrName, type, entryName);
                        if (skinAttr != null) {
                            skinAttrs.add(skinAttr);
                        }
                    }
                }
            }
        }
        return skinAttrs;
    }

    private static SkinAttr createSkinAttr(Context context, View view, String attrName, String actualType, String entryName) {
        SkinAttr skinAttr = null;
        // Returns null when no handler is registered for attrName, or when a theme attribute
        // cannot be resolved to a reference.
        SkinAttrHandler skinAttrHandler = SkinAttrRegistry.getInstance().getHandler(attrName);
        if (skinAttrHandler != null) {
            // Type "attr" means the value was "?attr". Its real type and entry are read from the
            // current theme, for example ["color", "primary_text"].
            if (actualType.equals("attr")) {
                // This attribute defined in a theme
                String[] typeAndEntry = resolveThemeAttr(context, entryName);
                if (typeAndEntry != null && typeAndEntry.length == 2) {
                    skinAttr = new SkinAttr(view, skinAttrHandler, typeAndEntry[0], typeAndEntry[1]);
                }
            } else {
                skinAttr = new SkinAttr(view, skinAttrHandler, actualType, entryName);
            }
        }
        return skinAttr;
    }


    private static SkinAttr createSkinAttrFromRef(Context context, View view, String attrName, String attrVal) {
        SkinAttr skinAttr = null;

        // "@2131034112" parses to that id. A "?" value yields an attr id whose type is "attr", and
        // createSkinAttr resolves it further. An id of 0 yields null.
        int resId = Integer.parseInt(attrVal.substring(1));
        String actualType = "";
        String entryName = "";
        if (resId != 0) {
            actualType = context.getResources().getResourceTypeName(resId);
            entryName = context.getResources().getResourceEntryName(resId);
            skinAttr = createSkinAttr(context, view, attrName, actualType, entryName);
        }
        return skinAttr;
    }

    /**
     * 解析出attr对应的真正取值的类型和名称
     *
     * @param context
     * @param attrEntry
     * @return
     */
    private static String[] resolveThemeAttr(Context context, String attrEntry) {

        // The attr is looked up by name in the app package.
        int styleId = context.getResources().getIdentifier(
                attrEntry, "attr", context.getPackageName());

        TypedValue value = new TypedValue();
        // resolveRefs is false, so value holds the attribute's direct reference. Only
        // TYPE_REFERENCE is accepted, so an attribute that holds an inline colour or dimension
        // gives null.
        if (context.getTheme().resolveAttribute(styleId, value, false)
                && value.type == TypedValue.TYPE_REFERENCE) {
            int resId = value.data;
            String entryName = context.getResources().getResourceEntryName(resId);
            String type = context.getResources().getResourceTypeName(resId);
            return new String[]{type, entryName};
        }

        return null;
    }

    private static List<String> filterStyleNames(List<String> filterSets) {
        List<String> styles = new ArrayList<>();
        for (String filterSet : filterSets) {
            if (filterSet.startsWith("style.")) {
                // "style.background" becomes "background", cut after the first dot. Entries
                // without the prefix are dropped.
                styles.add(filterSet.substring(filterSet.indexOf(".") + 1));
            }
        }
        return styles;
    }

}
