/*
 * Base activity that, before the parent's onCreate, sets up the Remember preference store, the
 * common theme and the default status bar colour. It then layers the user's stored font style onto
 * the theme in applyThemeStyle. After creation it sizes an optional toolbar divider from a skin
 * dimension. A back key sent through ndDispatchKeyEvent marks the activity as run by a container,
 * so onBackPressed skips the default finish and onKeyUp reports the key as unhandled.
 */
package com.nd.sdp.android.common.res;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.skin.base.BaseAppCompatActivity;
import com.nd.android.skin.resource.SkinManager;
import com.nd.sdp.android.common.res.utils.CommonStatusBarUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tumblr.remember.Remember;

/**
 * CommonBase 系列基类
 * Activity
 *
 */
public class CommonBaseCompatActivity extends BaseAppCompatActivity {

    private boolean isRunContainer = false;
    private boolean isReplaceDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: FontPref, used by applyThemeStyle, reads its stored font level from
        // Remember.
        Remember.init(getApplicationContext(), getApplicationContext().getPackageName());
        initTheme();
        CommonStatusBarUtils.setDefaultWindowStatusBarColor(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();
        // Applied with force true, so font attributes in the stored style replace those of the
        // base theme.
        getTheme().applyStyle(FontPref.getFontStyle(), true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //设置分割线的高度
        try {
            View devider = findViewById(R.id.toolbar_divider);
            if (devider != null) {
                ViewGroup.LayoutParams params = devider.getLayoutParams();
                // The height is read through the skin manager's resource loader, not
                // getResources(); any exception here, including a missing view or resource, is
                // swallowed below.
                int dividerHeight = SkinManager.getInstance().getResourceLoader().getDimensionPixelSize(R.dimen.common_toolbar_divider_height);
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                }
                params.height = dividerHeight;
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * 此方法用于设置theme resId
     */
    protected void initTheme() {
        // Subclasses override this to pick another theme; onCreate calls it before super.onCreate.
        setTheme(R.style.CommonBase_Theme);
    }

    /**
     * 获取状态栏颜色资源ID，默认返回0
     *
     * @return 颜色资源ID
     */
    @ColorRes
    protected int getStatusBarColorResId() {
        // 0 means no colour resource; subclasses return their own.
        return 0;
    }

    @Override
    protected void onDestroy() {
        isRunContainer = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // isRunContainer stays true once ndDispatchKeyEvent has set it, until onDestroy clears it.
        if (isRunContainer) {
            isReplaceDefault = true;
        } else {
            isReplaceDefault = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean keyResult = super.onKeyUp(keyCode, event);
            // Set by onBackPressed when the platform's onKeyUp handles the back key; returning
            // false hands the key back as unhandled to whoever called ndDispatchKeyEvent.
            if (isReplaceDefault) {
                isReplaceDefault = false;
                Logger.w("CommonBaseCompatActivity", "该换肤基类向框架抛出事件!");
                return false;
            } else {
                isReplaceDefault = false;
                return keyResult;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean ndDispatchKeyEvent(KeyEvent event) {
        isRunContainer = true;
        return dispatchKeyEvent(event);
    }

}
