package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.helper.UserSyncHelper;
import com.hy.up91.android.edu.service.EduNavigator;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.startup.LoginSolutionHelper;
import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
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

    public static final int RESULT_LOGIN_SUCCESS = 1000;
    /** 新浪微博在认证服务中的平台号 */
    private static final int PLATFORM_SINA = 2;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView messageText;
    private boolean innerLogin;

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
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginHelper.getInstance().setCallback(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.btn_login) {
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showMessage(getString(R.string.login_empty_tip));
                return;
            }
            LoginHelper.getInstance().login(account, password, null);
        } else if (id == R.id.tv_login_register) {
            EduNavigator.INSTANCE.startMobileRegister(true);
        }
    }

    /**
     * 第三方授权登录：用第三方的 access token 换取本应用的登录
     */
    public void loginByThirdParty(final String refreshToken, final String loginKey, final String provider,
                                  final String accessToken) {
        setLoadingIndicator(true);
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
                        setLoadingIndicator(false);
                        if (TextUtils.isEmpty(token)) {
                            onLoginFailed(null, getString(R.string.login_third_fail));
                        } else {
                            LoginSolutionHelper.setLoginSolution(LoginSolutionType.SINA_WEIBO);
                            finishLogin();
                        }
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
        findView(R.id.pb_login).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVerifyImageView(String urlOrBase64) {
        // 账号登录页不显示图片验证码，需要验证码时提示失败原因
    }

    @Override
    public void onLoginSecessfully() {
        LoginSolutionHelper.setLoginSolution(LoginSolutionType.AUC);
        finishLogin();
    }

    @Override
    public void onLoginFailed(String code, String message) {
        messageText.setText(message);
        showMessage(message);
    }

    private void finishLogin() {
        if (innerLogin) {
            UserSyncHelper.sync(new UserSyncHelper.Callback() {
                @Override
                public void onComplete() {
                    finish();
                }
            });
        } else {
            setResult(RESULT_LOGIN_SUCCESS);
            finish();
        }
    }
}
