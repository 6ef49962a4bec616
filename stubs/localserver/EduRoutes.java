package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints of the server stand-in: the app (edu) API under /edu, in the
 * {"Code","Message","Data"} envelope. Messages, online parameters, share configs, courses, specials,
 * collections come from the "edu" section of seed.json; history is computed from the answers the
 * exercise endpoints keep for the caller; papers and races from the
 * "exercise" section (read only, so ids agree with the exercise endpoints); personal info is the
 * caller's "lesson.personal" state, the same record the lesson endpoints keep. Per user the server
 * keeps what the app sends: read messages, personal info, uploaded avatars and logs, login
 * solutions, error logs and exception reports.
 */
public final class EduRoutes {

    private static final String EDU = "/edu";
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    /** Uploaded avatars, by file name (shared, served back by GET /edu/img/{name}). */
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();
    /** What the data SDK sent, one JSON record each (cleared when a server starts). */
    private static final List<String> DATA_SDK_RECORDS = java.util.Collections.synchronizedList(new ArrayList<String>());

    private EduRoutes() {
    }

    public static void register(final LocalServer server) {
        // ------------------------------------------------------------ messages
        server.get(EDU + "/message/list", r -> {
            Set<Integer> read = readMessages(r);
            int readStatus = r.intParam("readStatus", 0);
            int msgType = r.intParam("msgType", 0);
            List<JsonNode> all = new ArrayList<JsonNode>();
            for (JsonNode m : edu(server).path("messages")) {
                int id = m.path("Id").asInt();
                int status = read.contains(id) ? 2 : 1;
                if ((readStatus == 0 || readStatus == status) && (msgType == 0 || msgType == m.path("MsgType").asInt())) {
                    ObjectNode o = m.deepCopy();
                    o.put("ReadStatus", status);
                    all.add(o);
                }
            }
            return LocalServer.envelope(page(all, r.intParam("pageIndex", 0), r.intParam("pageSize", 20)));
        });
        server.get(EDU + "/message/read", r -> {
            int id = r.intParam("msgId", -1);
            for (JsonNode m : edu(server).path("messages")) {
                if (m.path("Id").asInt() == id) {
                    readMessages(r).add(id);
                    return LocalServer.envelope(true);
                }
            }
            return LocalServer.fail(404, "消息不存在");
        });

        // ------------------------------------------------------------ online params, share, server time
        server.get(EDU + "/onlineparam/list", r -> {
            ObjectNode out = LocalServer.object();
            ArrayNode items = out.putArray("Items");
            String key = r.param("key");
            Iterator<Map.Entry<String, JsonNode>> it = edu(server).path("online_params").fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> p = it.next();
                if (key == null || key.length() == 0 || key.equals(p.getKey())) {
                    ObjectNode item = items.addObject();
                    item.put("ParamName", p.getKey());
                    item.put("ParamValue", p.getValue().isTextual() ? p.getValue().asText() : p.getValue().toString());
                }
            }
            return LocalServer.envelope(out);
        });
        server.get(EDU + "/{courseId}/course/shareconfig", r -> {
            JsonNode config = edu(server).path("share_configs").path(r.path("courseId"));
            return config.isMissingNode() ? LocalServer.fail(404, "没有分享配置") : LocalServer.envelope(config);
        });
        server.get(EDU + "/{courseId}/course/module/list", r -> LocalServer.envelope(edu(server).path("modules")));
        server.get(EDU + "/race/servertime", r -> {
            ObjectNode o = LocalServer.object();
            o.put("ServerTime", iso(System.currentTimeMillis()));
            return LocalServer.envelope(o);
        });

        // ------------------------------------------------------------ races and papers (exercise seed)
        server.get(EDU + "/{courseId}/race/rangelist", r -> {
            long now = System.currentTimeMillis();
            ArrayNode out = NODES.arrayNode();
            for (JsonNode race : exercise(server).path("races")) {
                ObjectNode o = race(race, now);
                // Races already over are left out, as the app filters them too.
                if (dotNetMillis(o.path("EndTime").asText()) > now) {
                    out.add(o);
                }
            }
            return LocalServer.envelope(out);
        });
        server.get(EDU + "/{courseId}/race/finishlist", r -> LocalServer.envelope(finishedRaces(server, r, false)));
        server.get(EDU + "/{courseId}/race/mylist", r -> LocalServer.envelope(finishedRaces(server, r, true)));
        server.get(EDU + "/{courseId}/race/honor", r -> {
            ObjectNode o = LocalServer.object();
            // the user's best place and most right answers over the races joined
            int bestRank = 0, bestScore = 0;
            for (String raceId : joined(r)) {
                for (ObjectNode rank : ExerciseRoutes.raceRanks(server, r, Integer.parseInt(raceId))) {
                    if (rank.path("IsMe").asBoolean()) {
                        int place = rank.path("PositionNumber").asInt();
                        bestRank = bestRank == 0 ? place : Math.min(bestRank, place);
                        bestScore = Math.max(bestScore, rank.path("SubCorrectCount").asInt());
                    }
                }
            }
            o.put("JoinCount", joined(r).size());
            o.put("BestRank", bestRank);
            o.put("BestScore", bestScore);
            return LocalServer.envelope(o);
        });
        server.get(EDU + "/{courseId}/paper/list", r -> {
            List<JsonNode> all = new ArrayList<JsonNode>();
            int bankId = r.intParam("bankId", 0);
            for (JsonNode p : exercise(server).path("papers")) {
                if (bankId == 0 || p.path("BankId").asInt() == bankId) {
                    ObjectNode o = LocalServer.object();
                    o.set("Id", p.path("Id"));
                    o.set("Title", p.path("Title"));
                    o.set("BankId", p.path("BankId"));
                    o.set("CompletionSeconds", p.path("CompletionSeconds"));
                    o.set("TotalScore", p.path("TotalScore"));
                    all.add(o);
                }
            }
            return LocalServer.envelope(page(all, r.intParam("pageIndex", 0), r.intParam("pageSize", 20)));
        });

        // ------------------------------------------------------------ collections, history
        server.get(EDU + "/{courseId}/mark/catalogstat/list", r -> {
            int parent = r.intParam("pCatalogId", 0);
            int markResult = r.intParam("markResult", -1);
            // the user's own marks (saved by /mark/savebatch), counted in the bank's catalogue
            Map<Integer, Integer> marks = ExerciseRoutes.map(r, "marks");
            ArrayNode out = NODES.arrayNode();
            for (JsonNode c : bankCatalogs(server, parent)) {
                int count = collectedCount(server, marks, c.path("CatalogId").asInt(), markResult);
                if (count > 0) {
                    ObjectNode o = LocalServer.object();
                    o.set("CatalogId", c.path("CatalogId"));
                    o.set("CatalogTitle", c.path("Title"));
                    o.put("TotalCount", count);
                    o.put("HasChild", c.path("Children").size() > 0);
                    out.add(o);
                }
            }
            return LocalServer.envelope(out);
        });
        // ------------------------------------------------------------ error-question tree, my notes
        // the bank's catalogue with the user's own error questions (/serial answers) and notes
        server.get(EDU + "/errorQuestion/getSpread", r -> {
            Map<Integer, Map<String, Object>> errors = ExerciseRoutes.map(r, "errors");
            ObjectNode root = LocalServer.object();
            int parent = r.intParam("parentCatalogId", 0);
            root.put("CatalogId", parent);
            ArrayNode children = root.putArray("Children");
            for (JsonNode c : bankCatalogs(server, parent)) {
                ObjectNode node = errorNode(server, errors, c);
                ArrayNode grand = node.putArray("Children");
                if (r.intParam("depth", 1) > 1) {
                    for (JsonNode g : c.path("Children")) {
                        ObjectNode child = errorNode(server, errors, g);
                        if (child.path("TotalCount").asInt() > 0) {
                            grand.add(child);
                        }
                    }
                }
                if (node.path("TotalCount").asInt() > 0) {
                    children.add(node);
                }
            }
            root.put("TotalCount", children.size());
            return LocalServer.envelope(root);
        });
        server.get(EDU + "/{courseId}/note/listwithcat", r -> LocalServer.envelope(notesWithCatalogs(server, r)));
        server.get(EDU + "/{courseId}/note/notesearch", r -> LocalServer.envelope(notesWithCatalogs(server, r)));
        server.get(EDU + "/{courseId}/note/notesearchids", r -> {
            ObjectNode o = LocalServer.object();
            ArrayNode ids = o.putArray("QuestionIds");
            Map<Integer, ObjectNode> notes = ExerciseRoutes.map(r, "notes");
            int catalogId = r.intParam("catalogId", 0);
            for (Integer qid : new ArrayList<Integer>(notes.keySet())) {
                if (underCatalog(ExerciseRoutes.question(server, qid), catalogId)) {
                    ids.add(qid);
                }
            }
            o.put("TotalCount", ids.size());
            return LocalServer.envelope(o);
        });
        server.get(EDU + "/{courseId}/question/history", r -> LocalServer.envelope(
                page(history(server, r), r.intParam("pageIndex", 0), r.intParam("pageSize", 20))));

        // ------------------------------------------------------------ courses and specials
        server.get(EDU + "/course/list", r -> {
            Set<String> ids = idSet(r.param("courseIds"));
            ArrayNode out = NODES.arrayNode();
            for (JsonNode c : edu(server).path("courses")) {
                if (ids.isEmpty() || ids.contains(c.path("CourseId").asText())) {
                    out.add(c);
                }
            }
            return LocalServer.envelope(out);
        });
        server.get(EDU + "/course/join", r -> LocalServer.envelope(joinStatus(server, idSet(r.param("courseIds")))));
        server.post(EDU + "/course/hasjoined", r -> {
            Set<String> ids = new HashSet<String>();
            for (JsonNode id : r.json().path("CourseIds")) {
                ids.add(id.asText());
            }
            return LocalServer.envelope(joinStatus(server, ids));
        });
        server.get(EDU + "/special/list", r -> {
            List<JsonNode> all = new ArrayList<JsonNode>();
            for (JsonNode s : edu(server).path("specials")) {
                all.add(s);
            }
            return LocalServer.envelope(page(all, r.intParam("pageIndex", 0), r.intParam("pageSize", 20)));
        });
        server.get(EDU + "/special/get", r -> {
            for (JsonNode s : edu(server).path("specials")) {
                if (s.path("PackageId").asText().equals(r.param("specialId"))) {
                    ObjectNode o = LocalServer.object();
                    o.set("Special", s);
                    ArrayNode courses = o.putArray("Courses");
                    if ("true".equals(r.param("containCouseDetail"))) {
                        Set<String> ids = new HashSet<String>();
                        for (JsonNode id : s.path("Courses")) {
                            ids.add(id.asText());
                        }
                        for (JsonNode c : edu(server).path("courses")) {
                            if (ids.contains(c.path("CourseId").asText())) {
                                courses.add(c);
                            }
                        }
                    }
                    return LocalServer.envelope(o);
                }
            }
            return LocalServer.fail(404, "专题不存在");
        });

        // ------------------------------------------------------------ user
        server.post(EDU + "/user/getinformation", r -> LocalServer.envelope(personalInfo(server, r)));
        server.post(EDU + "/user/saveinformation", r -> {
            ObjectNode info = personalInfo(server, r);
            JsonNode body = r.json();
            if (body.path("Email").isTextual() && body.path("Email").asText().length() > 0
                    && !body.path("Email").asText().contains("@")) {
                return LocalServer.fail(400, "邮箱格式不正确");
            }
            synchronized (info) {
                Iterator<Map.Entry<String, JsonNode>> it = body.fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> f = it.next();
                    if (!f.getKey().equals("SpecialId") && info.has(f.getKey()) && !f.getValue().isNull()) {
                        info.set(f.getKey(), f.getValue());
                    }
                }
            }
            return LocalServer.envelope(true);
        });
        server.post(EDU + "/user/saveimg", r -> {
            String fileName = r.param("fileName", "avatar.png");
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.param("base64Img", ""));
            } catch (IllegalArgumentException e) {
                return LocalServer.fail(400, "图片数据无效");
            }
            if (image.length == 0) {
                return LocalServer.fail(400, "图片数据为空");
            }
            String name = r.user().hashCode() + "_" + System.nanoTime() + "_" + fileName;
            IMAGES.put(name, image);
            String url = LocalServer.BASE_URL + EDU + "/img/" + name;
            ObjectNode info = personalInfo(server, r);
            synchronized (info) {
                info.put("ImageUrl", url);
            }
            return LocalServer.envelope(url);
        });
        server.get(EDU + "/img/{name}", r -> {
            byte[] image = IMAGES.get(r.path("name"));
            return image == null ? LocalServer.error(404, 404, "no image") : LocalServer.bytes("image/png", image);
        });
        server.get(EDU + "/user/loginstat", r -> {
            // kept by app: platCode is the app whose login solution the user reports
            state(r).put("edu.login_solution." + r.param("platCode"), r.intParam("solutionType", 0));
            return LocalServer.envelope(true);
        });
        server.get(EDU + "/user/thirdlogin", r -> LocalServer.envelope(
                edu(server).path("third_login_types").toString().contains("\"" + r.param("thirdAccountType") + "\"")));
        server.get(EDU + "/user/ucsecondauth", r -> LocalServer.envelope(true));
        server.get(EDU + "/user/verifymobile", r -> {
            String mobile = r.param("mobile", "");
            return LocalServer.envelope(mobile.matches("1\\d{10}") && !registered(server).contains(mobile));
        });
        server.get(EDU + "/user/ucreg", r -> {
            String code = r.param("usercode", "");
            if (code.length() == 0 || r.param("password", "").length() < 6) {
                return LocalServer.fail(400, "账号或密码不符合要求");
            }
            boolean added = registered(server).add(code);
            // The account also signs in through UC, as the device account of a tourist does.
            UcRoutes.registerAccount(code, r.param("password"));
            return LocalServer.envelope(added);
        });
        server.get(EDU + "/user/updateucbind", r -> {
            String mobile = r.param("mobile", "");
            if (!mobile.matches("1\\d{10}") || r.param("smscode", "").length() == 0) {
                return LocalServer.fail(400, "手机号或验证码无效");
            }
            ObjectNode info = personalInfo(server, r);
            synchronized (info) {
                info.put("Mobile", mobile);
            }
            return LocalServer.envelope(true);
        });
        server.get(EDU + "/user/editpassword", r -> {
            try {
                return new LocalServer.Response(200, "text/html; charset=utf-8",
                        ("<html><head><title>修改密码</title></head><body><form method=\"post\">"
                                + "<input type=\"password\" name=\"old\"/><input type=\"password\" name=\"new\"/>"
                                + "<input type=\"submit\" value=\"修改密码\"/></form></body></html>").getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        });

        // ------------------------------------------------------------ logs, error logs, exceptions
        server.post(EDU + "/uploadlog/save", r -> {
            List<String> logs = list(r, "edu.logs");
            // The multipart body carries the log date and the zipped file; the upload is kept by its date.
            String body = r.body;
            int i = body.indexOf("name=\"logdate\"");
            String date = i < 0 ? "" : body.substring(body.indexOf("\r\n\r\n", i) + 4, body.indexOf("\r\n", body.indexOf("\r\n\r\n", i) + 4));
            if (date.length() == 0) {
                return LocalServer.fail(400, "缺少日志日期");
            }
            logs.add(date);
            return LocalServer.envelope(true);
        });
        server.get(EDU + "/errorlog/getdns", r -> {
            ObjectNode o = LocalServer.object();
            o.put("dns", LocalServer.HOST);
            o.put("ip", LocalServer.HOST);
            return LocalServer.json(o);
        });
        server.post(EDU + "/errorlog", r -> {
            JsonNode body = r.json();
            List<String> errors = list(r, "edu.error_logs");
            errors.add(body.toString());
            ObjectNode o = LocalServer.object();
            o.put("count", errors.size());
            return LocalServer.json(o);
        });
        server.post(EDU + "/exception/v1/json_logs", r -> {
            // A form (multipart) upload: app and device fields plus the gzipped "entries" file.
            UcRoutes.Multipart form = UcRoutes.Multipart.parse(r);
            if (form.fields.get("app_id") == null || form.file == null) {
                return LocalServer.error(400, 400, "missing app_id or entries");
            }
            // Kept as sent: the entries' JSON array, unzipped.
            byte[] entries = LocalServer.readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(form.file)));
            List<String> reports = list(r, "edu.exceptions");
            reports.add(new String(entries, "UTF-8"));
            ObjectNode o = LocalServer.object();
            o.put("count", reports.size());
            return LocalServer.json(o);
        });
        // The data SDK's records: one JSON record a post (gzip-encoded when the header says so), kept in order.
        DATA_SDK_RECORDS.clear();
        server.post(EDU + "/datasdk", r -> {
            byte[] body = r.bodyBytes;
            if ("gzip".equalsIgnoreCase(r.header("Content-Encoding"))) {
                body = LocalServer.readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            String record = new String(body, "UTF-8");
            try {
                LocalServer.MAPPER.readTree(record);
            } catch (java.io.IOException e) {
                return LocalServer.error(400, 400, "not a JSON record");
            }
            dataSdkRecords().add(record);
            return LocalServer.envelope(true);
        });
    }

    // ================================================================ helpers

    /** The records the data SDK sent to the running server, in order. */
    public static List<String> dataSdkRecords() {
        return DATA_SDK_RECORDS;
    }

    private static JsonNode edu(LocalServer server) {
        return server.seed("edu");
    }

    private static JsonNode exercise(LocalServer server) {
        return server.seed("exercise");
    }

    private static Map<String, Object> state(LocalServer.Request r) {
        return r.state();
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> readMessages(LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("edu.read_messages")) {
                s.put("edu.read_messages", java.util.Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>()));
            }
            return (Set<Integer>) s.get("edu.read_messages");
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(LocalServer.Request r, String key) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey(key)) {
                s.put(key, java.util.Collections.synchronizedList(new ArrayList<String>()));
            }
            return (List<String>) s.get(key);
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<String> joined(LocalServer.Request r) {
        // the races the user has answered (the race routes rank them)
        Set<String> out = new HashSet<String>();
        for (JsonNode race : LocalServer.get().seed("exercise").path("races")) {
            for (ObjectNode rank : ExerciseRoutes.raceRanks(LocalServer.get(), r, race.path("Id").asInt())) {
                if (rank.path("IsMe").asBoolean()) {
                    out.add(race.path("Id").asText());
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> registered(LocalServer server) {
        Map<String, Object> s = server.state("#edu-shared");
        synchronized (s) {
            if (!s.containsKey("registered")) {
                s.put("registered", java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
            }
            return (Set<String>) s.get("registered");
        }
    }

    /** The caller's personal info: the lesson endpoints' record ("lesson.personal"), from the lesson seed at first. */
    private static ObjectNode personalInfo(LocalServer server, LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("lesson.personal")) {
                ObjectNode info = (ObjectNode) server.seed("lesson").path("personal_info").deepCopy();
                if (info.size() == 0) {
                    info = LocalServer.object();
                }
                // 登录名：令牌所属 UC 帐号的登录名
                String loginName = UcRoutes.loginNameOf(r.user());
                info.put("UserName", loginName != null ? loginName : r.user());
                s.put("lesson.personal", info);
            }
        }
        return (ObjectNode) s.get("lesson.personal");
    }

    /** {"TotalCount":n,"Items":[...]} for page pageIndex (from 0) of pageSize items. */
    /**
     * The caller's history: one row per catalog of the questions it answered (in exercises, papers
     * and races, as the exercise endpoints store them), the catalog's answered/total count and the
     * time of its last answer, the latest first.
     */
    @SuppressWarnings("unchecked")
    private static List<JsonNode> history(LocalServer server, LocalServer.Request r) {
        Map<Integer, Long> answered = new java.util.HashMap<Integer, Long>();
        for (Map.Entry<String, Object> e : r.state().entrySet()) {
            String key = e.getKey();
            if (key.startsWith("serial:") || key.startsWith("paperAnswers:") || key.startsWith("raceAnswers:")) {
                for (Object record : ((Map<Integer, Object>) e.getValue()).values()) {
                    Map<String, Object> m = (Map<String, Object>) record;
                    int qid = ((Number) m.get("QuestionId")).intValue();
                    String time = String.valueOf(m.get("AnswerTime")).replaceAll("\\D*(\\d+).*", "$1");
                    long millis = time.isEmpty() ? 0 : Long.parseLong(time);
                    Long seen = answered.get(qid);
                    answered.put(qid, seen == null ? millis : Math.max(seen, millis));
                }
            }
        }
        Map<Integer, ObjectNode> rows = new java.util.LinkedHashMap<Integer, ObjectNode>();
        Map<Integer, int[]> counts = new java.util.HashMap<Integer, int[]>();
        for (JsonNode q : server.seed("exercise").path("questions")) {
            int catalog = q.path("CatalogId").asInt();
            int[] c = counts.get(catalog);
            if (c == null) {
                c = new int[2];
                counts.put(catalog, c);
            }
            c[1]++;
            Long time = answered.get(q.path("Id").asInt());
            if (time != null) {
                c[0]++;
                ObjectNode row = rows.get(catalog);
                if (row == null) {
                    row = LocalServer.object();
                    row.put("Title", q.path("CatalogName").asText());
                    row.put("Type", 1);
                    row.put("Millis", time);
                    rows.put(catalog, row);
                }
                row.put("Millis", Math.max(row.path("Millis").asLong(), time));
            }
        }
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (Map.Entry<Integer, ObjectNode> e : rows.entrySet()) {
            ObjectNode row = e.getValue();
            int[] c = counts.get(e.getKey());
            row.put("Progress", c[0] + "/" + c[1]);
            out.add(row);
        }
        java.util.Collections.sort(out, (a, b) -> Long.compare(b.path("Millis").asLong(), a.path("Millis").asLong()));
        for (JsonNode row : out) {
            ((ObjectNode) row).put("Time", iso(((ObjectNode) row).remove("Millis").asLong()));
        }
        return out;
    }

    private static ObjectNode page(List<JsonNode> all, int pageIndex, int pageSize) {
        ObjectNode out = LocalServer.object();
        out.put("TotalCount", all.size());
        ArrayNode items = out.putArray("Items");
        int from = Math.max(0, pageIndex) * Math.max(1, pageSize);
        for (int i = from; i < all.size() && i < from + Math.max(1, pageSize); i++) {
            items.add(all.get(i));
        }
        return out;
    }

    private static Set<String> idSet(String raw) {
        Set<String> ids = new HashSet<String>();
        if (raw != null) {
            for (String id : raw.replace("[", "").replace("]", "").split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static ArrayNode joinStatus(LocalServer server, Set<String> ids) {
        Set<String> joined = new HashSet<String>();
        for (JsonNode id : edu(server).path("joined_courses")) {
            joined.add(id.asText());
        }
        ArrayNode out = NODES.arrayNode();
        for (String id : ids) {
            ObjectNode o = out.addObject();
            o.put("CourseId", Integer.parseInt(id));
            o.put("IsJoined", joined.contains(id));
        }
        return out;
    }

    /** The user's marked questions of a catalog and its sub-catalogs; markResult -1 counts every mark. */
    private static int collectedCount(LocalServer server, Map<Integer, Integer> marks, int catalogId, int markResult) {
        int count = 0;
        synchronized (marks) {
            for (Map.Entry<Integer, Integer> m : marks.entrySet()) {
                JsonNode q = ExerciseRoutes.question(server, m.getKey());
                if (q != null && (markResult < 0 || m.getValue() == markResult)
                        && (q.path("CatalogId").asInt() == catalogId || q.path("ParentCatalogId").asInt() == catalogId)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean underCatalog(JsonNode q, int catalogId) {
        return q != null && (catalogId <= 0 || q.path("CatalogId").asInt() == catalogId || q.path("ParentCatalogId").asInt() == catalogId);
    }

    private static ObjectNode errorNode(LocalServer server, Map<Integer, Map<String, Object>> errors, JsonNode catalog) {
        int count = 0;
        for (Integer qid : new ArrayList<Integer>(errors.keySet())) {
            if (underCatalog(ExerciseRoutes.question(server, qid), catalog.path("CatalogId").asInt())) {
                count++;
            }
        }
        ObjectNode o = LocalServer.object();
        o.set("CatalogId", catalog.path("CatalogId"));
        o.set("Title", catalog.path("Title"));
        o.put("TotalCount", count);
        o.put("HasChild", catalog.path("Children").size() > 0);
        return o;
    }

    /** The user's notes under a catalog, and the sub-catalogs (of the bank) that hold some. */
    private static ObjectNode notesWithCatalogs(LocalServer server, LocalServer.Request r) {
        Map<Integer, ObjectNode> notes = ExerciseRoutes.map(r, "notes");
        int catalogId = r.intParam("catalogId", 0);
        ObjectNode o = LocalServer.object();
        ArrayNode catalogs = o.putArray("Catalogs");
        ArrayNode list = o.putArray("Notes");
        for (JsonNode c : bankCatalogs(server, catalogId)) {
            for (Integer qid : new ArrayList<Integer>(notes.keySet())) {
                if (underCatalog(ExerciseRoutes.question(server, qid), c.path("CatalogId").asInt())) {
                    ObjectNode item = catalogs.addObject();
                    item.set("CatalogId", c.path("CatalogId"));
                    item.set("CatalogName", c.path("Title"));
                    break;
                }
            }
        }
        for (Map.Entry<Integer, ObjectNode> e : new ArrayList<Map.Entry<Integer, ObjectNode>>(notes.entrySet())) {
            if (underCatalog(ExerciseRoutes.question(server, e.getKey()), catalogId)) {
                list.add(e.getValue());
            }
        }
        o.put("TotalCount", list.size());
        return o;
    }

    /** The bank's catalogs under a parent (0: the top level). */
    private static JsonNode bankCatalogs(LocalServer server, int parent) {
        for (JsonNode c : server.seed("exercise").path("catalogs")) {
            if (c.path("CatalogId").asInt() == parent) {
                return c.path("Children");
            }
        }
        return parent == 0 ? server.seed("exercise").path("catalogs") : NODES.arrayNode();
    }

    /** A seeded race with .NET dates: it begins BeginOffsetMinutes from now and lasts LengthMinutes. */
    private static ObjectNode race(JsonNode seed, long now) {
        long begin = now + seed.path("BeginOffsetMinutes").asLong() * 60000L;
        long end = begin + seed.path("LengthMinutes").asLong(60) * 60000L;
        ObjectNode o = LocalServer.object();
        o.set("Id", seed.path("Id"));
        o.set("Title", seed.path("Title"));
        o.set("Mode", seed.path("Mode"));
        o.put("QuestionCount", seed.path("QuestionIds").size());
        o.set("CompletionSeconds", seed.path("CompletionSeconds"));
        o.put("BeginTime", dotNet(begin));
        o.put("EndTime", dotNet(end));
        // the race dialog reads 1 as not started
        o.put("Status", now < begin ? 1 : 2);
        return o;
    }

    private static ObjectNode finishedRaces(LocalServer server, LocalServer.Request r, boolean mine) {
        long now = System.currentTimeMillis();
        List<JsonNode> all = new ArrayList<JsonNode>();
        Set<String> joined = joined(r);
        for (JsonNode seed : exercise(server).path("races")) {
            ObjectNode o = race(seed, now);
            if (dotNetMillis(o.path("EndTime").asText()) <= now && (!mine || joined.contains(o.path("Id").asText()))) {
                o.put("JoinCount", ExerciseRoutes.raceRanks(server, r, o.path("Id").asInt()).size());
                all.add(o);
            }
        }
        return page(all, r.intParam("pageIndex", 0), r.intParam("pageSize", 20));
    }

    private static String dotNet(long millis) {
        return "/Date(" + millis + "+0800)/";
    }

    private static long dotNetMillis(String value) {
        int open = value.indexOf('(');
        int end = value.indexOf('+', open);
        if (end < 0) {
            end = value.indexOf(')', open);
        }
        return Long.parseLong(value.substring(open + 1, end));
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(millis));
    }
}
