package com.gensee.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Part of the stand-in for the Gensee live / VOD SDK (no class of the SDK): the Gensee site of a
 * domain, asked over HTTP. The site is the server stand-in (stubs/localserver/GenseeRoutes) on the
 * domain, at the port that the app's assets/settings.properties names (gensee.site_port). A refusal
 * answers {"error": the SDK's error code}; an unreachable site throws IOException.
 */
public final class GenseeSite {

    private final String base;

    public GenseeSite(Context context, String domain) throws IOException {
        Properties settings = new Properties();
        InputStream in = context.getAssets().open("settings.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        base = "http://" + domain + ":" + settings.getProperty("gensee.site_port", "80") + "/gensee";
    }

    /** Asks the site: path, then name/value pairs of the query. */
    public JSONObject ask(String path, String... query) throws IOException {
        StringBuilder url = new StringBuilder(base).append(path);
        for (int i = 0; i + 1 < query.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                    .append(URLEncoder.encode(query[i + 1] == null ? "" : query[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }
}
