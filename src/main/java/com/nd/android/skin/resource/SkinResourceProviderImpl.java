/*
 * Serves resources for the active skin. After setSkin supplies the skin package's Resources and
 * package name, lookups read from those Resources. Name-based getters look up the name in the skin
 * package with a fixed resource type. Id-based getters first translate a host id into the skin id
 * of the same type and name through getResourceId. When no skin is set, or the skin package is the
 * app itself, isDefaultSkin is true: ids pass through unchanged and getTheme returns the app
 * theme. Missing resources mostly yield null or 0 with a logged warning or stack trace instead of
 * an exception.
 */
package com.nd.android.skin.resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.DimenRes;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * Skin resource provider
 */

public class SkinResourceProviderImpl implements SkinResourceProvider{
    /**
     * An empty value, or one equal to the host package name, marks the default skin.
     */
    private String skinPackageName;
    /**
     * The skin package's Resources; it stays null until setSkin is called.
     */
    private Resources resources;
    private Context context;

    public SkinResourceProviderImpl(Context context){
        this.context = context;
    }

    @Override
    public Context getContext(){
        return context;
    }

    @Override
    public Context getHostContext(){
        // Returns the same context as getContext in this implementation.
        return context;
    }

    @Override
    public Resources.Theme getTheme(){
        // For a non-default skin, every call builds a new theme, so callers get a fresh Theme each
        // time.
        return isDefaultSkin()?context.getTheme():createSkinTheme(context);
    }

    @Override
    public Resources getResources(){
        return resources;
    }

    @Override
    public boolean isDefaultSkin(){
        // Example: null or "" gives true, the host's own package name gives true, and any other
        // package name gives false.
        return TextUtils.isEmpty(skinPackageName)?true:skinPackageName.equals(context.getPackageName());
    }

    @Override
    public Drawable getDrawable(String resName){
        Drawable drawable = null;

        // getIdentifier returns 0 when the name is absent from the skin package.
        int resId = resources.getIdentifier(resName, "drawable", skinPackageName);
        if (resId != 0) {
            // Below API 22 the one-argument getDrawable is used; from API 22 the themed overload
            // is called with a null theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
                drawable = resources.getDrawable(resId);
            else
                drawable = resources.getDrawable(resId, null);
        }else{
           Logger.w(SkinResourceProviderImpl.class,"the resource "+resName+" is not exists in this skin package");
        }

        return drawable;
    }

    @Override
    public Drawable getDrawable(int resId){
        Drawable drawable = null;

        // Maps the host id to the skin id with the same type and name; 0 means the skin lacks it.
        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getDrawable() could not find resId at skin file:" + resId);
        }else{
            drawable = resources.getDrawable(localId);
        }

        return drawable;
    }

    @Override
    public int getColor(String resName) {
        int color = 0;

        // A missing name gives id 0, which getColor rejects with NotFoundException; that is
        // caught, and 0 is returned.
        int resId = resources.getIdentifier(resName, "color", skinPackageName);
        try {
            color = resources.getColor(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return color;
    }

    @Override
    public int getColor(int resId){
        int color = 0;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getColor() could not find resId at skin file:" + resId);
        }else{
            color = resources.getColor(localId);
        }

        return color;
    }

    @Override
    public ColorStateList getColorStateList(String resName) {
        ColorStateList colorStateList = null;

        // Colors and color state lists share the color type, so a state-list resource is found
        // under the same name.
        int resId = resources.getIdentifier(resName, "color", skinPackageName);
        if (resId != 0) {
            try {
                colorStateList =  resources.getColorStateList(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Logger.w(getClass(),"resName = " + resName + " NotFoundException :" + e.getMessage());
            }
        } else {
            Logger.w(Resources.class, "the resource "+resName+" is not exists in this skin package");
        }

        return colorStateList;
    }

    @Override
    public ColorStateList getColorStateList(int resId){
        ColorStateList colorStateList = null;

        int localId = getResourceId(resId);
        if(localId == 0 && localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getColorStateList() could not find resId at skin file:" + resId);
        }else{
            // Returns the skin's state list, or a single-color list if the resource is a plain
            // color.
            colorStateList = resources.getColorStateList(localId);
        }

        return colorStateList;
    }

    @Override
    public TypedArray getTypedArray(String resName) {
        TypedArray typedArray = null;

        // Arrays use the array type. A missing name ends in the caught exception and null. The
        // caller must recycle a returned TypedArray.
        int resId = resources.getIdentifier(resName, "array", skinPackageName);
        try {
            typedArray = resources.obtainTypedArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return typedArray;
    }

    @Override
    public TypedArray getTypedArray(@ArrayRes int resId){
        TypedArray typedArray = null;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "obtainTypedArray() could not find resId at skin file:" + resId);
        }else{
            typedArray = resources.obtainTypedArray(localId);
        }

        return typedArray;
    }

    @Override
    public int[] getIntArray(String resName) {
        int[] intArrays = null;

        int resId = resources.getIdentifier(resName, "array", skinPackageName);
        try {
            intArrays = resources.getIntArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return intArrays;
    }

    @Override
    public int[] getIntArray(@ArrayRes int resId){
        int[] intArrays = null;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getIntArray() could not find resId at skin file:" + resId);
        }else{
            intArrays = resources.getIntArray(localId);
        }

        return intArrays;
    }

    @Override
    public String[] getStringArray(String resName) {
        String[] stringArrays = null;

        int resId = resources.getIdentifier(resName, "array", skinPackageName);
        try {
            stringArrays = resources.getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return stringArrays;
    }

    @Override
    public String[] getStringArray(@ArrayRes int resId){
        String[] stringArrays = null;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getStringArray() could not find resId at skin file:" + resId);
        }else{
            stringArrays = resources.getStringArray(localId);
        }

        return stringArrays;
    }

    @Override
    public CharSequence[] getTextArray(String resName) {
        CharSequence[] charSequences = null;

        int resId = resources.getIdentifier(resName, "array", skinPackageName);
        try {
            charSequences = resources.getTextArray(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return charSequences;
    }

    @Override
    public CharSequence[] getTextArray(@ArrayRes int resId){
        CharSequence[] charSequences = null;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getTextArray() could not find resId at skin file:" + resId);
        }else{
            charSequences = resources.getTextArray(localId);
        }

        return charSequences;
    }

    @Override
    public int getInteger(String resName) {
        int value = 0;

        int resId = resources.getIdentifier(resName, "integer", skinPackageName);
        try {
            value = resources.getInteger(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public int getInteger(int resId){
        int value = 0;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getInteger() could not find resId at skin file:" + resId);
        }else{
            value = resources.getInteger(localId);
        }

        return value;
    }

    @Override
    public int getThemeAttr(String resName) {
        // Returns the skin package's attr id for the name, or 0 if it is absent.
        return resources.getIdentifier(resName, "attr", skinPackageName);
    }

    @Override
    public int getThemeAttr(int resId) {
        // Uses the same mapping as getResourceId, applied to an attr id.
        return getResourceId(resId);
    }

    @Override
    public int getIdentifier(String resName) {
        // Looks up style resources only; createSkinTheme uses it to find the skin's copy of the
        // app theme.
        return resources.getIdentifier(resName, "style", skinPackageName);
    }

    @Override
    public float getDimension(String resName) {
        float dimens = 0;
        // Returns the value in raw pixels as a float. A missing name ends in the caught exception
        // and 0.
        int resId = resources.getIdentifier(resName, "dimen", skinPackageName);
        try {
            dimens = resources.getDimension(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return dimens;
    }

    @Override
    public float getDimension(@DimenRes int resId){
        float dimens = 0;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getDimension() could not find resId at skin file:" + resId);
        }else{
            dimens = resources.getDimension(localId);
        }

        return dimens;
    }

    @Override
    public int getDimensionPixelSize(String resName) {
        int dimens = 0;
        int resId = resources.getIdentifier(resName, "dimen", skinPackageName);
        try {
            // Converts to a whole pixel size; for example, 10.4px gives 10.
            dimens = resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return dimens;
    }

    @Override
    public int getDimensionPixelSize(@DimenRes int resId){
        int dimens = 0;

        int localId = getResourceId(resId);
        if(localId == 0){
            Logger.w(SkinResourceProviderImpl.class, "getDimension() could not find resId at skin file:" + resId);
        }else{
            dimens = resources.getDimensionPixelSize(localId);
        }

        return dimens;
    }

    @Override
    public int getResourceId(int resId){
        // Example: a host id for drawable/ic_back becomes the skin package's drawable/ic_back id,
        // or 0 if the skin lacks it. Under the default skin the id is returned as given.
        if(!isDefaultSkin()) {
            // Type and name come from the host Resources, because the incoming id belongs to the
            // host app.
            String type = context.getResources().getResourceTypeName(resId);
            String name = context.getResources().getResourceEntryName(resId);
            resId = resources.getIdentifier(name, type, skinPackageName);
        }

        return resId;
    }

    private Resources.Theme createSkinTheme(Context context){
        // Takes the theme declared for the application and finds the skin style with the same
        // entry name.
        int themeResourceId = this.context.getApplicationInfo().theme;
        String themeResourceName = this.context.getResources().getResourceEntryName(themeResourceId);

        // The theme is built on the skin Resources, so its attributes resolve to skin values.
        Resources.Theme skinTheme = getResources().newTheme();
        skinTheme.applyStyle(getIdentifier(themeResourceName), true);
        return skinTheme;
    }

    public void setSkin(Resources resources, String skinPackageName){
        // Must be called before the resource lookups, which read both of these fields.
        this.resources = resources;
        this.skinPackageName = skinPackageName;
    }
}
