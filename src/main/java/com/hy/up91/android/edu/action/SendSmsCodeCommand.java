/*
 * Asks the shared UCManager instance to send an SMS code to a phone number for a given operation
 * type under the app's organization name, and returns the Boolean it reports through execute.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.frame.command.RequestCommand;

public class SendSmsCodeCommand extends RequestCommand {

    private String phone;
    private SMSOpType opType;
    private String imageCode;
    private String imageCodeId;

    public SendSmsCodeCommand() {

    }

    /**
     * This form leaves imageCode and imageCodeId null, and they are sent to UCManager as null.
     */
    public SendSmsCodeCommand(String phone, SMSOpType opType) {
        this.phone = phone;
        this.opType = opType;
    }

    public SendSmsCodeCommand(String phone, SMSOpType opType, String imageCode, String imageCodeId) {
        this.phone = phone;
        this.opType = opType;
        this.imageCode = imageCode;
        this.imageCodeId = imageCodeId;
    }

    @Override
    public Object execute() throws Exception {
        return sendSmsCode();
    }

    public Boolean sendSmsCode() throws Exception {
        // Arguments are positional, so the image code and its id must stay in this order after the
        // op type and the null argument.
        return UCManager.getInstance().sendSMSCodeToUser(
                phone,
                AppConstants.ORG_NAME,
                opType,
                null,
                imageCode,
                imageCodeId,
                ""
        );
    }
}
