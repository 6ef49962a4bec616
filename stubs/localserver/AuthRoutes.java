package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;


/**
 * Endpoints of the server stand-in: the HY auth service (AUC) that
 * com.nd.hy.android.auth.HyAuthModule calls under the setting auth.auc_url (/auc).
 * Accounts are registered through /auc/users, /auc/users/custom (an e-mail or mobile that another
 * account has is refused), /auc/users/mobile with an SMS code from /auc/sms, or /auc/users/phone
 * with a mobile token that /auc/mobile/token gives for that code, with a client token; the password arrives encrypted with the app's public key, which
 * this stand-in cannot read (it has no private key), so a sign-in, a password change and a
 * third-party binding (/auc/oauth/authorize, then the "authorization_code" grant) check the
 * account only. Tokens are random and kept until the server stops. Picture codes come from /auc/captcha;
 * a sign-in that sends a picture-code key must send its code. A third-party sign-in (grant
 * "thirdtoken") cannot ask the provider whose token it is: one account per provider and token.
 */
public final class AuthRoutes {

    private static final String AUC = "/auc";

    private static final long EXPIRES_IN = 7200;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    public static void register(final LocalServer server) {
        server.get(AUC + "/server/time", r -> {
            ObjectNode o = LocalServer.object();
            o.put("server_time", "/Date(" + System.currentTimeMillis() + "+0800)/");
            return LocalServer.envelope(o);
        });
        server.post(AUC + "/oauth/token", r -> {
            JsonNode b = r.json();
            String grant = b.path("grant_type").asText("");
            String clientId = b.path("client_id").asText("");
            switch (grant) {
                case "client_credentials":
                    return LocalServer.envelope(grant(server, "", clientId, false));
                case "password": {
                    // 带了图片验证码 key 时先核对验证码（每个验证码只用一次），错了换一张新的随错误带回
                    String verifyKey = b.path("verify_key").asText("");
                    if (verifyKey.length() > 0) {
                        String expected = captchas(server).remove(verifyKey);
                        if (expected == null || !expected.equals(b.path("verify_value").asText(""))) {
                            Map<String, Object> m = new LinkedHashMap<String, Object>();
                            m.put("Code", 400010);
                            m.put("Message", "无效验证码");
                            m.put("Data", captcha(server));
                            return LocalServer.json(m);
                        }
                    }
                    String username = b.path("username").asText("");
                    if (!users(server).containsKey(username)) {
                        return LocalServer.fail(400007, "帐号或密码错误");
                    }
                    return LocalServer.envelope(grant(server, username, clientId, true));
                }
                case "refresh_token": {
                    String username = refreshTokens(server).remove(b.path("refresh_token").asText(""));
                    if (username == null) {
                        return LocalServer.fail(400, "refresh token invalid(代码:invalid_request)");
                    }
                    return LocalServer.envelope(grant(server, username, clientId, true));
                }
                case "authorization_code": {
                    // 第三方绑定第二步：授权码（只用一次）换所绑定帐号的令牌
                    String username = codes(server).remove(b.path("code").asText(""));
                    if (username == null) {
                        return LocalServer.fail(400, "无效的授权码");
                    }
                    return LocalServer.envelope(grant(server, username, clientId, true));
                }
                case "thirdtoken": {
                    // 第三方令牌登录：同一提供商的同一令牌对应同一帐号，首次使用时建帐号
                    String thirdToken = b.path("third_party_token").asText("");
                    if (thirdToken.length() == 0) {
                        return LocalServer.fail(400, "第三方令牌不能为空");
                    }
                    String username = b.path("provider").asText("") + "_" + b.path("sub_provider").asText("")
                            + "_" + thirdToken;
                    if (!users(server).containsKey(username)) {
                        users(server).put(username, "");
                    }
                    return LocalServer.envelope(grant(server, username, clientId, true));
                }
                default:
                    return LocalServer.fail(400, "unsupported_grant_type");
            }
        });
        server.get(AUC + "/captcha", r -> LocalServer.envelope(captcha(server)));
        // 第三方绑定第一步：已有帐号与第三方 open id 绑定，发一个授权码
        server.post(AUC + "/oauth/authorize", r -> {
            JsonNode b = r.json();
            String username = b.path("username").asText("");
            if (!users(server).containsKey(username) || b.path("password").asText("").isEmpty()) {
                return LocalServer.fail(400007, "帐号或密码错误");
            }
            if (b.path("open_id").asText("").isEmpty()) {
                return LocalServer.fail(400, "open id 不能为空");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            codes(server).put(code, username);
            ObjectNode o = LocalServer.object();
            o.put("code", code);
            return LocalServer.envelope(o);
        });
        // 短信验证码：按手机号保存，注册时核对
        server.post(AUC + "/sms", r -> {
            String mobile = r.json().path("mobile").asText("");
            if (!mobile.matches("1\\d{10}")) {
                return LocalServer.fail(400, "手机号格式不正确");
            }
            // No text message is sent: a six-digit code from 000000 to 999999 is only stored for
            // the mobile, replacing any earlier one, and smsCodeOf reads it back.
            smsCodes(server).put(mobile, String.format(Locale.ENGLISH, "%06d", RANDOM.nextInt(1000000)));
            return LocalServer.envelope(null);
        });
        // 手机号注册（带客户端令牌）：核对短信验证码，手机号即帐号名
        server.post(AUC + "/users/mobile", withToken(server, r -> {
            JsonNode b = r.json();
            String mobile = b.path("mobile").asText("");
            if (!smsCodeRight(server, mobile, b)) {
                return LocalServer.fail(400003, "短信验证码错误");
            }
            if (users(server).containsKey(mobile)) {
                return LocalServer.fail(400002, "该帐号已被注册");
            }
            smsCodes(server).remove(mobile);
            users(server).put(mobile, b.path("email").asText(""));
            return LocalServer.envelope(grant(server, mobile, "", true));
        }));
        // 修改密码（带用户令牌）
        server.post(AUC + "/users/me/password", r -> {
            String username = tokens(server).get(bearer(r));
            if (username == null || username.length() == 0) {
                return LocalServer.fail(401, "invalid_token");
            }
            JsonNode b = r.json();
            if (b.path("old_password").asText("").isEmpty() || b.path("new_password").asText("").isEmpty()) {
                return LocalServer.fail(400, "密码不能为空");
            }
            return LocalServer.envelope(null);
        });
        server.post(AUC + "/users", withToken(server, r -> {
            JsonNode b = r.json();
            String username = b.path("username").asText(b.path("mobile").asText(""));
            if (username.length() == 0) {
                return LocalServer.fail(400001, "用户名不能为空");
            }
            if (users(server).containsKey(username)) {
                return LocalServer.fail(400002, "该帐号已被注册");
            }
            users(server).put(username, b.path("email").asText(""));
            return LocalServer.envelope(grant(server, username, "", true));
        }));
        // 自定义帐号注册（带客户端令牌）：帐号名、邮箱或手机号已有帐号用着时拒绝
        server.post(AUC + "/users/custom", withToken(server, r -> {
            JsonNode b = r.json();
            String username = b.path("username").asText("");
            if (username.length() == 0) {
                return LocalServer.fail(400001, "用户名不能为空");
            }
            String reason = users(server).containsKey(username) ? "该帐号已被注册"
                    : taken(server, b.path("email").asText(""), b.path("mobile").asText(""));
            if (reason != null) {
                return LocalServer.fail(400002, reason);
            }
            users(server).put(username, "");
            editContact(server, username, b.path("email").asText(""), b.path("mobile").asText(""));
            return LocalServer.envelope(grant(server, username, "", true));
        }));
        // 核对短信验证码（带客户端令牌），换一个注册用的手机令牌
        server.post(AUC + "/mobile/token", withToken(server, r -> {
            JsonNode b = r.json();
            String mobile = b.path("mobile").asText("");
            if (!smsCodeRight(server, mobile, b)) {
                return LocalServer.fail(400003, "短信验证码错误");
            }
            smsCodes(server).remove(mobile);
            String mobileToken = UUID.randomUUID().toString().replace("-", "");
            mobileTokens(server).put(mobileToken, mobile);
            ObjectNode o = LocalServer.object();
            o.put("mobile_token", mobileToken);
            return LocalServer.envelope(o);
        }));
        // 手机号注册（带客户端令牌）：凭该手机号的手机令牌（只用一次），带了图片验证码 key 时核对验证码
        server.post(AUC + "/users/phone", withToken(server, r -> {
            JsonNode b = r.json();
            String mobile = b.path("mobile").asText("");
            String verifyKey = b.path("captcha_token").asText("");
            if (verifyKey.length() > 0 && !b.path("captcha_code").asText("").equals(captchas(server).remove(verifyKey))) {
                return LocalServer.fail(400010, "无效验证码");
            }
            if (!mobile.equals(mobileTokens(server).remove(b.path("mobile_token").asText("")))) {
                return LocalServer.fail(400003, "手机号未验证");
            }
            String reason = taken(server, "", mobile);
            if (reason != null) {
                return LocalServer.fail(400002, reason);
            }
            users(server).put(mobile, "");
            return LocalServer.envelope(grant(server, mobile, "", true));
        }));
        // 注册用图片验证码过期：作废旧的，换一张
        server.get(AUC + "/captcha/register", withToken(server, r -> {
            captchas(server).remove(r.param("verify_key", ""));
            return LocalServer.envelope(captcha(server));
        }));
        // 令牌是否有效：有效时带回令牌
        server.get(AUC + "/oauth/verify", r -> {
            String username = tokens(server).get(bearer(r));
            if (username == null) {
                return LocalServer.fail(401, "invalid_token");
            }
            ObjectNode o = LocalServer.object();
            o.put("access_token", bearer(r));
            o.put("scope", username.length() == 0 ? "client" : "user");
            return LocalServer.envelope(o);
        });
        // 帐号名或手机号能否注册（带客户端令牌）：已有帐号用着时拒绝
        server.get(AUC + "/users/valid", withToken(server, r -> {
            String username = r.param("username", "");
            String reason = username.length() > 0 ? (users(server).containsKey(username) ? "该帐号已被注册" : null)
                    : taken(server, "", r.param("mobile", ""));
            return reason == null ? LocalServer.envelope(null) : LocalServer.fail(400002, reason);
        }));
        // 注册后补全帐号的邮箱、手机号（带用户令牌）
        server.post(AUC + "/users/me/security", r -> {
            String username = tokens(server).get(bearer(r));
            if (username == null || username.length() == 0) {
                return LocalServer.fail(401, "invalid_token");
            }
            JsonNode b = r.json();
            return editContact(server, username, b.path("email").asText(""), b.path("mobile").asText(""));
        });
        // 修改身份信息（带用户令牌）：带手机号时核对发到该手机号的短信验证码
        server.post(AUC + "/users/me/identity", r -> {
            String username = tokens(server).get(bearer(r));
            if (username == null || username.length() == 0) {
                return LocalServer.fail(401, "invalid_token");
            }
            JsonNode b = r.json();
            String mobile = b.path("mobile").asText("");
            if (mobile.length() > 0 && !smsCodeRight(server, mobile, b)) {
                return LocalServer.fail(400003, "短信验证码错误");
            }
            LocalServer.Response out = editContact(server, username, b.path("email").asText(""), mobile);
            smsCodes(server).remove(mobile);
            return out;
        });
        server.get(AUC + "/users/me", r -> {
            String username = tokens(server).get(bearer(r));
            if (username == null || username.length() == 0) {
                return LocalServer.fail(401, "invalid_token");
            }
            ObjectNode o = LocalServer.object();
            o.put("user_name", username);
            o.put("can_modify_pwd", true);
            return LocalServer.envelope(o);
        });
    }

    private static ObjectNode grant(LocalServer server, String username, String clientId, boolean withRefresh) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens(server).put(token, username);
        ObjectNode o = LocalServer.object();
        o.put("access_token", token);
        if (withRefresh) {
            String refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens(server).put(refresh, username);
            o.put("refresh_token", refresh);
        }
        // Announced as the token lifetime in seconds, as OAuth 2.0 defines expires_in, but no
        // token here is ever dropped once that time passes.
        o.put("expires_in", EXPIRES_IN);
        o.put("scope", username.length() == 0 ? "client" : "user");
        o.put("client_id", clientId);
        return o;
    }

    /** The code of a picture code handed out and not used yet (what the user reads off the picture), else null. */
    public static String captchaCodeOf(String verifyKey) {
        return captchas(LocalServer.get()).get(verifyKey);
    }

    /** A new picture code: {"verify_key": key, "verify_value": Base64 PNG}; the code is kept under the key. */
    private static ObjectNode captcha(LocalServer server) {
        String key = UUID.randomUUID().toString().replace("-", "");
        String code = String.format(Locale.ENGLISH, "%04d", RANDOM.nextInt(10000));
        captchas(server).put(key, code);
        ObjectNode o = LocalServer.object();
        o.put("verify_key", key);
        o.put("verify_value", Base64.getEncoder().encodeToString(UcRoutes.codePicture(code)));
        return o;
    }

    /** The handler, answered only to a request with a token this server gave (a client's or a user's). */
    private static LocalServer.Handler withToken(LocalServer server, LocalServer.Handler handler) {
        return r -> tokens(server).containsKey(bearer(r)) ? handler.handle(r) : LocalServer.fail(401, "invalid_token");
    }

    /** Whether the body's sms_code is the code last sent to the mobile. */
    private static boolean smsCodeRight(LocalServer server, String mobile, JsonNode body) {
        return body.path("sms_code").asText("").equals(smsCodes(server).get(mobile));
    }

    /** Why an e-mail or mobile (empty: none) cannot be given to a new account, else null. */
    private static String taken(LocalServer server, String email, String mobile) {
        if (email.length() > 0 && users(server).containsValue(email)) {
            return "该邮箱已被注册";
        }
        if (mobile.length() > 0 && (users(server).containsKey(mobile) || mobiles(server).containsKey(mobile))) {
            return "该手机号已被注册";
        }
        return null;
    }

    /** Gives the account an e-mail and a mobile (empty: unchanged), refused when another account has one. */
    private static LocalServer.Response editContact(LocalServer server, String username, String email, String mobile) {
        String reason = taken(server, email.equals(users(server).get(username)) ? "" : email,
                username.equals(mobile) || username.equals(mobiles(server).get(mobile)) ? "" : mobile);
        if (reason != null) {
            return LocalServer.fail(400002, reason);
        }
        if (email.length() > 0) {
            users(server).put(username, email);
        }
        if (mobile.length() > 0) {
            mobiles(server).values().remove(username);
            mobiles(server).put(mobile, username);
        }
        return LocalServer.envelope(null);
    }

    private static String bearer(LocalServer.Request r) {
        String h = r.header("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring("Bearer ".length()) : "";
    }

    /** The SMS code sent to a mobile and not used yet (what the user reads on the phone), else null. */
    public static String smsCodeOf(String mobile) {
        return smsCodes(LocalServer.get()).get(mobile);
    }

    /** mobile -> SMS code */
    private static Map<String, String> smsCodes(LocalServer server) {
        return map(server, "sms");
    }

    /** authorization code (third-party binding) -> account name */
    private static Map<String, String> codes(LocalServer server) {
        return map(server, "codes");
    }

    /** mobile token (an SMS code checked for registration) -> mobile */
    private static Map<String, String> mobileTokens(LocalServer server) {
        return map(server, "mobileTokens");
    }

    /** mobile -> account name, for accounts whose name is not their mobile */
    private static Map<String, String> mobiles(LocalServer server) {
        return map(server, "mobiles");
    }

    /** account name -> e-mail */
    private static Map<String, String> users(LocalServer server) {
        return map(server, "users");
    }

    /** picture-code key -> code */
    private static Map<String, String> captchas(LocalServer server) {
        return map(server, "captchas");
    }

    /** token -> account name ("" for a client token) */
    private static Map<String, String> tokens(LocalServer server) {
        return map(server, "tokens");
    }

    /** refresh token -> account name */
    private static Map<String, String> refreshTokens(LocalServer server) {
        return map(server, "refresh");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(LocalServer server, String name) {
        Map<String, Object> state = server.state("auc");
        synchronized (state) {
            Object m = state.get(name);
            if (m == null) {
                m = new ConcurrentHashMap<String, String>();
                state.put(name, m);
            }
            return (Map<String, String>) m;
        }
    }
}
