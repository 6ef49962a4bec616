/*
 * Handles sign-in by account and password, and by Sina Weibo. Password logins go through the
 * LoginHelper singleton, which reports back through this activity's LoginCallback methods: loading
 * state, verify-code image, success and failure. onResume registers the activity as that callback
 * each time it resumes. Weibo authorization leads to loginByThirdParty, which exchanges the token
 * on an IO thread and then logs in at UCManager. Both paths end in finishLogin, which uses the
 * IS_INNER_LOGIN extra to choose between syncing the user and closing, or returning result 1000 to
 * the launching screen.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.helper.UserSyncHelper;
import com.hy.up91.android.edu.service.EduNavigator;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.startup.LoginSolutionHelper;
import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.commons.util.code.Base64Util;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.up591.android.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 账号登录：账号密码（UC/AUC 兼容登录）；新浪微博授权结果经 SinaAuthListener 交给 loginByThirdParty。
 * 从引导页打开时以结果码 1000 返回，由引导页同步用户；从应用内打开（IS_INNER_LOGIN）时自己同步后关闭。
 */
public class AucLoginActivity extends AssistActivity implements View.OnClickListener, LoginCallback {

    /**
     * Result code that finishLogin sets when the login was not started from inside the app; the
     * launching screen checks for it.
     */
    public static final int RESULT_LOGIN_SUCCESS = 1000;
    /** 新浪微博在认证服务中的平台号 */
    private static final int PLATFORM_SINA = 2;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView messageText;
    /**
     * True when the IS_INNER_LOGIN extra was set; it switches finishLogin from returning a result
     * to syncing the user itself.
     */
    private boolean innerLogin;
    /**
     * Built once in afterCreate and reused; only showVerifyImageView and the cancel button show or
     * dismiss it.
     */
    private Dialog verifyCodeDialog;
    private EditText verifyCodeInput;
    private ImageView verifyCodeImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auc_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        innerLogin = getIntent().getBooleanExtra("IS_INNER_LOGIN", false);
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.login_title);
        accountInput = findView(R.id.et_login_account);
        passwordInput = findView(R.id.et_login_password);
        messageText = findView(R.id.tv_login_message);
        findView(R.id.ib_left).setOnClickListener(this);
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.tv_login_register).setOnClickListener(this);
        findView(R.id.tv_login_sina).setOnClickListener(this);
        // 图片验证码对话框（与引导页的相同）
        View view = View.inflate(this, R.layout.verify_code_dlg, null);
        verifyCodeDialog = new Dialog(this, R.style.banktype_dlg);
        verifyCodeDialog.setContentView(view);
        verifyCodeInput = (EditText) view.findViewById(R.id.register_input_verify_code);
        verifyCodeImage = (ImageView) view.findViewById(R.id.iv_verify_code);
        verifyCodeImage.setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so this activity is the LoginHelper callback whenever
        // it comes back to the foreground.
        LoginHelper.getInstance().setCallback(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.btn_login) {
            // The account is trimmed, but the password is taken as typed, so leading or trailing
            // spaces count as part of it.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showMessage(getString(R.string.login_empty_tip));
                return;
            }
            // A null verify code marks a first attempt; the outcome arrives later through the
            // LoginCallback methods below.
            LoginHelper.getInstance().login(account, password, null);
        } else if (id == R.id.tv_login_register) {
            EduNavigator.INSTANCE.startMobileRegister(true);
        } else if (id == R.id.tv_login_sina) {
            // 新浪微博授权，结果由 SinaAuthListener 交给 loginByThirdParty
            new SsoHandler(this).authorize(new SinaAuthListener(this));
        } else if (id == R.id.iv_verify_code) {
            // Tapping the image asks LoginHelper for another verify code.
            LoginHelper.getInstance().reShowIdentifyCode();
        } else if (id == R.id.btn_submit) {
            String verifyCode = verifyCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                showMessage(getString(R.string.please_enter_verify_code));
            } else {
                // Retries the login with the current account and password fields plus the code
                // just entered.
                LoginHelper.getInstance().login(accountInput.getText().toString().trim(),
                        passwordInput.getText().toString(), verifyCode);
            }
        } else if (id == R.id.btn_cancle) {
            verifyCodeDialog.dismiss();
            // Clears the entry so the next time the dialog opens its input starts empty.
            verifyCodeInput.setText("");
        }
    }

    /**
     * 第三方授权登录：用第三方的 access token 换取本应用的登录
     */
    public void loginByThirdParty(final String refreshToken, final String loginKey, final String provider,
                                  final String accessToken) {
        // The indicator stays on until one of the branches below turns it off: empty token, UC
        // success, UC failure, cancel, or a thrown error.
        setLoadingIndicator(true);
        // defer delays thirdAuth until subscription, so the blocking call runs on the IO
        // scheduler. A thrown exception becomes an error event and reaches the Throwable action on
        // the main thread.
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    return Observable.just(AuthClient.INSTANCE.thirdAuth(AucLoginActivity.this, accessToken, provider,
                            loginKey, PLATFORM_SINA, AppConstants.APP_ID));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        // An empty token counts as a failure, and no UC login is attempted.
                        if (TextUtils.isEmpty(token)) {
                            setLoadingIndicator(false);
                            onLoginFailed(null, getString(R.string.login_third_fail));
                            return;
                        }
                        // 应用的用户是帐号中心（UC）的当前用户：授权后再用微博令牌在 UC 登录（授权结果不带微博 uid，令牌即其标识）
                        UCManager.getInstance().loginThirdPlatform(null, accessToken, loginKey, provider, accessToken,
                                new com.nd.smartcan.accountclient.LoginCallback() {
                                    @Override
                                    public void onSuccess(CurrentUser user) {
                                        setLoadingIndicator(false);
                                        // Records Weibo as the login route before finishing; the
                                        // password path records AUC instead.
                                        LoginSolutionHelper.setLoginSolution(LoginSolutionType.SINA_WEIBO);
                                        finishLogin();
                                    }

                                    @Override
                                    public void onFailed(AccountException e) {
                                        setLoadingIndicator(false);
                                        onLoginFailed(null, e.getErrorMessage());
                                    }

                                    @Override
                                    public void onCanceled() {
                                        setLoadingIndicator(false);
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setLoadingIndicator(false);
                        onLoginFailed(null, throwable.getMessage());
                    }
                });
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Switches the progress bar between VISIBLE and GONE, so a hidden bar takes no layout
        // space.
        findView(R.id.pb_login).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVerifyImageView(String urlOrBase64) {
        // 空值关闭对话框；http(s) 地址加载图片，其余按 Base64 解码
        verifyCodeInput.setText("");
        // Returns right after closing without showing the dialog again, so an empty value only
        // ever hides it.
        if (TextUtils.isEmpty(urlOrBase64)) {
            if (verifyCodeDialog.isShowing()) {
                verifyCodeDialog.dismiss();
            }
            return;
        }
        if (urlOrBase64.startsWith("http")) {
            // Caching is off both on disk and in memory, so loading the same address again fetches
            // a fresh code image.
            Glide.with(this).load(urlOrBase64)
                    .placeholder(R.drawable.ic_pic_none_light)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(verifyCodeImage);
        } else {
            verifyCodeImage.setImageBitmap(Base64Util.decodeToBitmap(urlOrBase64));
        }
        // Runs after each new image is set, so the dialog is shown for every fresh code.
        verifyCodeDialog.show();
    }

    @Override
    public void onLoginSecessfully() {
        LoginSolutionHelper.setLoginSolution(LoginSolutionType.AUC);
        finishLogin();
    }

    @Override
    public void onLoginFailed(String code, String message) {
        // The message goes both into the inline text and through showMessage; the Weibo path
        // passes null as the code.
        messageText.setText(message);
        showMessage(message);
    }

    private void finishLogin() {
        if (innerLogin) {
            // The activity stays open until the sync reports completion, and no result code is set
            // on this branch.
            UserSyncHelper.sync(new UserSyncHelper.Callback() {
                @Override
                public void onComplete() {
                    finish();
                }
            });
        } else {
            // Only the result code is returned, with no data; the launching screen does the user
            // sync.
            setResult(RESULT_LOGIN_SUCCESS);
            finish();
        }
    }
}
