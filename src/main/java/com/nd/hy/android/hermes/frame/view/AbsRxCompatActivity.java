package com.nd.hy.android.hermes.frame.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.frame.base.PageManager;

import rx.Observable;

/**
 * 页面基类Activity (兼容V7的AppCompatActivity)
 */
public abstract class AbsRxCompatActivity extends AppCompatActivity implements Callback<Bundle> {

    /**
     * The delegate is built during field initialisation, before the constructor body and before
     * onCreate, so an override of generatePageDelegate must not touch subclass fields, which are
     * still unset at that point.
     */
    protected LifecyclePresenter mRxPageDelegate = generatePageDelegate();

    /**
     * 生成一个页面代理
     *
     * @return {@linkplain LifecyclePresenter}
     */
    protected LifecyclePresenter generatePageDelegate() {
        return new ActivityPageDelegate(this, this);
    }

    /**
     * 生成Loader的ID
     *
     * @return ID值
     */
    @Deprecated
    public static int genLoaderId() {
        return LifecyclePresenter.nextId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so anything that has to be in place before the framework
        // restores its state goes here.
        preCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Registered after super.onCreate, so the page manager only ever sees activities whose
        // base creation has finished.
        PageManager.INSTANCE.registerActivity(this);

        beforeCreate(savedInstanceState);

        // Intent extras and the saved state are handed to the delegate before onBaseCreate, so
        // subclass initialisation can read the restored values.
        mRxPageDelegate.restoreState(getIntent().getExtras(), savedInstanceState);

        onBaseCreate(savedInstanceState);

        // Called last, once onBaseCreate has finished; the delegate then calls callback, which
        // forwards to afterCreate.
        mRxPageDelegate.initWhenReady(savedInstanceState);
    }

    /**
     * 在 super.onCreate 之前调用
     * @param savedInstanceState 实例
     */
    protected void preCreate(Bundle savedInstanceState) {
    }

    /**
     * 创建之前的操作
     * @param savedInstanceState 实例
     */
    protected void beforeCreate(Bundle savedInstanceState) {
        // Only applied when a subclass opts in: phones are locked to portrait and tablets to
        // landscape.
        if (isFixedOrientation()) {
            if (!DeviceUtil.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 设置Activity 方向是否固定
     *
     * @return true为固定方向
     */
    protected boolean isFixedOrientation() {
        return false;
    }

    /**
     * 初始化Laoder及其他操作
     *
     * @param savedInstanceState 之前实例
     */
    protected abstract void onBaseCreate(Bundle savedInstanceState);

    /**
     * Bridges the delegate's Callback to afterCreate with the same Bundle.
     */
    @Override
    public void callback(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    /**
     * 当预加载或Restore State读取完成时，回调该方法.
     *
     * @param savedInstanceState 唤醒实例状态
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so the delegate writes its state into the same outState the framework
        // has already filled.
        mRxPageDelegate.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterBus in onStop, so registration is limited to the visible period.
        mRxPageDelegate.registerBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRxPageDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // Delegate pause hooks run before super, mirroring resume, which runs after super.
        mRxPageDelegate.onPause();
        super.onPause();

    }

    @Override
    protected void onStop() {
        mRxPageDelegate.unregisterBus();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The delegate's onStop is called from onDestroy; on this activity it marks destruction,
        // not the stop state.
        mRxPageDelegate.onStop();
        super.onDestroy();
    }

    /**
     * 得到一个跳转管理器
     *
     * @return {@link ActivityNavigator}
     */
    public ActivityNavigator nav() {
        // A new navigator is returned on each call; it holds a reference to this activity.
        return new ActivityNavigator(this);
    }

    /**
     * 泛型强制转换了, 向后兼容的方法. 已过时.
     * 请使用 {@linkplain #findViewCall(int)} 替代
     *
     * @param id id
     * @param <T> {T}
     * @return View
     */
    @Deprecated
    protected <T> T findViewById(int id, Class<T> cls) {
        // The cls argument is never used; the cast is unchecked and fails only where the result is
        // used as T.
        return (T) findViewById(id);
    }

    /**
     * 泛型强制转换的 findViewById.
     *
     * @param id id
     * @param <T> {T}
     * @return View
     */
    @SuppressWarnings("unchecked")
    protected <T> T findViewCall(int id) {
        return (T) findViewById(id);
    }


    /**
     * 找到 Fragment.
     *
     * @param id id
     * @param <T> {T}
     * @return Fragment
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findFragmentById(int id) {
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * 找到 Fragment.
     *
     * @param tag tag
     * @param <T> {T}
     * @return Fragment
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 页面级别的绑定, 使用默认的Transformer.
     *
     * @param rx Rx链式
     * @param <T> {T}
     * @return rx链式
     */
    protected <T> Observable<T> bind(Observable<T> rx) {
        return mRxPageDelegate.bindObservable(rx);
    }


    /**
     * 绑定到当前页面.
     * <p>
     * Transformer参考
     * {@linkplain #applyIoSchedulers()} /
     * {@linkplain #applyComputationSchedulers()}
     *
     * @param <T> {T}
     * @return rx链式
     */
    public <T> Observable.Transformer<T, T> transformer() {
        return mRxPageDelegate.defaultTransformer();
    }


    /**
     * 绑定生命周期 & IOSchedulers & AndroidSchedulers.
     *
     * @param <T> {T}
     * @return rx链式
     */
    public <T> Observable.Transformer<T, T> applyIoSchedulers() {
        return mRxPageDelegate.composeIoToMain();
    }

    /**
     * 绑定生命周期 & ComputationSchedulers & AndroidSchedulers.
     *
     * @param <T> {T}
     * @return rx链式
     */
    public <T> Observable.Transformer<T, T> applyComputationSchedulers() {
        return mRxPageDelegate.composeComputation();
    }

    /**
     * 绑定生命周期 & TrampolineSchedulers & AndroidSchedulers.
     *
     * @param <T> {T}
     * @return rx链式
     */
    public <T> Observable.Transformer<T, T> applyTrampolineSchedulers() {
        return mRxPageDelegate.composeImmediate();
    }

    /**
     * 绑定生命周期 & NewThreadSchedulers & AndroidSchedulers.
     *
     * @param <T> {T}
     * @return rx链式
     */
    public <T> Observable.Transformer<T, T> applyNewThreadSchedulers() {
        return mRxPageDelegate.composeNewThread();
    }
}
