/*
 * Base class for this package's screens. It inflates the layout a subclass names, restores field
 * state from a bundle on creation, and shows centred toasts. On a fresh start onCreate merges the
 * host activity's intent extras with the fragment's own arguments, the arguments going last so
 * they win on equal keys. It passes the result to RestoreUtil.loadState; after a recreate the
 * saved-state bundle is used instead.
 */
package com.nd.hy.android.exercise.exam.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.view.HermesFragment;

/**
 * 界面统一使用的Fragment基类
 *
 */
public abstract class BaseFragment extends HermesFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ErrorLogger.log("startFragment:[%s] onAttach by [activity:%s]", this.getClass().getSimpleName(), getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and needs an attached activity, because on a fresh start
        // buildArguments reads the activity's intent.
        Bundle arguments = buildArguments(savedInstanceState);

        // 加载界面各组件的状态
        RestoreUtil.loadState(arguments, this);
    }

    protected Bundle buildArguments(Bundle savedInstanceState) {
        // A non-null saved state is returned unchanged, so after a recreate the intent extras and
        // arguments are not merged in again.
        if (savedInstanceState == null) {
            // activity向BaseFragment传递的数据
            savedInstanceState = new Bundle();
            Bundle arguments = getActivity().getIntent().getExtras();
            if (arguments != null) {
                savedInstanceState.putAll(arguments);
            }

            // Fragment的arguments传递的数据
            if (getArguments() != null) {
                // Put after the intent extras, so a key present in both takes the fragment
                // argument's value.
                savedInstanceState.putAll(getArguments());
            }
        }
        return savedInstanceState;
    }

    /**
     * 使用layoutId初始化界面
     *
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params get no container to
        // resolve against.
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * 获取LayoutId
     *
     */
    protected abstract int getLayoutId();

    /**
     * Toast提示需要显示的文字
     *
     * @param toastString
     */
    protected void showToast(CharSequence toastString) {
        // Null or empty text shows nothing. With no attached activity the application context is
        // used, and the toast lasts 2000 ms.
        if (!TextUtils.isEmpty(toastString)) {
            SuperToast toast = SuperToast.create(this.getActivity() == null ? AppContext.getContext() : this.getActivity(), toastString, 2000);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
