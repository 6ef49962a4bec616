/*
 * Abstract dialog fragment base on HermesDialogFragment. createView inflates getLayoutId and binds
 * ButterKnife to that view, afterCreate hands off to initViews, and getWindowAnimationsId reads
 * getAnimStyle so subclasses pick a window animation. PageTracker is told when the view is
 * created, resumed and destroyed. Toast, action and activity-launch helpers mirror the ones in
 * AssistActivity.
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

import com.nd.hy.android.hermes.assist.util.PageTracker;
import com.nd.hy.android.hermes.assist.view.helper.ToastHelper;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.HermesDialogFragment;

import java.io.Serializable;

public abstract class AssistDialogFragment extends HermesDialogFragment {

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // a container.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    /**
     * 初始化界面，在应用就绪、页面状态恢复后调用
     */
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * 对话框窗口动画样式，0 为无动画
     */
    protected int getAnimStyle() {
        // 0 means no window animation; override to return a style resource.
        return 0;
    }

    @Override
    protected int getWindowAnimationsId() {
        return getAnimStyle();
    }

    /**
     * 执行一个 Action，结果在主线程交给回调
     */
    protected <Result extends Serializable> void postAction(Action<Result> action, RequestCallback<Result> callback) {
        executeRequest(action, callback);
    }

    /**
     * 显示提示消息
     */
    protected void showMessage(CharSequence msg) {
        showToast(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragment 创建 View 事件埋点
        PageTracker.getInstance(getActivity()).trackViewCreated(view,
            this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.getInstance(getActivity()).trackResume(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PageTracker.getInstance(getActivity()).trackDestroyView(getView());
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
        ToastHelper.showToast(msg);
    }

    protected void openActivity(Class<?> activity, Bundle bundle, boolean isFinish) {
        Activity ctx = getActivity();
        // Without an attached activity nothing is started, so a call after detach does nothing.
        if (ctx != null) {
            Intent itt = new Intent(ctx, activity);
            if (bundle != null) {
                itt.putExtras(bundle);
            }
            startActivity(itt);
            // Finishes the host activity, not just this dialog, after starting the target.
            if (isFinish) {
                ctx.finish();
            }
        }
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
            // Searches within this fragment's view rather than the activity, so call it only while
            // that view exists.
            return (E) getView().findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("BaseFragment", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
