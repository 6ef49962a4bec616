/*
 * Dialog that tells a guest the feature needs an account. It offers register on the negative
 * button and login on the positive one. Either tap first closes the dialog, then asks the
 * navigator that the application set on AssistModule to open the chosen page.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.stub.AssistNavigator;

/**
 * 游客使用需登录的功能时的提示：去注册或去登录（经应用设置的 {@link AssistNavigator}）
 */
public class Jump2LoginOrRegisterDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, so it belongs in onCreate and
        // not in initViews.
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_title)).setText(R.string.jump_login_title);
        ((TextView) findView(R.id.tv_content)).setText(R.string.jump_login_content);
        TextView registerView = findView(R.id.tv_negative);
        TextView loginView = findView(R.id.tv_positive);
        registerView.setText(R.string.jump_login_register);
        loginView.setText(R.string.jump_login_login);
        registerView.setOnClickListener(this);
        loginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal allows state loss, so a tap after the state is saved does not throw.
        dismissAllowingStateLoss();
        AssistNavigator navigator = AssistModule.INSTANCE.getNavigator();
        // With no navigator set, the tap only closes the dialog.
        if (navigator == null) {
            return;
        }
        // Any view other than the positive button leads to registration. Only the two buttons have
        // this listener, so in practice that means the negative button, which opens registration
        // from inside the app.
        if (v.getId() == R.id.tv_positive) {
            navigator.startLogin();
        } else {
            navigator.startMobileRegister(true);
        }
    }
}
