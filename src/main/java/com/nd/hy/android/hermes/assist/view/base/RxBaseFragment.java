/*
 * Abstract fragment base on AbsRxHermesFragment. createView inflates getLayoutId, stores the root
 * in the inherited view field and binds ButterKnife to it, and onDestroyView unbinds before the
 * parent tears down. afterCreate forwards to initViews, and the view's visibility follows
 * setMenuVisibility as in AssistFragment.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.helper.ToastHelper;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

public abstract class RxBaseFragment extends AbsRxHermesFragment {

    protected abstract int getLayoutId();


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    /**
     * 初始化界面，在应用就绪、页面状态恢复后调用
     */
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            // A hidden menu sets the root GONE; calls made before the view exists change only the
            // menu flag.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the view field from the parent class as well as returning the root.
        view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 显示Toast提示
     *
     * @param msg
     *            提示消息
     */
    protected void showToast(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Skips the toast when the fragment is no longer added to an activity.
        if (this.isAdded())
            ToastHelper.showToast(msg);
    }

    /**
     * 显示提示消息
     */
    protected void showMessage(CharSequence msg) {
        showToast(msg);
    }


    /**
     * 打开 Activity
     *
     * @param activity
     *            Class
     * @param bundle
     *            Intent传递的参数
     * @param isFinish
     *            是否finish此Activity
     */
    protected void openActivity(Class<?> activity, Bundle bundle, boolean isFinish) {
        Activity ctx = getActivity();
        // Without a host activity the launch is skipped.
        if (ctx != null) {
            Intent itt = new Intent(ctx, activity);
            if (bundle != null) {
                itt.putExtras(bundle);
            }
            startActivity(itt);
            if (isFinish) {
                ctx.finish();
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Bound fields are released first, then the parent tears the view down.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * 便捷获取View的办法
     *
     * @param id
     *            控件的id
     * @return View
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int id) {
        try {
            // Searches this fragment's own view, so it works only once createView has run.
            return (E) getView().findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("RxBaseFragment", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

}
