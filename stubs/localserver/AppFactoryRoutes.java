package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints of the server stand-in, filled by the appfactory part: the light-app update service that
 * the AppFactory's LightUpdateService asks under the "lite_app_host" of assets/app_factory/app/app.json
 * (http://127.0.0.1:18391/appfactory). The check answers {"cs_url": ...}, and cs_url lists the light
 * components published for the app's package; the app ships no light apps, so none are published.
 */
public final class AppFactoryRoutes {

    private static final String A = "/appfactory/v0.1/app";
    /** Published light components, by package name (each entry as the update service lists it). */
    private static final Map<String, List<Map<String, Object>>> PUBLISHED =
            new ConcurrentHashMap<String, List<Map<String, Object>>>();

    private AppFactoryRoutes() {
    }

    public static void register(LocalServer server) {
        // The update check of one app version: points at the component list of the package.
        server.get(A + "/{pkg}/android/{version}/coms", r -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("cs_url", LocalServer.BASE_URL + A + "/" + r.path("pkg") + "/coms.json");
            return LocalServer.json(m);
        });
        server.get(A + "/{pkg}/coms.json", r -> {
            List<Map<String, Object>> list = PUBLISHED.get(r.path("pkg"));
            return LocalServer.json(list == null ? new ArrayList<Map<String, Object>>() : list);
        });
    }
}
