package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints of the server stand-in: the light-app update service that
 * the AppFactory's LightUpdateService asks under the "lite_app_host" of assets/app_factory/app/app.json
 * (http://127.0.0.1:18391/appfactory). The check answers {"cs_url": ...}, and cs_url lists the light
 * components published for the app's package; the app ships no light apps, so none are published
 * unless a caller publishes one ({@link #publish}). A published version is served as a zip of its
 * files under the folder of its type ("dist" for h5, "android" for react) with their md5.json. The
 * stand-in holds no signing key: the md5FileRSA it lists is empty, so no app accepts its versions.
 */
public final class AppFactoryRoutes {

    private static final String APP = "/appfactory/v0.1/app";
    /** Published light components, by package name (each entry as the update service lists it). */
    private static final Map<String, List<Map<String, Object>>> PUBLISHED =
            new ConcurrentHashMap<String, List<Map<String, Object>>>();

    /** The zips of the published versions, by "pkg/file". */
    private static final Map<String, byte[]> ZIPS = new ConcurrentHashMap<String, byte[]>();

    private AppFactoryRoutes() {
    }

    public static void register(LocalServer server) {
        // The update check of one app version: points at the component list of the package.
        server.get(APP + "/{pkg}/android/{version}/coms", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("cs_url", LocalServer.BASE_URL + APP + "/" + r.path("pkg") + "/coms.json");
            return LocalServer.json(m);
        });
        server.get(APP + "/{pkg}/coms.json", r -> {
            List<Map<String, Object>> list = PUBLISHED.get(r.path("pkg"));
            return LocalServer.json(list == null ? new ArrayList<Map<String, Object>>() : list);
        });
        server.get(APP + "/{pkg}/zip/{file}", r -> {
            byte[] zip = ZIPS.get(r.path("pkg") + "/" + r.path("file"));
            return zip == null ? LocalServer.error(404, 404, "no such file") : LocalServer.bytes("application/zip", zip);
        });
    }

    /**
     * Publishes a version of a light component for the app package {@code pkg}.
     *
     * @param componentType "local-h5" or "react-android"
     * @param files         the component's files by path inside its folder
     */
    public static void publish(String pkg, String namespace, String bizName, String componentType,
                               long updateTime, Map<String, String> files) {
        String file = namespace + "." + bizName + "-" + updateTime + ".zip";
        ZIPS.put(pkg + "/" + file, zip("react-android".equals(componentType) ? "android" : "dist", files));
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("namespace", namespace);
        entry.put("bizName", bizName);
        entry.put("version", String.valueOf(updateTime));
        entry.put("componentType", componentType);
        entry.put("host", "");
        entry.put("updateTime", updateTime);
        entry.put("md5FileRSA", "");
        entry.put("zip", LocalServer.BASE_URL + APP + "/" + pkg + "/zip/" + file);
        List<Map<String, Object>> list = PUBLISHED.get(pkg);
        if (list == null) {
            list = new CopyOnWriteArrayList<Map<String, Object>>();
            PUBLISHED.put(pkg, list);
        }
        list.add(entry);
    }

    private static byte[] zip(String folder, Map<String, String> files) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            Map<String, Object> md5 = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, String> f : files.entrySet()) {
                String name = folder + "/" + f.getKey();
                byte[] content = f.getValue().getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(content);
                zip.closeEntry();
                md5.put(name, md5(content));
            }
            zip.putNextEntry(new ZipEntry("md5.json"));
            zip.write(LocalServer.MAPPER.writeValueAsBytes(md5));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
