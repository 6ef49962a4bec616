/*
 * Abstract base for the app's activities, built on HermesActivity's create hooks. onBaseCreate
 * inflates the layout from getLayoutId, binds views, records the page with PageTracker and starts
 * push; afterCreate then hands off to initViews for subclasses. Each resume reports analytics and,
 * for logged-in users outside the excluded pages, refreshes the access token in the background. A
 * failed refresh or a UC/AUTH_INVALID_TOKEN event goes through tokenInvalid, which forces logout
 * at most once per three seconds per activity instance. Subclasses also get shared navigation,
 * toast and view lookup helpers.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.PageTracker;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.helper.ToastHelper;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.view.ActivityNavigator;
import com.nd.hy.android.hermes.frame.view.HermesActivity;
import com.nd.hy.android.umengtool.analytics.AnalyticsHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.umeng.message.PushAgent;

import java.io.Serializable;

public abstract class AssistActivity extends HermesActivity {

    protected abstract int getLayoutId();

    /**
     * Time of the last handled token-invalid event; it starts at 0 so the first event is never
     * suppressed.
     */
    private long lastTokenInvalidTime = 0;

    private long startTime = 0;

    /**
     * Stamps startTime; AssistSingleFragmentActivity overrides this to also set up its content
     * layout, so it acts as a hook, not just a timer.
     */
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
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
    protected void applyOrientation(Bundle savedInstanceState) {
        super.applyOrientation(savedInstanceState);
        ThemeUtil.applyTheme(this);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Content must be set before ButterKnife.bind, which looks up the annotated views in it.
        setContentView(getLayoutId());
        recordStartTime();
        ButterKnife.bind(this);
        PageTracker.getInstance(this).trackCreate(this);

        // 开启友盟推送
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(this).enable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.trackResume(this);
        CloudAtlasAgent.onResume(this);
        PageTracker.getInstance(this).trackResume(this);
        Intent itt = this.getIntent();
        // Token refresh is skipped for logged-out users and for pages whose class name contains
        // the user-view package string or AdvertisementActivity; any other page refreshes on every
        // resume.
        if (!(itt.getComponent().getClassName().contains("com.hy.up91.android.edu.view.user") || itt.getComponent().getClassName().contains("AdvertisementActivity")) && AssistModule.INSTANCE.getUserState().isLoggedIn()) {
            refreshTokenIfNeeded();
        }
    }

    /**
     * Starts a background UCManager.refreshToken on each call without checking expiry; the Boolean
     * result comes back in onSuccess.
     */
    public void refreshTokenIfNeeded() {
        SafeAsyncTask<Boolean> task = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return refreshToken();
            }

            public Boolean refreshToken() throws Exception {
                return UCManager.getInstance().refreshToken();
            }

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                // A false result is handled like the UC/AUTH_INVALID_TOKEN event, so the same
                // throttled logout runs.
                if (!result == true) {
                    tokenInvalid();
                } else {
                    Log.d("SafeAsyncTask", "token refresh success");
                }
            }
        };
        task.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.trackPause(this);
        CloudAtlasAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Extras may be null; isFinish adds finishCurrent so this activity is also finished.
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

    /**
     * 显示Toast提示
     *
     * @param msg
     *            提示消息
     */
    protected void showToast(CharSequence msg) {
        // Null or empty messages are dropped, so callers may pass unchecked text.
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

    /**
     * 生成 Loader 的 ID
     */
    protected static int generateLoaderId() {
        return genLoaderId();
    }

    /**
     * 事件:token失效
     */
    @ReceiveEvents(name = "UC/AUTH_INVALID_TOKEN")
    public void tokenInvalid() {
        EventBus.clearStickyEvents(new String[]{});
        // Example: handled at t=10000 ms, a repeat at 11500 gives 1500 and is ignored, one at
        // 13000 gives 3000 and is handled again.
        long time = System.currentTimeMillis() - lastTokenInvalidTime;
        // 3秒内的重复事件不再处理，避免重复弹出Toast
        if (time >= 3 * 1000) {
            UCManager.getInstance().logoutForce();

            // The window restarts only when an event is handled, so repeats arriving 2 s apart are
            // handled at 0, 4 and 8 s and ignored at 2 and 6 s.
            lastTokenInvalidTime = System.currentTimeMillis();
            showToastRes(R.string.access_token_timeout);

            AssistModule.INSTANCE.getUserState().handleLogout(this);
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
            // The generic return lets callers assign to any View subtype without an explicit cast.
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("AssistActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

}
