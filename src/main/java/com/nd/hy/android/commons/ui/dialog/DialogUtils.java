/*
 * Shows a DialogFragment built by a DialogCreator in a single fragment transaction, which first
 * removes any fragment already holding the same tag.
 */
package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 显示对话框：同一标签的旧对话框先被移除，状态已保存时也能显示
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 创建对话框
     */
    public interface DialogCreator<T extends DialogFragment> {
        T create();
    }

    public static <T extends DialogFragment> T show(FragmentManager fm, DialogCreator<T> creator) {
        return show(fm, creator, null);
    }

    /**
     * @param tag 对话框标签，可为 null
     * @return 显示的对话框；fm 或创建结果为 null 时为 null
     */
    public static <T extends DialogFragment> T show(FragmentManager fm, DialogCreator<T> creator, String tag) {
        if (fm == null || creator == null) {
            return null;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // A null or empty tag skips the lookup, so repeated calls add several dialogs.
        if (tag != null && tag.length() > 0) {
            Fragment old = fm.findFragmentByTag(tag);
            if (old != null) {
                transaction.remove(old);
            }
        }
        T dialog = creator.create();
        if (dialog == null) {
            // The transaction is never committed on this path, so an old dialog found under the
            // tag stays shown.
            return null;
        }
        transaction.add(dialog, tag);
        // commitAllowingStateLoss does not throw after the host has saved its state, but the
        // change may then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
        return dialog;
    }
}
