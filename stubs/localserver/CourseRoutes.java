/*
 * Registers GET and POST handlers on the given LocalServer, all reading the "course" seed captured
 * once at registration, so later seed edits are not seen. The set of servable file paths is also
 * fixed then, built from the video and document records and from every files url found in the text
 * of the "course" and "exercise" seeds. Graded exercise results and per-path download counters go
 * into the caller's request state map, locked on that map, under "course.exercise.<id>" and
 * "course.downloads.<path>" keys.
 */
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Endpoints of the server stand-in: the course resource data service
 * (videos, their play urls, documents, video-document relations, in-video exercises, exercise
 * resources with their questions and graded answers; base
 * "/course", setting course.data_endpoint) and the files it points at ("/course/files/...", which
 * the reader shows and the download service fetches, with byte ranges for resumed downloads).
 * Answers come from the "course" section of seed.json; the files its records point at are generated
 * from their path, so a document page is a small JPEG whose colour follows the page number; other
 * paths are not found.
 */
public final class CourseRoutes {

    static final String FILES = "/course/files/";

    public static void register(final LocalServer server) {
        final JsonNode seed = server.seed("course");

        server.get("/course/v1/videos/{id}", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                JsonNode video = seed.path("videos").get(request.path("id"));
                if (video == null) {
                    return notFound("video", request.path("id"));
                }
                ObjectNode out = ((ObjectNode) video).deepCopy();
                out.remove("urls");
                out.remove("document_relation");
                out.remove("words");
                return LocalServer.envelope(out);
            }
        });

        // Every file of the video gets one url per quality/type, on this server.
        server.get("/course/v1/videos/{id}/urls", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                String id = request.path("id");
                JsonNode video = seed.path("videos").get(id);
                if (video == null) {
                    return notFound("video", id);
                }
                ArrayNode urls = JsonNodeFactory.instance.arrayNode();
                for (JsonNode file : video.path("files")) {
                    ObjectNode url = LocalServer.object();
                    url.put("quality", file.path("quality").asInt());
                    url.put("type", file.path("type").asInt());
                    url.putArray("urls").add(LocalServer.BASE_URL + FILES + "videos/" + id + "_"
                            + file.path("quality").asInt() + "_" + file.path("type").asInt() + ".mp4");
                    urls.add(url);
                }
                return LocalServer.envelope(urls);
            }
        });

        server.get("/course/v1/videos/{id}/document_relation", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                JsonNode video = seed.path("videos").get(request.path("id"));
                if (video == null || !video.has("document_relation")) {
                    return notFound("video document relation", request.path("id"));
                }
                return LocalServer.envelope(video.get("document_relation"));
            }
        });

        server.get("/course/v1/videos/{id}/words", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                JsonNode video = seed.path("videos").get(request.path("id"));
                if (video == null || !video.has("words")) {
                    return notFound("video words", request.path("id"));
                }
                return LocalServer.envelope(video.get("words"));
            }
        });

        // The document's files live under this server; each file group gets its total size.
        server.get("/course/v1/documents/{id}", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                String id = request.path("id");
                JsonNode document = seed.path("documents").get(id);
                if (document == null) {
                    return notFound("document", id);
                }
                ObjectNode out = ((ObjectNode) document).deepCopy();
                out.putArray("hosts").add(LocalServer.BASE_URL + FILES);
                for (JsonNode file : out.path("files")) {
                    long size = 0;
                    for (JsonNode name : file.path("file_names")) {
                        size += content(file.path("path").asText() + "/" + name.asText()).length;
                    }
                    if (file.path("file_names").size() == 0) {
                        size = content(file.path("path").asText()).length;
                    }
                    ((ObjectNode) file).put("file_size", size);
                }
                return LocalServer.envelope(out);
            }
        });

        // An exercise resource: its title and question ids (the answers stay on the server).
        server.get("/course/v1/exercises/{id}", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                JsonNode exercise = seed.path("exercises").get(request.path("id"));
                if (exercise == null) {
                    return notFound("exercise", request.path("id"));
                }
                return LocalServer.envelope(exercise);
            }
        });

        // Questions by id ("qids=1,2"), in the order asked, with their standard answers.
        server.get("/course/v1/questions", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                ArrayNode out = JsonNodeFactory.instance.arrayNode();
                for (String qid : request.param("qids", "").split(",")) {
                    JsonNode question = seed.path("questions").get(qid.trim());
                    if (question != null) {
                        ObjectNode q = ((ObjectNode) question).deepCopy();
                        q.put("question_id", Integer.parseInt(qid.trim()));
                        out.add(q);
                    }
                }
                return LocalServer.envelope(out);
            }
        });

        // Answers to an exercise, graded against the stored answers and kept per caller.
        server.post("/course/v1/exercises/{id}/answers", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                String id = request.path("id");
                JsonNode exercise = seed.path("exercises").get(id);
                if (exercise == null) {
                    return notFound("exercise", id);
                }
                int right = 0;
                JsonNode answers = request.json();
                for (JsonNode answer : answers == null ? JsonNodeFactory.instance.arrayNode() : answers) {
                    JsonNode question = seed.path("questions").path(answer.path("question_id").asText());
                    if (!question.isMissingNode() && question.path("answer").asText().equals(answer.path("answer").asText())) {
                        right++;
                    }
                }
                ObjectNode result = LocalServer.object();
                result.put("right_count", right);
                result.put("total_count", exercise.path("question_ids").size());
                result.set("answers", answers);
                Map<String, Object> state = request.state();
                synchronized (state) {
                    state.put("course.exercise." + id, result);
                }
                return LocalServer.envelope(result);
            }
        });

        // Files, with "Range: bytes=N-" answered by 206 so a paused download resumes. Only the
        // files the stored resources point at are held: the videos' files (not one marked
        // "missing", a broken resource), the documents' files (and a three-screen document's web
        // page), and the files the seed names by url; any other path is 404.
        final Set<String> held = new HashSet<String>();
        for (Iterator<Map.Entry<String, JsonNode>> it = seed.path("videos").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> video = it.next();
            for (JsonNode file : video.getValue().path("files")) {
                if (!file.path("missing").asBoolean()) {
                    held.add("videos/" + video.getKey() + "_" + file.path("quality").asInt() + "_" + file.path("type").asInt() + ".mp4");
                }
            }
        }
        for (JsonNode document : seed.path("documents")) {
            for (JsonNode file : document.path("files")) {
                for (JsonNode name : file.path("file_names")) {
                    held.add(file.path("path").asText() + "/" + name.asText());
                }
                if (file.path("file_names").size() == 0) {
                    held.add(file.path("path").asText());
                }
            }
            if ("threescreen".equals(document.path("play_format").asText())) {
                held.add("threescreen/index.html");
            }
        }
        Matcher named = Pattern.compile(Pattern.quote(LocalServer.BASE_URL + FILES) + "([^\"<>\\\\\\s]+)")
                .matcher(seed.toString() + server.seed("exercise"));
        while (named.find()) {
            held.add(named.group(1));
        }
        server.get("/course/files/*", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                String path = request.path("*");
                if (!held.contains(path)) {
                    return notFound("file", path);
                }
                byte[] body = content(path);
                Map<String, Object> state = request.state();
                counter(state, "course.downloads." + path).incrementAndGet();
                String range = request.header("Range");
                String type = contentType(path);
                // Only the start of the range is read, so "bytes=0-99" still returns everything
                // from byte 0 to the end, whereas an RFC 7233 server would send just the requested
                // bytes. A suffix range such as "bytes=-500" leaves an empty start, which
                // Integer.parseInt rejects, while a standard server would send the last 500 bytes.
                if (range != null && range.startsWith("bytes=")) {
                    String from = range.substring("bytes=".length());
                    int dash = from.indexOf('-');
                    int start = Integer.parseInt(dash < 0 ? from : from.substring(0, dash));
                    if (start >= body.length) {
                        return new LocalServer.Response(416, type, new byte[0])
                                .header("Content-Range", "bytes */" + body.length);
                    }
                    byte[] part = new byte[body.length - start];
                    System.arraycopy(body, start, part, 0, part.length);
                    return new LocalServer.Response(206, type, part)
                            .header("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length)
                            .header("Accept-Ranges", "bytes");
                }
                return new LocalServer.Response(200, type, body).header("Accept-Ranges", "bytes");
            }
        });
    }

    private static LocalServer.Response notFound(String what, String id) {
        return LocalServer.error(404, 404, what + " " + id + " 不存在");
    }

    @SuppressWarnings("unchecked")
    private static AtomicInteger counter(Map<String, Object> state, String key) {
        synchronized (state) {
            Object value = state.get(key);
            if (!(value instanceof AtomicInteger)) {
                value = new AtomicInteger();
                state.put(key, value);
            }
            return (AtomicInteger) value;
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    /**
     * The bytes of a file, worked out from its path: a JPEG page whose colour follows the digits of
     * its name, or for other files a header naming the path followed by filler bytes.
     */
    static byte[] content(String path) {
        if (path.endsWith(".jpg")) {
            int n = 0;
            for (char c : path.substring(path.lastIndexOf('/') + 1).toCharArray()) {
                if (Character.isDigit(c)) {
                    n = n * 10 + (c - '0');
                }
            }
            int rgb = 0x204080 + (n * 0x30) % 0xC0 * 0x10000;
            return jpeg(64, 48, rgb);
        }
        byte[] head = ("course file " + path + "\n").getBytes(Charset.forName("UTF-8"));
        byte[] out = new byte[4096];
        System.arraycopy(head, 0, out, 0, Math.min(head.length, out.length));
        for (int i = head.length; i < out.length; i++) {
            out[i] = (byte) (i * 31 + path.length());
        }
        return out;
    }

    /** A solid-colour JPEG. */
    static byte[] jpeg(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
