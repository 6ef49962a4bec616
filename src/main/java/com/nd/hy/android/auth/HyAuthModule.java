/*
 * Client for the authentication service. Each public method supplies a path, an optional bearer
 * token, and either query parameters or a body, then calls get() or post(). Those build the URL in
 * builder() and hand the request to execute(). execute() runs it synchronously on one shared
 * OkHttpClient, parses the reply into a JSON tree, and either throws AuthLoginException or maps
 * the tree to the caller's BaseResultEntry type. Every call blocks its thread. The only mutable
 * state is the logDebug flag set by init().
 */
package com.nd.hy.android.auth;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.module.AuthorizationCodeResult;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.CustomRegisterRequest;
import com.nd.hy.android.auth.module.MobileToken;
import com.nd.hy.android.auth.module.PicVerifyCodeResult;
import com.nd.hy.android.auth.module.RegisterRequest;
import com.nd.hy.android.auth.module.ServerTimeEntry;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.auth.module.UserInfoResult;
import com.nd.hy.android.auth.request.OAuthRequest;
import com.nd.hy.android.auth.utils.ClientTokenHelper;
import com.nd.hy.android.hermes.assist.base.ApiConfig;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 认证服务（AUC）的接口。地址来自设置 auth.auc_url。
 * <p>
 * 每个接口返回 {"Code":0,"Message":...,"Data":...}；Code 不为 0 或 HTTP 出错时抛出
 * {@link AuthLoginException}（错误码、消息，需要图片验证码时 Data 中的验证码也随之带出）。
 * 需要令牌的接口在 Authorization 头中带 "Bearer 令牌"。
 * </p>
 */
public final class HyAuthModule {

    /**
     * Every POST body is sent with this UTF-8 JSON content type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One mapper is shared by serialization, tree parsing and conversion. Turning off
     * FAIL_ON_UNKNOWN_PROPERTIES lets replies carry extra fields without breaking conversion to
     * the result classes.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A single client is used so all calls share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static final HyAuthModule INSTANCE = new HyAuthModule();

    /**
     * volatile so a value written by init() on one thread is seen by isLogDebug() on others.
     */
    private static volatile boolean logDebug;

    private HyAuthModule() {
    }

    /**
     * 初始化认证模块：记下是否打印日志，并确保本机有可用的客户端令牌（没有或已失效时申请，快到期时刷新）
     *
     * @param appId     应用编号
     * @param appClient 客户端编号
     * @param isLogDebug 是否开启 Log 打印
     */
    public void init(Context context, int appId, String appClient, boolean isLogDebug) {
        logDebug = isLogDebug;
        ClientTokenHelper.ensureClientToken(context, appId, appClient);
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    // ---------------------------------------------------------------- OAuth

    /**
     * Every grant goes to the same token endpoint: the grant type travels in the request body.
     */
    private static BaseResultEntry<AccessGrantResult> postOauthToken(OAuthRequest request) throws AuthLoginException {
        // A null token means no Authorization header is sent. The OAuthRequest is serialized as
        // the JSON body exactly as the caller filled it.
        return post("/oauth/token", null, request, new TypeReference<BaseResultEntry<AccessGrantResult>>() { });
    }

    /**
     * The token-grant methods here differ only in name. They post the same endpoint, and the
     * OAuthRequest contents decide the grant.
     */
    public static BaseResultEntry<AccessGrantResult> getOauthTokenByUsernameAndPassword(OAuthRequest request) throws AuthLoginException {
        return postOauthToken(request);
    }

    public static BaseResultEntry<AccessGrantResult> getOauthTokenByRefreshToken(OAuthRequest request) throws AuthLoginException {
        return postOauthToken(request);
    }

    public static BaseResultEntry<AccessGrantResult> getOauthTokenByClientId(OAuthRequest request) throws AuthLoginException {
        return postOauthToken(request);
    }

    public static BaseResultEntry<AccessGrantResult> getThirdOauthToken(OAuthRequest request) throws AuthLoginException {
        return postOauthToken(request);
    }

    /**
     * 第三方绑定第一步：用账号密码换授权码
     */
    public static BaseResultEntry<AuthorizationCodeResult> getOauthAuthorizationTokenStep1(OAuthRequest request) throws AuthLoginException {
        // Error handling is the same as for the token endpoint, but on success Data is mapped to
        // AuthorizationCodeResult.
        return post("/oauth/authorize", null, request, new TypeReference<BaseResultEntry<AuthorizationCodeResult>>() { });
    }

    /**
     * 第三方绑定第二步：用授权码换令牌
     */
    public static BaseResultEntry<AccessGrantResult> getOauthAuthorizationTokenStep2(OAuthRequest request) throws AuthLoginException {
        return postOauthToken(request);
    }

    public static BaseResultEntry<AccessGrantResult> verfiyOauthToken(String token) throws AuthLoginException {
        // The token goes in the Authorization header, not the query, and the request has no query
        // parameters.
        return get("/oauth/verify", token, null, new TypeReference<BaseResultEntry<AccessGrantResult>>() { });
    }

    // ---------------------------------------------------------------- 验证码

    public static BaseResultEntry<PicVerifyCodeResult> getVerifyCode(int platform, String clientId, String type) throws AuthLoginException {
        // LinkedHashMap keeps the parameters in insertion order in the URL. builder() drops null
        // values, so platform 1, client "abc" and a null type give ?platform=1&client_id=abc.
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        query.put("platform", platform);
        query.put("client_id", clientId);
        query.put("type", type);
        return get("/captcha", null, query, new TypeReference<BaseResultEntry<PicVerifyCodeResult>>() { });
    }

    public static BaseResultEntry<PicVerifyCodeResult> getRegisterVerifyCode(String token, String verifyKey, String type) throws AuthLoginException {
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        query.put("verify_key", verifyKey);
        query.put("type", type);
        // The token is optional here: null or empty just omits the header.
        return get("/captcha/register", token, query, new TypeReference<BaseResultEntry<PicVerifyCodeResult>>() { });
    }

    public static BaseResultEntry<ServerTimeEntry> getServerTime() throws AuthLoginException {
        return get("/server/time", null, null, new TypeReference<BaseResultEntry<ServerTimeEntry>>() { });
    }

    // ---------------------------------------------------------------- 注册

    public static BaseResultEntry<AccessGrantResult> register(RegisterRequest request) throws AuthLoginException {
        // The header token is read from the request, and the same request object is also
        // serialized as the body.
        return post("/users", request.getAccessToken(), request, new TypeReference<BaseResultEntry<AccessGrantResult>>() { });
    }

    public static BaseResultEntry<AccessGrantResult> registerCustom(CustomRegisterRequest request) throws AuthLoginException {
        return post("/users/custom", request.getToken(), request, new TypeReference<BaseResultEntry<AccessGrantResult>>() { });
    }

    public static BaseResultEntry<AccessGrantResult> mobileRegister(String token, String mobile, String smsCode, String password,
                                                                    String sex, String nick, String email, String openId,
                                                                    String thirdToken) throws AuthLoginException {
        // Nulls in a body map are not dropped: the default mapper writes them as JSON null, unlike
        // query parameters, which builder() skips.
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("mobile", mobile);
        body.put("sms_code", smsCode);
        body.put("password", password);
        body.put("sex", sex);
        body.put("nick_name", nick);
        body.put("email", email);
        body.put("open_id", openId);
        body.put("third_token", thirdToken);
        return post("/users/mobile", token, body, new TypeReference<BaseResultEntry<AccessGrantResult>>() { });
    }

    public static BaseResultEntry<AccessGrantResult> registerByPhone(String token, String mobile, String captchaToken, String password,
                                                                     String captchaCode, String mobileToken) throws AuthLoginException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("mobile", mobile);
        body.put("captcha_token", captchaToken);
        body.put("password", password);
        body.put("captcha_code", captchaCode);
        body.put("mobile_token", mobileToken);
        return post("/users/phone", token, body, new TypeReference<BaseResultEntry<AccessGrantResult>>() { });
    }

    public static BaseResultEntry<Object> sendRegisterSmsCode(String userToken, String mobile, SmsType smsType, String captchaToken,
                                                              String mobileToken) throws AuthLoginException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("mobile", mobile);
        // The SMS type is sent by enum name, such as REGISTER. A null type becomes JSON null.
        body.put("type", smsType == null ? null : smsType.name());
        body.put("captcha_token", captchaToken);
        body.put("mobile_token", mobileToken);
        return post("/sms", userToken, body, new TypeReference<BaseResultEntry<Object>>() { });
    }

    public static BaseResultEntry<Object> sendRegisterSmsCodeByToken(String token, String mobile, String captchaToken,
                                                                     String mobileToken) throws AuthLoginException {
        // Fixes the type to REGISTER and passes the token along as the user token.
        return sendRegisterSmsCode(token, mobile, SmsType.REGISTER, captchaToken, mobileToken);
    }

    public static BaseResultEntry<MobileToken> registerMobileToken(String token, String mobile, String smsCode, String captchaToken,
                                                                   String mobileToken) throws AuthLoginException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("mobile", mobile);
        body.put("sms_code", smsCode);
        body.put("captcha_token", captchaToken);
        body.put("mobile_token", mobileToken);
        return post("/mobile/token", token, body, new TypeReference<BaseResultEntry<MobileToken>>() { });
    }

    public static BaseResultEntry<Object> usernameValid(String token, String username, String type) throws AuthLoginException {
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        query.put("username", username);
        query.put("type", type);
        return get("/users/valid", token, query, new TypeReference<BaseResultEntry<Object>>() { });
    }

    public static BaseResultEntry<Object> mobileValid(String token, String mobile, String type) throws AuthLoginException {
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        query.put("mobile", mobile);
        query.put("type", type);
        // Username and mobile checks share /users/valid and differ only in the parameter name.
        return get("/users/valid", token, query, new TypeReference<BaseResultEntry<Object>>() { });
    }

    // ---------------------------------------------------------------- 用户

    public static BaseResultEntry<UserInfoResult> getUserInfo(String userToken) throws AuthLoginException {
        // Without a token no Authorization header is sent, because builder() skips null or empty
        // tokens.
        return get("/users/me", userToken, null, new TypeReference<BaseResultEntry<UserInfoResult>>() { });
    }

    public static BaseResultEntry<Object> customSecurityEdit(String userToken, String password, String username, String email,
                                                             String mobile) throws AuthLoginException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("password", password);
        body.put("username", username);
        body.put("email", email);
        body.put("mobile", mobile);
        return post("/users/me/security", userToken, body, new TypeReference<BaseResultEntry<Object>>() { });
    }

    public static BaseResultEntry<Object> userIdentityEdit(String userToken, String username, String realName, String idCardNo,
                                                           String mobile, String email, String smsCode, String authVer,
                                                           String opToken) throws AuthLoginException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("username", username);
        body.put("real_name", realName);
        body.put("id_card_no", idCardNo);
        body.put("mobile", mobile);
        body.put("email", email);
        body.put("sms_code", smsCode);
        body.put("auth_ver", authVer);
        body.put("op_token", opToken);
        return post("/users/me/identity", userToken, body, new TypeReference<BaseResultEntry<Object>>() { });
    }

    public static BaseResultEntry<Object> editPassword(String userToken, String originPwd, String newPwd, String captchaToken,
                                                       String mobileToken) throws AuthLoginException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("old_password", originPwd);
        body.put("new_password", newPwd);
        body.put("captcha_token", captchaToken);
        body.put("mobile_token", mobileToken);
        return post("/users/me/password", userToken, body, new TypeReference<BaseResultEntry<Object>>() { });
    }

    // ---------------------------------------------------------------- HTTP

    private static <T> BaseResultEntry<T> post(String path, String token, Object body,
                                               TypeReference<BaseResultEntry<T>> type) throws AuthLoginException {
        try {
            // Only body serialization can throw IOException here, since execute() wraps its own
            // transport errors. The failure becomes code -1, with the exception message passed in
            // both text arguments.
            RequestBody requestBody = RequestBody.create(JSON, MAPPER.writeValueAsString(body));
            return execute(builder(path, token, null).post(requestBody).build(), type);
        } catch (IOException e) {
            throw new AuthLoginException(-1, e.getMessage(), e.getMessage());
        }
    }

    private static <T> BaseResultEntry<T> get(String path, String token, Map<String, Object> query,
                                              TypeReference<BaseResultEntry<T>> type) throws AuthLoginException {
        return execute(builder(path, token, query).get().build(), type);
    }

    private static Request.Builder builder(String path, String token, Map<String, Object> query) {
        // The path is appended to the auth.auc_url setting as is. For example, base X plus
        // "/captcha" gives X/captcha.
        StringBuilder url = new StringBuilder(ApiConfig.getSetting("auth.auc_url")).append(path);
        if (query != null) {
            // The first kept parameter gets '?' and every later one gets '&'. Values are encoded
            // with Uri.encode; keys are appended unencoded.
            char separator = '?';
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                // A null value drops the whole key=value pair, so callers pass optional parameters
                // as null.
                if (entry.getValue() == null) {
                    continue;
                }
                url.append(separator).append(entry.getKey()).append('=')
                        .append(android.net.Uri.encode(String.valueOf(entry.getValue())));
                separator = '&';
            }
        }
        Request.Builder builder = new Request.Builder().url(url.toString());
        // A null or empty token sends no Authorization header rather than a bare "Bearer ".
        if (token != null && token.length() > 0) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private static <T> BaseResultEntry<T> execute(Request request, TypeReference<BaseResultEntry<T>> type) throws AuthLoginException {
        String text;
        int status;
        try {
            // This is a synchronous call, and string() reads the whole body into memory before
            // parsing.
            Response response = CLIENT.newCall(request).execute();
            // The status is kept so that an unparseable or Code-less reply can still report the
            // HTTP status.
            status = response.code();
            text = response.body().string();
        } catch (IOException e) {
            throw new AuthLoginException(-1, e.getMessage(), e.getMessage());
        }
        JsonNode node;
        try {
            node = MAPPER.readTree(text);
        } catch (IOException e) {
            // An unparseable body fails even with a 2xx status. The HTTP status becomes the error
            // code and the raw text is kept.
            throw new AuthLoginException(status, "认证服务返回的内容无法解析", text);
        }
        // A missing or non-numeric Code falls back to 0 for 2xx and to the HTTP status otherwise.
        // A 500 reply of {} fails with code 500, while a 200 reply of {} succeeds.
        int code = node.path("Code").asInt(status >= 200 && status < 300 ? 0 : status);
        if (code != 0) {
            String message = node.path("Message").asText("");
            // A missing or empty Message is replaced by a generic text with the code, so code 401
            // gives 认证失败（401）.
            if (message.length() == 0) {
                message = "认证失败（" + code + "）";
            }
            AuthLoginException error = new AuthLoginException(code, message, message);
            JsonNode data = node.path("Data");
            // A verify_key in Data means a picture captcha is needed, and it is attached so the
            // caller can show it. A missing Data node has no fields, so the check is false.
            if (data.has("verify_key")) {
                error.setPicVerifyCodeResult(MAPPER.convertValue(data, PicVerifyCodeResult.class));
            }
            throw error;
        }
        // Success maps the whole tree, not just Data, so BaseResultEntry gets Code, Message and
        // Data together.
        return MAPPER.convertValue(node, type);
    }
}
