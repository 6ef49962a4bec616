package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.util.UUID;

/**
 * Endpoints of the server stand-in for the Gensee site that the Gensee SDK stand-in asks
 * (stubs/com/gensee/net/GenseeSite, base /gensee). Records come from "recordings" of the "lesson"
 * seed (id, password, length in ms, chat messages with their time in ms from the start, documents
 * with their pages, each page's title and start time in ms); live rooms
 * are the rooms (roomid, vcode) of the lesson's live schedules. The site keeps the join tokens it
 * gives, with who joins with each. A refusal answers {"error": the SDK's error code}.
 */
public final class GenseeRoutes {

    /** Shared (not per user) state: the join tokens. */
    private static final String SITE = "#gensee";

    private GenseeRoutes() {
    }

    public static void register(final LocalServer server) {
        // a record by its number and password
        server.get("/gensee/vod", r -> {
            for (JsonNode vod : server.seed("lesson").path("recordings")) {
                if (vod.path("id").asText().equals(r.param("number"))) {
                    if (!vod.path("password").asText().equals(r.param("vodPwd", ""))) {
                        return refuse(403, 16);
                    }
                    ObjectNode out = LocalServer.object();
                    out.put("id", vod.path("id").asText());
                    out.put("duration", vod.path("duration").asLong());
                    out.set("chats", vod.path("chats"));
                    out.set("docs", vod.path("docs"));
                    return LocalServer.json(out);
                }
            }
            return refuse(404, 15);
        });
        // a join token for a room of a live schedule, with the right join password
        server.get("/gensee/room/token", r -> {
            for (JsonNode s : server.seed("lesson").path("live_schedules")) {
                String url = s.path("live_url").asText();
                if (url.length() > 0 && r.param("number", "").equals(query(url, "roomid"))) {
                    if (!r.param("joinPwd", "").equals(query(url, "vcode"))) {
                        return refuse(403, 4);
                    }
                    ObjectNode user = LocalServer.object();
                    user.put("room", r.param("number"));
                    user.put("name", r.param("nickName", ""));
                    user.put("role", "student");
                    String token = UUID.randomUUID().toString();
                    server.state(SITE).put("token:" + token, user);
                    ObjectNode out = LocalServer.object();
                    out.put("token", token);
                    return LocalServer.json(out);
                }
            }
            return refuse(404, 0);
        });
        // who joins with a token
        server.get("/gensee/room/join", r -> {
            ObjectNode user = (ObjectNode) server.state(SITE).get("token:" + r.param("token", ""));
            return user == null ? refuse(403, -1) : LocalServer.json(user);
        });
        // a public chat message in the token's room, as the room passes it on: with its sender
        server.get("/gensee/room/chat", r -> {
            ObjectNode user = (ObjectNode) server.state(SITE).get("token:" + r.param("token", ""));
            if (user == null) {
                return refuse(403, -1);
            }
            ObjectNode message = LocalServer.object();
            message.put("sender", user.path("name").asText());
            message.put("role", user.path("role").asText());
            message.put("text", r.param("text", ""));
            message.put("rich", r.param("rich", ""));
            return LocalServer.json(message);
        });
    }

    private static String query(String url, String name) {
        for (String pair : URI.create(url).getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static LocalServer.Response refuse(int status, int code) {
        ObjectNode out = LocalServer.object();
        out.put("error", code);
        return LocalServer.json(status, out);
    }
}
