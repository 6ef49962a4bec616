/*
 * Logs in through UCManager, with this class itself acting as the UC LoginCallback. It keeps what
 * a retry needs: the session, the last credentials and code, and the cached verification-image
 * URL. The constructor starts fetching a session in the background. After setCallback has run,
 * logins made once a session exists carry its id and key plus the code. onFailed routes on the UC
 * error code: a required or invalid code shows an image, an expired session is recreated and the
 * login replayed, a wrong password may go to OnUCLoginPWDErrorCallback, and anything else is
 * reported as a failure.
 */
package com.nd.sdp.android.account.component.service;

import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.account.component.LoginService;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class UCLoginService extends LoginService implements LoginCallback {
    private String TAG = UCLoginService.class.getSimpleName();
    /*   UC 登陆过程的参数    start  */
    private SessionResult mSessionResult;
    private String mOrgName;
    private String mUsername;
    private String mPassword;
    private String mIdentifyCode;
    /**
     * Image URL for the current session. It is cleared whenever a session is created, so the new
     * session gets its own image.
     */
    private String mIdentifyCodeUrl;
    /**
     * Stored by ucLogin and passed again by login, so it keeps its value across logins until a
     * generic failure resets it. While it is true, a wrong password is reported instead of handed
     * off.
     */
    private boolean tryAucLogin;
    /*   UC 登陆过程的参数     end    */

    private OnUCLoginPWDErrorCallback mOnUCLoginPWDErrorCallback;

    /**
     * @param Outer_callback UC登陆密码错误回调
     */
    public UCLoginService(final String orgName, final OnUCLoginPWDErrorCallback Outer_callback) {
        mOrgName = orgName;
        mOnUCLoginPWDErrorCallback = Outer_callback;
        // Asynchronous: until the session arrives, mSessionResult is null and ucLogin falls back
        // to the call without a session.
        createLoginSession(false);
    }


    public UCLoginService(String orgName) {
        this(orgName, null);
    }

    @Override
    protected void login(String name, String password, String verifyCode) {
        ucLogin(name, password, verifyCode,tryAucLogin);
    }

    /**
     * 登陆
     *
     * @param identifyCode 验证码
     */
    protected void ucLogin(final String username, final String password, final String identifyCode,boolean tryAucLogin) {
        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback not set");
            return;
        } else {
            // Stored so that onFailed can pass the credentials on and a recreated session can
            // replay the same login.
            mUsername = username;
            mPassword = password;
            mIdentifyCode = identifyCode;
            this.tryAucLogin=tryAucLogin;
            mCallbackWeakReference.get().setLoadingIndicator(true);

        }
        // The session-bound call needs both a session and isNeedCreateSession. The plain call
        // sends no identifyCode.
        if (mSessionResult != null && isNeedCreateSession) {
            UCManager.getInstance().login(
                    username,
                    password,
                    null,
                    mOrgName,
                    mSessionResult.getSessionId(),
                    mSessionResult.getSessionKey(),
                    identifyCode, this);
        } else {
            UCManager.getInstance().login(
                    username,
                    password,
                    mOrgName,
                    this);
        }

    }

    @Override
    public void setCallback(com.nd.sdp.android.account.component.LoginCallback callback) {
        super.setCallback(callback);
        // Turns session-bound login on each time a callback is registered.
        isNeedCreateSession=true;

    }

    /**
     * 更新验证码
     */
    @Override
    protected void updateIdentifyCode() {
        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        } else {

            // With no code entered yet, fetches a new image for the current session, if one
            // exists. Otherwise it shows the cached URL again.
            if (TextUtils.isEmpty(mIdentifyCode)) {
                if (mSessionResult != null) {
                    showIdentifyCode(mSessionResult.getSessionId());
                }
            } else {
                mCallbackWeakReference.get().showVerifyImageView(mIdentifyCodeUrl);
            }
        }
    }


    //UC登陆回调接口

    /**
     * 登录成功
     */
    @Override
    public void onSuccess(CurrentUser currentUser) {
        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        } else {
            // Any verification image is hidden before success is reported.
            mCallbackWeakReference.get().setLoadingIndicator(false);
            mCallbackWeakReference.get().showVerifyImageView(null);
            mCallbackWeakReference.get().onLoginSecessfully();
        }
    }

    /**
     * 取消
     */
    @Override
    public void onCanceled() {
        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        } else {
            mCallbackWeakReference.get().setLoadingIndicator(false);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onFailed(AccountException e) {
        if (mCallbackWeakReference.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        } else {
            String code = e.getCode().getCode();
            if (TextUtils.equals(code, "UC/IDENTIFY_CODE_REQUIRED") || TextUtils.equals(code, "UC/IDENTIFY_CODE_INVALID")) {   //登录失败需要验证码
                Log.d(TAG,"uc登陆，需要验证码");
                // Reuses the image URL cached for this session unless the code was invalid.
                // Creating a new session clears it.
                if (mSessionResult == null) {
                    // Without a session no image can be fetched, so the requirement is reported as
                    // a failure carrying the UC code.
                    mCallbackWeakReference.get().setLoadingIndicator(false);
                    mCallbackWeakReference.get().onLoginFailed(code, e.getErrorMessage());
                } else if (TextUtils.isEmpty(mIdentifyCodeUrl) || TextUtils.equals(code, "UC/IDENTIFY_CODE_INVALID")) {
                    // The indicator stays on until one of showIdentifyCode's handlers turns it
                    // off.
                    showIdentifyCode(mSessionResult.getSessionId());
                } else {
                    mCallbackWeakReference.get().setLoadingIndicator(false);
                    mCallbackWeakReference.get().showVerifyImageView(mIdentifyCodeUrl);
                }
            } else if (mOnUCLoginPWDErrorCallback!=null && TextUtils.equals(code, "UC/PASSWORD_NOT_CORRECT")&&!tryAucLogin) {
                Log.d(TAG,"uc密码不正确，尝试auc登陆");
                mOnUCLoginPWDErrorCallback.onUCloginPWDError(mUsername, mPassword);
            } else if (TextUtils.equals(code, "UC/SESSION_EXPIRED")) {  // session过期，重新创建session
                // The replay happens in createLoginSession once the new session arrives, and the
                // indicator stays on meanwhile.
                createLoginSession(true);
            } else {
                // Resetting the flag lets a later login hand off a wrong password again.
                tryAucLogin=false;
                mCallbackWeakReference.get().showVerifyImageView(null);
                mCallbackWeakReference.get().setLoadingIndicator(false);
                String errorMessage = e.getErrorMessage();
                mCallbackWeakReference.get().onLoginFailed(code, errorMessage);
            }
        }
    }


    /**
     * Fetches the image URL for sessionId on the IO scheduler. The URL is cached even when no
     * callback is registered, so updateIdentifyCode can reshow it.
     */
    private void showIdentifyCode(final String sessionId) {

        Observable.defer(new Func0<Observable<String>>() {

            @Override
            public Observable<String> call() {
                return Observable.just(UCManager.getInstance().getIdentifyCodeUri(sessionId));
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String value) {
                        mIdentifyCodeUrl = value;
                        if (mCallbackWeakReference.get() == null) {
                            Log.d(TAG, "LoginCallback is null");
                            return;
                        } else {
                            mCallbackWeakReference.get().setLoadingIndicator(false);
                            mCallbackWeakReference.get().showVerifyImageView(value);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        if (mCallbackWeakReference.get() == null) {
                            Log.d(TAG, "LoginCallback is null");
                            return;
                        } else {
                            mCallbackWeakReference.get().setLoadingIndicator(false);
                            mCallbackWeakReference.get().onLoginFailed(null, throwable.getMessage());
                        }
                    }
                });
    }

    private void createLoginSession(final boolean isReCreate) {
        // Cleared before the request, so a later code-required failure fetches an image for the
        // new session instead of reusing the old URL.
        mIdentifyCodeUrl = null;
        Observable.defer(new Func0<Observable<SessionResult>>() {

            @Override
            public Observable<SessionResult> call() {
                Observable<SessionResult> ob;
                try {
                    // A ResourceException yields null. That leaves mSessionResult null and reports
                    // a pending replay as failed.
                    ob = Observable.just(UCManager.getInstance().getSession(1));
                } catch (ResourceException e) {
                    e.printStackTrace();
                    ob = Observable.just(null);
                }
                return ob;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SessionResult>() {

                    @Override
                    public void call(SessionResult sessionResult) {
                        // A null result also overwrites the old session, which sends later logins
                        // through the call without a session until another session arrives.
                        mSessionResult = sessionResult;
                        if (mSessionResult != null) {
                            Log.d(TAG, "登陆错误 ：" + mSessionResult.getOpCount() + "次");
                            if (isReCreate) {
                                // Replays the stored username, password and code through login,
                                // which also passes the stored tryAucLogin flag.
                                login(mUsername, mPassword, mIdentifyCode);
                            }
                        } else if (isReCreate && mCallbackWeakReference.get() != null) {
                            mCallbackWeakReference.get().setLoadingIndicator(false);
                            mCallbackWeakReference.get().onLoginFailed(null, null);
                        }
                    }
                });
    }

    /**
     * Receives the stored username and password after UC rejects the password.
     */
    public interface OnUCLoginPWDErrorCallback {
        void onUCloginPWDError(String username, String password);
    }
}
