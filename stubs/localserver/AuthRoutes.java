package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints of the server stand-in, filled by the core part: the HY auth service (AUC) that
 * com.nd.hy.android.auth.HyAuthModule calls under the setting auth.auc_url (/auc).
 * Accounts are registered through /auc/users with a client token; the password arrives encrypted
 * with the app's public key, which this stand-in cannot read, so a sign-in checks the account
 * only. Tokens are random and kept until the server stops.
 */
public final class AuthRoutes {

    private static final String A = "/auc";

    private static final long EXPIRES_IN = 7200;

    private AuthRoutes() {
    }

    public static void register(final LocalServer server) {
        server.get(A + "/server/time", r -> {
            ObjectNode o = LocalServer.object();
            o.put("server_time", "/Date(" + System.currentTimeMillis() + "+0800)/");
            return LocalServer.envelope(o);
        });
        server.post(A + "/oauth/token", r -> {
            JsonNode b = r.json();
            String grant = b.path("grant_type").asText("");
            String clientId = b.path("client_id").asText("");
            switch (grant) {
                case "client_credentials":
                    return LocalServer.envelope(grant(server, "", clientId, false));
                case "password": {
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
                default:
                    return LocalServer.fail(400, "unsupported_grant_type");
            }
        });
        server.post(A + "/users", r -> {
            if (!tokens(server).containsKey(bearer(r))) {
                return LocalServer.fail(401, "invalid_token");
            }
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
        });
        server.get(A + "/users/me", r -> {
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
        o.put("expires_in", EXPIRES_IN);
        o.put("scope", username.length() == 0 ? "client" : "user");
        o.put("client_id", clientId);
        return o;
    }

    private static String bearer(LocalServer.Request r) {
        String h = r.header("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring("Bearer ".length()) : "";
    }

    /** account name -> e-mail */
    private static Map<String, String> users(LocalServer server) {
        return map(server, "users");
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
