/*
 * Show and hide contract that ConsultEntryCallbacks drives on page resume and pause.
 */
package com.hy.up91.android.edu;

import android.app.Activity;

/**
 * 人工咨询入口：在聊天界面中显示或隐藏
 */
public interface ConsultEntryView {

    void show(Activity context);

    void hide(Activity context);
}
