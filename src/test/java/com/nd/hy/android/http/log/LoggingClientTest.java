/*
 * Sends Retrofit requests through LoggingClient and checks what the server saw, what came back,
 * and what landed in the DBFlow log table. Most requests go to an echo route added to the local
 * server before each test. The echo handler returns the Accept and Authorization headers it
 * received and a combined count of three headers, which shows whether the client's interception
 * ran. One test signs a user in through UCManager and sends a signed request to a UC route. Its uc
 * field marks that a forced logout is needed afterwards, so later tests run signed out.
 */
package com.nd.hy.android.http.log;

import android.app.Application;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.hy.androd.cache.log.model.DbDataBean;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.UcRoutes;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Retrofit client the API clients share (AssistLogManager's LoggingClient) sends each
 * request with the SDP headers (the MAC Authorization header only for a signed-in user), and
 * records each exchange in the local log cache. It runs under the app (EduApp) and its start (the
 * UC platform's AppDelegate, the log cache), as the API clients do.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoggingClientTest {

    /**
     * ECHO is a full URL, so the logged url can be compared with it directly.
     */
    private static final String ECHO = LocalServer.BASE_URL + "/core-test/echo";

    /** set by the test that signs in, so that the user is signed out after it */
    private UCManager uc;

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
        // The echo route is added on the server that LocalServer.get returns once
        // ShellTestSupport.setUp has run.
        LocalServer server = LocalServer.get();
        // a test endpoint that answers with the headers it received
        LocalServer.Handler echo = new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = LocalServer.object();
                // A missing header is stored as JSON null in the answer, which the first test
                // relies on for the absent Authorization header.
                o.put("accept", r.header("Accept"));
                o.put("authorization", r.header("Authorization"));
                // Summing the counts for three header names catches duplicates: each sent once
                // gives 3, and a repeated header raises the sum.
                o.put("headerCount", r.headers("Accept").size() + r.headers("User-Agent").size()
                        + r.headers("Accept-Language").size());
                return LocalServer.json(o);
            }
        };
        server.get("/core-test/echo", echo);
        server.post("/core-test/echo", echo);
    }

    @After
    public void tearDown() {
        // Only the sign-in test sets uc, so only that test forces a logout, before the app is torn
        // down.
        if (uc != null) {
            uc.logoutForce();
        }
        ShellTestSupport.tearDown();
    }

    private JsonNode call(LoggingClient client, List<Header> headers) throws Exception {
        // execute is called directly with a GET and no body, so the echo reflects the client's own
        // header handling.
        Response response = client.execute(new Request("GET", ECHO, headers, null));
        assertEquals(200, response.getStatus());
        // A non-200 status fails here, before the body is parsed.
        return LocalServer.MAPPER.readTree(StreamUtils.readAsString(response.getBody().in()));
    }

    @Test
    public void requestGoesOutWithSdpHeadersAndIsLoggedInTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggingClient client = new LoggingClient(app);

        JsonNode seen = call(client, new ArrayList<Header>());

        assertEquals("application/sdp+json", seen.path("accept").asText());
        // nobody is signed in: no MAC header
        assertTrue(seen.path("authorization").isNull());
        // Accept, User-Agent and Accept-Language once each
        assertEquals(3, seen.path("headerCount").asInt());
        // the exchange is in the local log cache, as an HTTP record (type 0)
        List<DbDataBean> rows = new Select().from(DbDataBean.class).queryList();
        // The table may already hold other rows, so the last row is the one taken as this call's
        // record.
        assertFalse(rows.isEmpty());
        DbDataBean last = rows.get(rows.size() - 1);
        assertEquals(0, last.getLogType());
        JsonNode logged = LocalServer.MAPPER.readTree(last.getLogContent());
        assertEquals(ECHO, logged.path("url").asText());
        // stateCode is stored as a string, so it is compared with "200"; the logged response body
        // is the echo itself, which contains the SDP Accept value.
        assertEquals("200", logged.path("stateCode").asText());
        assertTrue(logged.path("responseBody").asText().contains("application/sdp+json"));
        // Runs any main-looper work the call queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInUsersRequestIsMacSignedAndAcceptedByUc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        uc = UCManager.getInstance();
        // The account is registered on the local server's UC routes with the password already
        // encrypted through the proxy, the same form the modify request sends below.
        UcRoutes.registerAccount("device-030", uc.getUCManagerProxy().encrypt("secret"));
        // A one-element array lets the anonymous callback hand the signed-in user back to the test
        // code.
        final CurrentUser[] user = new CurrentUser[1];
        uc.login("device-030", "secret", null, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser currentUser) {
                user[0] = currentUser;
            }

            @Override
            public void onFailed(AccountException e) {
                // A failed login throws from the callback, so the test fails at once rather than
                // leaving user[0] empty.
                throw new AssertionError(e.getErrorMessage());
            }

            @Override
            public void onCanceled() {
            }
        });
        // Polls up to 400 times, 25 ms apart (about ten seconds), idling the main looper so the
        // login callback can run; if it times out, user[0] stays null and the next line fails.
        for (int i = 0; i < 400 && user[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // The URL carries the signed-in user's id; the old password is encrypted as at
        // registration, and the new one is sent as it is.
        String url = LocalServer.BASE_URL + "/uc/v0.93/users/" + user[0].getUserId() + "/password/actions/modify";
        String json = "{\"old_password\":\"" + uc.getUCManagerProxy().encrypt("secret") + "\",\"new_password\":\"x\"}";
        Response response = new LoggingClient(app).execute(new Request("PUT", url, new ArrayList<Header>(),
                new TypedByteArray("application/json", json.getBytes("UTF-8"))));

        // the UC server checks the MAC against the key it issued at sign-in
        assertEquals(200, response.getStatus());
        JsonNode issued = LocalServer.MAPPER.readTree(StreamUtils.readAsString(response.getBody().in()));
        // A 200 status with a non-empty access_token in the body shows the signed request was
        // accepted.
        assertTrue(issued.path("access_token").asText().length() > 0);
    }

    @Test
    public void requestThatCarriesItsOwnAuthorizationIsLeftAsItIs() throws Exception {
        LoggingClient client = new LoggingClient(RuntimeEnvironment.getApplication());
        List<Header> headers = new ArrayList<Header>();
        // A request that already carries Authorization must pass through unchanged, and the echo
        // then shows that no SDP Accept header was added.
        headers.add(new Header("Authorization", "Bearer \"abc\""));

        JsonNode seen = call(client, headers);

        assertEquals("Bearer \"abc\"", seen.path("authorization").asText());
        // not intercepted, so no SDP Accept header either
        assertFalse("application/sdp+json".equals(seen.path("accept").asText()));
    }

    @Test
    public void signedPostWithoutBodyGetsTheEmptyBody() throws Exception {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new Header("Authorization", "Bearer \"abc\""));

        // A POST with a null body and a preset Authorization header must still complete with
        // status 200 and reach the server with the header intact.
        Response response = new LoggingClient(RuntimeEnvironment.getApplication())
                .execute(new Request("POST", ECHO, headers, null));

        assertEquals(200, response.getStatus());
        JsonNode seen = LocalServer.MAPPER.readTree(StreamUtils.readAsString(response.getBody().in()));
        assertEquals("Bearer \"abc\"", seen.path("authorization").asText());
    }
}
