/*
 * Maps login error codes from the auth server to messages. Some constants also carry a
 * PicVerifyCodeResult. valueOf(int) looks up a constant by its numeric code, and checkValid turns
 * any code other than the expected one into an AuthLoginException built from this constant's code
 * and message.
 */
package com.nd.hy.android.auth.model;

import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.auth.module.PicVerifyCodeResult;

/**
 * 登录结果Code
 */
public enum ResultCode {

  /**
   * 400007 错误码代表帐号密码错误
   */
  ACCOUNT_OR_ERROR_PASSWORD_ERROR(400007, "帐号或密码错误",new PicVerifyCodeResult()),

  /**
   * 400041 错误码代表验证码错误
   */
  INVALID_VERIFY_CODE(400041, "无效验证码",new PicVerifyCodeResult()),

  /**
   * 非密码验证类的帐号方案
   */
  UNVALID_PASSWORD_SOLUTION(400125, "非密码验证类的帐号方案"),

  /**
   * Uap帐号方案类型错误
   */
  UAP_SOLUTION_ERROR(400126, "Uap帐号方案类型错误，实际错误消息内容由UAP定义"),

  /**
   * IdStar帐号方案类型错误
   */
  ID_STAR_SOLUTION_ERROR(400127, "IdStar帐号方案类型错误，实际错误消息内容由IdStar定义"),

  /**
   * 该帐号已被禁止登录
   */
  USER_DISABLE(400130,"该帐号已被禁止登录，请联系客服处理"),

  /**
   * 该帐号已被冻结登录
   */
  USER_FROZEN(400131,"该帐号已被冻结登录，请联系客服处理"),


  /**
   * 密码编码算法与服务器不匹配
   */
  PASSWORD_ENCRYPT_ERROR(400153, "密码编码算法与服务器的不一致",new PicVerifyCodeResult()),

  /**
   * Its code 400 differs from every other constant's six-digit code, so valueOf(400) selects it
   * without ambiguity.
   */
  REFRESH_TOKEN_INVALID(400,"refresh token invalid(代码:invalid_request)");


  /**
   * Each constant that uses this constructor gets one PicVerifyCodeResult, created once when the
   * enum class initialises and shared by every caller of getPicVerifyCodeResult.
   */
  ResultCode(int code, String message, PicVerifyCodeResult picVerifyCodeResult) {
    this.code = code;
    this.message = message;
    // detail is always a copy of message, so the exception thrown by checkValid gets the same text
    // twice.
    this.detail = message;
    this.picVerifyCodeResult = picVerifyCodeResult;
  }

  /**
   * Constants built here leave picVerifyCodeResult null, so callers of getPicVerifyCodeResult must
   * handle null.
   */
  ResultCode(int code, String message) {
    this.code = code;
    this.message = message;
    this.detail = message;
  }


  private int code;
  private String message;
  private String detail;
  private PicVerifyCodeResult picVerifyCodeResult;

  public int getCode() {
    return this.code;
  }

  public String getMessage() {
    return this.message;
  }

  public PicVerifyCodeResult getPicVerifyCodeResult() {
    return picVerifyCodeResult;
  }
  /**
   * Throws when this constant differs from the argument. For example,
   * INVALID_VERIFY_CODE.checkValid(USER_DISABLE) throws with code 400041.
   */
  public void checkValid(ResultCode resultCode) throws AuthLoginException {
    if (this != resultCode) {
      throw new AuthLoginException(this.code, this.message, this.detail);
    }
  }


  /**
   * This overloads the enum's built-in valueOf(String). The loop scans from the last constant to
   * the first and returns null when no code matches. Because every code is unique, the scan order
   * does not change the result.
   */
  public static ResultCode valueOf(int code) {
    ResultCode[] acs = ResultCode.values();
    for (int i = acs.length; --i >= 0; ) {
      if (code == acs[i].code) {
        return acs[i];
      }
    }
    return null;
  }
}
