/*
 * Serves an account, captcha and file-storage HTTP API from in-memory state, with every route
 * attached to a LocalServer by register. Register must run first: it calls reset, loads
 * organizations and accounts from the "uc" seed, and puts the fixed content-service sessions back.
 * A session-based sign-in goes through createSession (a DES key), then login (decrypts the name
 * and password with that key, and asks for the picture code after three failures), then issue,
 * which files the token under both its access token and its refresh token. Calls that need a
 * signed-in user pass authorize, which checks the MAC header against the token's key. Chunked
 * uploads collect in PENDING_UPLOADS, keyed by session and path, until the last chunk stores a
 * Dentry.
 */
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the UC account service (sign-in, tokens with MAC keys, sessions and picture
 * captcha, SMS codes, registration, server time, user info, user search, organization nodes and
 * the increment lists of users and nodes) under /uc/v0.93/, for the character captcha under
 * /captcha/v0.1/, and for the content service (sessions, upload, download, dentries) under
 * /cs/v0.1/ and /cs-session/v0.1/.
 * Accounts are registered by the app (mobile registration, device registration through
 * {@link #registerAccount}); passwords are kept as the app sends them (already hashed by the app).
 * Errors use the UC error body {"code":"UC/...","message":"..."} with an HTTP error status.
 */
public final class UcRoutes {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final String UC = "/uc/v0.93/";
    private static final String CS = "/cs/v0.1/";
    private static final String CS_SESSION = "/cs-session/v0.1/";
    private static final String CAPTCHA = "/captcha/v0.1/";
    /**
     * The service sessions the content service issued for the SDK's own log directories (the
     * fixed sessions in com.nd.smartcan.content.utils.Utils): session -> directory.
     */
    private static final String[][] SERVICE_SESSIONS = {
            {"90fcb00f-dd21-4b96-9268-ea847614e575", "/cscommon/cs_log/android"},
            {"e674ce13-2b76-4c78-baf6-c166855c4bf2", "/preproduction_content_cscommon/cs_log/android"},
            {"98a54aa7-4ed2-4d9d-95b5-6270773d33ab", "/test_sample/cs_log/android"},
            {"98a207d2-a7b1-4a86-b18a-3bc78275b289", "/cscommon/cs_log/android"},
            {"cb4a5c04-2505-4618-8082-61df2a63b744", "/cscommon/maf_log/android"},
            {"eeffb36a-2861-44d1-80fa-6698f03e176c", "/preproduction_content_cscommon/maf_log/android"},
            {"7bc41955-da1f-4469-83a7-860327437eed", "/test_sample/maf_log/android"},
    };
    /** When this server started: the update time of the organizations' nodes (from the seed). */
    private static volatile long startedAt;
    /** Failed sign-ins in one session after which the picture code is required. */
    private static final int MAX_FREE_ATTEMPTS = 3;
    private static final long TOKEN_TTL_MS = 24L * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_USER_ID = new AtomicLong(100000);

    /** The organization (from the seed) that new accounts join, with its first node. */
    private static volatile JsonNode defaultOrg;
    /** org id -> organization (from the seed) */
    private static final Map<Long, JsonNode> ORGS = new ConcurrentHashMap<Long, JsonNode>();

    /** login name (user name, mobile or device code) -> account */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final Map<Long, Account> ACCOUNTS_BY_ID = new ConcurrentHashMap<Long, Account>();
    private static final Map<String, Token> TOKENS = new ConcurrentHashMap<String, Token>();
    private static final Map<String, Token> REFRESH_TOKENS = new ConcurrentHashMap<String, Token>();
    /** access tokens replaced by a refresh -> their token: requests sent before the refresh still name its account */
    private static final Map<String, Token> REFRESHED = new ConcurrentHashMap<String, Token>();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();
    /** mobile -> last SMS code sent */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();
    /** character captcha id (t) -> its code */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<String, String>();
    /** content service: dentry id -> stored file */
    private static final Map<String, Dentry> DENTRIES = new ConcurrentHashMap<String, Dentry>();
    private static final Map<String, String> CS_SESSIONS = new ConcurrentHashMap<String, String>();
    /** session|path -> the parts of a chunked upload received so far */
    private static final Map<String, java.io.ByteArrayOutputStream> PENDING_UPLOADS =
            new ConcurrentHashMap<String, java.io.ByteArrayOutputStream>();

    private UcRoutes() {
    }

    static final class Account {
        final long userId;
        final String loginName;
        String password;
        String mobile;
        String nickName;
        long orgId;
        long nodeId;
        long updatedAt = System.currentTimeMillis();

        Account(long userId, String loginName, String password) {
            this.userId = userId;
            this.loginName = loginName;
            this.password = password;
        }
    }

    static final class Token {
        final Account account;
        final String accessToken = random(32);
        final String refreshToken = random(32);
        final String macKey = random(10);
        long expiresAt = System.currentTimeMillis() + TOKEN_TTL_MS;

        Token(Account account) {
            this.account = account;
        }
    }

    static final class Session {
        final String id = UUID.randomUUID().toString();
        final String key = random(8);
        int opCount;
        String identifyCode;
    }

    static final class Dentry {
        final String id = UUID.randomUUID().toString();
        String path;
        String name;
        byte[] data;
        long createAt = System.currentTimeMillis();
    }

    public static void register(LocalServer server) {
        reset();
        startedAt = System.currentTimeMillis();
        for (String[] session : SERVICE_SESSIONS) {
            CS_SESSIONS.put(session[0], session[1]);
        }
        JsonNode seed = server.seed("uc");
        for (JsonNode org : seed.path("orgs")) {
            ORGS.put(org.path("org_id").asLong(), org);
            if (defaultOrg == null) {
                defaultOrg = org;
            }
        }
        JsonNode accounts = seed.get("accounts");
        if (accounts != null) {
            for (JsonNode a : accounts) {
                Account account = registerAccount(a.path("login_name").asText(), a.path("password").asText());
                account.nickName = a.path("nick_name").asText(null);
            }
        }

        server.post(UC + "session", UcRoutes::createSession);
        server.get(UC + "sessions/{id}/identify_code", UcRoutes::identifyCode);
        server.post(UC + "tokens", UcRoutes::login);
        server.post(UC + "third_tokens", UcRoutes::thirdLogin);
        server.post(UC + "tokens/{token}/actions/valid", UcRoutes::validToken);
        server.post(UC + "tokens/{token}/actions/refresh", UcRoutes::refresh);
        server.delete(UC + "tokens/{token}", UcRoutes::logout);
        server.delete(UC + "refresh_tokens/{token}", request -> {
            REFRESH_TOKENS.remove(request.path("token"));
            return LocalServer.json(LocalServer.object());
        });
        server.get(UC + "server/time", request -> LocalServer.json(serverTime()));
        server.post(UC + "smses", UcRoutes::sendSms);
        server.post(UC + "users", UcRoutes::registerUser);
        server.put(UC + "users/password/actions/reset", UcRoutes::resetPassword);
        server.put(UC + "users/{uid}/password/actions/modify", UcRoutes::modifyPassword);
        server.get(UC + "users/{uid}", UcRoutes::userInfo);
        server.route("PATCH", UC + "users/{uid}", UcRoutes::updateUser);
        server.get(UC + "organizations/{org}", UcRoutes::organization);
        server.get(UC + "organizations/{org}/users/actions/count", request -> {
            ObjectNode out = LocalServer.object();
            out.put("user_amount", members(parseId(request.path("org")), 0).size());
            return LocalServer.json(out);
        });
        server.get(UC + "organizations/{org}/orgnodes/{node}/users", UcRoutes::nodeUsers);
        server.get(UC + "organizations/{org}/users", UcRoutes::orgUsersSince);
        server.get(UC + "organizations/{org}/orgnodes", UcRoutes::orgNodesSince);
        server.get(UC + "users", UcRoutes::searchUsers);

        server.post(CAPTCHA + "character", UcRoutes::issueCaptcha);
        server.post(CAPTCHA + "character/check", UcRoutes::checkCaptcha);

        server.get(CS_SESSION + "csession/avatar", request -> csSession(request, "/avatar"));
        server.post(CS_SESSION + "sessions", request -> csSession(request, request.json().path("path").asText("/")));
        server.post(CS + "upload", UcRoutes::upload);
        server.get(CS + "download", UcRoutes::download);
        server.get(CS + "dentries/{id}", UcRoutes::dentry);
    }

    /** Clears all accounts, tokens and stored content (a new server starts empty). */
    static void reset() {
        defaultOrg = null;
        ORGS.clear();
        ACCOUNTS.clear();
        ACCOUNTS_BY_ID.clear();
        TOKENS.clear();
        REFRESH_TOKENS.clear();
        REFRESHED.clear();
        SESSIONS.clear();
        SMS_CODES.clear();
        CAPTCHAS.clear();
        DENTRIES.clear();
        CS_SESSIONS.clear();
        PENDING_UPLOADS.clear();
    }

    /**
     * Registers an account (or replaces its password) under a login name; used by the app's device
     * registration and by mobile registration. The password is stored as the app sends it.
     */
    public static Account registerAccount(String loginName, String password) {
        Account account = ACCOUNTS.get(loginName);
        if (account == null) {
            account = new Account(NEXT_USER_ID.incrementAndGet(), loginName, password);
            if (defaultOrg != null) {
                account.orgId = defaultOrg.path("org_id").asLong();
                account.nodeId = defaultOrg.path("nodes").path(0).path("node_id").asLong();
            }
            ACCOUNTS.put(loginName, account);
            ACCOUNTS_BY_ID.put(account.userId, account);
        } else {
            account.password = password;
        }
        return account;
    }

    /** The last SMS code sent to a mobile number (what the user reads on the phone), or null. */
    public static String lastSmsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    /** The paths of the files the content service holds. */
    public static java.util.List<String> storedPaths() {
        java.util.List<String> paths = new java.util.ArrayList<String>();
        for (Dentry dentry : DENTRIES.values()) {
            paths.add(dentry.path);
        }
        return paths;
    }

    /** The code of a character captcha (what the user reads on its picture), or null. */
    public static String captchaCodeOf(String t) {
        return CAPTCHAS.get(t);
    }

    /** How many sign-in sessions have been opened. */
    public static int openSessions() {
        return SESSIONS.size();
    }

    /** The picture code of a session (what the user reads on the picture), or null. */
    public static String identifyCodeOf(String sessionId) {
        Session session = SESSIONS.get(sessionId);
        return session == null ? null : session.identifyCode;
    }

    // ------------------------------------------------------------------ sessions and sign-in

    private static LocalServer.Response createSession(LocalServer.Request request) {
        Session session = new Session();
        SESSIONS.put(session.id, session);
        ObjectNode out = LocalServer.object();
        out.put("session_id", session.id);
        out.put("session_key", session.key);
        out.put("op_count", session.opCount);
        return LocalServer.json(201, out);
    }

    private static LocalServer.Response identifyCode(LocalServer.Request request) {
        Session session = SESSIONS.get(request.path("id"));
        if (session == null) {
            return ucError(404, "UC/SESSION_EXPIRED", "会话已过期");
        }
        session.identifyCode = String.format(Locale.ENGLISH, "%04d", RANDOM.nextInt(10000));
        return LocalServer.bytes("image/png", codePicture(session.identifyCode));
    }

    private static LocalServer.Response login(LocalServer.Request request) throws Exception {
        JsonNode body = request.json();
        String loginName = body.path("login_name").asText("");
        String password = body.path("password").asText("");
        Session session = null;
        String sessionId = body.path("session_id").asText("");
        if (!sessionId.isEmpty()) {
            session = SESSIONS.get(sessionId);
            if (session == null) {
                return ucError(400, "UC/SESSION_EXPIRED", "会话已过期");
            }
            if (session.opCount >= MAX_FREE_ATTEMPTS) {
                String code = body.path("identify_code").asText("");
                if (code.isEmpty()) {
                    return ucError(400, "UC/IDENTIFY_CODE_REQUIRED", "请输入验证码");
                }
                if (!code.equals(session.identifyCode)) {
                    session.identifyCode = null;
                    return ucError(400, "UC/IDENTIFY_CODE_INVALID", "验证码错误");
                }
            }
            loginName = desDecrypt(session.key, loginName);
            password = desDecrypt(session.key, password);
        }
        Account account = ACCOUNTS.get(loginName);
        if (account == null) {
            countFailure(session);
            return ucError(400, "UC/ACCOUNT_NOT_EXIST", "帐号不存在");
        }
        if (!account.password.equals(password)) {
            countFailure(session);
            return ucError(400, "UC/PASSWORD_NOT_CORRECT", "密码不正确");
        }
        if (session != null) {
            session.opCount = 0;
        }
        return LocalServer.json(201, tokenBody(issue(account), session));
    }

    /**
     * Third-party sign-in: the platform's open id and access token stand for the account; the
     * first sign-in of an open id creates its UC account.
     */
    private static LocalServer.Response thirdLogin(LocalServer.Request request) throws Exception {
        JsonNode body = request.json();
        String openId = body.path("open_id").asText("");
        String plat = body.path("source_plat").asText("");
        if (openId.isEmpty() || plat.isEmpty() || body.path("third_access_token").asText("").isEmpty()) {
            return ucError(400, "UC/INVALID_ARGUMENT", "第三方登录参数错误");
        }
        String loginName = "third:" + plat + ":" + openId;
        Account account = ACCOUNTS.get(loginName);
        if (account == null) {
            account = registerAccount(loginName, UUID.randomUUID().toString());
        }
        return LocalServer.json(201, tokenBody(issue(account), null));
    }

    private static void countFailure(Session session) {
        if (session != null) {
            session.opCount++;
        }
    }

    private static Token issue(Account account) {
        Token token = new Token(account);
        TOKENS.put(token.accessToken, token);
        REFRESH_TOKENS.put(token.refreshToken, token);
        return token;
    }

    private static ObjectNode tokenBody(Token token, Session session) throws Exception {
        ObjectNode out = LocalServer.object();
        String userId = String.valueOf(token.account.userId);
        String macKey = token.macKey;
        if (session != null) {
            userId = desEncrypt(session.key, userId);
            macKey = desEncrypt(session.key, macKey);
        }
        out.put("user_id", userId);
        out.put("access_token", token.accessToken);
        out.put("refresh_token", token.refreshToken);
        out.put("expires_at", format(new Date(token.expiresAt)));
        out.put("mac_key", macKey);
        out.put("mac_algorithm", "hmac-sha-256");
        out.put("server_time", format(new Date()));
        return out;
    }

    private static LocalServer.Response validToken(LocalServer.Request request) {
        Token token = TOKENS.get(request.path("token"));
        if (token == null) {
            return ucError(401, "UC/AUTH_INVALID_TOKEN", "无效的令牌");
        }
        if (token.expiresAt < System.currentTimeMillis()) {
            return ucError(401, "UC/AUTH_TOKEN_EXPIRED", "令牌已过期");
        }
        ObjectNode out = LocalServer.object();
        out.put("user_id", token.account.userId);
        out.put("access_token", token.accessToken);
        out.put("expires_at", format(new Date(token.expiresAt)));
        return LocalServer.json(out);
    }

    private static LocalServer.Response refresh(LocalServer.Request request) throws Exception {
        Token old = REFRESH_TOKENS.get(request.path("token"));
        if (old == null) {
            return ucError(400, "UC/AUTH_INVALID_TOKEN", "无效的刷新令牌");
        }
        TOKENS.remove(old.accessToken);
        REFRESHED.put(old.accessToken, old);
        return LocalServer.json(201, tokenBody(issue(old.account), null));
    }

    private static LocalServer.Response logout(LocalServer.Request request) {
        Token token = TOKENS.remove(request.path("token"));
        if (token == null) {
            return ucError(401, "UC/AUTH_INVALID_TOKEN", "无效的令牌");
        }
        REFRESH_TOKENS.remove(token.refreshToken);
        return LocalServer.json(LocalServer.object());
    }

    private static ObjectNode serverTime() {
        ObjectNode out = LocalServer.object();
        out.put("server_time", format(new Date()));
        return out;
    }

    // ------------------------------------------------------------------ SMS and registration

    private static LocalServer.Response sendSms(LocalServer.Request request) {
        JsonNode body = request.json();
        String mobile = body.path("mobile").asText("");
        if (!mobile.matches("\\d{6,15}")) {
            return ucError(400, "UC/PHONE_NUMBER_FORMAT_INVALID", "手机号格式不正确");
        }
        int opType = body.path("op_type").asInt(-1);
        if (opType < 0 || opType > 6) {
            return ucError(400, "UC/SMS_TYPE_INVALID", "短信类型错误");
        }
        if (opType == 0 && ACCOUNTS.containsKey(mobile)) {
            return ucError(400, "UC/PHONE_HAS_REGISTER", "手机号已注册");
        }
        if ((opType == 1 || opType == 3) && !ACCOUNTS.containsKey(mobile)) {
            return ucError(400, "UC/ACCOUNT_NOT_EXIST", "帐号不存在");
        }
        SMS_CODES.put(mobile, String.format(Locale.ENGLISH, "%06d", RANDOM.nextInt(1000000)));
        return LocalServer.json(201, LocalServer.object());
    }

    private static LocalServer.Response registerUser(LocalServer.Request request) throws Exception {
        JsonNode body = request.json();
        String mobile = body.path("mobile").asText("");
        String password = body.path("password").asText("");
        String sessionId = body.path("session_id").asText("");
        Session session = sessionId.isEmpty() ? null : SESSIONS.get(sessionId);
        if (session != null) {
            mobile = desDecrypt(session.key, mobile);
            password = desDecrypt(session.key, password);
        }
        String code = body.path("mobile_code").asText("");
        if (mobile.isEmpty() || password.isEmpty()) {
            return ucError(400, "UC/REQUIRE_ARGUMENT", "缺少参数");
        }
        if (ACCOUNTS.containsKey(mobile)) {
            return ucError(400, "UC/PHONE_HAS_REGISTER", "手机号已注册");
        }
        String sent = SMS_CODES.get(mobile);
        if (sent == null) {
            return ucError(400, "UC/SMS_EXPIRED", "短信验证码已过期");
        }
        if (!sent.equals(code)) {
            return ucError(400, "UC/SMS_INVALID", "短信验证码错误");
        }
        SMS_CODES.remove(mobile);
        Account account = registerAccount(mobile, password);
        account.mobile = mobile;
        account.nickName = body.path("nick_name").asText(null);
        ObjectNode out = userBody(account);
        if ("true".equals(request.param("auto_login"))) {
            out.setAll(tokenBody(issue(account), session));
        }
        return LocalServer.json(201, out);
    }

    private static LocalServer.Response resetPassword(LocalServer.Request request) {
        JsonNode body = request.json();
        String mobile = body.path("mobile").asText("");
        Account account = ACCOUNTS.get(mobile);
        if (account == null) {
            return ucError(400, "UC/ACCOUNT_NOT_EXIST", "帐号不存在");
        }
        String sent = SMS_CODES.get(mobile);
        if (sent == null || !sent.equals(body.path("mobile_code").asText(""))) {
            return ucError(400, "UC/SMS_INVALID", "短信验证码错误");
        }
        SMS_CODES.remove(mobile);
        account.password = body.path("new_password").asText("");
        return LocalServer.json(LocalServer.object());
    }

    private static LocalServer.Response modifyPassword(LocalServer.Request request) throws Exception {
        Auth auth = authorize(request);
        if (auth.error != null) {
            return auth.error;
        }
        Token token = auth.token;
        if (token.account.userId != parseId(request.path("uid"))) {
            return ucError(403, "UC/AUTH_DENIED", "无权操作");
        }
        JsonNode body = request.json();
        if (!token.account.password.equals(body.path("old_password").asText(""))) {
            return ucError(400, "UC/PASSWORD_NOT_CORRECT", "密码不正确");
        }
        String newPassword = body.path("new_password").asText("");
        if (newPassword.equals(token.account.password)) {
            return ucError(400, "UC/PASSWORD_SAME", "新密码不能与旧密码相同");
        }
        token.account.password = newPassword;
        TOKENS.remove(token.accessToken);
        return LocalServer.json(tokenBody(issue(token.account), null));
    }

    // ------------------------------------------------------------------ users

    private static LocalServer.Response userInfo(LocalServer.Request request) {
        Account account = ACCOUNTS_BY_ID.get(parseId(request.path("uid")));
        if (account == null) {
            return ucError(404, "UC/USER_NOT_EXIST", "用户不存在");
        }
        return LocalServer.json(userBody(account));
    }

    private static LocalServer.Response updateUser(LocalServer.Request request) {
        Auth auth = authorize(request);
        if (auth.error != null) {
            return auth.error;
        }
        Token token = auth.token;
        if (token.account.userId != parseId(request.path("uid"))) {
            return ucError(403, "UC/AUTH_DENIED", "无权操作");
        }
        JsonNode body = request.json();
        if (body.has("nick_name")) {
            token.account.nickName = body.path("nick_name").asText();
            token.account.updatedAt = System.currentTimeMillis();
        }
        return LocalServer.json(userBody(token.account));
    }

    // ------------------------------------------------------------------ organizations

    private static LocalServer.Response organization(LocalServer.Request request) {
        JsonNode org = ORGS.get(parseId(request.path("org")));
        if (org == null) {
            return ucError(404, "UC/ORG_NOT_EXIST", "组织不存在");
        }
        ObjectNode out = LocalServer.object();
        out.put("org_id", org.path("org_id").asLong());
        out.put("org_name", org.path("org_name").asText());
        out.putObject("org_exinfo");
        return LocalServer.json(out);
    }

    /** Users of an organization (node 0: all its users), by user id, one page ($offset, $limit). */
    private static LocalServer.Response nodeUsers(LocalServer.Request request) {
        long orgId = parseId(request.path("org"));
        if (!ORGS.containsKey(orgId)) {
            return ucError(404, "UC/ORG_NOT_EXIST", "组织不存在");
        }
        java.util.List<Account> members = members(orgId, parseId(request.path("node")));
        int offset = Math.max(0, request.intParam("$offset", 0));
        int limit = request.intParam("$limit", 20);
        ObjectNode out = LocalServer.object();
        com.fasterxml.jackson.databind.node.ArrayNode items = out.putArray("items");
        for (int i = offset; i < members.size() && i < offset + limit; i++) {
            items.add(userBody(members.get(i)));
        }
        out.put("count", members.size());
        return LocalServer.json(out);
    }

    /**
     * The increment list of an organization's users: those changed after update_time (ms; 0 for
     * all), by user id, one page; "tick" is the time to ask from next.
     */
    private static LocalServer.Response orgUsersSince(LocalServer.Request request) {
        long orgId = parseId(request.path("org"));
        if (!ORGS.containsKey(orgId)) {
            return ucError(404, "UC/ORG_NOT_EXIST", "组织不存在");
        }
        long tick = System.currentTimeMillis();
        long since = parseId(request.param("update_time", "0"));
        java.util.List<ObjectNode> changed = new java.util.ArrayList<ObjectNode>();
        for (Account account : members(orgId, 0)) {
            if (account.updatedAt > since) {
                // The list items carry every field the SDK's local copy is searched by; the
                // organization part also as flat "org.*" fields, stored as its org__* columns.
                ObjectNode user = userBody(account);
                String nick = user.path("nick_name").asText();
                user.put("nick_name_full", nick);
                user.put("nick_name_short", nick);
                user.put("org.org_id", account.orgId);
                user.put("org.node_id", account.nodeId);
                user.put("org.org_user_code", "");
                user.put("org.real_name", "");
                user.put("org.real_name_full", "");
                user.put("org.real_name_short", "");
                changed.add(user);
            }
        }
        return LocalServer.json(page(request, changed, tick));
    }

    /** The increment list of an organization's nodes (from the seed, changed when the server started). */
    private static LocalServer.Response orgNodesSince(LocalServer.Request request) {
        long orgId = parseId(request.path("org"));
        JsonNode org = ORGS.get(orgId);
        if (org == null) {
            return ucError(404, "UC/ORG_NOT_EXIST", "组织不存在");
        }
        long tick = System.currentTimeMillis();
        java.util.List<ObjectNode> changed = new java.util.ArrayList<ObjectNode>();
        if (startedAt > parseId(request.param("update_time", "0"))) {
            for (JsonNode node : org.path("nodes")) {
                ObjectNode out = LocalServer.object();
                out.put("node_id", node.path("node_id").asLong());
                out.put("org_id", orgId);
                out.put("parent_id", node.path("parent_id").asLong(0));
                out.put("node_name", node.path("node_name").asText());
                out.put("user_amount", members(orgId, node.path("node_id").asLong()).size());
                changed.add(out);
            }
        }
        return LocalServer.json(page(request, changed, tick));
    }

    /** Users whose login name, nick name or mobile holds $key, by user id, one page. */
    private static LocalServer.Response searchUsers(LocalServer.Request request) {
        String key = request.param("$key", "");
        if (key.isEmpty()) {
            return ucError(400, "UC/REQUIRE_ARGUMENT", "缺少参数");
        }
        java.util.List<Account> all = new java.util.ArrayList<Account>(ACCOUNTS_BY_ID.values());
        java.util.Collections.sort(all, (a, b) -> Long.compare(a.userId, b.userId));
        java.util.List<ObjectNode> found = new java.util.ArrayList<ObjectNode>();
        for (Account account : all) {
            if (account.loginName.contains(key) || (account.nickName != null && account.nickName.contains(key))
                    || (account.mobile != null && account.mobile.contains(key))) {
                found.add(userBody(account));
            }
        }
        return LocalServer.json(page(request, found, 0));
    }

    /** One page ($offset, $limit) of the items with their count, and the tick when it is set. */
    private static ObjectNode page(LocalServer.Request request, java.util.List<ObjectNode> all, long tick) {
        int offset = Math.max(0, request.intParam("$offset", 0));
        int limit = request.intParam("$limit", 20);
        ObjectNode out = LocalServer.object();
        com.fasterxml.jackson.databind.node.ArrayNode items = out.putArray("items");
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            items.add(all.get(i));
        }
        out.put("count", all.size());
        if (tick > 0) {
            out.put("tick", tick);
        }
        return out;
    }

    private static java.util.List<Account> members(long orgId, long nodeId) {
        java.util.List<Account> members = new java.util.ArrayList<Account>();
        for (Account account : ACCOUNTS_BY_ID.values()) {
            if (account.orgId == orgId && (nodeId <= 0 || account.nodeId == nodeId)) {
                members.add(account);
            }
        }
        java.util.Collections.sort(members, (a, b) -> Long.compare(a.userId, b.userId));
        return members;
    }

    private static ObjectNode userBody(Account account) {
        ObjectNode out = LocalServer.object();
        out.put("user_id", account.userId);
        out.put("user_name", account.loginName);
        out.put("nick_name", account.nickName == null ? account.loginName : account.nickName);
        if (account.mobile != null) {
            out.put("mobile", account.mobile);
        }
        ObjectNode orgExInfo = out.putObject("org_exinfo");
        if (account.orgId > 0) {
            orgExInfo.put("org_id", account.orgId);
            orgExInfo.put("node_id", account.nodeId);
        }
        out.putObject("realm_exinfo");
        return out;
    }

    /** A checked caller: the token, or the UC error to answer with. */
    static final class Auth {
        final Token token;
        final LocalServer.Response error;

        Auth(Token token, LocalServer.Response error) {
            this.token = token;
            this.error = error;
        }
    }

    /**
     * Checks the MAC Authorization header: id must be a live token (else UC/AUTH_INVALID_TOKEN, or
     * UC/AUTH_TOKEN_EXPIRED once it has expired), and mac must be
     * HMAC-SHA256(nonce\nMETHOD\nrequest-uri\nhost\n) with the token's mac key (else
     * UC/MAC_SIGN_INVALID).
     */
    private static Auth authorize(LocalServer.Request request) {
        String auth = request.header("Authorization");
        if (auth == null || !auth.trim().startsWith("MAC")) {
            return new Auth(null, ucError(401, "UC/AUTH_INVALID_TOKEN", "缺少授权信息"));
        }
        String id = field(auth, "id");
        String nonce = field(auth, "nonce");
        String mac = field(auth, "mac");
        Token token = id == null ? null : TOKENS.get(id);
        if (token == null) {
            return new Auth(null, ucError(401, "UC/AUTH_INVALID_TOKEN", "无效的令牌"));
        }
        if (token.expiresAt < System.currentTimeMillis()) {
            return new Auth(null, ucError(401, "UC/AUTH_TOKEN_EXPIRED", "令牌已过期"));
        }
        String content = nonce + "\n" + request.method + "\n" + request.path + "\n" + request.header("Host") + "\n";
        if (nonce == null || mac == null || !mac.equals(hmacSha256(content, token.macKey))) {
            return new Auth(null, ucError(401, "UC/MAC_SIGN_INVALID", "签名错误"));
        }
        return new Auth(token, null);
    }

    /** Makes a live access token expire now (what happens to a token after its lifetime). */
    public static void expireToken(String accessToken) {
        Token token = TOKENS.get(accessToken);
        if (token != null) {
            token.expiresAt = System.currentTimeMillis() - 1;
        }
    }

    /** The token of a live access token or of one replaced by a refresh, null when unknown. */
    private static Token issued(String accessToken) {
        return accessToken == null ? null : TOKENS.getOrDefault(accessToken, REFRESHED.get(accessToken));
    }

    /** The UC user id of a live access token or one replaced by a refresh, 0 when the token is unknown. */
    public static long userIdOf(String accessToken) {
        Token token = issued(accessToken);
        return token == null ? 0 : token.account.userId;
    }

    /** The login name of the account a live or refreshed access token was issued to, null when the token is unknown. */
    public static String loginNameOf(String accessToken) {
        Token token = issued(accessToken);
        return token == null ? null : token.account.loginName;
    }

    private static String field(String header, String name) {
        int i = header.indexOf(name + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 2;
        int end = header.indexOf('"', start);
        return end < 0 ? null : header.substring(start, end);
    }

    // ------------------------------------------------------------------ character captcha

    /** A new character captcha for an app: its id t and its picture (Base64 PNG). */
    private static LocalServer.Response issueCaptcha(LocalServer.Request request) {
        if (field(request, "sdp_app_id") == null) {
            return ucError(400, "UC/REQUIRE_ARGUMENT", "缺少参数");
        }
        String t = UUID.randomUUID().toString();
        String code = String.format(Locale.ENGLISH, "%04d", RANDOM.nextInt(10000));
        CAPTCHAS.put(t, code);
        ObjectNode out = LocalServer.object();
        out.put("t", t);
        out.put("img", Base64.getEncoder().encodeToString(codePicture(code)));
        return LocalServer.json(201, out);
    }

    /** Checks the code d of captcha t; a captcha is checked once, right or wrong. */
    private static LocalServer.Response checkCaptcha(LocalServer.Request request) {
        String t = field(request, "t");
        String code = t == null ? null : CAPTCHAS.remove(t);
        if (code == null) {
            return ucError(400, "UC/CAPTCHA_EXPIRED", "验证码已过期");
        }
        if (!code.equals(field(request, "d"))) {
            return ucError(400, "UC/CAPTCHA_INVALID", "验证码错误");
        }
        return LocalServer.json(LocalServer.object());
    }

    /** A field the SDK sent in its JSON body (its default) or as a form field. */
    private static String field(LocalServer.Request request, String name) {
        JsonNode value = request.json().get(name);
        return value != null && !value.isNull() ? value.asText() : Multipart.parse(request).fields.get(name);
    }

    // ------------------------------------------------------------------ content service

    private static LocalServer.Response csSession(LocalServer.Request request, String path) {
        String session = UUID.randomUUID().toString();
        CS_SESSIONS.put(session, path);
        ObjectNode out = LocalServer.object();
        out.put("session", session);
        out.put("path", path);
        out.put("expire_at", format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        return LocalServer.json(out);
    }

    /**
     * Chunked upload: each part carries chunks / chunk / pos / size and the file bytes; the parts
     * are joined in order and the dentry is stored when the last one arrives.
     */
    private static LocalServer.Response upload(LocalServer.Request request) {
        String session = request.param("session");
        if (session == null || !CS_SESSIONS.containsKey(session)) {
            return ucError(403, "CS/INVALID_SESSION", "会话无效");
        }
        Multipart form = Multipart.parse(request);
        if (form.file == null) {
            return ucError(400, "CS/REQUIRE_FILE", "缺少文件");
        }
        String path = form.fields.get("filePath");
        if (path == null) {
            path = form.fields.get("path");
        }
        String name = form.fields.get("name") != null ? form.fields.get("name") : form.fileName;
        if (path == null) {
            path = CS_SESSIONS.get(session) + "/" + name;
        } else if (path.endsWith("/")) {
            // a directory: the file goes in it under its name
            path = path + name;
        }
        int chunks = parseInt(form.fields.get("chunks"), 1);
        int chunk = parseInt(form.fields.get("chunk"), 0);
        String key = session + "|" + path;
        java.io.ByteArrayOutputStream joined = PENDING_UPLOADS.get(key);
        if (chunk == 0 || joined == null) {
            joined = new java.io.ByteArrayOutputStream();
            PENDING_UPLOADS.put(key, joined);
        }
        joined.write(form.file, 0, form.file.length);
        if (chunk + 1 < chunks) {
            ObjectNode out = LocalServer.object();
            out.put("chunk", chunk);
            out.put("received", joined.size());
            return LocalServer.json(out);
        }
        PENDING_UPLOADS.remove(key);
        Dentry dentry = new Dentry();
        dentry.path = path;
        dentry.name = name;
        dentry.data = joined.toByteArray();
        DENTRIES.put(dentry.id, dentry);
        return LocalServer.json(dentryBody(dentry));
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static LocalServer.Response download(LocalServer.Request request) {
        String id = request.param("dentryId");
        String path = request.param("path");
        for (Dentry dentry : DENTRIES.values()) {
            if (dentry.id.equals(id) || (path != null && path.equals(dentry.path))) {
                return LocalServer.bytes("application/octet-stream", dentry.data);
            }
        }
        return ucError(404, "CS/DENTRY_NOT_FOUND", "文件不存在");
    }

    private static LocalServer.Response dentry(LocalServer.Request request) {
        Dentry dentry = DENTRIES.get(request.path("id"));
        return dentry == null ? ucError(404, "CS/DENTRY_NOT_FOUND", "文件不存在")
                : LocalServer.json(dentryBody(dentry));
    }

    private static ObjectNode dentryBody(Dentry dentry) {
        ObjectNode out = LocalServer.object();
        out.put("dentry_id", dentry.id);
        out.put("path", dentry.path);
        out.put("name", dentry.name);
        out.put("create_at", dentry.createAt);
        ObjectNode inode = out.putObject("inode");
        inode.put("size", dentry.data.length);
        inode.put("md5", md5(dentry.data));
        return out;
    }

    /** A multipart/form-data body: text fields and the one file part. */
    static final class Multipart {
        final Map<String, String> fields = new HashMap<String, String>();
        byte[] file;
        String fileName;

        static Multipart parse(LocalServer.Request request) {
            Multipart form = new Multipart();
            String type = request.header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                form.fields.putAll(request.params);
                return form;
            }
            // Split over the bytes as sent (one char per byte), so a binary file part stays byte-exact.
            String raw = new String(request.bodyBytes, ISO_8859_1);
            String boundary = "--" + type.substring(b + 9).trim();
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = new String(part.substring(0, headEnd).getBytes(ISO_8859_1), UTF_8);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = field(head, "name");
                String fileName = field(head, "filename");
                if (fileName != null) {
                    form.fileName = fileName;
                    form.file = content.getBytes(ISO_8859_1);
                } else if (name != null) {
                    form.fields.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
                }
            }
            return form;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static LocalServer.Response ucError(int status, String code, String message) {
        ObjectNode out = LocalServer.object();
        out.put("code", code);
        out.put("message", message);
        out.put("request_id", UUID.randomUUID().toString());
        out.put("host_id", LocalServer.HOST);
        out.put("server_time", format(new Date()));
        return LocalServer.json(status, out);
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        return format.format(date);
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static javax.crypto.SecretKey desKey(String key) throws Exception {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8)));
    }

    private static String desEncrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(UTF_8)));
    }

    private static String desDecrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), UTF_8);
    }

    private static String hmacSha256(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A small PNG showing the code's digits as dark text on white. */
    static byte[] codePicture(String code) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 80, 30);
            g.setColor(new java.awt.Color(0x202020));
            g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                    java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 22));
            g.drawString(code, (80 - g.getFontMetrics().stringWidth(code)) / 2, 23);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
