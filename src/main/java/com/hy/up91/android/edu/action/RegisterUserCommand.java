/*
 * Registers a new account through the shared UCManager instance using the stored account, password
 * and verification code plus the app's organization name; unlike the Action classes it extends
 * RequestCommand and returns a plain Object.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.command.RequestCommand;

public class RegisterUserCommand extends RequestCommand {

    private String account;
    private String password;
    private String verifyCode;

    public RegisterUserCommand() {
    }

    public RegisterUserCommand(String account, String password, String verifyCode) {
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @Override
    public Object execute() throws Exception {
        return registerUser();
    }

    public User registerUser() throws Exception {
        // The fifth argument is passed as null, and the User returned by UCManager is handed back
        // from execute.
        return UCManager.getInstance().registerUser(
                account,
                password,
                verifyCode,
                AppConstants.ORG_NAME,
                null
        );
    }
}
