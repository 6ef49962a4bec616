/*
 * An AppCompat activity base that builds a Skin for itself and inflates menus through skin-aware
 * resources. setTheme only stores the id for the skin, while setSysTheme passes a theme to the
 * platform. In onCreate the applyThemeStyle hook runs first, then skinCreate receives the stored
 * id, then the superclass runs. The Skin is released in onDestroy.
 */
package com.nd.android.skin.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;

import com.nd.android.skin.Skin;
import com.nd.android.skin.SkinHost;
import com.nd.android.skin.SkinThemeHost;
import com.nd.android.skin.resource.SkinMenuInflater;
import com.nd.android.skin.resource.SkinResourcesWrapper;

public abstract class BaseAppCompatActivity extends AppCompatActivity
    implements SkinThemeHost, SkinHost {

  protected Skin mSkin;
  private int mThemeId = 0;

  /**
   * A subclass that calls setTheme inside applyThemeStyle has that id in mThemeId in time for
   * Skin.createSkin, and all of this runs before super.onCreate.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    applyThemeStyle();
    mSkin = skinCreate();
    super.onCreate(savedInstanceState);
  }

  @NonNull protected Skin skinCreate() {
    return Skin.createSkin(this, getDelegate(), mThemeId);
  }

  // 设置ThemeStyle
  protected void applyThemeStyle() {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mSkin != null) {
      mSkin.release();
    }
  }

  @Override public Skin getSkin() {
    return mSkin;
  }

  /**
   * 设置换肤主题
   *
   * @param resId
   */
  @Override public void setTheme(@StyleRes int resId) {
    mThemeId = resId;
  }

  public int getThemeId() {
    return mThemeId;
  }

  @Override public void setSysTheme(@StyleRes int resId) {
    super.setTheme(resId);
  }

  @NonNull @Override public MenuInflater getMenuInflater() {
    // Each call builds a new wrapper and inflater over the provider that SkinManager currently
    // holds.
    SkinResourcesWrapper skinResourcesWrapper =
        new SkinResourcesWrapper(this, SkinResourcesWrapper.getSkinProvider());
    return new SkinMenuInflater(this, skinResourcesWrapper);
  }
}
