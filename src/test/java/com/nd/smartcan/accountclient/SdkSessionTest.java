/*
 * Tests the account SDK against a local server that each test starts first, and each test ends by
 * forcing the signed-in user out and stopping that server. The shared signIn helper registers an
 * account on the server, logs in through the manager, and pumps the main looper until the login
 * callback hands back the user. Tests then use that user for signed profile updates, token refresh
 * and invalidation, organization counts and search, cached user info, and an ORM dao kept in its
 * own database file. Several tests stop the server partway through, so any later result can only
 * come from what the SDK stored locally.
 */
package com.nd.smartcan.accountclient;

import android.os.AsyncTask;
import android.os.Looper;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.dao.OrmDao;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK after the app's start (EduApp starts it): settings-driven endpoints, the stored current user across a
 * restart, the signed REST client with its token-expiry handling, and the cached user directory.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

    /**
     * Returns a freshly logged-in user, or fails the test if no user arrives within the wait loop
     * below.
     */
    private CurrentUser signIn(String name) throws Exception {
        UCManager uc = UCManager.getInstance();
        // The account is registered with the proxy's encryption of the same password that login is
        // given in plain text.
        UcRoutes.registerAccount(name, uc.getUCManagerProxy().encrypt("secret"));
        final CurrentUser[] user = new CurrentUser[1];
        uc.login(name, "secret", null, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser currentUser) {
                user[0] = currentUser;
            }

            @Override
            public void onFailed(com.nd.smartcan.accountclient.core.AccountException e) {
                // A refused login fails the test at once with the server's message, instead of
                // leaving user[0] null until the loop runs out.
                throw new AssertionError(e.getErrorMessage());
            }

            @Override
            public void onCanceled() {
            }
        });
        // Each round runs the main looper's pending tasks, where the login callback is delivered,
        // and then sleeps 25 ms. 400 rounds cap the sleeping at 400 × 25 ms = 10 s, and the loop
        // exits early once the callback has set the user.
        for (int i = 0; i < 400 && user[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(user[0]);
        return user[0];
    }

    @Before
    public void setUp() {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        // Forcing logout clears the stored user, so the next test does not start already signed
        // in.
        UCManager.getInstance().logoutForce();
        LocalServer.stop();
    }

    @Test
    public void bootstrapBindsTheEndpointsFromSettings() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AppContextUtils.getContext());
        // The UCBaseUrl argument comes from the app's settings, and the ${UCBaseUrl} placeholder
        // on the next request is expanded from it.
        assertEquals("http://127.0.0.1:18391/uc/v0.93/", GlobalHttpConfig.getArgument("UCBaseUrl"));

        String body = new ClientResource("${UCBaseUrl}server/time").get();

        assertTrue(new JSONObject(body).getString("server_time").length() > 0);
    }

    @Test
    public void storedUserIsRestoredAfterRestartAndStillSigns() throws Exception {
        CurrentUser user = signIn("device-010");

        // Releasing the singleton makes the next getInstance build a new manager, which can only
        // find the user through what was stored, as after a restart.
        UCManager.releaseInstance();
        CurrentUser restored = UCManager.getInstance().getCurrentUser();

        assertEquals(user.getUserId(), restored.getUserId());
        assertEquals(user.getMacToken().getAccessToken(), restored.getMacToken().getAccessToken());
        User changed = UCManager.getInstance().getUCManagerProxy()
                .updateUserInfo(restored.getUserId(), "{\"nick_name\":\"复学\"}");
        assertEquals("复学", changed.getNickName());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        CurrentUser user = signIn("device-011");
        String expired = user.getMacToken().getAccessToken();
        // The server now rejects this token, so the update can only succeed if the SDK refreshes
        // the token and retries; the assertion after it checks that the token changed.
        UcRoutes.expireToken(expired);

        User changed = UCManager.getInstance().getUCManagerProxy()
                .updateUserInfo(user.getUserId(), "{\"nick_name\":\"续期\"}");

        assertEquals("续期", changed.getNickName());
        assertNotEquals(expired, UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken());
    }

    @Test
    public void tokenTheServerNoLongerKnowsSignsTheUserOut() throws Exception {
        CurrentUser user = signIn("device-016");
        final boolean[] told = new boolean[1];
        UCManager.getInstance().registerInvalidTokenListener(new OnInvalidTokenListener() {
            @Override
            public void onInvalidToken() {
                told[0] = true;
            }
        });
        // A restarted server has forgotten every token it issued.
        LocalServer.stop();
        LocalServer.start();

        // The refused request must surface as a ResourceException carrying UC/AUTH_INVALID_TOKEN.
        // After that, the registered listener must have been called and the current user cleared.
        try {
            UCManager.getInstance().getUCManagerProxy().updateUserInfo(user.getUserId(), "{\"nick_name\":\"x\"}");
            fail("a forgotten token must be refused");
        } catch (ResourceException e) {
            assertEquals("UC/AUTH_INVALID_TOKEN", e.getExtraErrorInfo().getCode());
        }
        assertTrue(told[0]);
        assertNull(UCManager.getInstance().getCurrentUser());
    }

    @Test
    public void organizationCountsAndListsItsMembers() throws Exception {
        signIn("device-013");
        signIn("device-014");
        signIn("device-015");

        // The three sign-ins above each add a member, so the organization counts 3, and the test
        // expects its members back in sign-in order.
        Organization org = UCDaoFactory.getInstance().newOrganizationDao().get(481036);

        assertEquals("up91", org.getOrgName());
        assertEquals(3, org.getUserAmount());
        List<User> members = org.getUsers(0, 20);
        assertEquals(3, members.size());
        assertEquals("device-013", members.get(0).getUserName());
        assertEquals("device-015", members.get(2).getUserName());
        // The directory search asks the server by key.
        List<User> found = UCManager.getInstance().searchUser("device-014", 0, 20);
        assertEquals(1, found.size());
        assertEquals("device-014", found.get(0).getUserName());
    }

    @Test
    public void synchronizedOrganizationIsSearchedFromTheLocalCopy() throws Exception {
        signIn("device-017");
        signIn("device-018");
        Organization org = UCDaoFactory.getInstance().newOrganizationDao().get(481036);
        try {
            // Local mode is switched off again in the finally block, even when an assertion inside
            // fails.
            org.setLocal(true);
            assertTrue(!org.hadSynchronize());

            org.triggerSynchronize();

            assertTrue(org.hadSynchronize());
            assertTrue(UCDaoFactory.getInstance().isSynchronized());
            // With the server stopped, the search hit can only come from the synchronized local
            // copy.
            LocalServer.stop();
            List<User> found = org.searchUsers("device-018", 0, 20);
            assertEquals(1, found.size());
            assertEquals("device-018", found.get(0).getUserName());
        } finally {
            org.setLocal(false);
        }
    }

    @Test
    public void userInfoComesFromTheServerThenFromTheCache() throws Exception {
        CurrentUser user = signIn("device-012");

        // Passing true fetches from the server; the call after the server stops passes false and
        // must be answered from the cache.
        User first = user.getUserInfo("", true);
        assertEquals("device-012", first.getUserName());
        LocalServer.stop();
        User cached = user.getUserInfo("", false);

        assertEquals(first.getUid(), cached.getUid());
        assertEquals("device-012", cached.getUserName());
    }

    @Test
    public void cachedUserInfoIsTheSignedInMembersOwnCopy() throws Exception {
        long uid = signIn("device-019").getUserId();
        // This caches device-019's info while that user is signed in. It is then renamed, and
        // after device-020 signs in the info is fetched again from the server.
        UCDaoFactory.getInstance().newUserDao(false).get(uid, "", true);
        UCManager.getInstance().getUCManagerProxy().updateUserInfo(uid, "{\"nick_name\":\"改名\"}");
        signIn("device-020");
        UCDaoFactory.getInstance().newUserDao(false).get(uid, "", true);
        // The cache is written by an AsyncTask; wait for the serial executor to reach this task.
        FutureTask<Void> written = new FutureTask<Void>(new Runnable() { public void run() { } }, null);
        // The serial executor runs its tasks one at a time in submission order, so the empty task
        // finishes only after the earlier cache write.
        AsyncTask.SERIAL_EXECUTOR.execute(written);
        written.get();
        LocalServer.stop();

        // With the server stopped, the info read here is the cached copy, which must carry the
        // renamed nick name.
        User cached = UCDaoFactory.getInstance().newUserDao(false).get(uid, "", false);

        assertEquals("改名", cached.getNickName());
    }

    // A host's ORM dao on a database file of its own, beside the SDK's default one, keeps its rows there.
    @Test
    public void ormDaoOnItsOwnDatabasePathKeepsItsRowsInThatFile() throws Exception {
        EventBeanOrmDao sdkDao = new EventBeanOrmDao();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "host.db");
        // The host dao is given its own file path, while the SDK's dao uses its default database.
        OrmDao<EventBean, Integer> hostDao = new OrmDao<EventBean, Integer>(RuntimeEnvironment.getApplication(), file.getPath()) {
        };
        EventBean bean = new EventBean();
        bean.setTraceName("host-trace");

        assertTrue(hostDao.insert(bean));

        // The row must land in the host's file and be missing when queried through the SDK's
        // default dao.
        assertTrue(file.isFile());
        assertEquals(1, hostDao.query("traceName", "host-trace").size());
        assertTrue(sdkDao.query("traceName", "host-trace").isEmpty());
    }
}
