/*
 * Shows a dialog fragment under a tag without stacking copies: a visible one with that tag is left
 * alone, otherwise a factory-made instance is added.
 */
package com.nd.up91.module.exercise.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 显示对话框的辅助类
 */
public class DialogHelper {

	/**
	 * 需要显示的对话框的工厂接口
	 * @param <T>
	 */
	public static interface DialogFactory<T extends DialogFragment> {
		T create();
	}

	public static <T extends DialogFragment> void showDialogOnce(FragmentManager fm, 
			DialogFactory<T> factory, String tag) {
		DialogFragment df =  (DialogFragment) fm.findFragmentByTag(tag);
		if (df == null) {
			df = factory.create();
		} else {
			if (df.isVisible()) {
				return;
			}
		}
		// A found fragment that is added but hidden is dismissed and replaced, so the same object
		// is never added twice.
		if (df.isAdded()) {
			// 已添加的对话框先关闭, 再重新创建
			df.dismiss();
			df = factory.create();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(df, tag);
        transaction.commitAllowingStateLoss();
	}
}
