/*
 * Registers an account by mobile number: one button requests an SMS code, and another submits the
 * number, code and password. Both commands run asynchronously and report through showResult, which
 * writes to the inline message and to showMessage. On success the activity closes, first opening
 * AucLoginActivity unless the IS_INNER_REGISTER extra was set.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.action.RegisterUserCommand;
import com.hy.up91.android.edu.action.SendSmsCodeCommand;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up591.android.R;

/**
 * 手机号注册：获取短信验证码，填写密码后注册；注册成功后转到账号登录（应用内打开时直接关闭）
 */
public class MobileRegisterActivity extends AssistActivity implements View.OnClickListener {

    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView messageText;
    /**
     * Read from IS_INNER_REGISTER; when true, a successful registration just closes this screen
     * without opening the login screen.
     */
    private boolean innerRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        innerRegister = getIntent().getBooleanExtra("IS_INNER_REGISTER", false);
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.register_title);
        mobileInput = findView(R.id.et_register_mobile);
        codeInput = findView(R.id.et_register_code);
        passwordInput = findView(R.id.et_register_password);
        messageText = findView(R.id.tv_register_message);
        findView(R.id.ib_left).setOnClickListener(this);
        findView(R.id.btn_send_code).setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.btn_send_code) {
            sendSmsCode();
        } else if (id == R.id.btn_register) {
            register();
        }
    }

    /**
     * matches() requires the whole string to fit the pattern: a 1 followed by exactly ten digits.
     * So eleven digits starting with 1 pass, while ten digits or a leading 2 fail.
     */
    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private void sendSmsCode() {
        String mobile = mobileInput.getText().toString().trim();
        // Only the format is checked here; an empty field also fails the pattern and gets the
        // invalid-number message.
        if (!isMobile(mobile)) {
            showResult(getString(R.string.register_mobile_invalid));
            return;
        }
        // Requests the code with the REGISTER operation type.
        new SendSmsCodeCommand(mobile, SMSOpType.REGISTER).post(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                showResult(getString(R.string.register_code_sent));
            }

            @Override
            public void onFail(Exception exception) {
                showResult(exception.getMessage());
            }
        });
    }

    private void register() {
        String mobile = mobileInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Empty fields are checked before the format, so an empty number shows the empty-input
        // message rather than the invalid-number one.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            showResult(getString(R.string.register_input_empty));
            return;
        }
        if (!isMobile(mobile)) {
            showResult(getString(R.string.register_mobile_invalid));
            return;
        }
        // Passes arguments in the order mobile, password, code; the password is sent untrimmed.
        new RegisterUserCommand(mobile, password, code).post(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                showResult(getString(R.string.register_success));
                if (!innerRegister) {
                    // When not opened from inside the app, the user is sent on to account login;
                    // this screen closes either way.
                    openActivity(AucLoginActivity.class, null, false);
                }
                finish();
            }

            @Override
            public void onFail(Exception exception) {
                showResult(exception.getMessage());
            }
        });
    }

    private void showResult(String message) {
        messageText.setText(message);
        showMessage(message);
    }
}
