/*
 * Abstract base for activities built on AbsRxHermesActivity, with the same theme, analytics, push
 * and helper setup as AssistActivity but without token refresh or token-invalid handling.
 * onBaseCreate either inflates getLayoutId or, when it returns 0, hands view building to initView;
 * afterCreate later calls initViews. ButterKnife is bound at create and unbound in onDestroy.
 * PageTracker is told of resume and destroy but not of create.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.hermes.assist.util.PageTracker;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.helper.ToastHelper;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesActivity;
import com.nd.hy.android.hermes.frame.view.ActivityNavigator;
import com.nd.hy.android.umengtool.analytics.AnalyticsHelper;
import com.umeng.message.PushAgent;

public abstract class RxBaseActivity extends AbsRxHermesActivity {


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {


        int layoutId = getLayoutId();
        // A layout id of 0 means the subclass builds its content in initView instead.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            initView(savedInstanceState);
        }

        // Binds after either path, so views set up by initView are bound too.
        ButterKnife.bind(this);
        // 开启友盟推送
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(this).enable();
    }

    @Override
    protected void applyOrientation(Bundle savedInstanceState) {
        super.applyOrientation(savedInstanceState);
        ThemeUtil.applyTheme(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.trackResume(this);
        CloudAtlasAgent.onResume(this);
        PageTracker.getInstance(this).trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.trackPause(this);
        CloudAtlasAgent.onPause(this);
    }


    /**
     * Called only when getLayoutId returns 0; it should set the content view itself, because
     * binding runs right after it.
     */
    protected void initView(Bundle savedInstanceState) {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding releases the view references taken in onBaseCreate.
        ButterKnife.unbind(this);
        PageTracker.getInstance(this).trackDestroy(this);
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
        // Same navigator path as AssistActivity: extras may be null and isFinish also finishes
        // this activity.
        ActivityNavigator navigator = newNavigator().setTargetClass(activity).setExtras(bundle);

        if (isFinish) {
            navigator.finishCurrent().start();
        } else {
            navigator.start();
        }
    }

    /**
     * Override to give openActivity a customised navigator.
     */
    protected ActivityNavigator newNavigator() {
        return new ActivityNavigator(this);
    }

    protected abstract int getLayoutId();

    /**
     * 显示Toast提示
     *
     * @param msg
     *            提示消息
     */
    protected void showToast(CharSequence msg) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastHelper.showToast(msg);
    }

    /**
     * 显示Toast提示
     *
     * @param res
     *            提示的字符串资源ID
     */
    protected void showToastRes(@StringRes int res) {
        showToast(AppContext.getString(res));
    }

    /**
     * 显示提示消息
     */
    protected void showMessage(CharSequence msg) {
        showToast(msg);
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
            // The generic return lets callers assign to a View subtype without a cast.
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("RxBaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
