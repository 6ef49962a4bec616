/*
 * Obtains a session UUID by posting a form field named path to the given URL and reading the
 * session string from the JSON reply. Transport errors and malformed replies are both rewrapped as
 * DaoException, so callers handle one exception type.
 */
package com.nd.smartcan.content.utils;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * core层session请求类
 */
public final class Session {

    private static final String KEY_PATH = "path";
    private static final String KEY_SESSION = "session";
    private static final String ERR_MSG = "Encounter an error, code=%d, reason=%s";

    private Session() {
    }

    /**
     * 请求session
     * @param url url
     * @param path 请求的路径
     * @return session
     * @throws DaoException SDK异常
     */
    public static UUID requestSession(String url, String path) throws DaoException {
        ClientResource clientResource = new ClientResource(url);
        Map<String, String> params = new HashMap<>();
        params.put(KEY_PATH, path);
        clientResource.addField(params);
        try {
            // The reply body must be a JSON object carrying a session key with a UUID string; a
            // missing key or non-JSON body raises JSONException, which becomes DaoException code
            // 1000 below.
            String rep = clientResource.post();
            return UUID.fromString(new JSONObject(rep).getString(KEY_SESSION));
        } catch (ResourceException e) {
            throw new DaoException(e);
        } catch (JSONException e) {
            throw new DaoException(1000, e.getMessage());
        }
    }
}
