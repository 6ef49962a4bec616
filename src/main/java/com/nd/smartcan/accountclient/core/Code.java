/*
 * Models UC error codes as a fixed set of named constants, each pairing a server code string with
 * a description. valueOf maps a server ExtraErrorInfo to the matching shared constant. An
 * unrecognized code yields a fresh instance built from the server's code and message. The private
 * constructor means only the constants and valueOf create instances, but because of those fresh
 * instances, comparisons should use equals(Code), which compares code strings, rather than ==.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

/**
 * <p>Description：异常，错误代码，主要是UC SDK使用过程中的类型，由于参数不全，Token错误等引起的类型判断标记异常错误</p>
 */
public final class Code {

    //for none
    public static final Code NONE_CODE = new Code("NO_CODE", "NO_ERROR_INFO");

    //for sms
    public static final Code SMS_SEND_FAILURE = new Code("UC/SMS_SEND_FAILURE", "SMS_SEND_FAILURE");
    public static final Code PHONE_HAS_REGISTER = new Code("UC/PHONE_HAS_REGISTER", "PHONE_HAS_REGISTER");
    public static final Code SMS_EXPIRED = new Code("UC/SMS_EXPIRED", "SMS_EXPIRED");
    public static final Code SMS_INVALID = new Code("UC/SMS_INVALID", "SMS_INVALID");

    //for user
    public static final Code ACCOUNT_NOT_EXIST = new Code("UC/ACCOUNT_NOT_EXIST", "ACCOUNT_NOT_EXIST");
    public static final Code PASSWORD_NOT_CORRECT = new Code("UC/PASSWORD_NOT_CORRECT", "PASSWORD_NOT_CORRECT");

    public static final Code NONCE_INVALID = new Code("UC/NONCE_INVALID", "NONCE_INVALID");
    public static final Code AUTH_INVALID_TOKEN = new Code("UC/AUTH_INVALID_TOKEN", "AUTH_INVALID_TOKEN");
    public static final Code AUTH_TOKEN_EXPIRED = new Code("UC/AUTH_TOKEN_EXPIRED", "AUTH_TOKEN_EXPIRED");
    public static final Code AUTH_UNAVAILABLE_TOKEN = new Code("UC/AUTH_UNAVAILABLE_TOKEN", "AUTH_UNAVAILABLE_TOKEN");
    public static final Code AUTH_INVALID_TIMESTAMP = new Code("UC/AUTH_INVALID_TIMESTAMP", "AUTH_INVALID_TIMESTAMP");

    //for other
    public static final Code MAC_SIGN_INVALID = new Code("UC/MAC_SIGN_INVALID", "MAC_SIGN_INVALID");
    public static final Code PASSWORD_INVALID = new Code("UC/PASSWORD_INVALID", "PASSWORD_INVALID");
    public static final Code REQUIRE_ARGUMENT = new Code("UC/REQUIRE_ARGUMENT", "REQUIRE_ARGUMENT");
    public static final Code INVALID_ARGUMENT = new Code("UC/INVALID_ARGUMENT", "INVALID_ARGUMENT");
    public static final Code USER_NOT_EXIST = new Code("UC/USER_NOT_EXIST", "USER_NOT_EXIST");
    public static final Code SMS_TYPE_INVALID = new Code("UC/SMS_TYPE_INVALID", "SMS_TYPE_INVALID");
    public static final Code ORG_NOT_EXIST = new Code("UC/ORG_NOT_EXIST", "ORG_NOT_EXIST");
    public static final Code PHONE_NUMBER_FORMAT_INVALID = new Code("UC/PHONE_NUMBER_FORMAT_INVALID", "PHONE_NUMBER_FORMAT_INVALID");
    public static final Code PASSWORD_SAME = new Code("UC/PASSWORD_SAME", "PASSWORD_SAME");
    /**
     * This is the only constant whose code starts with "WAF/" instead of "UC/", so it matches a
     * different server namespace.
     */
    public static final Code GUEST_ACCESS_DENIED = new Code("WAF/GUEST_ACCESS_DENIED", "GUEST_ACCESS_DENIED");

    /**
     * These empty-string defaults are always overwritten by the only constructor.
     */
    private String mCode = "";
    private String mDescription = "";

    private Code(String code, String description) {
        this.mCode = code;
        this.mDescription = description;
    }

    /**
     * Worked cases: a null info returns NONE_CODE; a code of "UC/SMS_EXPIRED" returns the shared
     * SMS_EXPIRED instance; "UC/SOMETHING" returns new Code("UC/SOMETHING", info.getMessage()).
     * NONE_CODE and AUTH_UNAVAILABLE_TOKEN are not tested in the chain, so a matching server code
     * comes back as a new instance that still compares equal to the constant under equals(Code).
     */
    public static Code valueOf(ExtraErrorInfo info) {
        return info == null ? NONE_CODE :
                info.getCode().equals(SMS_SEND_FAILURE.getCode()) ? SMS_SEND_FAILURE :
                        info.getCode().equals(PHONE_HAS_REGISTER.getCode()) ? PHONE_HAS_REGISTER :
                        info.getCode().equals(SMS_EXPIRED.getCode()) ? SMS_EXPIRED :
                        info.getCode().equals(SMS_INVALID.getCode()) ? SMS_INVALID :
                        info.getCode().equals(ACCOUNT_NOT_EXIST.getCode()) ? ACCOUNT_NOT_EXIST :
                        info.getCode().equals(PASSWORD_NOT_CORRECT.getCode()) ? PASSWORD_NOT_CORRECT :
                        info.getCode().equals(NONCE_INVALID.getCode()) ? NONCE_INVALID :
                        info.getCode().equals(AUTH_INVALID_TOKEN.getCode()) ? AUTH_INVALID_TOKEN :
                        info.getCode().equals(AUTH_TOKEN_EXPIRED.getCode()) ? AUTH_TOKEN_EXPIRED :
                        info.getCode().equals(AUTH_INVALID_TIMESTAMP.getCode()) ? AUTH_INVALID_TIMESTAMP :
                        info.getCode().equals(MAC_SIGN_INVALID.getCode()) ? MAC_SIGN_INVALID :
                        info.getCode().equals(PASSWORD_INVALID.getCode()) ? PASSWORD_INVALID :
                        info.getCode().equals(REQUIRE_ARGUMENT.getCode()) ? REQUIRE_ARGUMENT :
                        info.getCode().equals(INVALID_ARGUMENT.getCode()) ? INVALID_ARGUMENT :
                        info.getCode().equals(USER_NOT_EXIST.getCode()) ? USER_NOT_EXIST :
                        info.getCode().equals(SMS_TYPE_INVALID.getCode()) ? SMS_TYPE_INVALID :
                        info.getCode().equals(ORG_NOT_EXIST.getCode()) ? ORG_NOT_EXIST :
                        info.getCode().equals(PHONE_NUMBER_FORMAT_INVALID.getCode()) ? PHONE_NUMBER_FORMAT_INVALID :
                        info.getCode().equals(PASSWORD_SAME.getCode()) ? PASSWORD_SAME :
                        info.getCode().equals(GUEST_ACCESS_DENIED.getCode()) ? GUEST_ACCESS_DENIED :
                        new Code(info.getCode(), info.getMessage());
    }

    public String getCode() {
        return this.mCode;
    }

    public String getDescription() {
        return this.mDescription;
    }

    /**
     * This overloads rather than overrides Object.equals(Object), and hashCode is not overridden.
     * Collections and calls typed as Object therefore fall back to identity. Only the code strings
     * are compared; descriptions are ignored.
     */
    public boolean equals(Code code) {
        return code != null && this.mCode.equals(code.mCode);
    }
}
