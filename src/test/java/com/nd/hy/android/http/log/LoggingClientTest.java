package com.nd.hy.android.http.log;

import android.app.Application;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.androd.cache.log.facade.CacheLogger;
import com.nd.hy.androd.cache.log.model.DbDataBean;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.raizlabs.android.dbflow.sql.language.m;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH19: the Retrofit client the API clients share (AssistLogManager's LoggingClient) sends each
 * request with the SDP headers (the MAC Authorization header only for a signed-in user), and
 * records each exchange in the local log cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggingClientTest {

    private static final String ECHO = LocalServer.BASE_URL + "/core-test/echo";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        AppContextUtils.init(app);
        LocalServer server = LocalServer.start();
        // a test endpoint that answers with the headers it received
        server.get("/core-test/echo", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = LocalServer.object();
                o.put("accept", r.header("Accept"));
                o.put("authorization", r.header("Authorization"));
                return LocalServer.json(o);
            }
        });
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private JsonNode call(LoggingClient client, List<Header> headers) throws Exception {
        Response response = client.execute(new Request("GET", ECHO, headers, null));
        assertEquals(200, response.getStatus());
        return LocalServer.MAPPER.readTree(StreamUtils.readAsString(response.getBody().in()));
    }

    @Test
    public void requestGoesOutWithSdpHeadersAndIsLoggedInTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CacheLogger.init(app);
        LoggingClient client = new LoggingClient(app);

        JsonNode seen = call(client, new ArrayList<Header>());

        assertEquals("application/sdp+json", seen.path("accept").asText());
        // nobody is signed in: no MAC header
        assertTrue(seen.path("authorization").isNull());
        // the exchange is in the local log cache, as an HTTP record (type 0)
        List<DbDataBean> rows = new m().a(DbDataBean.class).b();
        assertFalse(rows.isEmpty());
        DbDataBean last = rows.get(rows.size() - 1);
        assertEquals(0, last.getLogType());
        JsonNode logged = LocalServer.MAPPER.readTree(last.getLogContent());
        assertEquals(ECHO, logged.path("url").asText());
        assertEquals("200", logged.path("stateCode").asText());
        assertTrue(logged.path("responseBody").asText().contains("application/sdp+json"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestThatCarriesItsOwnAuthorizationIsLeftAsItIs() throws Exception {
        LoggingClient client = new LoggingClient(RuntimeEnvironment.getApplication());
        List<Header> headers = new ArrayList<Header>();
        headers.add(new Header("Authorization", "Bearer \"abc\""));

        JsonNode seen = call(client, headers);

        assertEquals("Bearer \"abc\"", seen.path("authorization").asText());
        // not intercepted, so no SDP Accept header either
        assertFalse("application/sdp+json".equals(seen.path("accept").asText()));
    }
}
