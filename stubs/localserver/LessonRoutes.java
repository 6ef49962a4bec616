package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the server stand-in: the lesson API (base /lesson/v1, orders
 * also on /lesson/v2) and its "net" API (base /lesson/net, answers in the {"Code","Message","Data"}
 * envelope). Courses, catalogues, specials, live schedules, evaluations, coupons, balance and addresses
 * come from the "lesson" and "pay" sections of seed.json; the server keeps per user what the app posts
 * (orders, enrolments, redeemed coupons, evaluations, progress, address, personal info) and answers from
 * that. Payment through the pay SDK stand-in stays unpaid, so an order with an amount left to pay stays
 * at status 0.
 */
public final class LessonRoutes {

    private static final String LESSON = "/lesson/v1";
    private static final String LESSON_V2 = "/lesson/v2";
    private static final String LESSON_NET = "/lesson/net";
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    /** Shared (not per user) state: evaluations of all users. */
    private static final String SHARED = "#lesson-shared";

    private LessonRoutes() {
    }

    public static void register(final LocalServer server) {
        // the pictures the seed links (covers, teachers, banners): a solid placeholder, its colour from its name
        server.get("/lesson/static/{name}", r -> LocalServer.bytes("image/jpeg",
                CourseRoutes.jpeg(320, 160, 0x204080 + (r.path("name").hashCode() & 0x7F) * 0x10000)));
        // ------------------------------------------------------------ account, coupons
        server.get(LESSON + "/accounts/balance", r -> LocalServer.json(balance(server, r)));
        server.get(LESSON + "/usercoupons", r -> LocalServer.json(userCoupons(server, r)));
        server.post(LESSON + "/usercoupons", r -> redeem(server, r));
        server.get(LESSON + "/coupons/{id}/courses", r -> {
            JsonNode coupon = findById(seed(server).path("coupons"), "coupon_id", r.path("id"));
            List<JsonNode> courses = new ArrayList<JsonNode>();
            if (coupon != null) {
                for (JsonNode c : seed(server).path("courses")) {
                    if (fits(coupon, c.path("id").asLong())) {
                        courses.add(c);
                    }
                }
            }
            return LocalServer.json(coursePage(server, r, courses, r.intParam("page_no", 1), r.intParam("page_size", 20)));
        });
        server.get(LESSON + "/userpayaddresses", r -> {
            ObjectNode wrapper = LocalServer.object();
            ArrayNode items = wrapper.putArray("items");
            for (JsonNode a : addresses(server, r)) {
                items.add(a);
            }
            return LocalServer.json(wrapper);
        });

        // ------------------------------------------------------------ courses
        server.get(LESSON + "/courses/findbyapptype", r -> {
            int appType = r.intParam("app_type", -1);
            List<JsonNode> courses = new ArrayList<JsonNode>();
            for (JsonNode c : seed(server).path("courses")) {
                if (appType < 0 || c.path("app_type").asInt() == appType) {
                    courses.add(c);
                }
            }
            return LocalServer.json(coursePage(server, r, courses, r.intParam("page_no", 1), r.intParam("page_size", 20)));
        });
        server.get(LESSON + "/courses/{id}", r -> {
            JsonNode c = course(server, r.path("id"));
            return c == null ? notFound("课程不存在") : LocalServer.json(simpleCourse(server, c));
        });
        server.get(LESSON + "/courses/{id}/details", r -> {
            JsonNode c = course(server, r.path("id"));
            return c == null ? notFound("课程不存在") : LocalServer.json(courseInfo(server, r, c));
        });
        server.get(LESSON + "/courses/{id}/catalogs", r -> {
            JsonNode c = course(server, r.path("id"));
            return c == null ? notFound("课程不存在") : LocalServer.json(catalog(server, r, c));
        });
        server.get(LESSON + "/courses/{id}/buy", r -> {
            JsonNode c = course(server, r.path("id"));
            if (c == null) {
                return notFound("课程不存在");
            }
            ObjectNode buy = LocalServer.object();
            buy.put("course_id", c.path("id").asLong());
            buy.set("price_strategy", c.path("price_strategy"));
            ArrayNode ids = buy.putArray("buy_chapter_ids");
            for (Long id : boughtChapters(r, c.path("id").asLong())) {
                ids.add(id.intValue());
            }
            return LocalServer.json(buy);
        });
        server.get(LESSON + "/courses/{id}/open", r -> {
            JsonNode c = course(server, r.path("id"));
            return c == null ? notFound("课程不存在") : LocalServer.json(isOpen(r, c));
        });
        server.post(LESSON + "/courses/{id}/actions/preview", r -> {
            JsonNode c = course(server, r.path("id"));
            if (c == null) {
                return notFound("课程不存在");
            }
            if (!c.path("price_strategy").path("allow_preview").asBoolean()) {
                return LocalServer.error(400, 400, "该课程不能试听");
            }
            previews(r).add(c.path("id").asLong());
            return LocalServer.envelope(true);
        });
        // Enrolment without purchase (sent before a Gensee lesson of an unopened course opens):
        // the course joins the caller's enrolments and is open, but no paid chapter is bought.
        server.post(LESSON + "/courses/{id}/actions/enroll", r -> {
            JsonNode c = course(server, r.path("id"));
            if (c == null) {
                return notFound("课程不存在");
            }
            if (!isOpen(r, c) && !c.path("price_strategy").path("allow_preview").asBoolean()) {
                return LocalServer.error(400, 400, "该课程不能报名试听");
            }
            enrolled(r).putIfAbsent(c.path("id").asText(), new java.util.concurrent.ConcurrentHashMap<String, Boolean>());
            return LocalServer.envelope(true);
        });
        server.post(LESSON + "/courses/resources/progresses", r -> {
            JsonNode p = r.json();
            if (!p.has("course_id") || !p.has("resource_id")) {
                return LocalServer.error(400, 400, "进度缺少课程或资源");
            }
            Map<String, Object> progress = map(state(r), "lesson.progress");
            progress.put(p.path("course_id").asLong() + "_" + p.path("resource_id").asLong(), p.deepCopy());
            return LocalServer.text("true");
        });

        // ------------------------------------------------------------ evaluations
        server.get(LESSON + "/courses/{id}/totalevaluate", r -> {
            List<ObjectNode> list = evaluations(server, r.path("id"), null, true);
            ObjectNode total = LocalServer.object();
            double sum = 0;
            for (ObjectNode e : list) {
                sum += e.path("score").asInt();
            }
            total.put("evaluate_count", list.size());
            total.put("avg_evaluate_score", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
            return LocalServer.json(total);
        });
        server.get(LESSON + "/courses/{id}/evaluates", r -> {
            List<ObjectNode> list = evaluations(server, r.path("id"), null, true);
            int size = Math.max(1, r.intParam("page_size", 10));
            int page = Math.max(1, r.intParam("page_no", 1));
            ObjectNode out = LocalServer.object();
            ArrayNode items = out.putArray("items");
            for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
                items.add(publicEvaluate(list.get(i)));
            }
            out.put("count", list.size());
            return LocalServer.json(out);
        });
        server.get(LESSON + "/courses/{id}/evaluates/findbyuser", r -> {
            List<ObjectNode> mine = evaluations(server, r.path("id"), user(r), false);
            // no evaluation of the user: a JSON null, which the app reads as "not evaluated yet"
            return mine.isEmpty() ? new LocalServer.Response(200, "application/json", "null".getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    : LocalServer.json(publicEvaluate(mine.get(0)));
        });
        server.post(LESSON + "/evaluates", r -> {
            JsonNode body = r.json();
            String courseId = body.path("course_id").asText();
            int score = body.path("score").asInt();
            String content = body.path("content").asText("").trim();
            if (course(server, courseId) == null) {
                return notFound("课程不存在");
            }
            if (score < 1 || score > 5) {
                return LocalServer.error(400, 400, "请给课程评分");
            }
            if (content.isEmpty()) {
                return LocalServer.error(400, 400, "评价内容不能为空");
            }
            if (!evaluations(server, courseId, user(r), false).isEmpty()) {
                return LocalServer.error(400, 400, "已评价过该课程");
            }
            List<ObjectNode> all = allEvaluations(server);
            ObjectNode e = LocalServer.object();
            int id = 1;
            for (ObjectNode x : all) {
                id = Math.max(id, x.path("id").asInt() + 1);
            }
            e.put("id", id);
            e.put("user_id", body.path("user_id").asLong());
            e.put("course_id", Long.parseLong(courseId));
            e.put("nick_name", nickName(server, r));
            e.put("avatar_path", "");
            e.put("score", score);
            e.put("content", content);
            e.put("create_time", iso(System.currentTimeMillis()));
            e.put("visible", 0);
            e.put("has_addition", false);
            e.put("has_explain", false);
            e.put("explain_read_status", 0);
            e.put("owner", user(r));
            all.add(e);
            return LocalServer.json(publicEvaluate(e));
        });
        server.put(LESSON + "/evaluates/{id}", r -> {
            ObjectNode e = evaluation(server, r.path("id"));
            if (e == null || !user(r).equals(e.path("owner").asText())) {
                return notFound("评价不存在");
            }
            String content = r.json().path("additional_content").asText("").trim();
            if (content.isEmpty()) {
                return LocalServer.error(400, 400, "追加内容不能为空");
            }
            if (e.path("has_addition").asBoolean()) {
                return LocalServer.error(400, 400, "只能追加一次评价");
            }
            e.put("has_addition", true);
            e.put("additional_content", content);
            return LocalServer.json(publicEvaluate(e));
        });
        server.put(LESSON + "/evaluates/{id}/actions/read_explain", r -> {
            ObjectNode e = evaluation(server, r.path("id"));
            if (e == null || !user(r).equals(e.path("owner").asText())) {
                return notFound("评价不存在");
            }
            e.put("explain_read_status", 1);
            return new LocalServer.Response(204, "application/json", new byte[0]);
        });

        // ------------------------------------------------------------ enrolments
        server.get(LESSON + "/enrolments", r -> enrolments(server, r));

        // ------------------------------------------------------------ specials
        server.get(LESSON + "/specials/{sid}/courses", r -> {
            int appType = r.intParam("app_type", -1);
            int courseType = r.intParam("course_type", -1);
            String examType = r.param("exam_type", "");
            int liveType = r.intParam("live_type", 0);
            int orderType = r.intParam("order_type", 0);
            List<JsonNode> courses = new ArrayList<JsonNode>();
            for (JsonNode c : specialCourses(server, r.path("sid"))) {
                boolean book = c.path("type").asInt() == 7;
                if (courseType == 7 ? !book : book) {
                    continue;
                }
                if (appType > 0 && c.path("app_type").asInt() != appType) {
                    continue;
                }
                if (examType.length() > 0 && !examType.equals(c.path("exam_type").asText())) {
                    continue;
                }
                if (liveType == 1 && c.path("live_type").asInt() != 1) {
                    continue;
                }
                if (orderType == 3 && c.path("price_strategy").path("max_price").asInt() != 0) {
                    continue;
                }
                courses.add(c);
            }
            if (orderType == 1) {
                Collections.sort(courses, new Comparator<JsonNode>() {
                    @Override
                    public int compare(JsonNode a, JsonNode b) {
                        return Long.compare(b.path("id").asLong(), a.path("id").asLong());
                    }
                });
            } else if (orderType == 2) {
                Collections.sort(courses, new Comparator<JsonNode>() {
                    @Override
                    public int compare(JsonNode a, JsonNode b) {
                        return Integer.compare(enrolmentCount(server, b), enrolmentCount(server, a));
                    }
                });
            }
            return LocalServer.json(coursePage(server, r, courses, r.intParam("page_no", 1), r.intParam("page_size", 20)));
        });
        server.get(LESSON + "/specials/{sid}/recommended", r -> {
            ArrayNode out = NODES.arrayNode();
            for (JsonNode c : specialCourses(server, r.path("sid"))) {
                if (c.path("recommended").asBoolean()) {
                    out.add(courseRecommended(server, c));
                }
            }
            return LocalServer.json(out);
        });
        server.get(LESSON + "/specials/{sid}/courseapptypes", r -> LocalServer.json(seed(server).path("course_types")));
        server.get(LESSON + "/specials/courses", r -> {
            // The special's courses grouped by course type; size caps the courses of each group.
            int size = r.intParam("size", 20);
            String special = r.param("special_id");
            ArrayNode out = NODES.arrayNode();
            for (JsonNode type : seed(server).path("course_types")) {
                List<JsonNode> courses = new ArrayList<JsonNode>();
                for (JsonNode c : specialCourses(server, special)) {
                    if (c.path("type").asInt() != 7 && c.path("app_type").asInt() == type.path("app_type").asInt()) {
                        courses.add(c);
                    }
                }
                if (courses.isEmpty()) {
                    continue;
                }
                ObjectNode group = LocalServer.object();
                group.put("app_type", type.path("app_type").asInt());
                group.put("app_type_name", type.path("app_type_name").asText());
                ArrayNode items = group.putArray("items");
                for (int i = 0; i < courses.size() && i < size; i++) {
                    items.add(courseRecommended(server, courses.get(i)));
                }
                group.put("total_count", courses.size());
                out.add(group);
            }
            return LocalServer.json(out);
        });
        server.post(LESSON + "/specials/{sid}/gifts", r -> {
            // The gift courses of the special are opened for the caller; the answer lists their ids.
            ArrayNode ids = NODES.arrayNode();
            for (JsonNode c : specialCourses(server, r.path("sid"))) {
                if (c.path("gift").asBoolean()) {
                    enrol(r, c.path("id").asLong(), null);
                    ids.add(c.path("id").asLong());
                }
            }
            return LocalServer.json(ids);
        });

        // ------------------------------------------------------------ live schedules
        server.get(LESSON + "/specials/livecourseschedules", r -> {
            int size = r.intParam("size", r.intParam("page_size", 20));
            int page = Math.max(1, r.intParam("page_no", 1));
            List<ObjectNode> all = schedules(server, null);
            ArrayNode out = NODES.arrayNode();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                out.add(all.get(i));
            }
            return LocalServer.json(out);
        });
        server.get(LESSON + "/livecourseschedules/recent", r -> {
            ArrayNode out = NODES.arrayNode();
            for (ObjectNode s : schedules(server, null)) {
                JsonNode c = course(server, s.path("course_id").asText());
                if (c != null && isOpen(r, c)) {
                    out.add(s);
                }
            }
            return LocalServer.json(out);
        });
        server.get(LESSON + "/livecourseschedules/{id}", r -> {
            for (JsonNode s : seed(server).path("live_schedules")) {
                if (s.path("id").asText().equals(r.path("id"))) {
                    ObjectNode detail = LocalServer.object();
                    detail.put("id", s.path("id").asText());
                    detail.put("live_url", s.path("live_url").asText());
                    detail.put("record_url", s.path("record_url").asText());
                    detail.put("begin_time", iso(beginMillis(s)));
                    // the live detail's duration is in minutes (the schedule stores seconds)
                    detail.put("duration", s.path("duration").asInt() / 60);
                    detail.put("nick_name", nickName(server, r));
                    return LocalServer.json(detail);
                }
            }
            return notFound("直播不存在");
        });

        // ------------------------------------------------------------ orders
        for (String base : new String[]{LESSON, LESSON_V2}) {
            server.post(base + "/orders", r -> createOrder(server, r));
            server.get(base + "/orders/{order_id}", r -> {
                ObjectNode order = order(r, r.path("order_id"));
                return order == null ? notFound("订单不存在") : LocalServer.json(orderResponse(order));
            });
            server.get(base + "/orders/flowhistorys", r -> LocalServer.json(flowHistory(server, r)));
        }
        server.get(LESSON + "/users/uid", r -> {
            ObjectNode v = LocalServer.object();
            // the caller's UC user id, as text of digits (the app parses it as a number)
            v.put("value", String.valueOf(UcRoutes.userIdOf(r.user())));
            return LocalServer.json(v);
        });

        // ------------------------------------------------------------ net API (envelope)
        server.get(LESSON_NET + "/carouselad/search", r -> {
            List<JsonNode> ads = ads(server, r.intParam("position", -1));
            return LocalServer.envelope(ads.isEmpty() ? null : ads.get(0));
        });
        server.get(LESSON_NET + "/carouselad/searchbatch", r -> {
            ArrayNode out = NODES.arrayNode();
            for (JsonNode ad : seed(server).path("ads")) {
                for (Map.Entry<String, String> p : r.params.entrySet()) {
                    if (p.getKey().equals("positions") && p.getValue().equals(ad.path("position").asText())) {
                        out.add(adBody(ad));
                    }
                }
            }
            String raw = r.param("positions");
            if (out.size() == 0 && raw != null) {
                out.addAll(ads(server, Integer.parseInt(raw)));
            }
            return LocalServer.envelope(out);
        });
        server.post(LESSON_NET + "/user/getinformation", r -> LocalServer.envelope(personalInfo(server, r)));
        server.post(LESSON_NET + "/user/saveinformation", r -> {
            ObjectNode info = personalInfo(server, r);
            Iterator<Map.Entry<String, JsonNode>> it = r.json().fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> f = it.next();
                if (!f.getKey().equals("SpecialId") && info.has(f.getKey()) && !f.getValue().isNull()) {
                    info.set(f.getKey(), f.getValue());
                }
            }
            return LocalServer.envelope(true);
        });
        server.get(LESSON_NET + "/special/getExamType", r -> LocalServer.envelope(seed(server).path("exam_types")));
    }

    // ================================================================ helpers

    private static JsonNode seed(LocalServer server) {
        return server.seed("lesson");
    }

    private static LocalServer.Response notFound(String message) {
        return LocalServer.error(404, 404, message);
    }

    /**
     * The caller, from the token only: the UC account the token was issued to (as LocalServer.Request#state
     * keys it, so the state outlives the token's refreshes), else the token itself. Body fields such as
     * user_id are not trusted.
     */
    private static String user(LocalServer.Request r) {
        long account = UcRoutes.userIdOf(token(r));
        return account != 0 ? "uc:" + account : token(r);
    }

    /** The token as sent: Bearer "token" (quotes included) on the v1/v2 API, ?accessToken= on the net API. */
    private static String token(LocalServer.Request r) {
        String auth = r.header("Authorization");
        String u = null;
        if (auth != null && auth.startsWith("Bearer ")) {
            u = auth.substring(7).trim();
        } else if (r.param("accessToken") != null) {
            u = r.param("accessToken");
        }
        if (u != null && u.length() > 1 && u.startsWith("\"") && u.endsWith("\"")) {
            u = u.substring(1, u.length() - 1);
        }
        return u == null || u.isEmpty() ? "anonymous" : u;
    }

    private static Map<String, Object> state(LocalServer.Request r) {
        return LocalServer.get().state(user(r));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> state, String key) {
        Object m = state.get(key);
        if (m == null) {
            m = new java.util.concurrent.ConcurrentHashMap<String, Object>();
            state.put(key, m);
        }
        return (Map<String, Object>) m;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> state, String key) {
        Object l = state.get(key);
        if (l == null) {
            l = Collections.synchronizedList(new ArrayList<T>());
            state.put(key, l);
        }
        return (List<T>) l;
    }

    private static String iso(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(millis));
    }

    private static JsonNode course(LocalServer server, String id) {
        return findById(seed(server).path("courses"), "id", id);
    }

    private static JsonNode findById(JsonNode array, String field, String id) {
        for (JsonNode n : array) {
            if (n.path(field).asText().equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static List<JsonNode> specialCourses(LocalServer server, String specialId) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode c : seed(server).path("courses")) {
            if (specialId == null || c.path("special_id").asText().equals(specialId)) {
                out.add(c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- enrolment and purchase

    /** Bought chapter ids per course; an empty set after an enrolment of the whole course. */
    private static Map<String, Object> enrolled(LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("lesson.enrolled")) {
                Map<String, Object> m = map(s, "lesson.enrolled");
                for (JsonNode id : LocalServer.get().seed("lesson").path("enrolments")) {
                    m.put(id.asText(), new java.util.concurrent.ConcurrentHashMap<String, Boolean>());
                }
            }
        }
        return map(s, "lesson.enrolled");
    }

    private static Set<Long> previews(LocalServer.Request r) {
        Map<String, Object> s = state(r);
        Object p = s.get("lesson.previews");
        if (p == null) {
            p = Collections.synchronizedSet(new LinkedHashSet<Long>());
            s.put("lesson.previews", p);
        }
        @SuppressWarnings("unchecked")
        Set<Long> set = (Set<Long>) p;
        return set;
    }

    /** Opens a course for the caller; chapterIds null or empty means the whole course. */
    @SuppressWarnings("unchecked")
    private static void enrol(LocalServer.Request r, long courseId, List<Long> chapterIds) {
        Map<String, Object> enrolled = enrolled(r);
        Map<String, Boolean> chapters = (Map<String, Boolean>) enrolled.get(String.valueOf(courseId));
        if (chapters == null) {
            chapters = new java.util.concurrent.ConcurrentHashMap<String, Boolean>();
            enrolled.put(String.valueOf(courseId), chapters);
        }
        if (chapterIds == null || chapterIds.isEmpty()) {
            chapters.put("all", Boolean.TRUE);
        } else {
            for (Long id : chapterIds) {
                chapters.put(String.valueOf(id), Boolean.TRUE);
            }
        }
    }

    private static boolean isOpen(LocalServer.Request r, JsonNode course) {
        return enrolled(r).containsKey(course.path("id").asText());
    }

    /** Chapter ids the caller owns in a course (every paid chapter when the whole course is bought). */
    @SuppressWarnings("unchecked")
    private static Set<Long> boughtChapters(LocalServer.Request r, long courseId) {
        Set<Long> out = new LinkedHashSet<Long>();
        Map<String, Boolean> chapters = (Map<String, Boolean>) enrolled(r).get(String.valueOf(courseId));
        if (chapters == null) {
            return out;
        }
        boolean all = chapters.containsKey("all");
        for (JsonNode ch : LocalServer.get().seed("lesson").path("catalogs").path(String.valueOf(courseId))) {
            long id = ch.path("id").asLong();
            if (all || chapters.containsKey(String.valueOf(id)) || ch.path("price").asInt() == 0) {
                out.add(id);
            }
        }
        return out;
    }

    private static int enrolmentCount(LocalServer server, JsonNode course) {
        int count = course.path("enrolment_count").asInt();
        for (String u : server.users()) {
            Object m = server.state(u).get("lesson.enrolled");
            if (m instanceof Map && ((Map<?, ?>) m).containsKey(course.path("id").asText())) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- course shapes

    private static ArrayNode teachers(LocalServer server, JsonNode course) {
        ArrayNode out = NODES.arrayNode();
        for (JsonNode id : course.path("teacher_ids")) {
            JsonNode t = findById(seed(server).path("teachers"), "id", id.asText());
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    private static ObjectNode courseRecommended(LocalServer server, JsonNode c) {
        ObjectNode o = LocalServer.object();
        o.put("id", c.path("id").asLong());
        o.put("title", c.path("title").asText());
        o.put("sub_title", c.path("sub_title").asText());
        o.put("type", c.path("type").asInt());
        o.put("course_id", c.path("id").asLong());
        o.put("logo_img_url", c.path("covers").path(0).path("url").asText());
        o.put("live_type", c.path("live_type").asInt());
        o.put("labels", c.path("labels").asText());
        int count = enrolmentCount(server, c);
        o.put("show_enrolment_count", count + c.path("enrolment_count_append").asInt());
        o.put("remain_place", Math.max(0, c.path("enrolment_count_limit").asInt() - count));
        // a book's stock left: its stock less the copies sold (as the detail's total_count - sales_count)
        o.put("can_sale_book_count", c.path("type").asInt() == 7 ? c.path("total_count").asInt() - count : 0);
        o.put("app_type", c.path("app_type").asInt());
        o.put("app_type_name", c.path("app_type_name").asText());
        JsonNode price = c.path("price_strategy");
        o.put("original_price", price.path("original_price").asInt() > 0 ? yuan(price.path("original_price").asInt()) : "-1");
        boolean soldOut = c.path("enrolment_count_limit").asInt() > 0 && count >= c.path("enrolment_count_limit").asInt();
        o.put("discount_price", price.path("max_price").asInt() == 0 ? "免费" : soldOut ? "已售罄" : yuan(price.path("max_price").asInt()));
        o.set("price_strategy", c.path("price_strategy"));
        o.set("covers", c.path("covers"));
        o.set("teachers", teachers(server, c));
        return o;
    }

    /** Fen as yuan text without trailing zeros: 9000 -> "90", 150 -> "1.5". */
    private static String yuan(int fen) {
        return new java.math.BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    private static ObjectNode coursePage(LocalServer server, LocalServer.Request r, List<JsonNode> courses, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        ObjectNode out = LocalServer.object();
        ArrayNode items = out.putArray("items");
        for (int i = (page - 1) * size; i < courses.size() && i < page * size; i++) {
            items.add(courseRecommended(server, courses.get(i)));
        }
        out.put("total_count", courses.size());
        return out;
    }

    private static final String[] SIMPLE_FIELDS = {"unit_id", "cloud_unit_id", "title", "live_type", "valid_type",
            "valid_date", "valid_days", "app_type", "app_type_name", "enrolment_count_limit", "enrolment_count_append",
            "covers", "details", "info", "status", "sort", "hours", "product_type"};

    private static ObjectNode simpleCourse(LocalServer server, JsonNode c) {
        ObjectNode o = LocalServer.object();
        o.put("id", c.path("id").asLong());
        for (String f : SIMPLE_FIELDS) {
            if (c.has(f)) {
                o.set(f, c.get(f));
            }
        }
        int count = enrolmentCount(server, c);
        o.put("enrolment_count", count);
        o.put("show_enrolment_count", count + c.path("enrolment_count_append").asInt());
        o.set("teachers", teachers(server, c));
        return o;
    }

    private static ObjectNode courseInfo(LocalServer server, LocalServer.Request r, JsonNode c) {
        ObjectNode o = simpleCourse(server, c);
        long id = c.path("id").asLong();
        o.put("is_open", isOpen(r, c));
        o.put("type", c.path("type").asInt());
        o.put("is_valid", true);
        o.put("is_blacklist", false);
        o.put("class_id", c.path("class_id").asText(""));
        o.put("sub_title", c.path("sub_title").asText());
        o.put("labels", c.path("labels").asText());
        o.put("total_count", c.path("total_count").asInt());
        o.put("sales_count", enrolmentCount(server, c));
        o.set("price_strategy", c.path("price_strategy"));
        ArrayNode ids = o.putArray("buy_chapter_ids");
        for (Long chapterId : boughtChapters(r, id)) {
            ids.add(chapterId.intValue());
        }
        ObjectNode last = lastView(r, c);
        if (last != null) {
            o.set("user_last_view", last);
        }
        ArrayNode relate = o.putArray("relate_courses");
        for (JsonNode rid : c.path("relate_course_ids")) {
            JsonNode rc = course(server, rid.asText());
            if (rc != null) {
                relate.add(courseRecommended(server, rc));
            }
        }
        return o;
    }

    /** The last resource the caller studied in a course, from the uploaded progress. */
    private static ObjectNode lastView(LocalServer.Request r, JsonNode course) {
        Map<String, Object> progress = map(state(r), "lesson.progress");
        JsonNode best = null;
        for (Map.Entry<String, Object> e : progress.entrySet()) {
            if (e.getKey().startsWith(course.path("id").asText() + "_")) {
                best = (JsonNode) e.getValue();
            }
        }
        if (best == null) {
            return null;
        }
        int resources = 0;
        int finished = 0;
        for (JsonNode ch : LocalServer.get().seed("lesson").path("catalogs").path(course.path("id").asText())) {
            for (JsonNode res : ch.path("resource_list")) {
                resources++;
                Object p = progress.get(course.path("id").asText() + "_" + res.path("id").asText());
                if (p != null && ((JsonNode) p).path("is_finished").asInt() == 1) {
                    finished++;
                }
            }
        }
        ObjectNode last = LocalServer.object();
        last.put("resource_id", best.path("resource_id").asInt());
        // the app uploads a catalogue item's own id as the progress's resource_id
        for (JsonNode ch : LocalServer.get().seed("lesson").path("catalogs").path(course.path("id").asText())) {
            for (JsonNode res : ch.path("resource_list")) {
                if (res.path("id").asLong() == best.path("resource_id").asLong()) {
                    last.put("res_id", res.path("id").asInt());
                    last.put("resource_id", res.path("resource_id").asInt());
                }
            }
        }
        last.put("res_title", best.path("resource_name").asText());
        last.put("res_type", best.path("resource_type").asInt());
        last.put("course_percent", resources == 0 ? 0 : finished * 100 / resources);
        return last;
    }

    /** The catalogue of a course: a root chapter holding the seed chapters, with has_buy and progress per caller. */
    private static ObjectNode catalog(LocalServer server, LocalServer.Request r, JsonNode c) {
        long courseId = c.path("id").asLong();
        Set<Long> bought = boughtChapters(r, courseId);
        Map<String, Object> progress = map(state(r), "lesson.progress");
        ObjectNode root = LocalServer.object();
        root.put("id", 0);
        root.put("unit_id", c.path("unit_id").asLong());
        root.put("parent_id", 0);
        root.put("title", c.path("title").asText());
        root.put("sort_number", 0);
        root.put("has_buy", isOpen(r, c) ? 1 : 0);
        root.put("price", c.path("price_strategy").path("max_price").asInt());
        root.put("has_package", c.path("price_strategy").path("has_package").asBoolean());
        root.put("allow_preview", c.path("price_strategy").path("allow_preview").asBoolean());
        root.putArray("resource_list");
        ArrayNode children = root.putArray("children_list");
        for (JsonNode ch : server.seed("lesson").path("catalogs").path(String.valueOf(courseId))) {
            ObjectNode chapter = (ObjectNode) ch.deepCopy();
            chapter.put("parent_id", 0);
            chapter.put("has_buy", bought.contains(ch.path("id").asLong()) ? 1 : 0);
            if (!chapter.has("children_list")) {
                chapter.putArray("children_list");
            }
            for (JsonNode res : chapter.path("resource_list")) {
                ObjectNode resource = (ObjectNode) res;
                resource.put("catalog_id", ch.path("id").asLong());
                Object p = progress.get(courseId + "_" + res.path("id").asText());
                resource.put("is_finished", p == null ? 0 : ((JsonNode) p).path("is_finished").asInt());
                resource.put("current_focus", p == null ? 0 : ((JsonNode) p).path("last_second").asLong());
                // a live or recorded lesson carries the times of its live schedule
                for (JsonNode s : server.seed("lesson").path("live_schedules")) {
                    if (s.path("id").asLong() == res.path("resource_id").asLong()) {
                        resource.put("begin_time", iso(beginMillis(s)));
                        resource.put("end_time", iso(beginMillis(s) + s.path("duration").asLong() * 1000L));
                    }
                }
            }
            children.add(chapter);
        }
        return root;
    }

    // ---------------------------------------------------------------- enrolments answer

    private static LocalServer.Response enrolments(LocalServer server, LocalServer.Request r) {
        int size = Math.max(1, r.intParam("page_size", 20));
        int page = Math.max(1, r.intParam("page_no", 1));
        boolean books = r.intParam("course_type", -1) == 7;
        boolean withLive = r.param("show_teacher") != null || r.param("show_live_time") != null;
        List<JsonNode> mine = new ArrayList<JsonNode>();
        for (String id : enrolled(r).keySet()) {
            JsonNode c = course(server, id);
            if (c != null && (c.path("type").asInt() == 7) == books) {
                mine.add(c);
            }
        }
        ObjectNode out = LocalServer.object();
        ArrayNode items = out.putArray("items");
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            JsonNode c = mine.get(i);
            ObjectNode o = LocalServer.object();
            o.put("course_id", c.path("id").asLong());
            o.put("course_title", c.path("title").asText());
            if (books) {
                o.put("sub_title", c.path("sub_title").asText());
                o.set("course_covers", c.path("covers"));
                o.put("has_evaluate", !evaluations(server, c.path("id").asText(), user(r), false).isEmpty());
            } else {
                ObjectNode live = nextLive(server, c);
                o.put("course_live", live == null ? "" : live.path("title").asText());
                o.put("course_live_id", live == null ? "" : live.path("id").asText());
                o.put("latest_live_time", live == null ? "" : live.path("begin_time").asText());
                ArrayNode covers = o.putArray("course_covers");
                for (JsonNode cover : c.path("covers")) {
                    ObjectNode cc = LocalServer.object();
                    cc.put("id", cover.path("id").asInt());
                    cc.put("url", cover.path("url").asText());
                    covers.add(cc);
                }
                ObjectNode last = lastView(r, c);
                if (last != null) {
                    o.set("user_last_view", last);
                }
                if (withLive) {
                    o.put("live_type", c.path("live_type").asInt());
                    o.put("sub_title", c.path("sub_title").asText());
                    o.put("logo_url", c.path("covers").path(0).path("url").asText());
                    o.set("teachers", teachers(server, c));
                } else {
                    o.put("course_logo", c.path("covers").path(0).path("url").asText());
                    o.put("course_edays", c.path("valid_days").asInt());
                }
            }
            items.add(o);
        }
        out.put("total_count", mine.size());
        return LocalServer.json(out);
    }

    // ---------------------------------------------------------------- live schedules

    /** Seed begin times are minutes from now, so "today", "tomorrow" and "living" stay true. */
    private static long beginMillis(JsonNode s) {
        long now = System.currentTimeMillis();
        return now - now % 60000 + s.path("begin_offset_minutes").asLong() * 60000L;
    }

    private static List<ObjectNode> schedules(LocalServer server, String courseId) {
        List<ObjectNode> out = new ArrayList<ObjectNode>();
        long now = System.currentTimeMillis();
        for (JsonNode s : seed(server).path("live_schedules")) {
            if (courseId != null && !s.path("course_id").asText().equals(courseId)) {
                continue;
            }
            JsonNode c = course(server, s.path("course_id").asText());
            long begin = beginMillis(s);
            long end = begin + s.path("duration").asLong() * 1000L;
            if (end < now) {
                continue;
            }
            ObjectNode o = LocalServer.object();
            o.put("id", s.path("id").asLong());
            o.put("course_id", s.path("course_id").asLong());
            o.put("title", c == null ? s.path("title").asText() : c.path("title").asText());
            o.put("catalog_title", s.path("title").asText());
            o.put("begin_time", iso(begin));
            o.put("current_info", begin <= now ? "正在直播" : "即将开始");
            o.set("covers", c == null ? NODES.arrayNode() : c.path("covers"));
            o.set("teachers", c == null ? NODES.arrayNode() : teachers(server, c));
            out.add(o);
        }
        Collections.sort(out, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return a.path("begin_time").asText().compareTo(b.path("begin_time").asText());
            }
        });
        return out;
    }

    private static ObjectNode nextLive(LocalServer server, JsonNode course) {
        List<ObjectNode> s = schedules(server, course.path("id").asText());
        return s.isEmpty() ? null : s.get(0);
    }

    // ---------------------------------------------------------------- evaluations

    @SuppressWarnings("unchecked")
    private static List<ObjectNode> allEvaluations(LocalServer server) {
        Map<String, Object> shared = server.state(SHARED);
        synchronized (shared) {
            if (!shared.containsKey("evaluations")) {
                List<ObjectNode> list = list(shared, "evaluations");
                for (JsonNode e : seed(server).path("evaluations")) {
                    list.add((ObjectNode) e.deepCopy());
                }
            }
        }
        return list(shared, "evaluations");
    }

    /** Evaluations of a course, newest first; of one owner, or the visible ones when onlyVisible. */
    private static List<ObjectNode> evaluations(LocalServer server, String courseId, String owner, boolean onlyVisible) {
        List<ObjectNode> out = new ArrayList<ObjectNode>();
        synchronized (allEvaluations(server)) {
            for (ObjectNode e : allEvaluations(server)) {
                if (!e.path("course_id").asText().equals(courseId)) {
                    continue;
                }
                if (owner != null && !owner.equals(e.path("owner").asText())) {
                    continue;
                }
                if (onlyVisible && e.path("visible").asInt() != 1) {
                    continue;
                }
                out.add(e);
            }
        }
        Collections.sort(out, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return b.path("create_time").asText().compareTo(a.path("create_time").asText());
            }
        });
        return out;
    }

    private static ObjectNode evaluation(LocalServer server, String id) {
        for (ObjectNode e : allEvaluations(server)) {
            if (e.path("id").asText().equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static ObjectNode publicEvaluate(ObjectNode e) {
        ObjectNode o = e.deepCopy();
        o.remove("owner");
        return o;
    }

    // ---------------------------------------------------------------- personal info

    private static ObjectNode personalInfo(LocalServer server, LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("lesson.personal")) {
                ObjectNode info = (ObjectNode) seed(server).path("personal_info").deepCopy();
                String loginName = UcRoutes.loginNameOf(token(r));
                info.put("UserName", loginName == null ? token(r) : loginName);
                s.put("lesson.personal", info);
            }
        }
        return (ObjectNode) s.get("lesson.personal");
    }

    private static String nickName(LocalServer server, LocalServer.Request r) {
        return personalInfo(server, r).path("NickName").asText();
    }

    // ---------------------------------------------------------------- ads

    private static List<JsonNode> ads(LocalServer server, int position) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode ad : seed(server).path("ads")) {
            if (position < 0 || ad.path("position").asInt() == position) {
                out.add(adBody(ad));
            }
        }
        return out;
    }

    private static JsonNode adBody(JsonNode ad) {
        return ad.path("body");
    }

    // ---------------------------------------------------------------- coupons and balance

    private static int balance(LocalServer server, LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("lesson.balance")) {
                s.put("lesson.balance", server.seed("pay").path("balance").asInt());
            }
            return (Integer) s.get("lesson.balance");
        }
    }

    private static List<ObjectNode> addresses(LocalServer server, LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("lesson.addresses")) {
                List<ObjectNode> list = list(s, "lesson.addresses");
                for (JsonNode a : server.seed("pay").path("addresses")) {
                    list.add((ObjectNode) a.deepCopy());
                }
            }
        }
        return list(s, "lesson.addresses");
    }

    private static boolean fits(JsonNode coupon, long courseId) {
        JsonNode courses = coupon.path("fit_courses");
        if (courses.size() == 0) {
            return true;
        }
        for (JsonNode id : courses) {
            if (id.asLong() == courseId) {
                return true;
            }
        }
        return false;
    }

    /** The caller's coupons (seed user_coupons plus redeemed ones); status 0 unused, 1 used. */
    private static List<ObjectNode> myCoupons(LocalServer server, LocalServer.Request r) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            if (!s.containsKey("lesson.coupons")) {
                List<ObjectNode> list = list(s, "lesson.coupons");
                for (JsonNode id : seed(server).path("user_coupons")) {
                    list.add(userCoupon(server, id.asText(), list.size() + 1));
                }
            }
        }
        return list(s, "lesson.coupons");
    }

    private static ObjectNode userCoupon(LocalServer server, String couponId, int userCouponId) {
        JsonNode c = findById(seed(server).path("coupons"), "coupon_id", couponId);
        ObjectNode o = (ObjectNode) c.deepCopy();
        o.put("id", userCouponId);
        o.put("status", 0);
        long now = System.currentTimeMillis();
        o.put("begin_time", iso(now + c.path("begin_offset_days").asLong() * 86400000L));
        o.put("end_time", iso(now + c.path("end_offset_days").asLong() * 86400000L));
        return o;
    }

    private static boolean expired(ObjectNode coupon) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(coupon.path("end_time").asText()).getTime()
                    < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private static boolean usableFor(ObjectNode coupon, long courseId, int price) {
        return coupon.path("status").asInt() == 0 && !expired(coupon)
                && (courseId <= 0 || fits(coupon, courseId))
                && price >= coupon.path("limit_price").asInt();
    }

    private static ObjectNode userCoupons(LocalServer server, LocalServer.Request r) {
        int size = Math.max(1, r.intParam("page_size", 20));
        int page = Math.max(1, r.intParam("page_no", 1));
        long courseId = r.param("course_id") == null ? 0 : Long.parseLong(r.param("course_id"));
        int price = r.intParam("price", r.intParam("pay_price", Integer.MAX_VALUE));
        boolean usable = r.intParam("usable", 0) == 1 || r.param("pay_price") != null;
        int status = r.intParam("status", -1);
        boolean late = r.intParam("is_late", 0) == 1;
        List<ObjectNode> out = new ArrayList<ObjectNode>();
        for (ObjectNode c : myCoupons(server, r)) {
            if (usable && !usableFor(c, courseId, price)) {
                continue;
            }
            if (!usable && status >= 0 && r.param("pay_price") == null && c.path("status").asInt() != status) {
                continue;
            }
            if (late != expired(c) && r.param("is_late") != null) {
                continue;
            }
            ObjectNode copy = c.deepCopy();
            copy.remove("fit_courses");
            copy.remove("begin_offset_days");
            copy.remove("end_offset_days");
            copy.put("usable", usableFor(c, courseId, price) ? 1 : 0);
            copy.put("fit_for_course", courseId > 0 && fits(c, courseId) ? 1 : 0);
            out.add(copy);
        }
        if (usable) {
            // the best coupon first
            Collections.sort(out, new Comparator<ObjectNode>() {
                @Override
                public int compare(ObjectNode a, ObjectNode b) {
                    return Integer.compare(b.path("price").asInt(), a.path("price").asInt());
                }
            });
        }
        ObjectNode pageBody = LocalServer.object();
        ArrayNode items = pageBody.putArray("items");
        for (int i = (page - 1) * size; i < out.size() && i < page * size; i++) {
            items.add(out.get(i));
        }
        pageBody.put("total_count", out.size());
        return pageBody;
    }

    private static LocalServer.Response redeem(LocalServer server, LocalServer.Request r) {
        String code = r.param("coupon_code", "").trim();
        JsonNode couponId = seed(server).path("redeem_codes").path(code.toUpperCase());
        if (code.isEmpty() || couponId.isMissingNode()) {
            return LocalServer.error(400, 400, "兑换码无效");
        }
        Set<String> used = usedCodes(server);
        if (!used.add(code.toUpperCase())) {
            return LocalServer.error(400, 400, "兑换码已被使用");
        }
        List<ObjectNode> mine = myCoupons(server, r);
        mine.add(userCoupon(server, couponId.asText(), mine.size() + 1));
        ObjectNode out = LocalServer.object();
        out.put("coupon_code", code);
        return LocalServer.json(out);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> usedCodes(LocalServer server) {
        Map<String, Object> shared = server.state(SHARED);
        synchronized (shared) {
            if (!shared.containsKey("used_codes")) {
                shared.put("used_codes", Collections.synchronizedSet(new LinkedHashSet<String>()));
            }
        }
        return (Set<String>) shared.get("used_codes");
    }

    // ---------------------------------------------------------------- orders

    /**
     * Checks the amount against the course's prices, takes the coupon and the balance the app asks for,
     * and opens the course at once when nothing is left to pay; otherwise the order waits for the pay
     * SDK (status 0) with the charge data in simple_result.
     */
    private static LocalServer.Response createOrder(LocalServer server, LocalServer.Request r) {
        JsonNode req = r.json();
        JsonNode c = course(server, req.path("res_id").asText());
        if (c == null) {
            return notFound("课程不存在");
        }
        if (isOpen(r, c) && c.path("type").asInt() != 7 && req.path("res_sub_ids").size() == 0) {
            return LocalServer.error(400, 400, "已开通该课程");
        }
        List<Long> chapterIds = new ArrayList<Long>();
        for (JsonNode id : req.path("res_sub_ids")) {
            chapterIds.add(id.asLong());
        }
        int num = Math.max(1, req.path("num").asInt(1));
        int expected = orderPrice(server, c, chapterIds, num);
        int amount = req.path("amount").asInt();
        if (amount != expected) {
            return LocalServer.error(400, 400, "订单金额有误，请刷新后重试");
        }
        if (c.path("price_strategy").path("has_package").asBoolean() && amount > 0 && !req.hasNonNull("address_info")) {
            return LocalServer.error(400, 400, "请填写收货地址");
        }
        int coupon = 0;
        ObjectNode usedCoupon = null;
        int couponId = req.path("user_coupon_id").asInt();
        if (couponId > 0) {
            for (ObjectNode uc : myCoupons(server, r)) {
                if (uc.path("id").asInt() == couponId) {
                    usedCoupon = uc;
                }
            }
            if (usedCoupon == null || !usableFor(usedCoupon, c.path("id").asLong(), amount)) {
                return LocalServer.error(400, 400, "优惠券不可用");
            }
            coupon = Math.min(amount, usedCoupon.path("price").asInt());
        }
        int coin = Math.max(0, Math.min(req.path("amount_coin").asInt(), Math.min(balance(server, r), amount - coupon)));
        int due = amount - coupon - coin;

        Map<String, Object> s = state(r);
        List<ObjectNode> orders = list(s, "lesson.orders");
        ObjectNode order = LocalServer.object();
        order.put("order_id", "LS" + System.currentTimeMillis() + "" + (orders.size() + 1));
        order.put("res_id", c.path("id").asLong());
        order.put("res_title", c.path("title").asText());
        order.put("amount", amount);
        order.put("amount_coupon", coupon);
        order.put("amount_coin", coin);
        order.put("due", due);
        order.put("user_coupon_id", couponId);
        order.put("user_coupon_title", usedCoupon == null ? "" : usedCoupon.path("title").asText());
        order.put("pay_channel", req.path("pay_channel").asText());
        order.put("create_time", iso(System.currentTimeMillis()));
        order.set("res_sub_ids", req.path("res_sub_ids"));
        if (req.hasNonNull("address_info")) {
            order.set("address_info", req.get("address_info"));
            List<ObjectNode> addresses = addresses(server, r);
            addresses.clear();
            addresses.add((ObjectNode) req.get("address_info").deepCopy());
        }
        if (due == 0) {
            settle(server, r, order, usedCoupon);
        } else {
            order.put("order_status", 0);
            ObjectNode charge = LocalServer.object();
            charge.put("error_code", 0);
            ObjectNode info = charge.putObject("charge");
            info.put("order_no", order.path("order_id").asText());
            info.put("channel", req.path("pay_channel").asText());
            info.put("amount", due);
            order.put("simple_result", charge.toString());
        }
        orders.add(order);
        return LocalServer.json(orderResponse(order));
    }

    /** Price of an order: books by count, whole course at max price, else the chosen paid chapters. */
    private static int orderPrice(LocalServer server, JsonNode c, List<Long> chapterIds, int num) {
        JsonNode price = c.path("price_strategy");
        if (c.path("type").asInt() == 7) {
            return price.path("sale_price").asInt() * num;
        }
        if (chapterIds.isEmpty()) {
            return price.path("max_price").asInt();
        }
        int sum = 0;
        for (JsonNode ch : seed(server).path("catalogs").path(c.path("id").asText())) {
            if (chapterIds.contains(ch.path("id").asLong())) {
                sum += ch.path("price").asInt();
            }
        }
        return sum;
    }

    private static void settle(LocalServer server, LocalServer.Request r, ObjectNode order, ObjectNode coupon) {
        Map<String, Object> s = state(r);
        synchronized (s) {
            s.put("lesson.balance", balance(server, r) - order.path("amount_coin").asInt());
        }
        if (coupon != null) {
            coupon.put("status", 1);
        }
        List<Long> chapters = new ArrayList<Long>();
        for (JsonNode id : order.path("res_sub_ids")) {
            chapters.add(id.asLong());
        }
        enrol(r, order.path("res_id").asLong(), chapters);
        order.put("order_status", 1);
        order.put("simple_result", "");
    }

    private static ObjectNode order(LocalServer.Request r, String orderId) {
        for (ObjectNode o : LessonRoutes.<ObjectNode>list(state(r), "lesson.orders")) {
            if (o.path("order_id").asText().equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static ObjectNode orderResponse(ObjectNode order) {
        ObjectNode o = LocalServer.object();
        o.put("order_id", order.path("order_id").asText());
        o.put("order_status", order.path("order_status").asInt());
        o.put("amount", order.path("amount").asInt());
        o.put("simple_result", order.path("simple_result").asText());
        return o;
    }

    /** Paid orders (money out) and the seed recharges (money in), newest first. */
    private static ObjectNode flowHistory(LocalServer server, LocalServer.Request r) {
        List<ObjectNode> flows = new ArrayList<ObjectNode>();
        for (JsonNode rc : server.seed("pay").path("recharges")) {
            ObjectNode f = LocalServer.object();
            f.put("order_id", rc.path("order_id").asText());
            f.put("res_title", rc.path("title").asText());
            f.put("amount", rc.path("amount").asInt());
            f.put("amount_coupon", 0);
            f.put("flow_type", 0);
            f.put("create_time", rc.path("create_time").asText());
            f.put("user_coupon_id", 0);
            f.put("user_coupon_title", "");
            flows.add(f);
        }
        for (ObjectNode o : LessonRoutes.<ObjectNode>list(state(r), "lesson.orders")) {
            if (o.path("order_status").asInt() != 1) {
                continue;
            }
            ObjectNode f = LocalServer.object();
            f.put("order_id", o.path("order_id").asText());
            f.put("res_title", o.path("res_title").asText());
            f.put("amount", o.path("amount").asInt());
            f.put("amount_coupon", o.path("amount_coupon").asInt());
            f.put("flow_type", 1);
            f.put("create_time", o.path("create_time").asText());
            f.put("user_coupon_id", o.path("user_coupon_id").asInt());
            f.put("user_coupon_title", o.path("user_coupon_title").asText());
            flows.add(f);
        }
        Collections.sort(flows, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return b.path("create_time").asText().compareTo(a.path("create_time").asText());
            }
        });
        int size = Math.max(1, r.intParam("page_size", 20));
        int page = Math.max(1, r.intParam("page_no", 1));
        ObjectNode out = LocalServer.object();
        ArrayNode items = out.putArray("items");
        for (int i = (page - 1) * size; i < flows.size() && i < page * size; i++) {
            items.add(flows.get(i));
        }
        out.put("total_count", flows.size());
        return out;
    }
}
