/*
 * Logs in through the AUC auth client. login and updateIdentifyCode each start an RxJava chain
 * that runs the blocking client call on the IO scheduler and handles its result on the main
 * thread. Results drive the registered LoginCallback through the loading indicator, the
 * verification image and failure messages. That callback is read from the inherited reference at
 * each step, and the step is skipped when the reference is empty. A non-empty cached verify code
 * together with an empty error message hands the credentials to the optional
 * OnAucLoginSuccessCallback instead of reporting a result.
 */
package com.nd.sdp.android.account.component.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.auth.auth.AuthStorage;
import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.model.AuthResult;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginService;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AucLoginService extends LoginService {

    /**
     * Reset to false at the start of each login that passes the guards. It is set true only when
     * the result leaves an AUC verification image on screen.
     */
    private boolean isAucVerifyIamge;
    private String TAG = AucLoginService.class.getSimpleName();
    private Context mContext;
    private AucConfig mAucConfig;
    private AuthStorage mAuthProvider;
    private AuthClient mAuth;
    private OnAucLoginSuccessCallback mOnAucLoginSuccessCallback;

    /**
     * @param aucConfig 配置
     */
    public AucLoginService(final AucConfig aucConfig, final Context context, final OnAucLoginSuccessCallback Outer_callback) {
        mAucConfig = aucConfig;
        mContext = context;
        mAuthProvider = new AuthStorage(mContext);
        mAuth = AuthClient.INSTANCE;
        // May be null, as the two-argument constructor passes; in that case aucLogin never takes
        // the handoff branch.
        mOnAucLoginSuccessCallback = Outer_callback;
    }

    public AucLoginService(AucConfig aucConfig, Context context){
        this(aucConfig,context,null);
    }
    /**
     * auc登陆
     *
     * @param verifyCode 验证码
     */
    private void aucLogin(final String username, final String password, final String verifyCode) {

        // Returns without notifying anyone when a dependency is missing.
        if (mAuth == null || mAucConfig == null || mContext == null) {
            return;
        }
        isAucVerifyIamge = false;

        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback not set");
            return;
        } else {

            mCallbackWeakReference.get().setLoadingIndicator(true);

        }

        // defer postpones mAuth.auth until subscription, so the blocking call runs on the IO
        // scheduler. If it throws, the Throwable handler receives the exception.
        Observable.defer(new Func0<Observable<AuthResult>>() {

            @Override
            public Observable<AuthResult> call() {
                // appId is parsed on every call, so a non-numeric value makes the call throw; that
                // exception reaches the Throwable handler and is reported as a failed login.
                return Observable.just(mAuth.auth(mContext,
                        username, password, Integer.valueOf(mAucConfig.getAppId()),
                        mAucConfig.getAppClient(), mAuthProvider.getSessionKey(),
                        verifyCode, mAucConfig.getSolution(), mAucConfig.getCustomSolutioncode()));
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AuthResult>() {

                    @Override
                    public void call(AuthResult result) {

                        String uc_code = mAuthProvider.getVerifyCodeCache();
                        String errorMessage = result.getMessage();
                        if (mCallbackWeakReference.get() == null) {
                            Log.d(TAG, "LoginCallback not set");
                            return;
                        }
                        // In the handoff case the image is hidden and the cached code is cleared
                        // before the callback runs, so the next result cannot repeat the handoff.
                        // The loading indicator is left on.
                        if (!TextUtils.isEmpty(uc_code) && TextUtils.isEmpty(errorMessage)
                                && mOnAucLoginSuccessCallback != null) {

                            mCallbackWeakReference.get().showVerifyImageView(null);
                            mAuthProvider.setVerifyCodeCache("");
                            Log.d(TAG, "auc登陆成功，账号已同步uc，再次尝试uc登陆");
                            mOnAucLoginSuccessCallback.onAucLoginSuccessCallback(username, password);
                        } else {

                            // Every other result counts as a failure: the indicator stops, and the
                            // image is shown or hidden depending on whether AuthStorage holds a
                            // verify image URL.
                            mCallbackWeakReference.get().setLoadingIndicator(false);
                            String verifyImageUrl = mAuthProvider.getVerifyImageUrl();
                            if (!TextUtils.isEmpty(verifyImageUrl)) {
                                mCallbackWeakReference.get().showVerifyImageView(verifyImageUrl);
                                isAucVerifyIamge = true;
                            } else {
                                mCallbackWeakReference.get().showVerifyImageView(null);
                            }

                            // For example, a first attempt with an empty verifyCode that returns
                            // 无效验证码 only shows the image. The same message after the user has
                            // typed a code is reported through onLoginFailed.
                            if (TextUtils.isEmpty(verifyCode)
                                    && TextUtils.equals(errorMessage, "无效验证码")) {   //未输入验证码时不提示验证码无效
                                return;
                            }

                            mCallbackWeakReference.get().onLoginFailed(null, errorMessage);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable e) {
                        if (mCallbackWeakReference.get() == null) {
                            Log.d(TAG, "LoginCallback not set");
                            return;
                        }

                        // Clears the cached code so that a stale value cannot meet the handoff
                        // condition on the next result.
                        mAuthProvider.setVerifyCodeCache("");
                        mCallbackWeakReference.get().setLoadingIndicator(false);
                        String errorMessage = e.getMessage();
                        // getMessage may be null, hence the check. For example, a message
                        // containing 账号不存在 is replaced by 密码不正确.
                        if (errorMessage != null && errorMessage.contains("账号不存在")) {     //不暴露账号是否存在

                            errorMessage = "密码不正确";
                        }
                        mCallbackWeakReference.get().onLoginFailed(null, errorMessage);
                    }
                });
    }


    /**
     * 获取验证码
     */
    protected void remoteVerifyCode() {
        // The indicator is turned on before the request and turned off by whichever handler runs.
        mCallbackWeakReference.get().setLoadingIndicator(true);
        Observable.defer(new Func0<Observable<String>>() {

            @Override
            public Observable<String> call() {
                try {
                    // Uses the application context, not mContext. Exceptions are wrapped so they
                    // reach the error handler.
                    return Observable.just(AuthClient.INSTANCE.refreshVerifyCode(AppContext.getAppContext(), Integer.valueOf(mAucConfig.getAppId()), mAucConfig.getAppClient(), null));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {

            @Override
            public void call(String result) {

                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback not set");
                    return;
                }
                mCallbackWeakReference.get().setLoadingIndicator(false);
                // The value returned by refreshVerifyCode is handed to the view unchanged.
                mCallbackWeakReference.get().showVerifyImageView(result);
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable e) {
                if (mCallbackWeakReference.get() == null) {
                    Log.d(TAG, "LoginCallback not set");
                    return;
                }
                mCallbackWeakReference.get().setLoadingIndicator(false);
                mCallbackWeakReference.get().onLoginFailed(null, e.getMessage());
            }
        });
    }


    @Override
    protected void login(String name, String password, String verifyCode) {
        aucLogin(name,password,verifyCode);
    }

    @Override
    protected void updateIdentifyCode() {
        // Here every refresh goes to the server, whereas UCLoginService may reshow a cached URL.
        remoteVerifyCode();
    }

    public boolean isAucVerifyIamge(){
        return isAucVerifyIamge;
    }

    /**
     * Receives the username and password of a login that reached the handoff case.
     */
    public interface OnAucLoginSuccessCallback {
        void onAucLoginSuccessCallback(String userName, String passWord);
    }
}
