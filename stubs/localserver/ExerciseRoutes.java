/*
 * Registers request handlers on the given server that read seeded JSON through server.seed and
 * keep each caller's data in string-keyed maps of r.state(), which map() creates on first use. The
 * answer-saving handlers pass each answer through grade(), store the resulting record under a
 * race, paper or serial key, and record wrong answers that are already graded through noteError.
 * The statistics and rank handlers rebuild their figures from those records on every request. Race
 * and paper ranks merge the seeded candidates with the caller's own entry when it is present, sort
 * by correct count or score and then by cost seconds, and number the positions from 1.
 */
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints of the server stand-in: the exercise API
 * (com.up91.android.exercise.service.api.ExerciseApi, under /exercise, the setting
 * exercise.base_url) and the ad stand-ins (/ad/..., the settings exercise.ad.*).
 *
 * The question bank, races, papers and the other candidates' results come from the "exercise" key
 * of seed.json, the ads from its "ad" key. Per user it stores answers (races, papers, answer
 * serials), self-grades, notes, marks (collections), error questions and feedback, and computes
 * scores, statistics and ranks from the answers it receives.
 */
public final class ExerciseRoutes {

    private static final String EXERCISE = "/exercise";
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    /** Race state of a user: 0 not started, 1 in progress, 2 submitted, 3 ended. */
    private static final int NOT_STARTED = 0;
    private static final int IN_PROGRESS = 1;
    private static final int SUBMITTED = 2;

    private ExerciseRoutes() {
    }

    public static void register(final LocalServer server) {
        // ---------------------------------------------------------------- race
        server.get(EXERCISE + "/v3/race/servertime", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = NODES.objectNode();
                o.put("Time", jsonDate(System.currentTimeMillis()));
                return LocalServer.envelope(o);
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/questionlist", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode race = race(server, r.intParam("raceId", 0));
                if (race == null) {
                    return LocalServer.fail(404, "竞赛不存在");
                }
                ObjectNode o = NODES.objectNode();
                o.put("SerialId", "race-" + race.get("Id").asInt());
                o.set("QuestionIds", race.get("QuestionIds"));
                return LocalServer.envelope(o);
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/userracestatus", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int raceId = r.intParam("raceId", 0);
                JsonNode race = race(server, raceId);
                if (race == null) {
                    return LocalServer.fail(404, "竞赛不存在");
                }
                Map<Integer, Map<String, Object>> answers = map(r, "raceAnswers:" + raceId);
                ObjectNode o = NODES.objectNode();
                o.put("Status", raceStatus(r, raceId));
                o.put("SubDoneCount", answers.size());
                o.put("SubQuestionCount", race.get("QuestionIds").size());
                // the results are published when the race ends
                o.put("FormalStatTimeout", System.currentTimeMillis() + minutesToEnd(race) * 60000L);
                return LocalServer.envelope(o);
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/start", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int raceId = r.intParam("raceId", 0);
                JsonNode race = race(server, raceId);
                if (race == null) {
                    return LocalServer.fail(404, "竞赛不存在");
                }
                if (raceStatus(r, raceId) == NOT_STARTED) {
                    setRaceStatus(r, raceId, IN_PROGRESS);
                    // an entry after the race's end is a late one (补赛)
                    map(r, "raceLate").put(raceId, minutesToEnd(race) <= 0);
                }
                return result(true);
            }
        });
        server.post(EXERCISE + "/v3/{c}/race/save", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode body = r.json();
                int raceId = body.path("RaceId").asInt();
                if (race(server, raceId) == null) {
                    return LocalServer.fail(404, "竞赛不存在");
                }
                if (raceStatus(r, raceId) == SUBMITTED) {
                    return LocalServer.fail(1, "竞赛已交卷");
                }
                Map<Integer, Map<String, Object>> answers = map(r, "raceAnswers:" + raceId);
                for (JsonNode a : body.path("Answers")) {
                    Map<String, Object> record = grade(server, a.path("QuestionId").asInt(), a.path("Answers"), null);
                    record.put("CostSeconds", a.path("CostSeconds").asInt());
                    answers.put(a.path("QuestionId").asInt(), record);
                    noteError(r, record, "race-" + raceId);
                }
                return result(true);
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/end", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int raceId = r.intParam("raceId", 0);
                if (race(server, raceId) == null) {
                    return LocalServer.fail(404, "竞赛不存在");
                }
                setRaceStatus(r, raceId, SUBMITTED);
                return result(true);
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/answerdetail", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int raceId = r.intParam("raceId", 0);
                return LocalServer.envelope(userAnswers(map(r, "raceAnswers:" + raceId), null));
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/statistics", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int raceId = r.intParam("raceId", 0);
                JsonNode race = race(server, raceId);
                if (race == null) {
                    return LocalServer.fail(404, "竞赛不存在");
                }
                return LocalServer.envelope(raceStatistics(server, r, race));
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/rank", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int raceId = r.intParam("raceId", 0);
                int top = r.intParam("top", 20);
                List<ObjectNode> ranks = raceRanks(server, r, raceId);
                ArrayNode out = NODES.arrayNode();
                for (int i = 0; i < ranks.size() && i < top; i++) {
                    out.add(ranks.get(i));
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/race/myrank", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                for (ObjectNode rank : raceRanks(server, r, r.intParam("raceId", 0))) {
                    if (rank.path("IsMe").asBoolean()) {
                        return LocalServer.envelope(rank);
                    }
                }
                return LocalServer.envelope(null);
            }
        });

        // ---------------------------------------------------------------- questions and serials
        server.get(EXERCISE + "/v3/{c}/question/list", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ArrayNode out = NODES.arrayNode();
                for (Integer id : ids(r, "questionIds")) {
                    JsonNode q = question(server, id);
                    if (q != null) {
                        out.add(publicQuestion(q));
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/serial/build", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                return LocalServer.envelope(buildSerial(server, r));
            }
        });
        server.post(EXERCISE + "/v3/{c}/serial/save", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode a = r.json();
                String serialId = a.path("SerialId").asText();
                Map<String, Object> record = grade(server, a.path("QuestionId").asInt(), a.path("Answers"), null);
                record.put("CostSeconds", a.path("CostSeconds").asInt());
                serialAnswers(r, serialId).put(a.path("QuestionId").asInt(), record);
                noteError(r, record, serialId);
                return LocalServer.envelope(userAnswer(record, null));
            }
        });
        server.post(EXERCISE + "/v3/{c}/serial/savebatch", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode body = r.json();
                String serialId = body.path("SerialId").asText();
                ArrayNode out = NODES.arrayNode();
                for (JsonNode a : body.path("Answers")) {
                    String sid = a.hasNonNull("SerialId") ? a.get("SerialId").asText() : serialId;
                    Map<String, Object> record = grade(server, a.path("QuestionId").asInt(), a.path("Answers"), null);
                    record.put("CostSeconds", a.path("CostSeconds").asInt());
                    serialAnswers(r, sid).put(a.path("QuestionId").asInt(), record);
                    noteError(r, record, sid);
                    out.add(userAnswer(record, null));
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/serial/useranswer", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<Integer, Map<String, Object>> answers = serialAnswers(r, r.param("serialId", ""));
                List<Integer> wanted = ids(r, "questionIds");
                ArrayNode out = NODES.arrayNode();
                for (Map.Entry<Integer, Map<String, Object>> e : answers.entrySet()) {
                    if (wanted.isEmpty() || wanted.contains(e.getKey())) {
                        out.add(userAnswer(e.getValue(), r.param("serialId", "")));
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/serial/lastserialid", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<Integer, String> last = map(r, "lastSerial");
                ArrayNode out = NODES.arrayNode();
                for (Integer id : ids(r, "questionIds")) {
                    if (last.containsKey(id)) {
                        ObjectNode o = NODES.objectNode();
                        o.put("QuestionId", id);
                        o.put("SerialId", last.get(id));
                        o.put("Type", 0);
                        out.add(o);
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/serial/statlist", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                return LocalServer.envelope(serialStatistics(server, serialAnswers(r, r.param("serialId", ""))));
            }
        });
        server.post(EXERCISE + "/v3/serial/gradesubject", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode body = r.json();
                Map<Integer, Map<String, Object>> answers = serialAnswers(r, body.path("SerialId").asText());
                for (JsonNode g : body.path("Answers")) {
                    int qid = g.path("QuestionId").asInt();
                    Map<String, Object> record = answers.get(qid);
                    if (record == null || g.path("IncludeAnswer").asBoolean()) {
                        record = grade(server, qid, g.path("AnswerList"), null);
                        answers.put(qid, record);
                    }
                    applyScores(server, record, g.path("ScoreList"));
                }
                return LocalServer.envelope(null);
            }
        });
        server.get(EXERCISE + "/graspQuestion/getSpread", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = NODES.objectNode();
                ArrayNode tree = spreadTree(server, r, r.intParam("bankId", 0));
                // a bank whose course the user has not joined or bought is a trial
                if (!ownsCourse(server, r, r.param("courseId"))) {
                    for (JsonNode node : tree) {
                        ((ObjectNode) node).put("TrialFlag", 1);
                        for (JsonNode child : node.path("Children")) {
                            ((ObjectNode) child).put("TrialFlag", 1);
                        }
                    }
                }
                o.set("Children", tree);
                return LocalServer.envelope(o);
            }
        });

        // ---------------------------------------------------------------- error questions
        server.get(EXERCISE + "/v3/{c}/errorQuestion/list", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int catalogId = r.intParam("catalogId", -1);
                int type = r.intParam("type", -1);
                Map<Integer, Map<String, Object>> errors = map(r, "errors");
                Map<String, ObjectNode> bySerial = new LinkedHashMap<String, ObjectNode>();
                for (Map.Entry<Integer, Map<String, Object>> e : errors.entrySet()) {
                    JsonNode q = question(server, e.getKey());
                    int state = (Integer) e.getValue().get("State");
                    if (q == null || (catalogId >= 0 && q.path("CatalogId").asInt() != catalogId && q.path("ParentCatalogId").asInt() != catalogId)
                            || (type > 0 && state != type)) {
                        continue;
                    }
                    String serialId = (String) e.getValue().get("SerialId");
                    ObjectNode group = bySerial.get(serialId + "/" + state);
                    if (group == null) {
                        group = NODES.objectNode();
                        group.putArray("QuestionId");
                        group.put("SerialId", serialId);
                        group.put("Type", state);
                        bySerial.put(serialId + "/" + state, group);
                    }
                    ((ArrayNode) group.get("QuestionId")).add(e.getKey());
                }
                ArrayNode out = NODES.arrayNode();
                out.addAll(bySerial.values());
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/errorQuestion/iWill", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<Integer, Map<String, Object>> errors = map(r, "errors");
                Map<String, Object> e = errors.get(r.intParam("questionId", 0));
                if (e == null) {
                    return LocalServer.fail(1, "不是错题");
                }
                // "I will" (state 1) marks the question mastered (level 3); taking it back (state 0)
                // restores the level it had
                if (r.intParam("state", 0) == 1) {
                    if (!e.containsKey("Level")) {
                        e.put("Level", e.get("State"));
                    }
                    e.put("State", 3);
                } else if (e.containsKey("Level")) {
                    e.put("State", e.remove("Level"));
                }
                return result(true);
            }
        });

        // ---------------------------------------------------------------- marks (collections)
        server.get(EXERCISE + "/v3/{c}/mark/result", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<Integer, Integer> marks = map(r, "marks");
                ArrayNode out = NODES.arrayNode();
                for (Integer id : ids(r, "questionIds")) {
                    if (marks.containsKey(id)) {
                        out.add(mark(id, marks.get(id)));
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.post(EXERCISE + "/v3/{c}/mark/savebatch", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<Integer, Integer> marks = map(r, "marks");
                int n = 0;
                for (JsonNode m : r.json()) {
                    marks.put(m.path("QuestionId").asInt(), m.path("Result").asInt());
                    n++;
                }
                return intResult(n);
            }
        });
        server.get(EXERCISE + "/v3/{c}/mark/remove", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<Integer, Integer> marks = map(r, "marks");
                int n = 0;
                for (Integer id : ids(r, "questionIds")) {
                    if (marks.remove(id) != null) {
                        n++;
                    }
                }
                return intResult(n);
            }
        });
        server.get(EXERCISE + "/v3/{c}/mark/list", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int markResult = r.intParam("markResult", 0);
                int catalogId = r.intParam("catalogId", 0);
                int pageIndex = r.intParam("pageIndex", 0);
                int pageSize = r.intParam("pageSize", 50);
                List<ObjectNode> all = new ArrayList<ObjectNode>();
                for (Map.Entry<Integer, Integer> e : new ArrayList<Map.Entry<Integer, Integer>>(LocalServerMaps.<Integer, Integer>of(map(r, "marks")).entrySet())) {
                    JsonNode q = question(server, e.getKey());
                    if (q != null && (markResult <= 0 || e.getValue() == markResult) && inCatalog(q, catalogId)) {
                        all.add(mark(e.getKey(), e.getValue()));
                    }
                }
                ObjectNode o = NODES.objectNode();
                ArrayNode page = o.putArray("MarkList");
                for (int i = pageIndex * pageSize; i < all.size() && i < (pageIndex + 1) * pageSize; i++) {
                    page.add(all.get(i));
                }
                o.put("TotalCount", all.size());
                return LocalServer.envelope(o);
            }
        });

        // ---------------------------------------------------------------- notes
        server.get(EXERCISE + "/v3/{c}/note/list", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int qid = r.intParam("questionId", 0);
                ArrayNode out = NODES.arrayNode();
                Map<Integer, ObjectNode> mine = map(r, "notes");
                if (mine.containsKey(qid)) {
                    out.add(mine.get(qid).deepCopy());
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v1/{c}/note/other/list", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                List<ObjectNode> others = otherNotes(server, r, r.intParam("questionId", 0));
                ArrayNode out = NODES.arrayNode();
                for (int i = 0; i < others.size() && i < r.intParam("count", 3); i++) {
                    out.add(others.get(i));
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/note/GetOtherNotePagingList", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                List<ObjectNode> others = otherNotes(server, r, r.intParam("questionId", 0));
                int pageIndex = r.intParam("pageIndex", 0);
                int pageSize = r.intParam("pageSize", 20);
                ObjectNode o = NODES.objectNode();
                ArrayNode page = o.putArray("NoteList");
                for (int i = pageIndex * pageSize; i < others.size() && i < (pageIndex + 1) * pageSize; i++) {
                    page.add(others.get(i));
                }
                o.put("TotalCount", others.size());
                return LocalServer.envelope(o);
            }
        });
        server.post(EXERCISE + "/v3/{c}/note/save", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode body = r.json();
                String content = body.path("Content").asText("").trim();
                if (content.length() == 0) {
                    return LocalServer.fail(1, "笔记内容不能为空");
                }
                ObjectNode note = NODES.objectNode();
                note.put("UserId", userNumber(r));
                note.put("NickName", "我");
                note.put("SmallAvartar", "");
                note.put("Content", content);
                note.put("DigCount", 0);
                note.put("HasUserDigg", false);
                note.put("CreateTime", jsonDate(System.currentTimeMillis()));
                Map<Integer, ObjectNode> mine = map(r, "notes");
                mine.put(body.path("QuestionId").asInt(), note);
                return intResult(1);
            }
        });
        server.get(EXERCISE + "/v3/{c}/note/digg", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                String key = r.intParam("questionId", 0) + "/" + r.param("noteUserId", "");
                Map<String, Boolean> diggs = map(r, "diggs");
                if (Boolean.TRUE.equals(diggs.get(key))) {
                    if (!"true".equalsIgnoreCase(r.param("cancelable", "false"))) {
                        return intResult(1);
                    }
                    diggs.remove(key);
                } else {
                    diggs.put(key, true);
                }
                // 3: the digg state was switched
                return intResult(3);
            }
        });

        // ---------------------------------------------------------------- papers
        server.get(EXERCISE + "/v3/{c}/paper/detail", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ArrayNode out = NODES.arrayNode();
                for (Integer id : ids(r, "paperIds")) {
                    JsonNode paper = paper(server, id);
                    if (paper != null) {
                        out.add(paper);
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.post(EXERCISE + "/v3/{c}/paper/save", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode body = r.json();
                int paperId = body.path("PaperId").asInt();
                JsonNode paper = paper(server, paperId);
                if (paper == null) {
                    return LocalServer.fail(404, "试卷不存在");
                }
                Map<Integer, Map<String, Object>> answers = map(r, "paperAnswers:" + paperId);
                for (JsonNode a : body.path("Answers")) {
                    int qid = a.path("QuestionId").asInt();
                    Map<String, Object> record = grade(server, qid, a.path("Answers"), scoresOf(paper, qid));
                    record.put("CostSeconds", a.path("CostSeconds").asInt());
                    if (a.has("Scores")) {
                        applyScores(server, record, a.path("Scores"));
                    }
                    answers.put(qid, record);
                    noteError(r, record, "paper-" + paperId);
                }
                if (!body.path("IsFinal").asBoolean()) {
                    return result(true);
                }
                map(r, "paperDone").put(paperId, true);
                return LocalServer.envelope(paperStatistics(server, r, paper));
            }
        });
        server.get(EXERCISE + "/v3/{c}/paper/useranswerspecial", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int paperId = r.intParam("paperId", 0);
                Map<Integer, Map<String, Object>> answers = map(r, "paperAnswers:" + paperId);
                List<Integer> wanted = ids(r, "questionIds");
                ArrayNode out = NODES.arrayNode();
                for (Map.Entry<Integer, Map<String, Object>> e : answers.entrySet()) {
                    if (wanted.isEmpty() || wanted.contains(e.getKey())) {
                        out.add(userAnswer(e.getValue(), null));
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/paper/statistics", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ArrayNode out = NODES.arrayNode();
                for (Integer id : ids(r, "paperIds")) {
                    JsonNode paper = paper(server, id);
                    if (paper != null) {
                        out.add(paperStatistics(server, r, paper));
                    }
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/paper/rank", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                List<ObjectNode> ranks = paperRanks(server, r, r.intParam("paperId", 0));
                ArrayNode out = NODES.arrayNode();
                for (int i = 0; i < ranks.size() && i < r.intParam("count", 20); i++) {
                    out.add(ranks.get(i));
                }
                return LocalServer.envelope(out);
            }
        });
        server.get(EXERCISE + "/v3/{c}/paper/checkstate", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                // 1 when every subjective answer of the papers has been self-graded
                for (Integer id : ids(r, "paperIds")) {
                    for (Map<String, Object> a : LocalServerMaps.<Integer, Map<String, Object>>of(map(r, "paperAnswers:" + id)).values()) {
                        if (Boolean.TRUE.equals(a.get("Subjective")) && !Boolean.TRUE.equals(a.get("Graded"))) {
                            return intResult(0);
                        }
                    }
                }
                return intResult(1);
            }
        });

        // ---------------------------------------------------------------- feedback
        server.get(EXERCISE + "/v3/{c}/feedback/saveerrorquestion", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                int qid = r.intParam("questionId", 0);
                if (question(server, qid) == null) {
                    return LocalServer.fail(404, "题目不存在");
                }
                ObjectNode fb = NODES.objectNode();
                fb.put("QuestionId", qid);
                fb.put("Description", r.param("description", ""));
                ArrayNode types = fb.putArray("Feedbacks");
                for (Integer t : ids(r, "feedbacks")) {
                    types.add(t);
                }
                Map<Integer, ObjectNode> feedbacks = map(r, "feedbacks");
                feedbacks.put(feedbacks.size() + 1, fb);
                return LocalServer.envelope(null);
            }
        });

        // ---------------------------------------------------------------- ads
        server.get(EXERCISE + "/carouselad/search", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                JsonNode ad = server.seed("ad");
                int type = r.intParam("type", 0);
                ObjectNode o = NODES.objectNode();
                ArrayNode items = o.putArray("Items");
                for (JsonNode item : ad.path("carousel")) {
                    if (type == 0 || item.path("Type").asInt(type) == type) {
                        ObjectNode copy = item.deepCopy();
                        copy.remove("Type");
                        items.add(copy);
                    }
                }
                o.put("TotalCount", items.size());
                o.put("Position", r.intParam("position", 0));
                return LocalServer.envelope(o);
            }
        });
        server.post("/ad/snmi/v10/getad", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = NODES.objectNode();
                o.put("code", 0);
                o.put("message", "");
                o.set("ads", server.seed("ad").path("snmi"));
                return LocalServer.json(o);
            }
        });
        server.get("/ad/adview/agent/openRequest.do", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = NODES.objectNode();
                o.set("ad", server.seed("ad").path("adview"));
                return LocalServer.json(o);
            }
        });
        server.get("/ad/yz/request3", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                return LocalServer.bytes("text/html; charset=utf-8",
                        server.seed("ad").path("html").asText("<html><body></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        server.get("/ad/userapi/v1/oauth/servertime", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
                return LocalServer.json(Collections.singletonMap("semantic", "ISO " + iso.format(new java.util.Date())));
            }
        });
        // the ads' pictures the seed links: a solid placeholder
        server.get("/ad/pic/{name}", r -> LocalServer.bytes("image/jpeg", CourseRoutes.jpeg(640, 200, 0x3070B0)));
        server.get("/ad/click/{id}", new LocalServer.Handler() {
            public LocalServer.Response handle(LocalServer.Request r) {
                Map<String, Integer> pings = map(r, "adPings");
                String key = r.path("id");
                pings.put(key, (pings.containsKey(key) ? pings.get(key) : 0) + 1);
                return LocalServer.text("ok");
            }
        });
    }

    // ==================================================================== seed access

    static JsonNode race(LocalServer server, int raceId) {
        for (JsonNode race : server.seed("exercise").path("races")) {
            if (race.path("Id").asInt() == raceId) {
                ObjectNode o = (ObjectNode) race;
                long now = System.currentTimeMillis();
                long begin = now + race.path("BeginOffsetMinutes").asLong() * 60000L;
                o.put("BeginTime", jsonDate(begin));
                o.put("EndTime", jsonDate(begin + race.path("LengthMinutes").asLong() * 60000L));
                return o;
            }
        }
        return null;
    }

    /** Minutes from now to the race's end: the seed dates each race from now, as race() does. */
    static long minutesToEnd(JsonNode race) {
        return race.path("BeginOffsetMinutes").asLong() + race.path("LengthMinutes").asLong();
    }

    static JsonNode paper(LocalServer server, int paperId) {
        for (JsonNode paper : server.seed("exercise").path("papers")) {
            if (paper.path("Id").asInt() == paperId) {
                int count = 0;
                for (JsonNode part : paper.path("PaperPart")) {
                    count += part.path("QuestionIds").size();
                }
                ((ObjectNode) paper).put("QuestionCount", count);
                return paper;
            }
        }
        return null;
    }

    static JsonNode question(LocalServer server, int id) {
        for (JsonNode q : server.seed("exercise").path("questions")) {
            if (q.path("Id").asInt() == id) {
                return q;
            }
        }
        return null;
    }

    /** A question as the app reads it (the catalog fields stay, they are ignored). */
    private static ObjectNode publicQuestion(JsonNode q) {
        ObjectNode o = (ObjectNode) q.deepCopy();
        o.remove("ParentCatalogId");
        o.remove("BankId");
        return o;
    }

    private static boolean inCatalog(JsonNode q, int catalogId) {
        return catalogId <= 0 || q.path("CatalogId").asInt() == catalogId || q.path("ParentCatalogId").asInt() == catalogId;
    }

    private static boolean isSubjective(int type) {
        return type == 20 || type == 25;
    }

    // ==================================================================== grading

    /**
     * Grades one answer against the bank: each sub-answer is right (1) or wrong (2); a subjective
     * sub-answer stays 0 until it is self-graded. Scores come from the paper's score list.
     */
    static Map<String, Object> grade(LocalServer server, int qid, JsonNode answers, List<Float> maxScores) {
        Map<String, Object> record = new ConcurrentHashMap<String, Object>();
        record.put("QuestionId", qid);
        record.put("AnswerTime", jsonDate(System.currentTimeMillis()));
        List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
        JsonNode q = question(server, qid);
        JsonNode subQuestions = q == null ? NODES.arrayNode() : q.path("SubQuestions");
        boolean allRight = subQuestions.size() > 0;
        boolean subjective = false;
        for (int i = 0; i < subQuestions.size(); i++) {
            JsonNode sub = subQuestions.get(i);
            String given = answers != null && answers.size() > i ? answers.get(i).asText("") : "";
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("Answer", given);
            int result;
            float max = maxScores != null && maxScores.size() > i ? maxScores.get(i) : 0f;
            if (isSubjective(sub.path("BaseQuestionType").asInt())) {
                subjective = true;
                result = 0;
                allRight = false;
                s.put("Score", 0f);
            } else {
                result = sameAnswer(given, sub.path("Answer").asText("")) ? 1 : 2;
                allRight &= result == 1;
                s.put("Score", result == 1 ? max : 0f);
            }
            s.put("Result", result);
            s.put("MaxScore", max);
            subs.add(s);
        }
        record.put("Subs", subs);
        record.put("Right", allRight);
        record.put("Subjective", subjective);
        record.put("Graded", !subjective);
        return record;
    }

    /** Self-grade: a sub-answer scoring at least 60% of its full marks counts as right. */
    static void applyScores(LocalServer server, Map<String, Object> record, JsonNode scores) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> subs = (List<Map<String, Object>>) record.get("Subs");
        boolean allRight = !subs.isEmpty();
        for (int i = 0; i < subs.size(); i++) {
            Map<String, Object> s = subs.get(i);
            if (scores != null && scores.size() > i) {
                float score = (float) scores.get(i).asDouble();
                float max = ((Number) s.get("MaxScore")).floatValue();
                s.put("Score", score);
                s.put("Result", (max > 0 ? score >= max * 0.6f : score >= 60) ? 1 : 2);
            }
            allRight &= ((Integer) s.get("Result")) == 1;
        }
        record.put("Right", allRight);
        record.put("Graded", true);
    }

    private static boolean sameAnswer(String given, String right) {
        return normalize(given).equals(normalize(right)) && normalize(right).length() > 0;
    }

    private static String normalize(String answer) {
        char[] chars = answer.toUpperCase(Locale.US).replaceAll("[\\s,，&]", "").toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    private static List<Float> scoresOf(JsonNode paper, int qid) {
        List<Float> out = new ArrayList<Float>();
        for (JsonNode s : paper.path("QuestionScores")) {
            if (s.path("QuestionId").asInt() == qid) {
                for (JsonNode v : s.path("ScoreList")) {
                    out.add((float) v.asDouble());
                }
            }
        }
        return out;
    }

    private static float score(Map<String, Object> record) {
        float total = 0;
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> subs = (List<Map<String, Object>>) record.get("Subs");
        for (Map<String, Object> s : subs) {
            total += ((Number) s.get("Score")).floatValue();
        }
        return total;
    }

    /** A wrong answer becomes an error question of the user (state 1), a right one stays as it is. */
    private static void noteError(LocalServer.Request r, Map<String, Object> record, String serialId) {
        int qid = (Integer) record.get("QuestionId");
        Map<Integer, String> last = map(r, "lastSerial");
        last.put(qid, serialId);
        Map<Integer, Map<String, Object>> errors = map(r, "errors");
        if (Boolean.FALSE.equals(record.get("Right")) && Boolean.TRUE.equals(record.get("Graded"))) {
            Map<String, Object> e = new ConcurrentHashMap<String, Object>();
            e.put("SerialId", serialId);
            e.put("State", 1);
            errors.put(qid, e);
        }
    }

    /** An answer as the client reads it; the client keeps it under its serial (its `serialId` setter), when given. */
    private static ObjectNode userAnswer(Map<String, Object> record, String serialId) {
        ObjectNode o = NODES.objectNode();
        if (serialId != null) {
            o.put("serialId", serialId);
        }
        o.put("QuestionId", (Integer) record.get("QuestionId"));
        o.put("CostSeconds", record.containsKey("CostSeconds") ? (Integer) record.get("CostSeconds") : 0);
        o.put("AnswerTime", (String) record.get("AnswerTime"));
        ArrayNode answers = o.putArray("Answers");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> subs = (List<Map<String, Object>>) record.get("Subs");
        for (Map<String, Object> s : subs) {
            ObjectNode a = answers.addObject();
            a.put("Answer", (String) s.get("Answer"));
            a.put("Result", (Integer) s.get("Result"));
            a.put("Score", ((Number) s.get("Score")).floatValue());
            ArrayNode checks = a.putArray("Checks");
            // a true/false answer (对/错) checks its option as the client's judge answers do
            int judge = java.util.Arrays.asList("对", "错").indexOf(s.get("Answer"));
            if (judge >= 0) {
                checks.add(judge);
            }
            for (char c : ((String) s.get("Answer")).toUpperCase(Locale.US).toCharArray()) {
                if (c >= 'A' && c <= 'Z') {
                    checks.add(c - 'A');
                }
            }
        }
        return o;
    }

    private static ArrayNode userAnswers(Map<Integer, Map<String, Object>> answers, Object unused) {
        ArrayNode out = NODES.arrayNode();
        for (Map<String, Object> record : answers.values()) {
            out.add(userAnswer(record, null));
        }
        return out;
    }

    // ==================================================================== serials

    private static ObjectNode buildSerial(LocalServer server, LocalServer.Request r) {
        int bankId = r.intParam("bankId", -1);
        int catalogId = r.intParam("catalogId", -1);
        int resultMode = r.intParam("resultMode", 0);
        int count = r.intParam("count", -1);
        String serialId = r.param("serialId", "");
        List<Integer> ids = new ArrayList<Integer>();
        Map<Integer, Integer> marks = map(r, "marks");
        for (JsonNode q : server.seed("exercise").path("questions")) {
            int id = q.path("Id").asInt();
            if (bankId > 0 && q.path("BankId").asInt() != bankId) {
                continue;
            }
            if (catalogId > 0 && !inCatalog(q, catalogId)) {
                continue;
            }
            // resultMode 5: the collected questions
            if (resultMode == 5 && !marks.containsKey(id)) {
                continue;
            }
            ids.add(id);
        }
        if (resultMode == 7) {
            // smart practice: the questions not answered right yet come first
            final Map<Integer, Map<String, Object>> answered = allSerialAnswers(r);
            Collections.sort(ids, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return Boolean.compare(isRight(answered.get(a)), isRight(answered.get(b)));
                }
            });
        }
        if (count > 0 && ids.size() > count) {
            ids = new ArrayList<Integer>(ids.subList(0, count));
        }
        if (serialId == null || serialId.length() == 0) {
            Map<String, Integer> counter = map(r, "serialCounter");
            int n = counter.containsKey("n") ? counter.get("n") + 1 : 1;
            counter.put("n", n);
            serialId = "serial-" + n;
        }
        serialAnswers(r, serialId);
        ObjectNode o = NODES.objectNode();
        o.put("SerialId", serialId);
        ArrayNode arr = o.putArray("QuestionIds");
        for (Integer id : ids) {
            arr.add(id);
        }
        return o;
    }

    private static boolean isRight(Map<String, Object> record) {
        return record != null && Boolean.TRUE.equals(record.get("Right"));
    }

    private static Map<Integer, Map<String, Object>> serialAnswers(LocalServer.Request r, String serialId) {
        return map(r, "serial:" + serialId);
    }

    private static Map<Integer, Map<String, Object>> allSerialAnswers(LocalServer.Request r) {
        Map<Integer, Map<String, Object>> all = new LinkedHashMap<Integer, Map<String, Object>>();
        for (Map.Entry<String, Object> e : r.state().entrySet()) {
            if (e.getKey().startsWith("serial:")) {
                all.putAll(LocalServerMaps.<Integer, Map<String, Object>>of(e.getValue()));
            }
        }
        return all;
    }

    private static ObjectNode serialStatistics(LocalServer server, Map<Integer, Map<String, Object>> answers) {
        int correct = 0;
        int cost = 0;
        Map<String, int[]> byCatalog = new LinkedHashMap<String, int[]>();
        for (Map.Entry<Integer, Map<String, Object>> e : answers.entrySet()) {
            boolean right = isRight(e.getValue());
            correct += right ? 1 : 0;
            Object c = e.getValue().get("CostSeconds");
            cost += c == null ? 0 : (Integer) c;
            JsonNode q = question(server, e.getKey());
            String title = q == null ? "" : q.path("CatalogName").asText("");
            int[] counts = byCatalog.get(title);
            if (counts == null) {
                counts = new int[2];
                byCatalog.put(title, counts);
            }
            counts[0]++;
            counts[1] += right ? 1 : 0;
        }
        ObjectNode o = NODES.objectNode();
        o.put("TotalCount", answers.size());
        o.put("CorrectCount", correct);
        o.put("CorrectRate", answers.isEmpty() ? 0 : correct * 100 / answers.size());
        o.put("CostSeconds", cost);
        ArrayNode catalogs = o.putArray("Catalogs");
        for (Map.Entry<String, int[]> e : byCatalog.entrySet()) {
            ObjectNode c = catalogs.addObject();
            c.put("CatalogTitle", e.getKey());
            c.put("TotalCount", e.getValue()[0]);
            c.put("AnswerRightCount", e.getValue()[1]);
            c.put("CorrectRate", e.getValue()[1] * 100 / e.getValue()[0]);
        }
        return o;
    }

    /** The knowledge tree of a bank with the user's counts (answers, right answers, notes, marks). */
    private static ArrayNode spreadTree(LocalServer server, LocalServer.Request r, int bankId) {
        Map<Integer, Map<String, Object>> answered = allSerialAnswers(r);
        Map<Integer, Integer> marks = map(r, "marks");
        Map<Integer, ObjectNode> notes = map(r, "notes");
        ArrayNode out = NODES.arrayNode();
        for (JsonNode catalog : server.seed("exercise").path("catalogs")) {
            if (bankId > 0 && catalog.path("BankId").asInt() != bankId) {
                continue;
            }
            ObjectNode node = spreadNode(server, catalog, answered, marks, notes, bankId);
            ArrayNode children = node.putArray("Children");
            for (JsonNode child : catalog.path("Children")) {
                children.add(spreadNode(server, child, answered, marks, notes, bankId));
            }
            node.put("HasChild", children.size() > 0);
            out.add(node);
        }
        return out;
    }

    /** The course is joined (free) or its lesson course is bought (enrolled) by the caller. */
    private static boolean ownsCourse(LocalServer server, LocalServer.Request r, String courseId) {
        for (JsonNode id : server.seed("edu").path("joined_courses")) {
            if (id.asText().equals(courseId)) {
                return true;
            }
        }
        Object enrolled = r.state().get("lesson.enrolled");
        if (enrolled instanceof Map) {
            return ((Map<?, ?>) enrolled).containsKey(courseId);
        }
        for (JsonNode id : server.seed("lesson").path("enrolments")) {
            if (id.asText().equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode spreadNode(LocalServer server, JsonNode catalog, Map<Integer, Map<String, Object>> answered,
                                         Map<Integer, Integer> marks, Map<Integer, ObjectNode> notes, int bankId) {
        int catalogId = catalog.path("CatalogId").asInt();
        int total = 0, done = 0, right = 0, marked = 0, noted = 0;
        for (JsonNode q : server.seed("exercise").path("questions")) {
            if (!inCatalog(q, catalogId)) {
                continue;
            }
            int id = q.path("Id").asInt();
            total++;
            done += answered.containsKey(id) ? 1 : 0;
            right += isRight(answered.get(id)) ? 1 : 0;
            marked += marks.containsKey(id) ? 1 : 0;
            noted += notes.containsKey(id) ? 1 : 0;
        }
        ObjectNode node = NODES.objectNode();
        node.put("CatalogId", catalogId);
        node.put("Title", catalog.path("Title").asText());
        node.put("TotalCount", total);
        node.put("AnswerCount", done);
        node.put("AnswerRightCount", right);
        node.put("MarkCount", marked);
        node.put("NoteCount", noted);
        node.put("SmartErrorCount", done - right);
        node.put("TrialFlag", 0);
        node.put("HasChild", false);
        return node;
    }

    // ==================================================================== statistics and ranks

    /** Every candidate of a race: the seeded ones and this user once submitted. */
    static List<ObjectNode> raceRanks(LocalServer server, LocalServer.Request r, int raceId) {
        List<ObjectNode> all = new ArrayList<ObjectNode>();
        for (JsonNode c : server.seed("exercise").path("candidates")) {
            JsonNode result = c.path("races").path(String.valueOf(raceId));
            if (result.isMissingNode()) {
                continue;
            }
            ObjectNode o = candidate(c);
            o.put("SubCorrectCount", result.path("Correct").asInt());
            o.put("CostSeconds", result.path("CostSeconds").asInt());
            all.add(o);
        }
        Map<Integer, Map<String, Object>> answers = map(r, "raceAnswers:" + raceId);
        if (raceStatus(r, raceId) == SUBMITTED || !answers.isEmpty()) {
            ObjectNode me = NODES.objectNode();
            me.put("UserId", userNumber(r));
            me.put("NickName", "我");
            me.put("SmallAvatar", "");
            me.put("LargeAvatar", "");
            int correct = 0, cost = 0;
            for (Map<String, Object> a : answers.values()) {
                correct += isRight(a) ? 1 : 0;
                cost += a.containsKey("CostSeconds") ? (Integer) a.get("CostSeconds") : 0;
            }
            me.put("SubCorrectCount", correct);
            me.put("CostSeconds", cost);
            me.put("IsMe", true);
            all.add(me);
        }
        Collections.sort(all, new Comparator<ObjectNode>() {
            public int compare(ObjectNode a, ObjectNode b) {
                int c = b.path("SubCorrectCount").asInt() - a.path("SubCorrectCount").asInt();
                return c != 0 ? c : a.path("CostSeconds").asInt() - b.path("CostSeconds").asInt();
            }
        });
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("PositionNumber", i + 1);
        }
        return all;
    }

    private static ObjectNode candidate(JsonNode c) {
        ObjectNode o = NODES.objectNode();
        o.put("UserId", c.path("UserId").asLong());
        o.put("NickName", c.path("NickName").asText());
        o.put("SmallAvatar", c.path("Avatar").asText(""));
        o.put("LargeAvatar", c.path("Avatar").asText(""));
        return o;
    }

    private static ObjectNode raceStatistics(LocalServer server, LocalServer.Request r, JsonNode race) {
        int raceId = race.path("Id").asInt();
        int total = race.path("QuestionIds").size();
        List<ObjectNode> ranks = raceRanks(server, r, raceId);
        Map<Integer, Map<String, Object>> answers = map(r, "raceAnswers:" + raceId);
        ObjectNode o = NODES.objectNode();
        int myCorrect = 0, myCost = 0, position = 0, late = 0;
        double rateSum = 0;
        int[] areas = new int[4];
        for (ObjectNode rank : ranks) {
            double rate = total == 0 ? 0 : rank.path("SubCorrectCount").asInt() * 1.0 / total;
            rateSum += rate;
            areas[area(rate * 100)]++;
            if (rank.path("IsMe").asBoolean()) {
                myCorrect = rank.path("SubCorrectCount").asInt();
                myCost = rank.path("CostSeconds").asInt();
                position = rank.path("PositionNumber").asInt();
                late += Boolean.TRUE.equals(map(r, "raceLate").get(raceId)) ? 1 : 0;
            }
        }
        o.put("TotalQuestionCount", total);
        o.put("UserCorrectCount", myCorrect);
        o.put("UserCostSeconds", myCost);
        o.put("UserPosition", position);
        o.put("JoinCount", ranks.size());
        o.put("AdditionalCount", late);
        o.put("AvgCorrectRate", ranks.isEmpty() ? 0 : rateSum / ranks.size());
        o.put("BeginTime", race.path("BeginTime").asText());
        o.put("EndTime", race.path("EndTime").asText());
        o.set("AreaList", areaList(areas));
        o.set("CatalogStats", catalogStats(server, race.path("QuestionIds"), answers, ranks.isEmpty() ? 0 : rateSum / ranks.size()));
        return o;
    }

    private static int area(double percent) {
        return percent >= 80 ? 0 : percent >= 60 ? 1 : percent >= 40 ? 2 : 3;
    }

    private static ArrayNode areaList(int[] areas) {
        ArrayNode list = NODES.arrayNode();
        for (int count : areas) {
            list.addObject().put("Count", count);
        }
        return list;
    }

    private static ArrayNode catalogStats(LocalServer server, JsonNode questionIds, Map<Integer, Map<String, Object>> answers, double avgRate) {
        Map<String, int[]> byCatalog = new LinkedHashMap<String, int[]>();
        for (JsonNode id : questionIds) {
            JsonNode q = question(server, id.asInt());
            String name = q == null ? "" : q.path("CatalogName").asText("");
            int[] counts = byCatalog.get(name);
            if (counts == null) {
                counts = new int[2];
                byCatalog.put(name, counts);
            }
            counts[0]++;
            counts[1] += isRight(answers.get(id.asInt())) ? 1 : 0;
        }
        ArrayNode out = NODES.arrayNode();
        for (Map.Entry<String, int[]> e : byCatalog.entrySet()) {
            ObjectNode c = out.addObject();
            double mine = e.getValue()[1] * 1.0 / e.getValue()[0];
            c.put("CatalogName", e.getKey());
            c.put("QuestionCount", e.getValue()[0]);
            c.put("AvgCorrectRate", avgRate);
            c.put("MyCorrectRate", mine);
            c.put("UserCorrectRate", mine);
        }
        return out;
    }

    private static List<ObjectNode> paperRanks(LocalServer server, LocalServer.Request r, int paperId) {
        List<ObjectNode> all = new ArrayList<ObjectNode>();
        for (JsonNode c : server.seed("exercise").path("candidates")) {
            JsonNode result = c.path("papers").path(String.valueOf(paperId));
            if (result.isMissingNode()) {
                continue;
            }
            ObjectNode o = candidate(c);
            o.put("Score", result.path("Score").asDouble());
            o.put("CostSeconds", result.path("CostSeconds").asInt());
            all.add(o);
        }
        if (Boolean.TRUE.equals(map(r, "paperDone").get(paperId))) {
            ObjectNode me = NODES.objectNode();
            me.put("UserId", userNumber(r));
            me.put("NickName", "我");
            me.put("SmallAvatar", "");
            me.put("LargeAvatar", "");
            float score = 0;
            int cost = 0;
            for (Map<String, Object> a : LocalServerMaps.<Integer, Map<String, Object>>of(map(r, "paperAnswers:" + paperId)).values()) {
                score += score(a);
                cost += a.containsKey("CostSeconds") ? (Integer) a.get("CostSeconds") : 0;
            }
            me.put("Score", score);
            me.put("CostSeconds", cost);
            me.put("IsMe", true);
            all.add(me);
        }
        Collections.sort(all, new Comparator<ObjectNode>() {
            public int compare(ObjectNode a, ObjectNode b) {
                int c = Double.compare(b.path("Score").asDouble(), a.path("Score").asDouble());
                return c != 0 ? c : a.path("CostSeconds").asInt() - b.path("CostSeconds").asInt();
            }
        });
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("PositionNumber", i + 1);
        }
        return all;
    }

    private static ObjectNode paperStatistics(LocalServer server, LocalServer.Request r, JsonNode paper) {
        int paperId = paper.path("Id").asInt();
        double totalScore = paper.path("TotalScore").asDouble(100);
        List<ObjectNode> ranks = paperRanks(server, r, paperId);
        ObjectNode o = NODES.objectNode();
        o.put("PaperId", paperId);
        double sum = 0;
        long costSum = 0;
        int[] areas = new int[4];
        for (ObjectNode rank : ranks) {
            double s = rank.path("Score").asDouble();
            sum += s;
            costSum += rank.path("CostSeconds").asInt();
            areas[area(totalScore <= 0 ? 0 : s * 100 / totalScore)]++;
            if (rank.path("IsMe").asBoolean()) {
                o.put("UserPosition", rank.path("PositionNumber").asInt());
                o.put("UserScore", s);
                o.put("UserCostSeconds", rank.path("CostSeconds").asInt());
                o.put("UserNickName", rank.path("NickName").asText());
            }
        }
        o.put("JoinedCount", ranks.size());
        o.put("AvgScore", ranks.isEmpty() ? 0 : Math.round(sum * 10 / ranks.size()) / 10.0);
        o.put("AvgCostSeconds", ranks.isEmpty() ? 0 : (int) (costSum / ranks.size()));
        o.set("AreaList", areaList(areas));
        ArrayNode ids = NODES.arrayNode();
        for (JsonNode part : paper.path("PaperPart")) {
            ids.addAll((ArrayNode) part.path("QuestionIds"));
        }
        o.set("CatalogStats", catalogStats(server, ids, map(r, "paperAnswers:" + paperId),
                ranks.isEmpty() || totalScore <= 0 ? 0 : sum / ranks.size() / totalScore));
        return o;
    }

    // ==================================================================== notes of others

    private static List<ObjectNode> otherNotes(LocalServer server, LocalServer.Request r, int qid) {
        Map<String, Boolean> diggs = map(r, "diggs");
        List<ObjectNode> out = new ArrayList<ObjectNode>();
        for (JsonNode n : server.seed("exercise").path("notes")) {
            if (n.path("QuestionId").asInt() != qid) {
                continue;
            }
            ObjectNode o = (ObjectNode) n.deepCopy();
            o.remove("QuestionId");
            boolean dug = Boolean.TRUE.equals(diggs.get(qid + "/" + o.path("UserId").asText()));
            o.put("HasUserDigg", dug);
            o.put("DigCount", o.path("DigCount").asInt() + (dug ? 1 : 0));
            if (!o.has("CreateTime")) {
                o.put("CreateTime", jsonDate(System.currentTimeMillis() - 86400000L));
            }
            out.add(o);
        }
        return out;
    }

    // ==================================================================== helpers

    private static int raceStatus(LocalServer.Request r, int raceId) {
        Map<Integer, Integer> status = map(r, "raceStatus");
        return status.containsKey(raceId) ? status.get(raceId) : NOT_STARTED;
    }

    private static void setRaceStatus(LocalServer.Request r, int raceId, int value) {
        Map<Integer, Integer> status = map(r, "raceStatus");
        status.put(raceId, value);
    }

    /** A user's map under a key of its state (created on first use). */
    @SuppressWarnings("unchecked")
    static <K, V> Map<K, V> map(LocalServer.Request r, String key) {
        Map<String, Object> state = r.state();
        synchronized (state) {
            Object m = state.get(key);
            if (m == null) {
                m = Collections.synchronizedMap(new LinkedHashMap<K, V>());
                state.put(key, m);
            }
            return (Map<K, V>) m;
        }
    }

    /** The ids of a repeated query parameter. */
    private static List<Integer> ids(LocalServer.Request r, String name) {
        List<Integer> out = new ArrayList<Integer>();
        for (String v : r.params(name)) {
            for (String part : v.split(",")) {
                try {
                    out.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    /** The caller's user id: the UC account of its MAC token (what the app holds as its user id). */
    private static long userNumber(LocalServer.Request r) {
        String user = r.user();
        long ucUserId = UcRoutes.userIdOf(user);
        if (ucUserId != 0) {
            return ucUserId;
        }
        try {
            return Long.parseLong(user);
        } catch (NumberFormatException e) {
            return Math.abs((long) user.hashCode());
        }
    }

    private static ObjectNode mark(int qid, int result) {
        ObjectNode o = NODES.objectNode();
        o.put("QuestionId", qid);
        o.put("Result", result);
        return o;
    }

    private static LocalServer.Response result(boolean value) {
        ObjectNode o = NODES.objectNode();
        o.put("Result", value);
        return LocalServer.envelope(o);
    }

    private static LocalServer.Response intResult(int value) {
        ObjectNode o = NODES.objectNode();
        o.put("Result", value);
        return LocalServer.envelope(o);
    }

    /** The .NET JSON date the app reads: "/Date(1420162416797+0800)/". */
    static String jsonDate(long millis) {
        return "/Date(" + millis + "+0800)/";
    }

    /** Typed view of a state map. */
    private static final class LocalServerMaps {
        @SuppressWarnings("unchecked")
        static <K, V> Map<K, V> of(Object map) {
            synchronized (map) {
                return new LinkedHashMap<K, V>((Map<K, V>) map);
            }
        }
    }
}
