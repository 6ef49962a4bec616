/*
 * Wraps the HyAuthModule OAuth and account calls for login, registration, SMS and picture
 * verification codes, token renewal, third-party binding and profile edits, all reached through
 * one enum instance. Most methods follow one path: read a token from a new AuthStorage over the
 * given Context, obtain a client token with clientAuth (client_credentials grant) when it is
 * empty, encrypt any password with EncryptUtil, call HyAuthModule, and unwrap the BaseResultEntry
 * data. Successful grants are saved through AuthStorage.saveLogin, and picture verification data
 * carried by an AuthLoginException is stored for the next attempt. Many calls that fail with a
 * message containing invalid_token call clientAuth again and then re-enter themselves.
 * Registration and login return an AuthResult whose message is null on success, while the other
 * methods turn AuthLoginException into a plain Exception carrying only its message.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;
import android.text.TextUtils;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.model.AuthResult;
import com.nd.hy.android.auth.request.OAuthRequest;
import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.auth.exception.HyException;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.module.AuthorizationCodeResult;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.CustomRegisterRequest;
import com.nd.hy.android.auth.module.MobileToken;
import com.nd.hy.android.auth.module.PicVerifyCodeResult;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;
import com.nd.hy.android.auth.module.RegisterRequest;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.auth.module.UserInfoResult;
import com.nd.hy.android.auth.utils.DeviceUtil;
import com.nd.hy.android.auth.utils.EncryptUtil;

/**
 * The single enum constant is the shared instance; it keeps no per-login state of its own, because
 * every method builds a fresh AuthStorage from the Context it receives and reads and writes
 * through that.
 */
public enum AuthClient {
    INSTANCE;

    private final String TAG = AuthClient.class.getSimpleName();

    /**
     * Registers by email, then sets the account's security details. A client token is always
     * fetched anew here, unlike register, which first tries the stored one. Nothing is thrown: a
     * failed client auth returns an AuthResult with only the message set, and an
     * AuthLoginException from the calls below becomes a message with a null token.
     */
    public AuthResult registerCustomByEmail(Context context, int platform, String clientId, String username, String email, String password, String mobile, String inviteCode) {
        AuthResult loginResultEntry = new AuthResult();
        String token;
        try {
            token = this.clientAuth(context, platform, clientId);
        } catch (Exception e) {
            e.printStackTrace();
            loginResultEntry.setMessage(e.getMessage());
            return loginResultEntry;
        }
        // The password is encrypted once and that same ciphertext goes to both the registration
        // request and customSecurityEdit, while afterLogin receives the plain password.
        String newPwd = EncryptUtil.encryptPassword(password);
        CustomRegisterRequest customRegisterRequest = new CustomRegisterRequest.CustomRegisterRequestBuilder()
                .setToken(token)
                .setUsername(username)
                .setEmail(email)
                .setPassword(newPwd)
                .setMobile(mobile)
                .setCode(inviteCode)
                .build();

        try {
            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.registerCustom(customRegisterRequest);
            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            // Success needs both a grant and a non-null access token; a grant without a token
            // falls through to the else branch and reports the envelope's message.
            if (accessGrantResult != null && accessGrantResult.getAccessToken() != null) {
                // Runs with the brand-new user access token before the result is filled; if it
                // throws AuthLoginException the catch below reports failure with a null token even
                // though the registration call itself returned a grant.
                HyAuthModule.customSecurityEdit(accessGrantResult.getAccessToken(), newPwd, username, email, null);
                loginResultEntry.setToken(accessGrantResult.getAccessToken());
                loginResultEntry.setMessage(null);
                // The email, not the username, is what gets stored as the login name for this
                // account.
                afterLogin(context, accessGrantResult, email, password);
            } else {
                loginResultEntry.setMessage(accessGrantResultObject.getMessage());
            }
        } catch (AuthLoginException e) {
            e.printStackTrace();
            loginResultEntry.setToken(null);
            loginResultEntry.setMessage(e.getMessage());
        }
        return loginResultEntry;
    }

    /**
     * General registration. The stored access token is reused when present and a client token is
     * fetched only when it is empty. Several builder fields carry values under other names:
     * captchaToken goes into nickname, captchaCode into extra1 and mailCode into extra2.
     */
    public AuthResult register(Context context, int platform, String clientId, String password, String username, String email, PicVerifyCodeResultType verifyType, boolean agreement, String mobile, String captcha, String captchaToken, String captchaCode, String mailCode) {
        AuthResult loginResultEntry = new AuthResult();
        AuthStorage authStorage = new AuthStorage(context);
        String token = authStorage.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            try {
                token = this.clientAuth(context, platform, clientId);
            } catch (Exception e) {
                e.printStackTrace();
                loginResultEntry.setMessage(e.getMessage());
                return loginResultEntry;
            }
        }
        RegisterRequest registerRequest = new RegisterRequest.RegisterRequestBuilder()
                .setAccessToken(token)
                .setPassword(EncryptUtil.encryptPassword(password))
                .setUsername(username)
                .setEmail(email)
                .setVerifyType(verifyType)
                .setAgreement(agreement)
                .setMobile(mobile)
                .setCaptcha(captcha)
                .setNickname(captchaToken)
                .setExtra1(captchaCode)
                .setExtra2(mailCode)
                .build();

        // Register verify key and value kept from an earlier failed attempt are cleared before the
        // call, so afterwards they hold data only if this attempt's exception brings a new picture
        // challenge.
        authStorage.setRegisterVerifyKey(null);
        authStorage.setRegisterVerifyValue(null);

        try {
            // An envelope with null data counts as failure and is reported only through its
            // message, with no token.
            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.register(registerRequest);
            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            if (accessGrantResult == null) {
                loginResultEntry.setMessage(accessGrantResultObject.getMessage());
            } else {
                loginResultEntry.setToken(accessGrantResult.getAccessToken());
                loginResultEntry.setMessage(null);
                // The mobile number is stored as the login name, together with the plain password.
                afterLogin(context, accessGrantResult, mobile, password);
            }

        } catch (AuthLoginException e) {
            e.printStackTrace();
            // For an invalid_token failure a new client token is requested and the whole method
            // runs again with the same arguments; the value clientAuth returns is not kept, since
            // the repeated call reads its token from AuthStorage again. If that clientAuth fails,
            // its message is returned without any retry.
            if (e.getMessage().contains("invalid_token")) {
                try {
                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    loginResultEntry.setMessage(e1.getMessage());
                    return loginResultEntry;
                }
                loginResultEntry = this.register(context, platform, clientId, password, username, email, verifyType, agreement, mobile, captcha, captchaToken, captchaCode, mailCode);
            } else {
                loginResultEntry.setToken(null);
                loginResultEntry.setMessage(e.getMessage());
                //需要图片验证码时保存验证码信息
                PicVerifyCodeResult verifyCodeResult = e.getPicVerifyCodeResult();
                // With no PicVerifyCodeResult the register slots stay as cleared at the start of
                // this call, so values from an older attempt never survive a failure.
                if (verifyCodeResult != null) {
                    authStorage.setRegisterVerifyKey(verifyCodeResult.getVerifyKey());
                    authStorage.setRegisterVerifyValue(verifyCodeResult.getVerifyValue());
                }
            }
        }
        return loginResultEntry;
    }

    /**
     * Mobile registration with an SMS code; token lookup, clearing of register verify data,
     * failure handling and the invalid_token retry match register, but the values go to
     * HyAuthModule.mobileRegister as separate arguments. The parameter toKen is passed through as
     * given, apart from token, which is the client access token.
     */
    public AuthResult mobileRegister(Context context, int platform, String clientId, String mobile, String smsCode, String password, String sex, String nick, String email, String openId, String toKen) {
        AuthResult loginResultEntry = new AuthResult();
        AuthStorage authStorage = new AuthStorage(context);
        String token = authStorage.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            try {
                token = this.clientAuth(context, platform, clientId);
            } catch (Exception e) {
                e.printStackTrace();
                loginResultEntry.setMessage(e.getMessage());
                return loginResultEntry;
            }
        }

        authStorage.setRegisterVerifyKey(null);
        authStorage.setRegisterVerifyValue(null);

        try {
            // Only the password is encrypted; smsCode, sex, nick, email, openId and toKen are sent
            // unchanged.
            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.mobileRegister(token, mobile, smsCode, EncryptUtil.encryptPassword(password),
                    sex,nick,email,openId,toKen);

            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            if (accessGrantResult == null) {
                loginResultEntry.setMessage(accessGrantResultObject.getMessage());
            } else {
                loginResultEntry.setToken(accessGrantResult.getAccessToken());
                loginResultEntry.setMessage(null);
                // No login name is stored here (null is passed), only the grant and the plain
                // password.
                afterLogin(context, accessGrantResult, null, password);
            }

        } catch (AuthLoginException e) {
            e.printStackTrace();
            if (e.getMessage().contains("invalid_token")) {
                try {
                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    loginResultEntry.setMessage(e1.getMessage());
                    return loginResultEntry;
                }
                loginResultEntry = this.mobileRegister(context, platform, clientId, mobile, smsCode, password, sex, nick, email, openId, toKen);
            } else {
                loginResultEntry.setToken(null);
                loginResultEntry.setMessage(e.getMessage());
                //需要图片验证码时保存验证码信息
                PicVerifyCodeResult verifyCodeResult = e.getPicVerifyCodeResult();
                if (verifyCodeResult != null) {
                    authStorage.setRegisterVerifyKey(verifyCodeResult.getVerifyKey());
                    authStorage.setRegisterVerifyValue(verifyCodeResult.getVerifyValue());
                }
            }
        }
        return loginResultEntry;
    }

    /**
     * Shared by the register methods to persist a successful grant along with whichever login name
     * and plain password each caller chooses.
     */
    private void afterLogin(Context context, AccessGrantResult accessGrantResult, String username, String password) {
        AuthStorage authStorage = new AuthStorage(context);
        authStorage.saveLogin(accessGrantResult, username, password);
    }

    /**
     * 手机注册
     *
     * @param context
     * @param platform
     * @param clientId
     * @param username       手机号
     * @param captchaToken
     * @param password
     * @param captchaCode
     * @param registVerToken
     * @return
     * @throws Exception
     */
    public AuthResult registerByPhone(Context context, int platform, String clientId, String username, String captchaToken, String password, String captchaCode, String registVerToken) throws Exception {

        // Unlike the other register methods, the clientAuth call sits inside the try, which
        // catches only AuthLoginException; clientAuth wraps its own failures in a plain Exception,
        // so such a failure leaves through the throws clause instead of becoming a message. Stored
        // register verify data is neither cleared nor updated here.
        AuthResult loginResultEntry = new AuthResult();

        AuthStorage authStorage = new AuthStorage(context);
        try {
            String token = authStorage.getAccessToken();
            if (TextUtils.isEmpty(token)) {

                token = this.clientAuth(context, platform, clientId);
            }
            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.registerByPhone(token, username, captchaToken, EncryptUtil.encryptPassword(password), captchaCode, registVerToken);
            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            if (accessGrantResult == null) {

                loginResultEntry.setMessage(accessGrantResultObject.getMessage());
            } else {

                loginResultEntry.setToken(accessGrantResult.getAccessToken());
                loginResultEntry.setMessage(null);
                // username, the phone number according to the javadoc, is stored as the login
                // name.
                afterLogin(context, accessGrantResult, username, password);
            }

        } catch (AuthLoginException e) {

            e.printStackTrace();
            // Same invalid_token retry as register: refresh the client token, then repeat with
            // identical arguments; only a failing refresh returns its message.
            if (e.getMessage().contains("invalid_token")) {

                try {

                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {

                    e1.printStackTrace();
                    loginResultEntry.setMessage(e1.getMessage());
                    return loginResultEntry;
                }
                loginResultEntry = this.registerByPhone(context, platform, clientId, username, captchaToken, password, captchaCode, registVerToken);
            } else {

                loginResultEntry.setToken(null);
                loginResultEntry.setMessage(e.getMessage());
            }
        }
        return loginResultEntry;
    }

    /**
     * 发送短信验证码，必须登录后才能调用
     *
     * @param context
     * @param mobile
     * @param smsType
     * @param captchaToken
     * @throws Exception
     */
    public void sendRegisterSmsCode(Context context, String mobile, SmsType smsType, String captchaToken, String registVerToken) throws Exception {

        // Uses the stored user token rather than the client token. When it is empty the method
        // returns without sending anything and without throwing.
        AuthStorage authStorage = new AuthStorage(context);
        try {
            String token = authStorage.getUserToken();
            if (!TextUtils.isEmpty(token)) {
                HyAuthModule.sendRegisterSmsCode(token, mobile, smsType, captchaToken, registVerToken);
            }
        } catch (AuthLoginException e) {
            // Only the message survives; the original AuthLoginException and any picture
            // verification data it carries are dropped.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 发送短信验证码，不用登录
     */

    public void sendRegisterSmsCodeByToken(Context context, int platform, String clientId, String mobile, String captchaToken, String registVerToken) throws Exception {

        // Like sendRegisterSmsCode but with the stored or freshly obtained client token, so no
        // login is required; there is no SMS type in this request.
        AuthStorage authStorage = new AuthStorage(context);
        try {
            String token = authStorage.getAccessToken();
            if (TextUtils.isEmpty(token)) {

                token = this.clientAuth(context, platform, clientId);
            }
            HyAuthModule.sendRegisterSmsCodeByToken(token, mobile, captchaToken, registVerToken);
        } catch (AuthLoginException e) {

            // invalid_token triggers clientAuth and a recursive call; any other
            // AuthLoginException, or a failing clientAuth, becomes a plain Exception with the
            // message.
            if (e.getMessage().contains("invalid_token")) {

                try {

                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {

                    throw new Exception(e1.getMessage());
                }
                this.sendRegisterSmsCodeByToken(context, platform, clientId, mobile, captchaToken, registVerToken);
            } else {

                throw new Exception(e.getMessage());
            }
        }
    }

    /**
     * Exchanges an SMS code for a mobile token and returns its string; client-token lookup and
     * invalid_token retry follow the same pattern as sendRegisterSmsCodeByToken.
     */
    public String registerMobileToken(Context context, int platform, String clientId, String mobile, String code, String captchaToken, String registVerToken) throws Exception {

        String value;
        AuthStorage authStorage = new AuthStorage(context);
        try {
            String token = authStorage.getAccessToken();
            if (TextUtils.isEmpty(token)) {

                token = this.clientAuth(context, platform, clientId);
            }
            BaseResultEntry<MobileToken> mobileTokenBaseResultEntry = HyAuthModule.registerMobileToken(token, mobile, code, captchaToken, registVerToken);
            // The mobile token string is read straight from the returned data.
            value = mobileTokenBaseResultEntry.getData().getMobileToken();
        } catch (AuthLoginException e) {

            if (e.getMessage().contains("invalid_token")) {

                try {

                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {

                    throw new Exception(e1.getMessage());
                }
                // The retry's result becomes this call's result, so a recovered invalid_token
                // still hands back the mobile token.
                value = this.registerMobileToken(context, platform, clientId, mobile, code, captchaToken, registVerToken);
            } else {

                throw new Exception(e.getMessage());
            }
        }
        return value;
    }

    /**
     * 用户名密码登陆
     *
     * @param context
     * @param username
     * @param password
     * @param platform
     * @param clientId
     * @param verifyKey
     * @param verifyValue
     * @return 登录结果
     */
    public AuthResult auth(Context context, String username, String password, int platform, String clientId, String verifyKey, String verifyValue, String provider, String subProvider) {

        // Password login. It never throws for AuthLoginException: the result carries the
        // exception's getDetail(), whereas the register methods report getMessage().
        AuthResult loginResultEntry = new AuthResult();
        OAuthRequest oauthRequest = new OAuthRequest();

        oauthRequest.setGrantType("password");
        oauthRequest.setResponseType("token");
        // Tablets send device type 3002 and other devices 3001; every request built in this class
        // makes the same choice.
        oauthRequest.setDeviceType(DeviceUtil.isTablet(context) ? 3002 : 3001);
        oauthRequest.setUsername(username);
        // The server receives the encrypted password, while the plain one is kept for saveLogin
        // further down.
        oauthRequest.setPassword(EncryptUtil.encryptPassword(password));
        oauthRequest.setPlatform(platform);
        oauthRequest.setClientId(clientId);
        oauthRequest.setVerifyKey(verifyKey);
        oauthRequest.setVerifyValue(verifyValue);
        oauthRequest.setProvider(provider);
        oauthRequest.setSubProvider(subProvider);
        oauthRequest.setPicVerifyCodeType(PicVerifyCodeResultType.Default);

        AuthStorage authStorage = new AuthStorage(context);
        // The login verify key and value are cleared before the request, so they hold data
        // afterwards only if this attempt fails with a picture challenge.
        authStorage.setVerifyKey(null);
        authStorage.setVerifyValue(null);

        try {

            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.getOauthTokenByUsernameAndPassword(oauthRequest);
            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            if (accessGrantResult == null) {

                loginResultEntry.setMessage(accessGrantResultObject.getMessage());
            } else {

                // oauthRequest.getUsername() is the username passed in, stored here together with
                // the plain password.
                authStorage.saveLogin(accessGrantResult, oauthRequest.getUsername(), password);
                loginResultEntry.setToken(accessGrantResult.getAccessToken());
                loginResultEntry.setMessage(null);
            }

        } catch (AuthLoginException e) {

            loginResultEntry.setToken(null);
            loginResultEntry.setMessage(e.getDetail());
            //需要图片验证码时保存验证码信息
            PicVerifyCodeResult verifyCodeResult = e.getPicVerifyCodeResult();
            if (verifyCodeResult != null) {

                authStorage.setVerifyKey(verifyCodeResult.getVerifyKey());
                authStorage.setVerifyValue(verifyCodeResult.getVerifyValue());
            }
        }
        return loginResultEntry;
    }

    /**
     * 刷新token
     *
     * @param context
     * @param platform
     * @param clientId
     * @return token
     */
    public String renewal(Context context, int platform, String clientId) throws Exception {

        // Exchanges the stored refresh token for a new grant. When the envelope has no data it
        // returns null and saves nothing; on success the new grant is saved with the username and
        // password already held in storage, so those stay alongside the renewed token.
        OAuthRequest oauthRequest = new OAuthRequest();
        AuthStorage authStorage = new AuthStorage(context);
        try {
            String value;
            int deviceType = DeviceUtil.isTablet(context) ? 3002 : 3001;
            oauthRequest.setGrantType("refresh_token");
            oauthRequest.setRefreshToken(authStorage.getRefreshToken());
            oauthRequest.setResponseType("token");
            oauthRequest.setPlatform(platform);
            oauthRequest.setClientId(clientId);
            oauthRequest.setDeviceType(deviceType);
            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.getOauthTokenByRefreshToken(oauthRequest);
            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            if (accessGrantResult == null) {

                value = null;
            } else {

                authStorage.saveLogin(accessGrantResult, authStorage.getUsername(), authStorage.getPassword());
                value = accessGrantResult.getAccessToken();
            }
            return value;
        } catch (AuthLoginException e) {

            throw new Exception(e.getMessage());
        }
    }

    /**
     * 刷新验证码
     *
     * @param context
     * @param platform
     * @param clientId
     * @param type
     * @return
     */
    public String refreshVerifyCode(Context context, int platform, String clientId, String type) throws Exception {


        // Fetches a new login picture verification code without any token, using only platform,
        // clientId and type. Key and value go into the login verify slots that auth clears and
        // fills, and the value is returned; null data returns null and leaves storage untouched.
        try {
            String value;
            BaseResultEntry<PicVerifyCodeResult> baseResultEntry = HyAuthModule.getVerifyCode(platform, clientId, type);
            PicVerifyCodeResult verifyCodeResult = baseResultEntry.getData();
            AuthStorage authStorage = new AuthStorage(context);
            if (verifyCodeResult != null) {

                authStorage.setVerifyKey(verifyCodeResult.getVerifyKey());
                authStorage.setVerifyValue(verifyCodeResult.getVerifyValue());
                value = verifyCodeResult.getVerifyValue();
            } else {

                value = null;
            }
            return value;
        } catch (AuthLoginException e) {

            throw new Exception(e.getMessage());
        }
    }

    /**
     * 过期了要重新拿验证码
     *
     * @param context
     * @param platform
     * @param clientId
     * @param verifyKey
     * @param type
     * @return
     */
    public String refreshRegisterVerifyCode(Context context, int platform, String clientId, String verifyKey, String type) throws Exception {

        // Register counterpart of refreshVerifyCode: it needs a client token, sends the previous
        // verifyKey, writes the register verify slots used by register and mobileRegister, and on
        // invalid_token retries through clientAuth and recursion.
        String value;
        try {
            String token;
            AuthStorage authStorage = new AuthStorage(context);
            token = authStorage.getAccessToken();
            if (TextUtils.isEmpty(token)) {
                token = clientAuth(context, platform, clientId);
            }
            BaseResultEntry<PicVerifyCodeResult> baseResultEntry = HyAuthModule.getRegisterVerifyCode(token, verifyKey, type);
            PicVerifyCodeResult verifyCodeResult = baseResultEntry.getData();
            if (verifyCodeResult != null) {

                authStorage.setRegisterVerifyKey(verifyCodeResult.getVerifyKey());
                authStorage.setRegisterVerifyValue(verifyCodeResult.getVerifyValue());
                value = verifyCodeResult.getVerifyValue();
            } else {

                value = null;
            }

        } catch (AuthLoginException e) {

            if (e.getMessage().contains("invalid_token")) {

                try {

                    clientAuth(context, platform, clientId);
                } catch (Exception e1) {

                    throw new Exception(e1.getMessage());
                }
                value = this.refreshRegisterVerifyCode(context, platform, clientId, verifyKey, type);
            } else {

                throw new Exception(e.getMessage());
            }
        }
        return value;
    }

    /**
     * 验证授权是否存在（获取用户授权状态）
     */
    public String verifyAuth(String token) throws Exception {

        // Asks the server about a token and returns the access token from the grant it sends back,
        // or null when that grant is missing.
        String value;
        try {

            // A null or empty token short-circuits to null without contacting the server.
            if (token == null || TextUtils.isEmpty(token)) {

                return null;
            }
            BaseResultEntry<AccessGrantResult> accessGrantResultBaseResultEntry = HyAuthModule.verfiyOauthToken(token);
            if (accessGrantResultBaseResultEntry.getData() == null) {

                value = null;
            } else {

                value = accessGrantResultBaseResultEntry.getData().getAccessToken();
            }

        } catch (AuthLoginException e) {

            throw new Exception(e.getMessage());
        }
        return value;
    }


    /**
     * 拿到其它内部服务访问的token
     *
     * @param context
     * @param platform
     * @param clientId
     * @return
     */
    public String clientAuth(Context context, int platform, String clientId) throws Exception {

        // Obtains a client_credentials token for calls made before any user login and stores the
        // grant with the one-argument saveLogin overload. Returns null without saving when the
        // envelope has no data; AuthLoginException is rethrown as a plain Exception with its
        // message.
        String value;
        OAuthRequest oauthRequest = new OAuthRequest();
        AuthStorage authStorage = new AuthStorage(context);
        int deviceType = DeviceUtil.isTablet(context) ? 3002 : 3001;
        oauthRequest.setGrantType("client_credentials");
        oauthRequest.setResponseType("token");
        oauthRequest.setDeviceType(deviceType);
        oauthRequest.setPlatform(platform);
        oauthRequest.setClientId(clientId);
        try {

            BaseResultEntry<AccessGrantResult> accessGrantResultObject = HyAuthModule.getOauthTokenByClientId(oauthRequest);
            AccessGrantResult accessGrantResult = accessGrantResultObject.getData();
            if (accessGrantResult == null) {

                value = null;
            } else {

                authStorage.saveLogin(accessGrantResult);
                value = accessGrantResultObject.getData().getAccessToken();
            }
        } catch (AuthLoginException e) {

            throw new Exception(e.getMessage());
        }
        return value;
    }


    /**
     * 绑定第三方
     * <p>
     * step1：用用户名密码验证请求绑定的用户是否可以绑定
     * 根据username, password, providerType拿到code
     *
     * @param context
     * @param username     用户名
     * @param openId       第三方平台的 openid
     * @param platform
     * @param password     密码
     * @param provider     提供商
     * @param verifyValue
     * @param verifyKey    当登录次数超过一定次数时需要验证key及验证码
     * @param imgVerifyKey 图片验证码key
     * @param imgCode      图片验证码
     * @return
     */
    public String bindThirdTokenStep1(Context context, String username, String openId, int platform, String password, String provider, String verifyValue, String verifyKey, String imgVerifyKey, String imgCode) throws Exception {
        // First step of binding a third-party account: response type code, with no grant type and
        // no clientId set. Credentials, openId, provider and verify data go to
        // getOauthAuthorizationTokenStep1, and the authorization code it returns is the result.
        HyException exception;

        String token;
        OAuthRequest oauthRequest = new OAuthRequest();

        oauthRequest.setResponseType("code");

        oauthRequest.setUsername(username); // 用户名

        oauthRequest.setOpenId(openId); // 第三方平台的 openid

        oauthRequest.setPlatform(platform); // 应用平台

        oauthRequest.setDeviceType(DeviceUtil.isTablet(context) ? 3002 : 3001);

        oauthRequest.setPassword(EncryptUtil.encryptPassword(password)); // 密码密文
        oauthRequest.setProvider(provider); // 第三方认证服务提供商

        oauthRequest.setVerifyValue(verifyValue); // 验证码
        oauthRequest.setVerifyKey(verifyKey); // 验证码key
        oauthRequest.setCaptchaCode(imgVerifyKey); // 图片验证码key
        oauthRequest.setCaptchaToken(imgCode); // 图片验证码

        oauthRequest.setPicVerifyCodeType(PicVerifyCodeResultType.Default);

        try {

            /*获取授权第一阶段*/
            BaseResultEntry<AuthorizationCodeResult> resultEntry = HyAuthModule.getOauthAuthorizationTokenStep1(oauthRequest);

            AuthorizationCodeResult authorizationCodeResult = resultEntry.getData();

            // Missing data yields null rather than an exception, so a caller has to check the
            // returned code before moving to step two.
            token = authorizationCodeResult == null ? null : authorizationCodeResult.getCode();

        } catch (HyException e) {

            exception = e;
            throw new Exception(exception.getMessage());
        }

        return token;
    }

    /**
     * 绑定第三方
     * <p>
     * step2：根据授权码获取Access Token
     *
     * @param context
     * @param accessToken
     * @param clientId
     * @param platform
     * @return
     * @throws Exception
     */
    public String bindThirdTokenStep2(Context context, String openId, String accessToken, String clientId, int platform) throws Exception {

        // Second binding step: the accessToken parameter is sent as the access code under the
        // authorization_code grant, together with openId and clientId. The resulting access token
        // is returned but, unlike auth and thirdAuth, not saved to AuthStorage.
        HyException exception;
        String value;
        OAuthRequest oauthRequest = new OAuthRequest();

        oauthRequest.setGrantType("authorization_code");
        oauthRequest.setResponseType("token");
        oauthRequest.setDeviceType(DeviceUtil.isTablet(context) ? 3002 : 3001);

        oauthRequest.setPlatform(platform);
        oauthRequest.setOpenId(openId);
        oauthRequest.setClientId(clientId);
        oauthRequest.setAccessCode(accessToken);

        try {

            /*获取授权第二阶段*/
            BaseResultEntry<AccessGrantResult> accessGrantResultBaseResultEntry = HyAuthModule.getOauthAuthorizationTokenStep2(oauthRequest);

            AccessGrantResult accessGrantResult = accessGrantResultBaseResultEntry.getData();

            value = accessGrantResult == null ? null : accessGrantResult.getAccessToken();

        } catch (HyException e) {
            exception = e;
            throw new Exception(exception.getMessage());
        }
        return value;
    }


    /**
     * 第三方授权账号登录
     *
     * @param context
     * @param clientId
     * @param provider
     * @param platform
     * @param accessToken
     * @return token
     */
    public String thirdAuth(Context context, String accessToken, String provider, String managerId, int platform, String clientId) throws Exception {

        // Logs in with a token issued by a third-party provider using the thirdtoken grant, with
        // managerId sent as the sub-provider. On success the grant is saved with null username and
        // password and its access token returned; without data the result is null and nothing is
        // saved.
        AuthLoginException exception;
        String value1;
        OAuthRequest oauthRequest = new OAuthRequest();
        AuthStorage authStorage = new AuthStorage(context);

        oauthRequest.setGrantType("thirdtoken");
        oauthRequest.setResponseType("token");
        oauthRequest.setDeviceType(DeviceUtil.isTablet(context) ? 3002 : 3001);
        oauthRequest.setProvider(provider);
        oauthRequest.setSubProvider(managerId);
        oauthRequest.setThirdPartyToken(accessToken);
        oauthRequest.setPlatform(platform);
        oauthRequest.setClientId(clientId);

        try {

            BaseResultEntry<AccessGrantResult> resultEntry = HyAuthModule.getThirdOauthToken(oauthRequest);
            AccessGrantResult accessGrantResult = resultEntry.getData();

            String token;
            if (accessGrantResult == null) {
                value1 = null;
            } else {

                token = accessGrantResult.getAccessToken();
                // For this one provider and sub-provider pair the refresh token is removed before
                // saving, so the stored grant for such logins carries none; every other pair keeps
                // it.
                if ("qq".equals(provider) && "91up".equals(managerId)) {

                    accessGrantResult.setRefreshToken(null);
                }
                authStorage.saveLogin(accessGrantResult, null, null);
                value1 = token;
            }

        } catch (AuthLoginException e) {
            exception = e;
            throw new Exception(exception.getMessage());
        }
        return value1;
    }

    /**
     * 判断用户是否可以修改密码
     *
     * @param userToken 用户token
     * @return
     */
    public boolean isCanModifyPwd(String userToken) throws Exception {
        // Relies on getData() being non-null whenever no AuthLoginException is thrown; the flag is
        // returned exactly as the user info reports it.
        try {
            BaseResultEntry<UserInfoResult> baseResultEntry = HyAuthModule.getUserInfo(userToken);
            UserInfoResult userInfo = baseResultEntry.getData();
            return userInfo.isCanModifyPwd();
        } catch (AuthLoginException e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 校验用户名是否存在
     *
     * @param context
     * @param platform
     * @param clientId
     * @param username
     * @param type
     * @throws Exception
     */
    public void usernameValid(Context context, int platform, String clientId, String username, String type) throws Exception {

        // Returns nothing: the outcome is signalled only by whether HyAuthModule.usernameValid
        // throws, with the exception message as the reason. type is passed through unchanged, and
        // client-token lookup and invalid_token retry match the other pre-login calls.
        String token;
        AuthStorage authStorage = new AuthStorage(context);
        try {

            token = authStorage.getAccessToken();
            if (TextUtils.isEmpty(token)) {

                token = this.clientAuth(context, platform, clientId);
            }
            HyAuthModule.usernameValid(token, username, type);
        } catch (AuthLoginException e) {

            if (e.getMessage().contains("invalid_token")) {

                try {

                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {

                    throw new Exception(e1.getMessage());
                }
                this.usernameValid(context, platform, clientId, username, type);
            } else {

                throw new Exception(e.getMessage());
            }
        }
    }

    /**
     * 手机号是否被注册
     *
     * @param context
     * @param platform
     * @param clientId
     * @param mobile
     * @param type
     * @throws Exception
     */
    public void mobileValid(Context context, int platform, String clientId, String mobile, String type) throws Exception {

        // Same shape as usernameValid, applied to a mobile number: success is silence, and any
        // other rejection surfaces as an Exception with the server's message.
        String token;
        AuthStorage authStorage = new AuthStorage(context);
        try {

            token = authStorage.getAccessToken();
            if (TextUtils.isEmpty(token)) {

                token = this.clientAuth(context, platform, clientId);
            }
            HyAuthModule.mobileValid(token, mobile, type);
        } catch (AuthLoginException e) {

            if (e.getMessage().contains("invalid_token")) {

                try {

                    this.clientAuth(context, platform, clientId);
                } catch (Exception e1) {

                    throw new Exception(e1.getMessage());
                }
                this.mobileValid(context, platform, clientId, mobile, type);
            } else {

                throw new Exception(e.getMessage());
            }
        }
    }

    /**
     * 编辑个人信息
     *
     * @param context
     * @param username
     * @param realName
     * @param idCardNo
     * @param mobile
     * @param email
     * @param smsCode
     * @throws Exception
     */
    public void userIdentityEdit(Context context, String username, String realName, String idCardNo, String mobile, String email, String smsCode, String authVer, String opToken) throws Exception {

        // Needs a logged-in user, since the stored user token is sent. The username goes through
        // EncryptUtil.encryptPassword before sending, while realName, idCardNo, mobile, email and
        // the codes travel as given; there is no invalid_token retry here.
        AuthStorage authStorage = new AuthStorage(context);
        try {

            HyAuthModule.userIdentityEdit(authStorage.getUserToken(), EncryptUtil.encryptPassword(username), realName, idCardNo, mobile, email, smsCode, authVer, opToken);
        } catch (AuthLoginException e) {

            throw new Exception(e.getMessage());
        }
    }

    /**
     * 编辑密码
     *
     * @param context
     * @param originPwd
     * @param newPwd
     * @param captchaToken
     * @param registVerToken
     * @throws Exception
     */
    public void editPassword(Context context, String originPwd, String newPwd, String captchaToken, String registVerToken) throws Exception {

        // Both passwords are encrypted with the same EncryptUtil call and sent with the stored
        // user token; failure becomes a plain Exception with the message, without retry, and
        // nothing in AuthStorage is updated, including the stored plain password.
        AuthStorage authStorage = new AuthStorage(context);
        try {

            HyAuthModule.editPassword(authStorage.getUserToken(), EncryptUtil.encryptPassword(originPwd), EncryptUtil.encryptPassword(newPwd), captchaToken, registVerToken);
        } catch (AuthLoginException e) {

            String message = e.getMessage();
            throw new Exception(message);
        }
    }
}
