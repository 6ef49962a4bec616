/*
 * Tests UC sign-in, registration and captcha through UCManager against the local server started
 * and stopped around each test. Result collects the callback outcome and waitFor pumps the main
 * looper until a condition holds, so login can run the asynchronous sign-in as one call. The tests
 * cover password sign-in with MAC-signed requests and storage, refusal codes, token refresh,
 * one-time captchas, third-party sign-in, and mobile registration gated by the SMS code.
 */
package com.nd.smartcan.accountclient;

import android.os.Looper;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoLocalImpl;
import com.nd.smartcan.accountclient.model.Captcha;
import com.nd.smartcan.core.restful.ResourceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * UC account through the SDK as the app starts it (EduApp) against the UC stand-in:
 * sign-in with tokens and MAC keys, signed requests, refusals, stored current user, registration,
 * the character captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class UcAccountTest {

    /** Records what UCManager hands back on the main thread. */
    private static final class Result implements LoginCallback {
        /**
         * Set by onSuccess; stays null when the sign-in fails.
         */
        CurrentUser user;
        /**
         * Set by onFailed; stays null when the sign-in succeeds.
         */
        AccountException error;

        @Override
        public void onSuccess(CurrentUser currentUser) {
            user = currentUser;
        }

        @Override
        public void onFailed(AccountException e) {
            error = e;
        }

        @Override
        public void onCanceled() {
        }

        /**
         * Either outcome counts as done; a cancellation records nothing and leaves it false.
         */
        boolean done() {
            return user != null || error != null;
        }
    }

    @Before
    public void setUp() {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logoutForce();
        LocalServer.stop();
    }

    /**
     * Runs pending main-looper work before each check, because the SDK delivers callbacks there.
     * It tries up to 400 times with 25 ms sleeps, about 10 s, and then throws.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static Result login(String name, String password) throws Exception {
        final Result result = new Result();
        // No extra argument is passed in the third position.
        UCManager.getInstance().login(name, password, null, result);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done();
            }
        });
        return result;
    }

    @Test
    public void registeredDeviceSignsInAndSignsItsRequests() throws Exception {
        UCManager uc = UCManager.getInstance();
        // The account is registered with the SDK's own encryption of the password, the form the
        // server compares against.
        UcRoutes.registerAccount("device-001", uc.getUCManagerProxy().encrypt("secret"));

        Result result = login("device-001", "secret");

        assertNull(result.error);
        CurrentUser user = result.user;
        // A positive id also equals the manager's current user id, so the sign-in became the
        // session.
        assertTrue(user.getUserId() > 0);
        assertEquals(user.getUserId(), uc.getCurrentUserId());
        assertNotNull(user.getMacToken().getAccessToken());
        assertNotNull(user.getMacToken().getMacKey());
        // A MAC-signed request that the server checks against the issued key.
        User changed = uc.getUCManagerProxy().updateUserInfo(user.getUserId(), "{\"nick_name\":\"学员\"}");
        assertEquals("学员", changed.getNickName());
        // The current user is stored, with the mac key read back decrypted.
        CurrentUser stored = new CurrentUserDaoLocalImpl().get();
        assertEquals(user.getUserId(), stored.getUserId());
        assertEquals(user.getMacToken().getMacKey(), stored.getMacToken().getMacKey());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefusedWithTheirCodes() throws Exception {
        UcRoutes.registerAccount("device-002", UCManager.getInstance().getUCManagerProxy().encrypt("secret"));

        Result wrong = login("device-002", "other");
        // The code is nested: the exception's code object holds the server's code string.
        assertEquals("UC/PASSWORD_NOT_CORRECT", wrong.error.getCode().getCode());
        // A refused sign-in leaves no current user behind.
        assertNull(UCManager.getInstance().getCurrentUser());

        Result unknown = login("nobody", "secret");
        assertEquals("UC/ACCOUNT_NOT_EXIST", unknown.error.getCode().getCode());
    }

    @Test
    public void refreshedTokenReplacesTheOldOne() throws Exception {
        UCManager uc = UCManager.getInstance();
        UcRoutes.registerAccount("device-003", uc.getUCManagerProxy().encrypt("secret"));
        String before = login("device-003", "secret").user.getMacToken().getAccessToken();

        // refreshToken returns true on success and replaces the current user's access token.
        assertTrue(uc.refreshToken());

        String after = uc.getCurrentUser().getMacToken().getAccessToken();
        assertTrue(after.length() > 0 && !after.equals(before));
        // Also checks that the server time can be fetched with the refreshed session.
        assertTrue(uc.updateServerTime());
    }

    @Test
    public void characterCaptchaIsIssuedAndCheckedOnce() throws Exception {
        UCManager uc = UCManager.getInstance();
        Captcha captcha = uc.getCaptcha("1001");
        assertTrue(captcha.getImg().length() > 0);
        // UcRoutes exposes the code issued for this captcha id, so the test can answer the image
        // without reading it.
        String code = UcRoutes.captchaCodeOf(captcha.getT());

        uc.checkCaptcha("1001", captcha.getT(), code);

        try {
            // The same captcha id and code are refused on the second check, so a captcha passes
            // only once.
            uc.checkCaptcha("1001", captcha.getT(), code);
            fail("a checked captcha must not pass again");
        } catch (ResourceException e) {
            assertEquals("UC/CAPTCHA_EXPIRED", e.getExtraErrorInfo().getCode());
        }
        Captcha other = uc.getCaptcha("1001");
        try {
            // Prefixing "x" guarantees a code different from the issued one for a fresh captcha.
            uc.checkCaptcha("1001", other.getT(), "x" + UcRoutes.captchaCodeOf(other.getT()));
            fail("a wrong code must be refused");
        } catch (ResourceException e) {
            assertEquals("UC/CAPTCHA_INVALID", e.getExtraErrorInfo().getCode());
        }
    }

    @Test
    public void thirdPartySignInCreatesOneUcAccountPerOpenId() throws Exception {
        UCManager uc = UCManager.getInstance();
        final Result first = new Result();
        // Third-party sign-in for the "weibo-777" open id with a platform token.
        uc.loginThirdPlatform("up91", "weibo-777", "app-1", "sinaweibo", "third-token", first);
        waitFor(first::done);
        assertNull(first.error);

        // A forced logout makes the next call a fresh sign-in rather than a reuse of the session.
        uc.logoutForce();
        final Result again = new Result();
        uc.loginThirdPlatform("up91", "weibo-777", "app-1", "sinaweibo", "third-token-2", again);
        waitFor(again::done);

        // A new third-party token for the same open id reaches the same UC user, so no second
        // account is created.
        assertEquals(first.user.getUserId(), again.user.getUserId());
        assertEquals("weibo-777", again.user.getTPLoginInfo().getUserID());
        final Result refused = new Result();
        // An empty third-party token is refused with an argument error.
        uc.loginThirdPlatform("up91", "weibo-777", "app-1", "sinaweibo", "", refused);
        waitFor(refused::done);
        assertEquals("UC/INVALID_ARGUMENT", refused.error.getCode().getCode());
    }

    @Test
    public void mobileRegistrationNeedsTheSmsCodeAndSignsIn() throws Exception {
        UCManager uc = UCManager.getInstance();
        uc.sendSMSCodeToUser("13800000001", SMSOpType.REGISTER);
        try {
            // A code that differs from the one just sent is refused, and the refusal is thrown as
            // an AccountException.
            uc.registerUserByMobile("13800000001", "secret", "000000x", null, null, null, null, 0, null);
            fail("a wrong SMS code must be refused");
        } catch (AccountException e) {
            assertEquals("UC/SMS_INVALID", e.getCode().getCode());
        }

        // The code the server last sent to this number completes registration.
        uc.registerUserByMobile("13800000001", "secret", UcRoutes.lastSmsCode("13800000001"),
                null, null, null, null, 0, null);

        // Registration also signs the new user in.
        assertNotNull(uc.getCurrentUser());
        // The mobile number then works as the account name for a password sign-in and reaches the
        // same user id.
        Result again = login("13800000001", "secret");
        assertEquals(uc.getCurrentUserId(), again.user.getUserId());
    }
}
