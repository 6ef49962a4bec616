/*
 * Acts as the account client's single entry point: a lazily built singleton that logs users in
 * (password, SMS session, third-party, SSO), registers them, refreshes tokens and signs outgoing
 * requests. Every login path builds a JSON body and posts it. When a session key is used, it
 * decrypts the response. The result then goes through convertLoginResultToCurUser, which sets
 * mCurrentUser and stores it through mCurrentUserDao. The security hooks installed by the
 * constructor read mCurrentUser to add a MAC Authorization header and react to server error codes
 * by refreshing the token, resyncing server time or clearing the login. The main process owns the
 * stored user, while other processes bind to a service and take the user and token work from it;
 * refreshToken and updateServerTime share one ReentrantLock so only one of them writes the token
 * at a time.
 */
package com.nd.smartcan.accountclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.GetServerTimeResult;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.CurrentUserDao;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoContentProviderImpl;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoLocalImpl;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.accountclient.dao.OrganizationCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.model.Captcha;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCManagerProxy;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.accountclient.receiver.LoginCancelReceiver;
import com.nd.smartcan.accountclient.receiver.LoginFailReceiver;
import com.nd.smartcan.accountclient.receiver.LoginSuccessReceiver;
import com.nd.smartcan.accountclient.service.IUcCallback;
import com.nd.smartcan.accountclient.service.UcServiceClient;
import com.nd.smartcan.accountclient.thirdLogin.IThirdPlatformAuthFactory;
import com.nd.smartcan.accountclient.thirdLogin.ThirdPlatformAuthFactoryManager;
import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener;
import com.nd.smartcan.accountclient.utils.DesUtil;
import com.nd.smartcan.accountclient.utils.DeviceInfoUtil;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.ICalculateMACContent;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;
import com.nd.smartcan.core.security.IFinalBeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.interfaces.IMember;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心业务相关
 */
@SuppressWarnings("unused")
public final class UCManager implements ICalculateMACContent{

    /**
     * Session-type codes 0, 1, 2, 11, 12 and 13 follow; getSession(int) sends such an int
     * unchanged as the session_type form field.
     */
    public static final int SESSIONTYPE_REGISTER = 0;

    public static final int SESSIONTYPE_LOGIN = 1;

    public static final int SESSIONTYPE_RESET_PASSWORD = 2;

    public static final int SESSIONTYPE_LOGIN_SMS = 11;

    public static final int SESSIONTYPE_RESET_PASSWORD_MOBILE = 12;

    public static final int SESSIONTYPE_UPDATE_MOBILE = 13;

    /**
     * Action of the broadcast sent by sendLogoutSuccessBroadcast; its current_user extra holds the
     * user who is being cleared.
     */
    private static final String ACTION_LOGOUT_SUCCESS = "com.nd.smartcan.account.logout.success";

    /**
     * Default for the CaptchaBaseUrl argument, bound by the constructor only when nothing else has
     * been bound yet; getCaptcha and checkCaptcha append their paths to it.
     */
    private static final String CAPTCHA_BASE_URL_DEFAULT = "https://captcha.vendor.example/v0.1/";

    // 登录成功广播
    static final String ACTION_LOGIN_SUCCESS = "com.nd.smartcan.account.login.success";

    // 登录失败广播
    static final String ACTION_LOGIN_FAIL = "com.nd.smartcan.account.login.failed";

    // 登录取消广播
    static final String ACTION_LOGIN_CANCEL = "com.nd.smartcan.account.login.cancel";

    private static final String TAG = "UCManager";

    /**
     * Intent action used both to probe for an installed SSO app in isSSOAppInstalled and to launch
     * that app's login screen in startSSOLogin.
     */
    private static final String ACTION_SSO_LOGIN = "com.nd.maf.login";

    private static final String CHARACTER = "character";

    private static final String CHECK = "check";

    /**
     * Form field names posted by checkCaptcha: KEY_T_ID carries the tId argument and KEY_CODE the
     * code argument, while KEY_SDP_APP_ID carries appId in both captcha calls.
     */
    private static final String KEY_T_ID = "t";

    private static final String KEY_CODE = "d";

    private static final String KEY_SDP_APP_ID = "sdp_app_id";

    private static final String USER_AGENT = "User-Agent";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile UCManager sInstance;

    /**
     * Set only through setCsDownPreHostAgent, which ignores empty values, so this stays null until
     * a non-empty value arrives.
     */
    private String csDownPreHostAgent = null;

    /**
     * Storage for the logged-in user. It starts as the local implementation and setSso swaps in
     * the content-provider one when SSO is enabled; only the main process reads or writes through
     * it.
     */
    private CurrentUserDao mCurrentUserDao = new CurrentUserDaoLocalImpl();

    /**
     * True only when SSO was requested and an app answering ACTION_SSO_LOGIN is installed; it
     * gates refreshCurrentUserFromDb.
     */
    private boolean mIsSso = false;

    /**
     * The logged-in user, or null when logged out. Every MAC, header and error decision reads this
     * field, and in non-main processes refreshCurrentUserFromService overwrites it with the
     * service's copy.
     */
    private CurrentUser mCurrentUser;

    /**
     * With no user logged in, guest mode makes the before-send handler add an Orgname header and
     * lets GUEST_ACCESS_DENIED errors reach mOnGuestListener.
     */
    private boolean mIsGuestMode;

    /**
     * Org name sent as the Orgname header in guest mode; changed only through setOrgName.
     */
    private String mOrgName;

    /** 当前进程是否是主进程 */
    private boolean mIsMainProcess = true;

    /**
     * Serialises refreshToken and updateServerTime in the main process: whoever holds it writes
     * the MacToken, and a second caller waits for the holder to finish instead of sending its own
     * request.
     */
    private final ReentrantLock mSyncLockToken = new ReentrantLock();

    // AUTH_UNAVAILABLE_TOKEN 次数
    private int mAuthUnavailableTokenCount = 0;
    private final int MAX_AUTH_UNAVAILABLE_TOKEN_COUNT = 50;//AUTH_UNAVAILABLE_TOKEN次数超过该值时通知Token失效

    /**
     * Created once by initBeforeSendHandler and handed to SecurityDelegate; it adds the MAC
     * Authorization and User-Agent headers to each request.
     */
    private IFinalBeforeSendHandler mBeforeHandler;

    /**
     * Created once by initErrorHandler; it maps server error codes to a token refresh, a
     * server-time sync or a logout.
     */
    private ErrorHandler mErrorHandler;

    /**
     * Single slot: registering a new listener replaces the old one, and doInvalidToken calls it
     * after the login has been cleared.
     */
    private OnInvalidTokenListener mOnInvalidTokenListener = null;

    private OnGuestListener mOnGuestListener;

    //多进程通过Service实现跨进程通信
    private UcServiceClient.ServiceToken mServiceToken;

    /**
     * Optional override set by setLogin; postData uses it instead of a new LoginImpl whenever it
     * is non-null.
     */
    private Login mLogin;

    // 第三方登录认证
    private IThirdPlatformAuthBase mAuthBase;

    // SSO登录，登录成功监听
    private LoginSuccessReceiver mLoginSuccessReceiver;

    // SSO登录，登录失败监听
    private LoginFailReceiver mLoginFailReceiver;

    // SSO登录，登录放弃监听
    private LoginCancelReceiver mLoginCancelReceiver;

    /**
     * Lazily created by getUCManagerProxy. Password encryption, SMS, registration, password reset
     * and user switching all go through it, so replacing it with setUCManagerProxy changes all of
     * those paths.
     */
    private UCManagerProxy mUCManagerProxy = null;

    // 是否开启SSO登录
    public boolean isSso() {
        return mIsSso;
    }

    /**
     * 设置是否开启SSO登录
     * @param isSso
     * @return
     */
    public boolean setSso(boolean isSso) {
        // Probes for an installed SSO app before honouring the request; without one, SSO stays off
        // even when isSso is true.
        boolean isSSOAppInstalled = isSSOAppInstalled(AppContextUtils.getContext(), ACTION_SSO_LOGIN);
        Logger.i(TAG, "isSSOAppInstalled:" + isSSOAppInstalled);
        mIsSso = isSso && isSSOAppInstalled;// true且装有SSO登录状态的应用

        // Switching storage changes where the user is read from, so the user is reloaded at once;
        // this replaces mCurrentUser with whatever that storage holds, null included.
        mCurrentUserDao = mIsSso ? new CurrentUserDaoContentProviderImpl() : new CurrentUserDaoLocalImpl();
        initCurrentUserFromDBIfExisted();
        return mIsSso ;
    }

    /**
     * 私有化UCManager单例构造方法
     */
    private UCManager() {

        // Each default is bound only when no value exists, so a URL already bound in
        // GlobalHttpConfig survives creation of the singleton.
        if (GlobalHttpConfig.getArgument("UCBaseUrl") == null) {
            GlobalHttpConfig.bindArgument("UCBaseUrl", MAFUri.getUcServerUrl() + "v0.93/");
        }

        if (GlobalHttpConfig.getArgument("CSSessionUrl") == null) {
            GlobalHttpConfig.bindArgument("CSSessionUrl", MAFUri.getCsSessionUrl() + "v0.1/");
        }

        if (GlobalHttpConfig.getArgument("CSBaseUrl") == null) {
            GlobalHttpConfig.bindArgument("CSBaseUrl", MAFUri.getCsBaseUrl() + "v0.1/");
        }

        if (GlobalHttpConfig.getArgument("CaptchaBaseUrl") == null ) {
            setCaptchaBaseUrl(CAPTCHA_BASE_URL_DEFAULT);
        }

        // 判断是否为主进程
        mIsMainProcess = UCUtil.isMainProcess();
        Logger.w(TAG, "进程名：" + UCUtil.getProcessName() + ",主进程：" + mIsMainProcess);

        // Only the main process owns the stored user; other processes bind to the service and
        // fetch the user from it on each getCurrentUser call.
        if (mIsMainProcess) {
            initCurrentUserFromDBIfExisted();
        } else {
            mServiceToken = UcServiceClient.bindToService(AppContextUtils.getContext());
        }

        //memberwapper赋值，主进程和子进程一样
        MemberWrapper.instance().setImplement(new IMember() {
            @Override
            public boolean isLogin() {
                // Logged in means mCurrentUser is set; this reads the field directly and does not
                // pull from the service first.
                return mCurrentUser != null;
            }

            @Override
            public String memberSeq() {
                // Goes through getCurrentUserId, so with nobody logged in this yields the string
                // "0".
                return String.valueOf(getCurrentUserId());
            }

            @Override
            public String getId() {
                return memberSeq();
            }

        });


        // 初始化安全框架
        initSecurityDelegate();

    }

    /**
     * 单例方法
     * @return
     */
    public static UCManager getInstance() {
        // Double-checked locking: the unsynchronised read serves the common case, and the second
        // check inside the lock stops two threads from both running the constructor.
        if (sInstance == null) {
            synchronized (UCManager.class) {
                if (sInstance == null) {
                    sInstance = new UCManager();
                }
            }
        }
        return sInstance;
    }

    @Deprecated
    public void login(String loginName, String password, LoginCallback callback) {
        // The legacy overloads fill the missing arguments with null and all end in the
        // nine-argument login.
        login(loginName, password, null, callback);
    }

    @Deprecated
    public void login(String loginName, String password, String orgName,
                      LoginCallback callback) throws IllegalArgumentException{
        login(loginName, password, null, orgName, callback);
    }

    @Deprecated
    public void login(String loginName, String password, LoginOptions loginOptions,
                      String orgName, LoginCallback callback) throws IllegalArgumentException{
        login(loginName, password, loginOptions, orgName, null, null, null, callback);
    }

    public void login(String loginName, String password, LoginOptions loginOptions,
                      String orgName, String sessionId, String sessionKey,
                      String identifyCode, LoginCallback callback)
            throws IllegalArgumentException {
        login(loginName, password, loginOptions, orgName, sessionId, sessionKey, identifyCode, null, callback);
    }

    public void login(String loginName, String password, LoginOptions loginOptions,
                      String orgName, String sessionId, String sessionKey,
                      String identifyCode, String tId, LoginCallback callback)
            throws IllegalArgumentException {
        // Only loginName and password are required; every other argument may be null and is then
        // left out of the request body.
        if (loginName == null || password == null) {
            throw new IllegalArgumentException("input argument is wrong");
        }

        // The password is encrypted by the proxy first; loginWithEncrypt expects this
        // already-encrypted form.
        String pwd = getUCManagerProxy().encrypt(password);

        loginWithEncrypt(loginName, pwd, loginOptions, orgName, sessionId, sessionKey, identifyCode, tId, callback);
    }


    public void loginWithEncrypt(String loginName, String encryptedPassword,
                                 LoginOptions loginOptions, String orgName,
                                 String sessionId, String sessionKey,
                                 String identifyCode, LoginCallback callback)
            throws IllegalArgumentException {
        loginWithEncrypt(loginName, encryptedPassword, loginOptions, orgName, sessionId, sessionKey, identifyCode, null, callback);
    }

    public void loginWithEncrypt(String loginName, String encryptedPassword,
                                 LoginOptions loginOptions, String orgName,
                                 String sessionId, String sessionKey,
                                 String identifyCode, String tId, LoginCallback callback)
            throws IllegalArgumentException {
        if (loginName == null || encryptedPassword == null) {
            throw new IllegalArgumentException("input argument is wrong");
        }

        // Returns at once; the outcome reaches callback on the main thread once the background
        // request finishes.
        postData(loginOptions, loginName, encryptedPassword, orgName, sessionId, sessionKey, identifyCode, tId, callback);
    }

    @Deprecated
    public void  loginWithEncrypt(String loginName, String encryptedPassword,
                                  LoginOptions loginOptions, String orgName,
                                  LoginCallback callback) throws IllegalArgumentException {


       loginWithEncrypt(loginName, encryptedPassword, loginOptions, orgName, null, null, null, callback);
    }

    @Deprecated
    public IThirdPlatformAuthBase loginThirdPlatform(Activity activity,
                                                     IThirdLoginParam thirdLoginParam,
                                                     LoginCallback callBack) throws ErrorParamException{
        return loginThirdPlatform(activity, thirdLoginParam, null, callBack);
    }

    @Deprecated
    public void doActivityResult(int requestCode, int resultCode, Intent data){
        if (mAuthBase != null){
            mAuthBase.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void postData(final LoginOptions loginOptions, final String loginName, final String password,
                          final String orgName, final String sessionId,
                          final String sessionKey, final String identifyCode,
                          final String t, final LoginCallback callback) {

        // doInBackground returns null on success or the caught exception on failure, and
        // onPostExecute turns that into exactly one callback call.
        new AsyncTask<Void, Integer, Object>() {

            @Override
            protected Object doInBackground(Void... params)  {
                Object object = null;
                try {

                    String encryptedLoginName = loginName;
                    String encryptedPassword = password;
                    // With a session key, both fields are DES-encrypted with it, and
                    // decryptLoginResult later reverses this on the response with the same key.
                    if (!TextUtils.isEmpty(sessionKey)) {
                        encryptedLoginName = DesUtil.encrypt(sessionKey, encryptedLoginName);
                        encryptedPassword = DesUtil.encrypt(sessionKey, encryptedPassword);
                    }
                    // The body is built as text. The opening brace comes first, then optional
                    // fields only when they are non-empty, the device fields always, and the
                    // closing brace last. Example: orgName "demo" with no session gives
                    // {"login_name":..,"password":..,"org_name":"demo","imei":..,"device_type":"android","device_desc":..}.
                    String strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"",
                            encryptedLoginName , encryptedPassword);

                    if (!TextUtils.isEmpty(orgName)) {
                        strBody += String.format(",\"org_name\":\"%s\"", orgName);
                    }

                    if (!TextUtils.isEmpty(sessionId)) {
                        strBody += String.format(",\"session_id\":\"%s\"", sessionId);
                    }

                    if (!TextUtils.isEmpty(identifyCode)) {
                        strBody += String.format(",\"identify_code\":\"%s\"", identifyCode);
                    }

                    if (!TextUtils.isEmpty(t)) {
                        strBody += String.format(",\"tid\":\"%s\"", t);
                    }

                    strBody += String.format(",\"imei\":\"%s\"",
                            DeviceInfoUtil.getUniqueIdentification(AppContextUtils.getContext()));
                    strBody += ",\"device_type\":\"android\"";
                    strBody += String.format(",\"device_desc\":\"%s\"",android.os.Build.MODEL);

                    strBody += "}";

                    // A Login set through setLogin takes precedence over the default LoginImpl.
                    Login login = mLogin != null ? mLogin : new LoginImpl();
                    LoginResult loginResult = login.login(strBody, loginOptions);
                    // Decryption must run before conversion, because conversion parses uid and
                    // userItems as numbers and stores the mac key as received.
                    decryptLoginResult(loginResult, sessionKey);
                    // Runs on the background thread, so mCurrentUser is already set and saved by
                    // the time onPostExecute reports success.
                    convertLoginResultToCurUser(loginResult, null, null);

                } catch (ResourceException e) {
                    Logger.w(TAG, "postData:" + e.getMessage());
                    // A ResourceException keeps the server status for the callback; the crypto
                    // failures below are reported with status -1.
                    object = e;
                } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException e){
                    Logger.w(TAG, "postData:" + e.getMessage());
                    object = e;
                }

                return object;
            }

            @Override
            protected void onPostExecute(Object object) {
                if (object == null) {
                   if (callback != null) {
                       callback.onSuccess(mCurrentUser);
                   }


                } else if (object instanceof ResourceException) {
                    ResourceException e = (ResourceException) object;

                    if (callback != null) {
                        callback.onFailed(toAccountException(e));
                    }

                } else {
                    if (callback != null) {
                        // Any result that is not a ResourceException, here a crypto failure, is
                        // reported with status -1 and no extra error info.
                        callback.onFailed(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
                    }
                }

            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    /**
     * Unlike postData, the conversion to the current user happens in onPostExecute on the main
     * thread, and the third-party info and parameters are stored on the user.
     */
    private void postDataThirdLogin(final LoginOptions loginOptions, final String strBody,
                                    final LoginCallback callback,
                                    final IThirdPlatformLoginInfo loginInfo,
                                    final IThirdLoginParam loginParam) {

        new AsyncTask<Void, Integer, LoginResult>() {

            @Override
            protected LoginResult doInBackground(Void... params)  {
                LoginResult result = null;
                try {

                    result = new ThirdLoginImpl().login(strBody, loginOptions);

                } catch (ResourceException e) {
                    Logger.w(TAG, e.getMessage());
                    // The failure is carried inside a LoginResult so that onPostExecute can tell
                    // it apart from success through getException.
                    result = new LoginResult();
                    result.setException(toAccountException(e)); // 用于抛给onPostExecute
                }

                return result;
            }

            @Override
            protected void onPostExecute(LoginResult loginResult) {
                // A null result arises only when ThirdLoginImpl.login returns null without
                // throwing; it is reported with status -1.
                if (loginResult == null) {
                    if (callback != null) {
                        callback.onFailed(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
                    }
                } else if (loginResult.getException() != null) {

                    if (callback != null) {
                        callback.onFailed(loginResult.getException());
                    }

                } else {

                    convertLoginResultToCurUser(loginResult, loginInfo, loginParam);

                    if (callback != null) {
                        callback.onSuccess(mCurrentUser);
                    }
                }

            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    /**
     * Decrypts in place with the same session key that encrypted the request, and does nothing
     * when the result is null or the key is empty. macKey and uid are always decrypted; passportId
     * and userItems only when present.
     */
    private void decryptLoginResult(LoginResult loginResult, String sessionKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        if (loginResult != null && !TextUtils.isEmpty(sessionKey)) {
            loginResult.setMacKey(DesUtil.decrypt(sessionKey, loginResult.getMacKey()));
            loginResult.setUid(DesUtil.decrypt(sessionKey, loginResult.getUid()));

            if (!TextUtils.isEmpty(loginResult.getPassportId())) {
                loginResult.setPassportId(DesUtil.decrypt(sessionKey, loginResult.getPassportId()));
            }

            if (!TextUtils.isEmpty(loginResult.getUserItems())) {
                loginResult.setUserItems(DesUtil.decrypt(sessionKey, loginResult.getUserItems()));
            }
        }
    }

    protected void convertLoginResultToCurUser(LoginResult result, IThirdPlatformLoginInfo loginInfo, IThirdLoginParam loginParam) {
        // A failed result, null or carrying an exception, leaves the current user unchanged.
        if (result != null && result.getException() == null) {

            mCurrentUser = new CurrentUser(StringUtils.toLong(result.getUid()));

            MacToken macToken = new MacToken();
            macToken.setAccessToken(result.getAccessToken());
            macToken.setRefreshToken(result.getRefreshToken());
            macToken.setExpireAt(result.getExpireAt());
            macToken.setMacKey(result.getMacKey());
            macToken.setMacAlgorithm(result.getMacAlgorithm());
            // The server time at login and the device's elapsed time at login (next line) let
            // getMACContent estimate the current server time without the device's wall clock:
            // estimate = serverTime + (elapsedRealtime now - loginTime).
            macToken.setCurrentTime(result.getServerTime());
            mCurrentUser.setMacToken(macToken);
            mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());

            mCurrentUser.setPassportId(StringUtils.toLong(result.getPassportId()));

            /********** 第三方登录 **********/
            if (loginInfo != null && loginParam != null){
                // The third-party data is stored only when both pieces are given; password and SMS
                // logins pass null for both.
                mCurrentUser.setTPLoginInfo(loginInfo);
                mCurrentUser.setTPLoginParam(loginParam);
            }

            // userItems is a comma-separated list of associated user ids; entries that are not
            // numbers are logged and skipped. Example: "101,x,202" adds 101 and 202.
            if (!TextUtils.isEmpty(result.getUserItems())) {
                String[] userIDs = TextUtils.split(result.getUserItems(), ",");

                for (String userId : userIDs) {
                    try {
                        long lUserId = Long.parseLong(userId);

                        mCurrentUser.getAssociateUsers().add(lUserId);

                    } catch (NumberFormatException e) {
                        Logger.w(TAG, e.getMessage());
                    }
                }
            }

            // Storing happens only in the main process (see saveUserToDB), so in another process
            // the user lives in memory only.
            saveUserToDB(mCurrentUser, true);
        }
    }

    /**
     * 登录第三方网站(如qq，微信等)
     *
     * @param activity 应用打开第三方登录页面的Activity
     * @param strParams 登录参数, 需要和第三方登陆的填写的参数一一对应
     * @param userCallBack
     * @return 返回第三方登录的Handler
     * @throws  ErrorParamException
     */
    @Deprecated
    public IThirdPlatformAuthBase loginThirdPlatform(Activity activity, IThirdLoginParam strParams,
                                                     String orgName,LoginCallback userCallBack) throws ErrorParamException{
        // -1 as nodeId means no node, because the private overload adds node_id only when nodeId
        // >= 0.
        return loginThirdPlatform(activity, strParams,orgName, -1L,userCallBack);
    }

    /**
     * 登录第三方网站(如qq，微信等)
     *
     * @param activity  应用打开第三方登录页面的Activity
     * @param strParams 登录参数, 需要和第三方登陆的填写的参数一一对应
     * @param userCallBack
     * @return 返回第三方登录的Handler
     * @throws  ErrorParamException
     */
    @Deprecated
    public IThirdPlatformAuthBase loginThirdPlatform(Activity activity, IThirdLoginParam strParams,
                                                     String orgName, long nodeId, LoginCallback userCallBack) throws ErrorParamException{
        IThirdPlatformAuthBase authBase = null;

        IThirdPlatformAuthFactory factory;
        // The factory is looked up by platform type and exists only if a matching third-party
        // component registered one.
        factory = ThirdPlatformAuthFactoryManager.getInstance().getFactory(strParams.getPlatformType());

        if (factory == null){
            LogHandler.e(TAG, "无法获取第三方登录工厂类，请检查是否加载第三方登录组件！");
            // Returns null and never calls userCallBack when no factory exists, so callers must
            // check the return value.
            return authBase;
        }

        // Kept in mAuthBase because doActivityResult, handleThirdPlatformIntent and
        // logoutThirdPlatform forward to it later.
        mAuthBase = factory.getThirdLoginHandler(strParams);
        authBase = loginThirdPlatform(activity,orgName, nodeId,userCallBack, mAuthBase);

        return authBase;

    }

    /**
     * 登录(同步)
     *
     * @param loginName
     * @param password
     * @param orgName
     * @return
     */
    @Deprecated
    public LoginResult login(String loginName, String password, String orgName)
            throws IllegalArgumentException{
        return login(loginName, password, null, orgName);
    }

    /**
     * 登录(同步)
     *
     * @param loginName
     * @param password
     * @param loginOptions
     * @param orgName
     * @return
     */
    @Deprecated
    public LoginResult login(String loginName, String password, LoginOptions loginOptions,
                            String orgName) throws IllegalArgumentException{
        // Synchronous variant: it blocks the calling thread on the network and, unlike the async
        // path, sends no device fields and never uses a session key.
        if (loginName == null || password == null) {
            throw new IllegalArgumentException("input argument is wrong");
        }

        String pwd = getUCManagerProxy().encrypt(password);

        String strBody = "";
        if (TextUtils.isEmpty(orgName)) {
            strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"}",
                    loginName, pwd);
        } else {
            strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\",\"org_name\":\"%s\"}",
                    loginName, pwd, orgName);
        }

        // ${UCBaseUrl} is filled from the UCBaseUrl argument bound in GlobalHttpConfig, so
        // setBaseUrl changes where this request goes.
        String strUrlPattern = "${UCBaseUrl}tokens";

        ClientResource resource = new ClientResource(strUrlPattern);
        resource.addField(strBody);

        // A zero in any option means ClientResource keeps its own default for that setting.
        if (loginOptions != null) {
            int connectionTimeout = loginOptions.getConnectionTimeout();
            int readTimeout = loginOptions.getReadTimeout();
            int retryAttempts = loginOptions.getRetryAttempts();
            int retryDelay = loginOptions.getRetryDelays();

            if (connectionTimeout != 0)
                resource.setConnectionTimeout(connectionTimeout);
            if (readTimeout != 0)
                resource.setReadTimeout(readTimeout);
            if (retryAttempts != 0)
                resource.setRetryAttempts(retryAttempts);
            if (retryDelay != 0)
                resource.setRetryDelay(retryDelay);
        }

        LoginResult result = null;
        try {
            result = (LoginResult) resource.post(new LoginResult.LoginResultConverter());

        } catch (ResourceException e) {
            // The error is reported with the request's trace id and returned inside the
            // LoginResult instead of being thrown.
            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
            Logger.w(TAG, "login:" + e.getMessage());
            result = new LoginResult();
            result.setException(toAccountException(e));
        }

        // Sets and stores the current user only on success; on failure the caller finds the error
        // in result.getException().
        convertLoginResultToCurUser(result, null, null);

        return result;
    }

    /**
     * 重置密码
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public boolean resetPassword(String mobile, String password, String mobileCode)
            throws IllegalArgumentException, AccountException {
        return resetPassword(mobile, password, mobileCode, null);
    }

    /**
     * 重置密码
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public boolean resetPassword(String mobile, String password,
                                 String mobileCode, String orgName) throws IllegalArgumentException,
            AccountException {
        // Delegates entirely to the proxy; the shorter overload passes null for orgName.
        return getUCManagerProxy().resetPassword(mobile, password, mobileCode, orgName);
    }

    /**
     * 初始化安全代理
     */
    @Deprecated
    public void initSecurityDelegate() {
        // The handlers are created only once, so repeated calls pass the same instances. This
        // object also becomes the MAC calculator, which is how getMACContent(IRequestDelegate,
        // boolean) is reached for each request.
        initBeforeSendHandler();
        initErrorHandler();
        SecurityDelegate.getInstance().setCalculateMACContent(this);
        SecurityDelegate.getInstance().setFinalBeforeSendHandler(mBeforeHandler);
        SecurityDelegate.getInstance().addErrorHandler(mErrorHandler);
        LogHandler.i(TAG, "initSecurityDelegate success === ");
    }

    /**
     * Keeps both the HTTP status and the server's extra error info, so callers can still inspect
     * the error code.
     */
    private static AccountException toAccountException(ResourceException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * 登录方式
     * @deprecated
     * @see #startSSOLogin(Context, ILoginCallback)
     * @param context
     * @param callback
     * @return
     */
    @Deprecated
    public boolean startSSOLogin(Context context, ILoginCallback callback) {
        return startSSOLogin(context, null, callback);
    }

    /**
     * 登录方式
     * @deprecated
     * @see #startSSOLogin(Context, ILoginCallback)
     * @param context
     * @param orgName
     * @param callback
     * @return
     */
    @Deprecated
    public boolean startSSOLogin(Context context, String orgName, ILoginCallback callback) {
        boolean result;
        // Assignment inside the condition: the return value says whether SSO could be enabled, and
        // with no SSO app nothing is registered or started.
        if (result = setSso(true)) {

            // A null callback means stop listening: all three receivers are unregistered from this
            // context and dropped.
            if (callback == null) {
                if (mLoginSuccessReceiver != null) {
                    context.unregisterReceiver(mLoginSuccessReceiver);
                }

                if (mLoginFailReceiver != null) {
                    context.unregisterReceiver(mLoginFailReceiver);
                }

                if (mLoginCancelReceiver != null) {
                    context.unregisterReceiver(mLoginCancelReceiver);
                }
                mLoginSuccessReceiver = null;
                mLoginFailReceiver = null;
                mLoginCancelReceiver = null;

            } else {
                // The receivers are reused across calls; each gets its callback replaced before
                // being registered for the success, fail and cancel actions.
                if (mLoginSuccessReceiver == null) {
                    mLoginSuccessReceiver = new LoginSuccessReceiver();
                }
                mLoginSuccessReceiver.setCallback(callback);
                context.registerReceiver(mLoginSuccessReceiver, new IntentFilter(
                        ACTION_LOGIN_SUCCESS));

                if (mLoginFailReceiver == null) {
                    mLoginFailReceiver = new LoginFailReceiver();
                }
                mLoginFailReceiver.setCallback(callback);
                context.registerReceiver(mLoginFailReceiver, new IntentFilter(
                        ACTION_LOGIN_FAIL));

                if (mLoginCancelReceiver == null) {
                    mLoginCancelReceiver = new LoginCancelReceiver();
                }
                mLoginCancelReceiver.setCallback(callback);
                context.registerReceiver(mLoginCancelReceiver, new IntentFilter(
                        ACTION_LOGIN_CANCEL));

            }

            // Reloads the user from the SSO storage just selected; an existing login is reported
            // at once instead of opening the SSO screen.
            initCurrentUserFromDBIfExisted();
            CurrentUser currentUser = getCurrentUser();
            if (currentUser != null) {
                if (callback != null) {
                    callback.onLoginSuccess(currentUser);
                }
            } else {

                // With no stored login, control passes to the SSO app, whose result comes back
                // through the receivers registered above.
                Intent intent = new Intent(ACTION_SSO_LOGIN);
                if (!TextUtils.isEmpty(orgName)) {
                    intent.putExtra("org_name", orgName);
                }
                context.startActivity(intent);
            }

        }

        return result;
    }

    @Deprecated
    public void onDestory(Context context){
        // Must be called with the same context that was passed to startSSOLogin, since the
        // receivers were registered on that context.
        if (mLoginSuccessReceiver != null) {
            context.unregisterReceiver(mLoginSuccessReceiver);
        }

        if (mLoginFailReceiver != null) {
            context.unregisterReceiver(mLoginFailReceiver);
        }

        if (mLoginCancelReceiver != null) {
            context.unregisterReceiver(mLoginCancelReceiver);
        }
        mLoginSuccessReceiver = null;
        mLoginFailReceiver = null;
        mLoginCancelReceiver = null;
    }

    /**
     * 注销当前用户，发送广播
     * @deprecated
     * @see #logoutForce()
     * @param context
     * @throws AccountException
     */
    @Deprecated
    public void logout(Context context) throws AccountException {
        logout(context, true);
    }

    /**
     * 注销当前用户
     * @deprecated
     * @see #logoutForce()
     * @param context
     * @param sendBroadCast  注销后是否发送广播
     * @throws AccountException
     */
    @Deprecated
    public void logout(Context context, boolean sendBroadCast) throws AccountException {
        // 删除accessToken
        if (mCurrentUser != null) {
            // The server token is deleted first. The third-party session and local state are
            // cleared only when that succeeds, so a failure throws and leaves the user logged in.
            String strUrlPattern = "${UCBaseUrl}tokens/" + mCurrentUser.getMacToken().getAccessToken();
            ClientResource resource = new ClientResource(strUrlPattern);
            try {
                resource.delete();


                // mCurrentUser is still set here, so its third-party info can be read before
                // clearLogin drops it.
                logoutThirdPlatform(mCurrentUser.getTPLoginInfo());
                clearLogin(sendBroadCast);
            } catch (ResourceException e) {
                UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
                Logger.w(TAG, e.getMessage());
                throw toAccountException(e);
            }
        }

    }

    /**
     * 退出登录（与上面方法不同的点是该方法异步的，且不发送广播）
     */
    public void logoutForce(){

        if(mCurrentUser != null) {
            // The URL and third-party info are captured before clearLogin nulls mCurrentUser;
            // local state is cleared at once and no logout broadcast is sent.
            String strUrlPattern = "${UCBaseUrl}tokens/" + mCurrentUser.getMacToken().getAccessToken();
            final IThirdPlatformLoginInfo info = mCurrentUser.getTPLoginInfo();
            clearLogin(false);

            // Server-side deletion and third-party logout run in the background; their failures
            // are only reported and logged, since the local logout has already happened.
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    // 删除accessToken
                    logoutThirdPlatform(info);
                    ClientResource resource = new ClientResource(params[0]);
                    try {
                        resource.delete();

                    }catch(ResourceException e){
                        UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
                        Logger.w(TAG, e.getMessage());
                    }
                    return null;
                }
            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor(), strUrlPattern);
        }
    }

    /**
     * 清除登录态,清楚的同时发送广播
     * @deprecated
     * @see #logoutForce()
     */
    @Deprecated
    public void clearLogin(){
        clearLogin(true);
    }

    /**
     * 清除登录态
     * @deprecated
     * @see #logoutForce()
     * @param sendLogoutSuccessBroadCast 是否发送logoutBroadcast
     */
    @Deprecated
    public void clearLogin(boolean sendLogoutSuccessBroadCast){
        // Deletes the stored record (main process only) and broadcasts before clearLoginState
        // runs, so the broadcast's current_user extra still holds the user being logged out.
        if (mCurrentUser != null) {
            // 删除数据库中token
            deleteUserFromDB(getCurrentUserId());
            if (sendLogoutSuccessBroadCast) {
                sendLogoutSuccessBroadcast(AppContextUtils.getContext());
            }

        }

        // Runs even when no user was set, so the in-memory user is always null afterwards.
        clearLoginState();
    }

    /**
     * 第三方注销
     * @param loginInfo
     */
    private void logoutThirdPlatform(IThirdPlatformLoginInfo loginInfo){
        // Needs both the stored info and a live auth handler; password logins have no info and so
        // skip this.
        if (loginInfo != null && mAuthBase != null){
            mAuthBase.doLogoutSync(AppContextUtils.getContext(), loginInfo);
        }
    }

    /**
     * 清除登录状态
     * @deprecated
     * @see #logoutForce()
     */
    @Deprecated
    public void clearLoginState(){
        // Clears memory only; the stored record stays, so a later initCurrentUserFromDBIfExisted
        // would load that user again.
        mCurrentUser = null;
    }

    private void sendLogoutSuccessBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT_SUCCESS);
        // getInstance() is this same singleton, and the user is read here before clearLoginState
        // runs in clearLogin.
        intent.putExtra("current_user", getInstance().getCurrentUser());
        Logger.d(TAG, " send broadcast login success ");
        context.sendBroadcast(intent);
    }

    /**
     * 校验当前accessToken是否有效
     *
     * @return
     */
    @Deprecated
    public boolean validateToken(String token) throws AccountException{

        // Returns false without a request when token is null or nobody is logged in; otherwise
        // returns true on success and throws AccountException on any server error.
        boolean isValid = false;

        // 没有登陆，则返回校验失败
        if (token == null || mCurrentUser == null || mCurrentUser.getMacToken() == null) {
            return isValid;
        }else {
            String strUrlPattern = "${UCBaseUrl}tokens/" + token + "/actions/valid";
            ClientResource resource = new ClientResource(strUrlPattern);

            // 该请求请使用自定义的MAC计算方式，不走安全全家统一MAC算法，故需将框架默认的BeforeSend关闭
            resource.setUseBeforeSend(false);

            // The MAC covers the UCBaseUrl value and its authority rather than this request's own
            // URI, and the nonce time is the server time stored at login without the elapsed time
            // added.
            String strUri = (String) GlobalHttpConfig.getArgument("UCBaseUrl");
            long currentTime = mCurrentUser.getMacToken().getCurrentTime().getTime();
            String nonce = currentTime + ":" + generateMixRandomCode(8);
            String content = nonce + "\nPOST\n" + strUri + "\n" + Uri.parse(strUri).getAuthority() + "\n";

            // mac, nonce, method, URI and host all go in the JSON body, so the server can
            // recompute the same HMAC with the user's mac key.
            String mac = encryptHMac256(content, getCurrentUser().getMacToken().getMacKey());
            String strBody = String.format("{\"mac\":\"%s\",\"nonce\":\"%s\","
                            + "\"http_method\":\"%s\",\"request_uri\":\"%s\",\"host\":\"%s\"}",
                    mac, nonce, "POST", strUri, Uri.parse(strUri)
                            .getAuthority());

            try {
                resource.post(strBody);
                isValid = true;
            } catch (ResourceException e) {
                UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
                Logger.w(TAG, e.getMessage());
                throw toAccountException(e);
            }
        }

        return isValid;
    }


    /**
     * 刷新accessToken
     *
     * @param refreshToken
     * @return 是否刷新成功
     * @throws AccountException
     */
    @Deprecated
    public boolean refreshToken(String refreshToken) throws AccountException {

        // The argument is ignored; the current user's own refresh token is used.
        return refreshToken();
    }

    public boolean refreshToken() throws AccountException {
        Logger.w(TAG, "刷新accessToken start");

        boolean isSuccess = false;
        if (mIsMainProcess) {
            // Without a user, a token or a refresh token there is nothing to refresh, and the
            // method returns false without a request.
            if ((getCurrentUser() != null)
                    && (getCurrentUser().getMacToken() != null)
                    && (!TextUtils.isEmpty(getCurrentUser().getMacToken().getRefreshToken()))) {

                // tryLock lets only one thread refresh; any other caller takes the else branch
                // below.
                if (mSyncLockToken.tryLock()) {
                    Logger.w(TAG, "Token写锁定");
                    try {

                        final String refreshToken = getCurrentUser().getMacToken().getRefreshToken();

                        String strUrlPattern = "${UCBaseUrl}tokens/" + refreshToken
                                + "/actions/refresh?persist=1";

                        // setUseBeforeSend(false) keeps the before-send handler from adding the
                        // MAC Authorization header to this request; it carries a uc-coll header
                        // instead.
                        ClientResource resource = new ClientResource(strUrlPattern);
                        resource.setUseBeforeSend(false);
                        resource.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));
                        LoginResult result = null;
                        try {

                            // The body is empty; the response is parsed with the same converter as
                            // a password login.
                            result = (LoginResult) resource.post(null, new LoginResult.LoginResultConverter());

                            // A fresh MacToken built from the response replaces the old one as a
                            // whole.
                            MacToken macToken = new MacToken();
                            macToken.setAccessToken(result.getAccessToken());
                            macToken.setRefreshToken(result.getRefreshToken());
                            macToken.setExpireAt(result.getExpireAt());
                            macToken.setMacKey(result.getMacKey());
                            macToken.setMacAlgorithm(result.getMacAlgorithm());
                            macToken.setCurrentTime(result.getServerTime());
                            mCurrentUser.setMacToken(macToken);

                            // The new token is stored before the old refresh token is deleted, and
                            // a failed deletion is only logged.
                            saveUserToDB(mCurrentUser, true);
                            deleteRefreshToken(refreshToken);

                            Logger.w(TAG, "刷新accessToken end");
                            isSuccess = true;
                        } catch (ResourceException e) {
                            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
                            Logger.w(TAG, "refreshToken error:" + e.getMessage());
                            throw toAccountException(e);
                        }


                    } finally {
                        Logger.w(TAG, "Token写解锁");
                        // Unlocking in finally releases any waiting callers even when the request
                        // throws.
                        mSyncLockToken.unlock();
                    }
                } else {
                    Logger.w(TAG, "token正在刷新中，忽略本次调用");
                    // Blocks until the running refresh ends and then releases at once, so no
                    // second request is sent.
                    mSyncLockToken.lock();
                    mSyncLockToken.unlock();
                    // another refresh is running and decides: an ignored call is no failure (the caller logs out on false)
                    isSuccess = true;
                }

            }
        } else {
            Logger.w(TAG, "非主进程通过服务刷新accessToken ");
            // Other processes ask the service to refresh and wait at most 10 seconds; a timeout,
            // an interruption or onError all leave succeeded[0] false.
            final CountDownLatch latch = new CountDownLatch(1);
            // A one-element array, so that the anonymous callback class can write the outcome
            // back.
            final boolean[] succeeded = new boolean[1];
            UcServiceClient.refreshToken(new IUcCallback.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    succeeded[0] = true;
                    latch.countDown();
                }

                @Override
                public void onError() throws RemoteException {
                    latch.countDown();
                }
            });

            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.w(TAG, "UcServiceClient.refreshToken： " + e.getMessage());
            }

            isSuccess = succeeded[0];
            Logger.d(TAG, "非主进程通过服务刷新accessToken 结束 ");

        }
        Logger.w(TAG, "刷新accessToken end");


        return isSuccess;
    }

    //判断token是否过期
    private boolean isTokenExpire() {
        if (mCurrentUser != null && mCurrentUser.getMacToken() != null &&
                (SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime() +
                        getCurrentUser().getMacToken().getCurrentTime().getTime() >= mCurrentUser.getMacToken().getExpireAt().getTime())) {
            return true;
        } else {
            return false;
        }
    }

    private void deleteRefreshToken(String refreshToken) {
        // Removes the refresh token that was just replaced, with a single attempt; failure is only
        // reported and logged because the new token is already stored.
        String sUrl = "${UCBaseUrl}refresh_tokens/${refresh_token}";
        final ClientResource resource = new ClientResource(sUrl);
        resource.setUseBeforeSend(false);
        try {
            // 不进行重试操作
            resource.setRetryAttempts(1);
            resource.bindArgument("refresh_token", refreshToken);
            resource.delete();

        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
            // 无需处理，不影响用户使用
            Logger.w(TAG, "删除RefreshToken失败，不影响使用" + e.getMessage());
        }
    }


    /**
     * 获取验证码图片的Url
     *
     * @deprecated
     * @return
     */
    @Deprecated
    public String getCheckCodeImageUrl() {

        return null;
    }


    /**
     * 发送短信验证码
     *
     * @param mobile
     * @param opType
     */
    public boolean sendSMSCodeToUser(String mobile, SMSOpType opType)
            throws IllegalArgumentException, AccountException {
        // The SMS overloads fill missing arguments with null, and the three extras with empty
        // strings, before the proxy call.
        return sendSMSCodeToUser(mobile, null, opType);
    }

    /**
     * 发送短信验证码
     *
     * @param mobile
     * @param orgName
     * @param opType
     */
    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType opType)
            throws IllegalArgumentException, AccountException {
        return sendSMSCodeToUser(mobile, orgName, opType, null);
    }

    /**
     * 发送短信验证码
     *
     * @param mobile
     * @param opType
     * @param sessionId
     */
    public boolean sendSMSCodeToUser(String mobile,  SMSOpType opType, String sessionId)
            throws IllegalArgumentException, AccountException {
        return sendSMSCodeToUser(mobile, null, opType, sessionId);
    }

    /**
     * 发送短信验证码
     *
     * @param mobile
     * @param orgName
     * @param opType
     * @param sessionId
     */
    public boolean sendSMSCodeToUser(String mobile, String orgName,
                                     SMSOpType opType, String sessionId) throws AccountException
    {
       return sendSMSCodeToUser(mobile, orgName, opType, sessionId, "", "", "");
    }

    /**
     * 发送短信验证码
     *
     * @param mobile
     * @param orgName
     * @param opType
     * @param sessionId
     * @param extraInfo
     * @param extra2
     * @param extra3
     * @return
     * @throws AccountException
     */
    public boolean sendSMSCodeToUser(String mobile, String orgName,
                                     SMSOpType opType, String sessionId,
                                     String extraInfo, String extra2,
                                     String extra3) throws AccountException
    {
        return getUCManagerProxy().sendSMSCodeToUser(mobile, orgName, opType, sessionId, extraInfo, extra2, extra3);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    @Deprecated
    public User registeUser(String mobile, String password, String mobileCode)
            throws IllegalArgumentException, AccountException {
            // Deprecated name that forwards to registerUser.
            return registerUser(mobile,password, mobileCode);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public User registerUser(String mobile, String password, String mobileCode)
            throws IllegalArgumentException, AccountException {

        return registerUser(mobile, password, mobileCode, null, null);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @param realm
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    @Deprecated
    public User registeUser(String mobile, String password, String mobileCode,
                            String orgName, String realm) throws IllegalArgumentException, AccountException {
        return registerUser(mobile, password, mobileCode, orgName, realm);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @param realm
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public User registerUser(String mobile, String password, String mobileCode,
                            String orgName, String realm) throws IllegalArgumentException, AccountException {
        // userName and nickName null and nodeId 0 leave those fields out of the request (see
        // getRegisterParamMap).
        return registerUser(mobile,  password,  mobileCode,  orgName,  realm, null, null, 0);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @param realm
     * @param userName
     * @param nickName
     * @param nodeId     注册到部门
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public User registerUser(String mobile, String password, String mobileCode,
                             String orgName, String realm, String userName,
                             String nickName, long nodeId) throws IllegalArgumentException, AccountException {
        return registerUser(mobile, password, mobileCode, orgName, realm, userName, nickName, nodeId, null);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @param realm
     * @param userName
     * @param nickName
     * @param nodeId
     * @param countryCode  手机号码国际区号。如：86
     * @return
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public User registerUser(String mobile, String password, String mobileCode,
                             String orgName, String realm, String userName,
                             String nickName, long nodeId, String countryCode) throws IllegalArgumentException, AccountException {

        // mobile, password and mobileCode are required; the password is encrypted by the proxy
        // before it enters the map.
        if (mobile == null || password == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }

        password = getUCManagerProxy().encrypt(password);

        Map<String, Object> params = getRegisterParamMap(mobile, password, mobileCode, orgName, realm, userName, nickName, nodeId, countryCode);

        return registerUser(params);
    }

    @NonNull
    private Map<String, Object> getRegisterParamMap(String mobile, String password, String mobileCode,
                                                     String orgName, String realm, String userName,
                                                     String nickName, long nodeId, String countryCode) {
        // Required keys are always present, optional ones only when non-empty, and node_id only
        // when nodeId > 0. Example: nodeId 0 and countryCode "86" give mobile, password,
        // mobile_code and country_code.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mobile_code", mobileCode);

        if (!TextUtils.isEmpty(orgName)) {
            params.put("org_name", orgName);
        }

        if (!TextUtils.isEmpty(realm)) {
            params.put("realm", realm);
        }

        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }

        if (!TextUtils.isEmpty(nickName)) {
            params.put("nick_name", nickName);
        }

        if (nodeId > 0) {
            params.put("node_id", nodeId);
        }

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        return params;
    }

    /**
     * 注册
     *
     * @param params
     * @return @throws IllegalArgumentException
     * @throws AccountException
     */
    public User registerUser(Map<String, Object> params)
            throws IllegalArgumentException, AccountException {
        // Registration only; unlike registerUserByMobile, this does not log the user in.
        return getUCManagerProxy().registerUser(params);
    }

    /**
     * 通过手机进行注册，并自动登录。
     * @param params   注册参数
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public void registerUserByMobile(Map<String, Object> params)
            throws IllegalArgumentException, AccountException {
        // An empty session id and key mean no session_id field and no decryption of the result.
        registerUserByMobile(params, "", "");
    }

    /**
     * 通过手机进行注册，并自动登录。
     * @param params  注册参数
     * @param sessionId  sessionId,
     * @param sessionKey  sessionKey
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    private void registerUserByMobile(Map<String, Object> params, String sessionId, String sessionKey)
            throws IllegalArgumentException, AccountException {

        // session_id is put into the caller's own map, which is changed in place.
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("session_id", sessionId);
        }

        String registered = getUCManagerProxy().registerUserByMobile(params);

        // The proxy returns the raw response text, which is parsed here with the same converter as
        // a password login.
        LoginResult loginResult = (LoginResult) new LoginResult.LoginResultConverter().toObject(registered);
        try {
            // A decryption error is only logged; the result is then converted as it stands.
            decryptLoginResult(loginResult, sessionKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.w(TAG, "registerUserByMobile:" + e.getMessage());
        }

        // Logs the user in from the registration response, making them the current user and
        // storing them.
        convertLoginResultToCurUser(loginResult, null, null);
    }

    /**
     * 通过手机进行注册 ，并自动登录。
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @param realm
     * @param userName
     * @param nickName
     * @param nodeId      注册到部门
     * @param countryCode 手机区号
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public void registerUserByMobile(String mobile, String password, String mobileCode,
                                     String orgName, String realm, String userName,
                                     String nickName, long nodeId, String countryCode)
            throws IllegalArgumentException, AccountException {
        if (mobile == null || password == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }
        // The password is proxy-encrypted here; no session key is involved in this variant.
        Map<String, Object> params = getRegisterParamMap(mobile, getUCManagerProxy().encrypt(password), mobileCode, orgName, realm, userName, nickName, nodeId, countryCode);

        registerUserByMobile(params);
    }

    /**
     * 通过手机进行注册 ，并自动登录。
     * @param mobile
     * @param password
     * @param mobileCode
     * @param orgName
     * @param realm
     * @param userName
     * @param nickName
     * @param nodeId 注册到部门
     * @param countryCode 手机区号
     * @param sessionId  sessionId,
     * @param sessionKey sessionKey
     * @throws AccountException
     */
    public void registerUserByMobile(String mobile, String password, String mobileCode, String orgName, String realm,
                                     String userName, String nickName, long nodeId, String countryCode,
                                     String sessionId, String sessionKey)
            throws IllegalArgumentException, AccountException {
        if (mobile == null || password == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }

        // Both mobile and the proxy-encrypted password are DES-encrypted with sessionKey, the same
        // key later used to decrypt the login result.
        Map<String, Object> params = getRegisterParamMap(DesUtil.encryptNoException(sessionKey, mobile),
                DesUtil.encryptNoException(sessionKey, this.getUCManagerProxy().encrypt(password)),
                mobileCode,
                orgName,
                realm,
                userName,
                nickName,
                nodeId,
                countryCode);

        registerUserByMobile(params, sessionId, sessionKey);

    }

    /**
     * 用户检索
     * @param key 关键字
     * @param start 起始条数
     * @param number 一次显示数量
     * @return
     * @throws DaoException
     */
    public List<User> searchUser(String key, int start, int number) throws DaoException {

        // Delegates to a fresh user DAO; start and number pass straight through.
        List<User> userList = UCDaoFactory.getInstance().newUserDao().search(key, start, number);

        return userList;
    }

    /**
     * 获取当前登录用户
     *
     * @return
     */
    public CurrentUser getCurrentUser() {
        // In a non-main process the user is first refreshed from the service, so each call may
        // cross processes.
        refreshCurrentUserFromService();
        return mCurrentUser;
    }

    /**
     * 获取当前登录用户的id
     *
     * @return
     */
    public long getCurrentUserId() {
        final CurrentUser currentUser = getCurrentUser();
        // 0 stands for no logged-in user.
        return currentUser != null
                ? currentUser.getUserId()
                : 0;
    }

    @Deprecated
    public void setCurrentUser(CurrentUser currentUser) {
        // Replaces the in-memory user only; nothing is stored.
        mCurrentUser = currentUser;
    }

    @Override
    public String getMACContent(IRequestDelegate requestDelegate,
                                boolean isRefresh) {

        // Both refreshes run before signing. An SSO main process picks up a token changed in
        // shared storage, and other processes pick one up from the service.
        refreshCurrentUserFromDb();
        refreshCurrentUserFromService();

        String strMac = null;
        if ((getCurrentUser() != null) &&  (getCurrentUser().getMacToken() != null)) {
            String strToken = getCurrentUser().getMacToken().getAccessToken();
            // Estimated server time = time since login on the monotonic elapsed clock + server
            // time at login. Example: login at elapsed 5,000 ms with server time 1,000,000 ms,
            // then signing at elapsed 65,000 ms, gives 1,060,000.
            long lUsedTime = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime();
            long lCurrentTime = getCurrentUser().getMacToken().getCurrentTime().getTime();

            long currentTime = lUsedTime + lCurrentTime;

            // The nonce is that time, a colon and 8 random letters or digits, such as
            // 1060000:aZ3k9QpL.
            String nonce = currentTime + ":" + generateMixRandomCode(8);

            String host = requestDelegate.getHost();
            String uri = requestDelegate.getURI();
            String method = UCUtil.methodToString(requestDelegate.getMethod());
            // The result is a small JSON object; the private getMACContent reformats it into the
            // Authorization header value.
            String mac = getMac(host, uri, method, nonce, getCurrentUser().getMacToken().getMacKey());

            strMac = String.format("{\"access_token\":\"%s\",\"mac\":\"%s\",\"nonce\":\"%s\"}",
                    strToken, mac, nonce);
        }
        return strMac;
    }

    protected String getMac(String host, String uri, String method, String nonce, String encodeKey)
    {
        // The signed string is nonce, method, URI and host, each followed by a newline; it is
        // HMAC-SHA256-signed with the mac key and Base64-encoded.
        String content = nonce + "\n" + method + "\n" + uri + "\n" + host + "\n";
        String mac = encryptHMac256(content, encodeKey);
        return mac;
    }

    /**
     * 多进程： 从数据库刷新当前用户，仅限当前配置下才能刷新
     */
    private void refreshCurrentUserFromDb(){

        // Only the SSO main process reads shared storage here; the local store holds nothing that
        // another app could have changed.
        if (!mIsSso || !mIsMainProcess){//非单点登录或者非主进程直接返回
            return;
        }
        CurrentUser temp = mCurrentUserDao.get();
        // Replaces the user when none is loaded, or when both have tokens whose stored server
        // times differ, which is how a refresh made elsewhere is noticed; equal times keep the
        // current object.
        if (temp != null && (getCurrentUser() == null || (temp.getMacToken() != null && getCurrentUser().getMacToken() != null
                &&  temp.getMacToken().getCurrentTime().getTime() != getCurrentUser().getMacToken().getCurrentTime().getTime()))) {
              setCurrentUser(temp);
        }
    }

    private void refreshCurrentUserFromService() {

        // The main process owns the user, so there is nothing to fetch. Otherwise the same
        // replacement rule as refreshCurrentUserFromDb applies, reading from the service instead.
        if (!mIsMainProcess){
            CurrentUser temp = UcServiceClient.getCurrentUser();
            if (temp != null && (mCurrentUser == null || (temp.getMacToken() != null && mCurrentUser.getMacToken() != null
                    &&  temp.getMacToken().getCurrentTime().getTime() != mCurrentUser.getMacToken().getCurrentTime().getTime()))) {

                mCurrentUser = temp;
            }
        }
    }

    /**
     * 更新服务器时间
     * @return
     */
    public boolean updateServerTime() throws AccountException{
        Logger.w(TAG, "更新服务器时间 start");

        // Returns false without a request when nobody is logged in.
        boolean isSuccess = false;

        if (mIsMainProcess) {
            if (getCurrentUser() == null) {
                return isSuccess;
            }else {
                // Shares the lock with refreshToken, so a time sync and a token refresh never
                // write the token at the same time.
                if (mSyncLockToken.tryLock()) {
                    Logger.w(TAG, "Token写锁定");
                    try {
                        final String strUrlPattern = "${UCBaseUrl}server/time";
                        ClientResource resource = new ClientResource(strUrlPattern);
                        resource.setUseBeforeSend(false);
                        try {
                            Date result = (Date) resource.get(new GetServerTimeResult.GetServerTimeConverter());
                            // Server time and loginTime are reset together, so the estimate in
                            // getMACContent starts again from this sync.
                            mCurrentUser.getMacToken().setCurrentTime(result);
                            mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());

                            UCManager.this.saveUserToDB(mCurrentUser, true);

                            isSuccess = true;

                        } catch (ResourceException e) {
                            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
                            Logger.w(TAG, e.getMessage());
                            throw toAccountException(e);
                        }


                    } finally {
                        Logger.w(TAG, "Token写解锁");
                        mSyncLockToken.unlock();
                    }
                } else {
                    Logger.w(TAG, "更新服务器时间中，忽略本次调用");
                    // Waits for the running holder to finish; unlike refreshToken, this branch
                    // reports false.
                    mSyncLockToken.lock();
                    mSyncLockToken.unlock();
                    isSuccess = false;
                }

            }
        } else {
            Logger.w(TAG, "非主进程通过服务更新服务器时间");
            // The same 10-second service round trip as refreshToken; a timeout or an error gives
            // false.
            final CountDownLatch latch = new CountDownLatch(1);
            final boolean[] succeeded = new boolean[1];
            UcServiceClient.updateServerTime(new IUcCallback.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    succeeded[0] = true;
                    latch.countDown();
                }

                @Override
                public void onError() throws RemoteException {
                    latch.countDown();
                }
            });

            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.w(TAG, "UcServiceClient.updateServerTime： " + e.getMessage());
            }

            isSuccess = succeeded[0];
            Logger.d(TAG, "非主进程通过服务更新服务器时间 结束 ");

        }

        Logger.w(TAG, "更新服务器时间 end");
        return isSuccess;
    }


     /**
     * 获取用户信息
     *
     * @param userId
     * @param orgName
     * @return
     * @throws DaoException
     */
    public User getUserById(long userId, String orgName) throws DaoException {

        return getUserById(userId, orgName, false);
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param orgName
     * @param isDetail 详细用户信息
     * @return
     * @throws DaoException
     */
    public User getUserById(long userId, String orgName, boolean isDetail) throws DaoException {
        // isDetail passes through to the DAO; the two-argument form uses false.
        User user = UCDaoFactory.getInstance().newUserDao().get(userId, orgName, isDetail);

        return user;
    }


    /**
     * 获取MAC内容，用于请求头Authorization
     *
     * @param requestDelegate
     * @return
     */
    private String getMACContent(IRequestDelegate requestDelegate) {

        String macToken = null;
        // Parses the JSON from the public getMACContent back into its three values and builds the
        // header text; the result is null when nobody is logged in or parsing fails.
        String macContent = getMACContent(requestDelegate, false);
        if (!TextUtils.isEmpty(macContent)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(macContent);
                String access_token = jsonObject.getString("access_token");
                String mac = jsonObject.getString("mac");
                String nonce = jsonObject.getString("nonce");
                // Format: a leading space, then MAC id="token",nonce="nonce",mac="mac".
                macToken = " MAC id=\"" + access_token + "\",nonce=\"" + nonce
                        + "\",mac=\"" + mac + "\"";

            } catch (JSONException e) {
                Logger.w(TAG, "getMACContent:" + e.getMessage());
            }
        }

        return macToken;
    }

    private void initBeforeSendHandler() {
        if (mBeforeHandler == null) {
            mBeforeHandler = new IFinalBeforeSendHandler() {
                @Override
                public void handle(IExtendedRequestDelegate request)
                        throws ResourceException {
                    // Without a user no Authorization header is set; in guest mode a non-empty org
                    // name is sent as Orgname instead.
                    if (mCurrentUser == null) {
                        if (mIsGuestMode && !TextUtils.isEmpty(mOrgName)) {
                            request.setRequestHead("Orgname", mOrgName);
                        }
                    } else {
                        String macToken = getMACContent(request);
                        request.setRequestHead("Authorization", macToken);
                        // The User-Agent already on the request gets the Base64 of the user id
                        // appended; user id 12345, for example, appends MTIzNDU=.
                        request.setRequestHead(USER_AGENT, ClientResourceUtils.appendUserAgent(getUserAgent(request.getHeaders()), Base64.encodeToString(String.valueOf(mCurrentUser.getUserId()).getBytes(), Base64.NO_WRAP)));
                    }
                }
            };
        }
    }

    private String getUserAgent(List<Header> headers) {
        // Matching is case-insensitive. When several User-Agent headers exist the last one wins,
        // and none gives an empty string.
        String userAgent = "";

        if (headers != null) {
            for (Header header: headers) {
                if (StringUtils.equalsIgnoreCase(header.getName(), USER_AGENT)) {
                    userAgent = header.getValue();
                }
            }
        }

        return userAgent;
    }

    private void initErrorHandler() {
        if (mErrorHandler == null) {
            mErrorHandler = new ErrorHandler() {
                @Override
                public int handle(IRequestDelegate requestDelegate,
                                  ResourceException e) {
                    // The result stays 0 unless a branch below sets 1; errors without an extra
                    // error code are left alone.
                    int result = 0;
                    ExtraErrorInfo extraErrorInfo = e.getExtraErrorInfo();
                    if (extraErrorInfo == null
                            || TextUtils.isEmpty(extraErrorInfo.getCode())) {
                        return result;
                    }

                    // When logged out, only the guest-access-denied case is handled, and only in
                    // guest mode with a listener; the result stays 0 either way.
                    if (mCurrentUser == null) {
                        if (mIsGuestMode && extraErrorInfo.getCode().equals(Code.GUEST_ACCESS_DENIED.getCode())
                                && mOnGuestListener != null
                                ) {
                            {
                                Logger.d(TAG, "onGuestAccessDenied start");
                                long start = System.currentTimeMillis();
                                try {
                                    // Listener exceptions are caught so the error handler always
                                    // returns; the call's duration is logged.
                                    mOnGuestListener.onGuestAccessDenied();
                                } catch (Exception ex) {
                                    Logger.e(TAG, "onGuestAccessDenied error" + ex.getMessage());
                                }
                                Logger.d(TAG, "onGuestAccessDenied end, time=" + (System.currentTimeMillis() - start) + "ms");
                            }
                        }
                    } else if (extraErrorInfo.getCode().equals(Code.AUTH_TOKEN_EXPIRED.getCode())) {
                        // 需要刷新accessToken
                        try {
                            // 1 is returned whenever refreshToken does not throw, even when it
                            // returns false.
                            refreshToken();
                            result = 1;
                        } catch (AccountException e1) {
                            Logger.w(TAG, "ErrorHandler.handle:" + e1.getErrorMessage());
                        }
                    } else if (extraErrorInfo.getCode().equals(Code.AUTH_INVALID_TIMESTAMP.getCode())) {
                        // 需要更新服务器时间
                        try {
                            // As above, 1 is returned unless updateServerTime throws, whatever its
                            // boolean result.
                            updateServerTime();
                            result = 1;
                        } catch (AccountException e1) {
                            Logger.w(TAG, "ErrorHandler.handle:" + e1.getErrorMessage());
                        }

                    } else if (extraErrorInfo.getCode().equals(Code.AUTH_INVALID_TOKEN.getCode())) {
                        //清理登录态

                       doInvalidToken();
                    } else if (extraErrorInfo.getCode().equals(Code.AUTH_UNAVAILABLE_TOKEN.getCode())) {

                        // The counter allows 51 AUTH_UNAVAILABLE_TOKEN results with result 1, at
                        // counts 0 through 50; the 52nd, seeing 51, resets the count and clears
                        // the login. Nothing else in this class resets it.
                        if (mAuthUnavailableTokenCount  <= MAX_AUTH_UNAVAILABLE_TOKEN_COUNT) {
                            mAuthUnavailableTokenCount++;
                            Logger.w(TAG, "AUTH_UNAVAILABLE_TOKEN次数：" + mAuthUnavailableTokenCount);
                            result = 1;

                        } else{
                            Logger.w(TAG, "AUTH_UNAVAILABLE_TOKEN次数：" + mAuthUnavailableTokenCount + "，超过50,通知Token失效");
                            mAuthUnavailableTokenCount = 0;
                            doInvalidToken();

                        }
                    }

                    return result;
                }
            };
        }
    }

    private void doInvalidToken() {
        // Clears the login with a logout broadcast first, then notifies the listener, whose
        // exceptions are caught and logged.
        clearLogin();
        if (mOnInvalidTokenListener != null) {
            Logger.d(TAG, "onInvalidToken start");
            long start = System.currentTimeMillis();
            try {
                mOnInvalidTokenListener.onInvalidToken();
            } catch (Exception e) {
                Logger.e(TAG, "onInvalidToken error" + e.getMessage());
            }
            Logger.d(TAG, "onInvalidToken end, time=" + (System.currentTimeMillis() - start) + "ms");
        }
    }

    private static boolean isSSOAppInstalled(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // Any activity resolving the action with MATCH_DEFAULT_ONLY counts as an installed SSO
        // app.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    private static String encryptHMac256(String content, String key) {
        String strSign = "";
        try {
            // Key and content are turned into bytes with the platform default charset. A 32-byte
            // SHA-256 digest becomes 44 Base64 characters; DEFAULT adds a trailing newline, which
            // trim() removes. Any failure is logged and yields an empty string.
            SecretKey toHMac256 = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance(toHMac256.getAlgorithm());
            mac.init(toHMac256);
            byte[] encoding = mac.doFinal(content.getBytes());
            strSign = android.util.Base64.encodeToString(encoding, android.util.Base64.DEFAULT);
            strSign = strSign.trim();
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return strSign;
    }

    // 生成随机字符串
    private static String generateMixRandomCode(int nBit) {
        // 62 symbols; 8 draws from SecureRandom give 62^8, about 2.2e14, possible codes.
        final String[] baseChar = new String[] { "a", "b", "c", "d", "e", "f",
                "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
                "t", "u", "v", "w", "x", "y", "z", "A", "B", "C", "D", "E",
                "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
                "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2",
                "3", "4", "5", "6", "7", "8", "9" };
        SecureRandom rdm = new SecureRandom();

        StringBuilder retCode = new StringBuilder();
        for (int i = 0; i < nBit; i++) {
            retCode.append(baseChar[rdm.nextInt(baseChar.length)]);
        }

        return retCode.toString();
    }

    /**
     * 保存当前用户信息
     *
     * @param user
     */
    @Deprecated
    public void saveUserToDB(CurrentUser user, boolean isBroadCast) {

        // Only the main process writes, and a null user is ignored.
        if (user != null && mIsMainProcess) {
            mCurrentUserDao.save(user);
        }
    }

    /**
     * 删除当前用户信息
     *
     * @param userId
     */
    private void deleteUserFromDB(long userId) {

        // Main process only, like saveUserToDB.
        if (mIsMainProcess) {
            mCurrentUserDao.delete(userId);
        }
    }

    /**
     * 若数据库已经存在当前用户信息，则初始化
     */
    @Deprecated
    public void initCurrentUserFromDBIfExisted() {

        if (mIsMainProcess) {
            // Overwrites mCurrentUser with whatever is stored, null included.
            CurrentUser currentUser = mCurrentUserDao.get();
            setCurrentUser(currentUser);
        }
    }

    public void setBaseUrl(String baseUrl) {
        // These setters rebind the global arguments that ${UCBaseUrl}, ${CSSessionUrl} and
        // ${CSBaseUrl} are filled from in later requests.
        GlobalHttpConfig.bindArgument("UCBaseUrl", baseUrl);
    }

    public void setCSSessionUrl(String csSessionUrl) {
        GlobalHttpConfig.bindArgument("CSSessionUrl", csSessionUrl);
    }

    public void setCSBaseUrl(String csBaseUrl) {
        GlobalHttpConfig.bindArgument("CSBaseUrl", csBaseUrl);
    }

    /**
     * 根据环境设置用户中心和文件系统的服务地址
     * @deprecated
     * @see #setBaseUrl(String)
     * @see #setCSBaseUrl(String)
     * @see #setCSSessionUrl(String)
     * @param env
     */
    @Deprecated
    public void setEnv(UCEnv env) {
        // Each environment URL gets the same version suffix that the constructor uses for its
        // defaults.
        setBaseUrl(MAFUri.getUcServerUrl(env) + "v0.93/");
        setCSSessionUrl(MAFUri.getCsSessionUrl(env) + "v0.1/");
        setCSBaseUrl(MAFUri.getCsBaseUrl(env) + "v0.1/");
    }

    /**
     * 根据环境设置用户中心的服务地址
     * @deprecated
     * @see #setBaseUrl(String) 
     * @param env
     */
    @Deprecated
    public void setUcEnv(UCEnv env) {
        setBaseUrl(MAFUri.getUcServerUrl(env) + "v0.93/");
    }

    /**
     * 根据环境设置CS服务的服务地址
     * @deprecated
     * @see #setCSBaseUrl(String)
     * @see #setCSSessionUrl(String)
     * @param env
     */
    @Deprecated
    public void setCsEnv(UCEnv env) {
        setCSSessionUrl(MAFUri.getCsSessionUrl(env) + "v0.1/");
        setCSBaseUrl(MAFUri.getCsBaseUrl(env) + "v0.1/");
    }

    @Deprecated
    public UCEnv getEnv() {
        String url = (String) GlobalHttpConfig.getArgument("UCBaseUrl");
        // The first substring match wins, checked in this fixed order; null when the URL matches
        // no environment.
        if (url.contains(MAFUri.getUcServerUrl(UCEnv.Product))) {
            return UCEnv.Product;
        } else if (url.contains(MAFUri.getUcServerUrl(UCEnv.Development))) {
            return UCEnv.Development;
        } else if (url.contains(MAFUri.getUcServerUrl(UCEnv.Test))) {
            return UCEnv.Test;
        } else if (url.contains(MAFUri.getUcServerUrl(UCEnv.QA))) {
            return UCEnv.QA;
        } else if (url.contains(MAFUri.getUcServerUrl(UCEnv.PreProduct))) {
            return UCEnv.PreProduct;
        } else if(url.contains(MAFUri.getUcServerUrl(UCEnv.AWS))) {
            return UCEnv.AWS;
        } else if (url.contains(MAFUri.getUcServerUrl(UCEnv.PartyHome))) {
            return UCEnv.PartyHome;
        }
        return null;
    }

    /**
     * 释放单例，并解绑服务
     *
     * @deprecated
     */
    @Deprecated
    public static void releaseInstance() {
        if (sInstance != null) {

            // Unbinds the service used by non-main processes, so the next getInstance builds a new
            // instance that binds again and reruns all constructor setup.
            if (sInstance.mServiceToken != null) {
                UcServiceClient.unbindFromService(sInstance.mServiceToken);
                sInstance.mServiceToken = null;
            }

            sInstance = null;
        }
    }

    public String getAvatarWithUid(long uid, String avatarUri, int avatarSize) {

        // A new DAO is created per call; nothing is cached here.
        return new UserAvatarDao().getAvatar(uid, avatarUri, avatarSize);
    }

    public String getAvatarWithUidInEnvProduct(long uid, String avatarUri, int avatarSize) {
        return new UserAvatarDao().getAvatarInEnvProduct(uid, avatarUri, avatarSize);
    }

    @Deprecated
    public void registerInvalidTokenListener(OnInvalidTokenListener listener) {

        Logger.i(TAG, "注册Token失效监听：" + listener);
        if (listener != null) {
            // Only one listener is kept; a second registration overwrites the first after a
            // warning.
            if (mOnInvalidTokenListener != null) {
                Logger.w(TAG, "原Token失效监听被覆盖");
            }
            this.mOnInvalidTokenListener = listener;

        }else {
            Logger.w(TAG, "监听不可为空");
        }
    }

    /**
     * 注册Token失效监听
     * <br/><strong>（需要调用{@link #unregisterInvalidTokenListener(String)}方法取消注册）</strong><br/>
     * @param name  监听注册名
     * @param listener
     */
    public void registerInvalidTokenListener(String name, OnInvalidTokenListener listener) {
        Logger.w(TAG, name + "注册Token失效监听");
        // The name is only checked for emptiness and logged. It is not stored, so any non-empty
        // name later unregisters the current listener.
        if (TextUtils.isEmpty(name)){
            Logger.w(TAG, "Token失效监听注册名不能为空，注册失败");
        }else {
            registerInvalidTokenListener(listener);
        }
    }

    /**
     * 取消注册Token失效监听
     * @param listener
     */
    @Deprecated
    public void unregisterInvalidTokenListener(OnInvalidTokenListener listener) {

        // Clears whatever listener is set, whether or not it is the one passed in.
        mOnInvalidTokenListener = null;
    }

    /**
     * 取消注册Token失效监听
     * @param name  监听注册名
     */
    public void unregisterInvalidTokenListener(String name) {
        Logger.i(TAG, name + "取消注册Token失效监听");
        if (TextUtils.isEmpty(name)){
            Logger.w(TAG, "Token失效监听注册名不能为空，取消注册失败");
        }else {
            mOnInvalidTokenListener = null;
        }
    }
    /**
     * 获取csDown返回的PreHostAgent
     */
    public String getCsDownPreHostAgent() {
        return csDownPreHostAgent;
    }
    /**
     * 设置csDown返回的PreHostAgent
     */
    public void setCsDownPreHostAgent(String who, String csDownPreHostAgent){
        // Empty values are ignored, so a caller cannot clear the field; who is used only in the
        // log.
        if (!TextUtils.isEmpty(csDownPreHostAgent)){
            Logger.w(TAG, "setCsDownPreHostAgent who " + who + " 值是 " + csDownPreHostAgent);
            this.csDownPreHostAgent = csDownPreHostAgent;
        }
    }

    /**
     * 清理所有用户中心的缓存
     */
    public void clearCache() {
        // Clears both list and detail caches for organizations, org nodes and users; the logged-in
        // user is untouched.
        new OrganizationCacheDao().clearListCache();
        new OrganizationCacheDao().clearDetailCache();
        new OrgNodeCacheDao().clearListCache();
        new OrgNodeCacheDao().clearDetailCache();
        new UserCacheDao().clearListCache();
        new UserCacheDao().clearDetailCache();
    }

    /********************* 第三方登录 方法 **********************/

    /**
     * 第三方登录的相关回调函数（用于处理新浪微博等使用新的SSO和autoken登录方式的登录回跳过程）
     */
    @Deprecated
    public void handleThirdPlatformIntent(Activity activity, IThirdLoginParam param){
        if (mAuthBase != null){
            mAuthBase.handleIntent(activity,param);
        }
    }

    @Deprecated
    public IThirdPlatformAuthBase getAuthBase(){
        return mAuthBase;
    }

    public boolean isGuest() {
        // Guest means guest mode is on and nobody is logged in; a login ends guest status without
        // turning the mode off.
        return mIsGuestMode && (getCurrentUser() == null);
    }

    public void setGuestMode(boolean isGuestMode) {
        this.mIsGuestMode = isGuestMode;
    }

    /**
     * 注册游客模式监听
     *
     * @param name  监听注册名
     * @param listener
     */
    public void registerGuestListener(String name, OnGuestListener listener) {
        LogHandler.d(TAG, name + " 注册游客模式监听");
        if (TextUtils.isEmpty(name)) {
            LogHandler.e(TAG, "注册名不可为空，注册失败");
        } else {
            // The same single-slot rule as the invalid-token listener applies; a null listener or
            // an empty name leaves the current one in place.
            if (listener != null) {
                if (mOnGuestListener  != null) {
                    LogHandler.d(TAG, "原游客模式监听被覆盖");
                }
                this.mOnGuestListener = listener;
            } else {
                LogHandler.e(TAG, "监听不可为空，注册失败");
            }
        }
    }

    /**
     * 取消注册游客模式监听
     * @param name  监听注册名
     */
    public void unregisterGuestListener(String name) {
        LogHandler.d(TAG, name + " 取消注册游客模式监听");
        if (TextUtils.isEmpty(name)) {
            LogHandler.e(TAG, "注册名不可为空，取消注册失败");
        } else {
            this.mOnGuestListener = null;
        }
    }

    /**
     * 设置登录接口实现
     * @param name
     * @param login
     */
    public void setLogin(String name, Login login) {
        LogHandler.d(TAG, name + " 设置登录实现");
        if (TextUtils.isEmpty(name)) {
            LogHandler.e(TAG, "注册名不可为空，设置失败");
        } else {
            // A null login restores the default LoginImpl in postData.
            this.mLogin = login;
        }
    }

    /**
     * 获取当前租户信息
     * @return 返回租户信息
     */
    public String getOrgName() {
        return mOrgName;
    }
    /**
     * 设置当前租户信息
     * @param orgName
     */
    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }

    /**
     * 判断当前用户是否为第三方登录
     * @return
     */
    @Deprecated
    public boolean isloginThirdPlatform(){

        // True when the current user has third-party parameters with a non-empty platform type.
        if (getCurrentUser() != null){
            IThirdLoginParam thirdLoginParam = getCurrentUser().getThirdLoginParam();
            return (thirdLoginParam != null && !TextUtils.isEmpty(thirdLoginParam.getPlatformType()));
        } else {
            return false;
        }
    }
    @Deprecated
    private IThirdPlatformAuthBase loginThirdPlatform(final Activity activity,
                                                      final String orgName,final long nodeId, final LoginCallback callback,
                                                      IThirdPlatformAuthBase thirdPlatformAuthBase){
        LogHandler.d(TAG, "ThirdPlatformAuthBase is null : " + (thirdPlatformAuthBase == null));
        // A null handler is returned untouched, and the callback is never called.
        if (thirdPlatformAuthBase != null){
            try{
                thirdPlatformAuthBase.doAuth(activity, new IThirdPlatformLoginListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    public void onSuccess(IThirdPlatformLoginInfo info, int loginState, IThirdLoginParam loginParam) {
                        int loginType = 0;
                        String jsonExtra = "";
                        try{
                            JSONObject jsonObject = new JSONObject();
                            // Starts from the third-party extra info when present, which must be
                            // JSON with an int login_type; otherwise an empty object is used. A
                            // parse failure is logged and leaves jsonExtra empty and loginType 0,
                            // so the flow logs in.
                            if (!TextUtils.isEmpty(loginParam.getExtraInfo())){
                                jsonObject = new JSONObject(loginParam.getExtraInfo());
                                loginType = jsonObject.getInt("login_type");
                            }

                            if (!TextUtils.isEmpty(orgName)){
                                jsonObject.put("org_name", orgName);
                            }
                            //若设置了部门ID
                           if(nodeId >=0L) {
                               jsonObject.put("node_id", nodeId);
                           }
                            // An object with no keys sends no extra fields. Example: orgName
                            // "demo" and nodeId -1 give {"org_name":"demo"}.
                            if (jsonObject.length() >= 1){
                                jsonExtra = jsonObject.toString();
                            }

                        } catch (JSONException e) {
                            Logger.w(TAG, "loginThirdPlatform:" + e.getMessage());
                        }

                        // login_type为1时绑定第三方账号，否则登录
                        if (loginType == 1){
                            // login_type 1 binds the third-party account to the logged-in user;
                            // any other value logs in.
                            bindThirdPlatformToUc(jsonExtra, info.getUserID(), loginParam.getAppKey(),
                                    loginParam.getPlatformType(), info.getAccessToken(), callback);
                        }else {
                            loginThirdPlatformToUc(jsonExtra, info.getUserID(), loginParam.getAppKey(),
                                    loginParam.getPlatformType(), info.getAccessToken(), callback);
                        }
                    }

                    @Override
                    public void onCancel(int cancelState, IThirdLoginParam loginParam) {
                        if (callback != null){
                            callback.onCanceled();
                        }
                    }

                    @Override
                    public void onFail(int page, int errorCode, IThirdLoginParam loginParam) {
                        if (callback != null){
                            // The page value is sent as the error code string, with status -1.
                            AccountException exception = new AccountException(new com.nd.smartcan.core.restful.Status(-1), new ExtraErrorInfo(Integer.toString(page), null, null, null, null, null));
                            callback.onFailed(exception);
                        }
                    }
                });
            } catch (ErrorParamException e){
                if (callback != null){
                    AccountException exception = new AccountException(new com.nd.smartcan.core.restful.Status(-1), new ExtraErrorInfo(Integer.toString(e.getErrCode()), null, null, null, null, null));
                    callback.onFailed(exception);
                }
            }
        }

        return thirdPlatformAuthBase;
    }

    private boolean isDBNewVersion() {

        // 获取文件系统表的新旧版本号
        int oldVer = DbConfManager.shareInstance()
                .getVersion(
                        UCManagerConstant.getTableName());
        int newVer = UCManagerConstant.getVersion();
        Logger.d(TAG, "oldVer = " + oldVer);
        Logger.d(TAG, "newVer = " + newVer);

        return (oldVer < newVer);
    }

    /**
     * 第三方登录
     * @param appID        应用在第三方平台申请的AppKey
     * @param userId       第三方平台返回的UserID
     * @param sourcePlatformID 第三方平台唯一标识
     * @param accessToken  第三方平台返回的token
     */
    public void loginThirdPlatform(String organName, String userId, String appID, String sourcePlatformID, String accessToken,
                                   LoginCallback callBack){
        // -1 means no node_id is sent.
        loginThirdPlatform(organName, -1L, userId,appID,sourcePlatformID,accessToken,callBack);
    }

    /**
     * 第三方登录
     * @param appID        应用在第三方平台申请的AppKey
     * @param userId       第三方平台返回的UserID
     * @param sourcePlatformID 第三方平台唯一标识
     * @param accessToken  第三方平台返回的token
     */
    public void loginThirdPlatform(String organName,long nodeId, String userId, String appID, String sourcePlatformID, String accessToken,
                                   LoginCallback callBack){
        String jsonExtra = "";
        try{
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(organName)){
                jsonObject.put("org_name", organName);
            }
            // nodeId 0 is sent here, unlike registration, where only positive ids are sent.
            if(nodeId >=0L) {
                jsonObject.put("node_id", nodeId);
            }
            if (jsonObject.length() >= 1){
                jsonExtra = jsonObject.toString();
            }
        } catch (JSONException e) {
            Logger.w(TAG, "loginThirdPlatform:" + e.getMessage());
        }
        loginThirdPlatformToUc(jsonExtra, userId, appID, sourcePlatformID, accessToken, callBack);
    }

    /**
     * 第三方登录
     * @param extraJson    第三方拓展请求参数
     * @param openId       第三方平台返回的userID
     * @param appId        应用在第三方平台申请的AppKey
     * @param sourcePlatformId 第三方平台唯一标识
     * @param thirdAccessToken  第三方平台返回的token
     */
    public void loginThirdPlatformToUc(String extraJson, String openId, String appId, String sourcePlatformId,
                                       String thirdAccessToken, LoginCallback callBack){
        StringBuilder builder = new StringBuilder();
        // The third-party user id, token, app key and platform are kept, so the converted user
        // carries them for a later third-party logout.
        IThirdPlatformLoginInfo info = new ThirdPlatformLoginInfo.LoginInfoBuilder()
                .setUserID(openId)
                .setAccessToken(thirdAccessToken)
                .build();
        IThirdLoginParam thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
                .setAppKey(appId)
                .setPlatFormType(sourcePlatformId)
                .build();
        builder.append(String.format(
                "{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\",\"imei\":\"%s\"," +
                        "\"device_type\":\"android\",\"device_desc\":\"%s\"",
                openId, appId, sourcePlatformId, thirdAccessToken, Tools.getUniqueIdentification(AppContextUtils.getContext()), Build.MODEL));

        // Strips the outer braces of extraJson and splices its members into the body. Example:
        // {"org_name":"demo","node_id":5} appends ,"org_name":"demo","node_id":5 before the
        // closing brace.
        if (!TextUtils.isEmpty(extraJson)){
            builder.append(",");
            builder.append(extraJson.substring(1,extraJson.length() - 1));
        }
        builder.append("}");

        // Login options are null for third-party login.
        postDataThirdLogin(null,builder.toString(),callBack,
                info,thirdLoginParam);
    }

    /**
     * 第三方账号绑定
     * @param extraJson    第三方拓展请求参数
     * @param openId       第三方平台返回的userID
     * @param appId        应用在第三方平台申请的AppKey
     * @param sourcePlatformId 第三方平台唯一标识
     * @param thirdAccessToken  第三方平台返回的token
     */
    public void bindThirdPlatformToUc(String extraJson, String openId, String appId, String sourcePlatformId,
                                      String thirdAccessToken, final LoginCallback callBack){
        StringBuilder builder = new StringBuilder();
        // The same body layout as loginThirdPlatformToUc, without the device fields.
        builder.append(String.format("{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\"",
                openId, appId, sourcePlatformId, thirdAccessToken));
        if (!TextUtils.isEmpty(extraJson)){
            builder.append(",");
            builder.append(extraJson.substring(1,extraJson.length() - 1));
        }
        builder.append("}");

        final String body = builder.toString();
        new AsyncTask<Void, Integer, LoginResult>() {
            @Override
            protected LoginResult doInBackground(Void... params)  {
                String strUrlPattern = "${UCBaseUrl}users/${user_id}/third_users";
                ClientResource resource = new ClientResource(strUrlPattern);
                // Binds the current user's id, which is 0 when nobody is logged in.
                resource.bindArgument("user_id", getCurrentUserId());
                resource.addField(body);
                LoginResult result = null;
                try {
                    result = (LoginResult) resource.post(new LoginResult.LoginResultConverter());

                } catch (ResourceException e) {
                    UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
                    Logger.w(TAG, e.getMessage());
                    result = new LoginResult();
                    result.setException(toAccountException(e));
                }

                return result;
            }

            @Override
            protected void onPostExecute(LoginResult loginResult) {
                if (loginResult == null) {
                    if (callBack != null) {
                        callBack.onFailed(new AccountException(new com.nd.smartcan.core.restful.Status(-1), null));
                    }
                } else if (loginResult.getException() != null) {

                    if (callBack != null) {
                        callBack.onFailed(loginResult.getException());
                    }

                } else {

                    if (callBack != null) {
                        // A successful bind does not change the current user; the callback
                        // receives the existing mCurrentUser.
                        callBack.onSuccess(mCurrentUser);
                    }
                }
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    /**
     * 设置当前用户
     *
     * @param uid
     * @throws AccountException
     */
    public void setCurrentUser(long uid) throws AccountException {

        try {
            Logger.d(TAG, "切换当前用户, uid=" + uid);
            // The proxy returns a login result for the chosen uid, which then replaces and stores
            // the current user like any login.
            LoginResult loginResult = getUCManagerProxy().setCurrentUser(uid);

            convertLoginResultToCurUser(loginResult, null, null);
        } catch (ResourceException e) {
            Logger.w(TAG, "setCurrentUser:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }


    }

    /**
     * ****************  增加用户中心代理接口使用 ******************
     */

    public UCManagerProxy getUCManagerProxy() {
        // Created on first use only; a proxy set beforehand is kept.
        if (mUCManagerProxy == null) {
            mUCManagerProxy = new UCManagerProxyImpl();
        }

        return mUCManagerProxy;
    }

    /**
     * 注意：该方法使用范围较为特殊，请谨慎使用
     * @param ucManagerProxy
     */
    public void setUCManagerProxy(UCManagerProxy ucManagerProxy) {
        Logger.w(TAG, "设置UcManager方法代理类， 方法栈如下：");
        // The full stack trace is logged so that the caller who replaced the proxy can be found.
        Logger.w(TAG, Log.getStackTraceString(new Throwable()));

        mUCManagerProxy = ucManagerProxy;
    }

    @Deprecated
    public SessionResult getSession(UCSessionType sessionType) throws ResourceException{
        if (sessionType == null) {
            // A null type raises InvalidParameterException, an unchecked exception, rather than a
            // ResourceException.
            throw new InvalidParameterException("会话类型不可为空");
        }

        return getSession(sessionType.getValue());
    }

    /**
     * 获取session
     * @param sessionType
     * @return
     * @throws ResourceException
     * @see UCSessionType
     */
    public SessionResult getSession(int sessionType) throws ResourceException{

        return getSession(sessionType, null);
    }

    /**
     * 获取session
     * @param sessionType
     * @param orgName
     */
    public SessionResult getSession(int sessionType, String orgName) throws ResourceException{

        String sUrlPattern = "${UCBaseUrl}session";
        final ClientResource resource = new ClientResource(sUrlPattern);
        resource.addField("session_type", String.valueOf(sessionType));
        // device_id is derived from the device's unique identification; org_name is added only
        // when non-empty.
        String deviceId = DeviceInfoUtil.getUcDeviceId(DeviceInfoUtil.getUniqueIdentification(AppContextUtils.getContext()));
        resource.addField("device_id",deviceId);
        if (!TextUtils.isEmpty(orgName)) {
            resource.addField("org_name",orgName);
        }

        resource.setRetryAttempts(1);   // 不进行重试操作
        try {

            return resource.post(SessionResult.class);
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
            // Errors are reported with the trace id and rethrown unchanged.
            throw e;
        }

    }

    /**
     * 获取某个session的验证码的url
     * @param sessionId
     * @return 验证码url
     */
    public String getIdentifyCodeUri(String sessionId) {
        // Only builds the URL with the session id filled in; no request is sent.
        ClientResource resource = new ClientResource("${UCBaseUrl}sessions/${session_id}/identify_code");
        resource.bindArgument("session_id", sessionId);
        return resource.getURI();
    }

    /**
     * 通过email注册用户
     * @param email
     * @param password
     * @param orgName
     * @param nodeId
     * @param sessionId
     * @param sessionKey
     * @throws ResourceException
     * @see com.nd.smartcan.accountclient.core.User
     */
    public void registerUserByEmail(@NonNull String email, @NonNull String password, String orgName, long nodeId,
                                    @NonNull String sessionId, @NonNull String sessionKey) throws ResourceException {
        String strUrlPattern = "${UCBaseUrl}emails/actions/register?auto_login=true";

        ClientResource resource = new ClientResource(strUrlPattern);
        try {
            // Email and the proxy-encrypted password are DES-encrypted with sessionKey, which also
            // decrypts the login result.
            String desEmail = DesUtil.encrypt(sessionKey, email);
            resource.addField("email", desEmail);

            String desPwd = DesUtil.encrypt(sessionKey, getUCManagerProxy().encrypt(password));
            resource.addField("password", desPwd);

            resource.addField("session_id", sessionId);

            if (!TextUtils.isEmpty(orgName)) {
                resource.addField("org_name", orgName);
            }
            // node_id is sent only for positive ids; the overload without nodeId passes 0, so it
            // is left out there.
            if (nodeId > 0) {
                resource.addField("node_id", String.valueOf(nodeId));
            }
            // 应用名和应用唯一标识(包名)
            resource.addField("app_name", UCUtil.getApplicationName(AppContextUtils.getContext()));
            resource.addField("app_id", AppContextUtils.getContext().getPackageName());

            resource.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));

            // 注册成功自动登录
            LoginResult result = (LoginResult) resource.post(new LoginResult.LoginResultConverter());
            // The response is parsed as a login result, decrypted with the session key and made
            // the current user.
            decryptLoginResult(result, sessionKey);
            convertLoginResultToCurUser(result, null, null);

        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            // A crypto failure is only logged; nothing is thrown, and no user is set when it
            // happens before conversion.
            Logger.e(TAG, "registerUserByEmail:" + e.getMessage());
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
            throw e;
        }
    }

    /**
     * 注册邮箱(不需要将部门ID传入)
     * @param email
     * @param password
     * @param orgName
     * @param sessionId
     * @param sessionKey
     * @throws ResourceException
     * @see com.nd.smartcan.accountclient.core.User
     */
    public void registerUserByEmail(@NonNull String email, @NonNull String password, String orgName,
                                    @NonNull String sessionId, @NonNull String sessionKey) throws ResourceException {
        registerUserByEmail(email, password, orgName, 0, sessionId, sessionKey);
    }

    /**
     * 通过邮箱重置密码
     * @param email
     * @param orgName
     * @param sessionId
     * @param sessionKey
     * @see com.nd.smartcan.accountclient.core.User
     * @throws ResourceException
     */
    public void resetPasswordByEmail(@NonNull String email, @NonNull String orgName, @NonNull String sessionId, @NonNull String sessionKey) throws ResourceException {
        String strUrlPattern = "${UCBaseUrl}emails/password/actions/reset";

        ClientResource resource = new ClientResource(strUrlPattern);

        try {
            String desEmail = DesUtil.encrypt(sessionKey, email);
            resource.addField("email", desEmail);

            resource.addField("session_id", sessionId);

            // org_name is always sent here, unlike in registration.
            resource.addField("org_name", orgName);
            // Sent with PUT and no result is read; errors surface only as ResourceException.
            resource.put();
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            Logger.e(TAG, "registerUserByEmail:" + e.getMessage());
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
            throw e;
        }

    }

    /********************* 安全初始化参数**********************/

    public void setCaptchaBaseUrl(String captchaBaseUrl){
        // Rebinds the base that ${CaptchaBaseUrl} is filled from in both captcha requests.
        GlobalHttpConfig.bindArgument("CaptchaBaseUrl", captchaBaseUrl);
    }

    /**
     * 获取字符验证码
     * @param appId
     * @return
     * @throws ResourceException
     * @see com.nd.smartcan.accountclient.model.Captcha
     */
    public Captcha getCaptcha(String appId) throws ResourceException{

        String url = "${" + "CaptchaBaseUrl" + "}character";

        ClientResource resource = new ClientResource(url);
        // With before-send off, no Authorization header is added, even when a user is logged in.
        resource.setUseBeforeSend(false);
        try {

            resource.addField(KEY_SDP_APP_ID, appId);
            return resource.post(Captcha.class);
        } catch (ResourceException exp) {
            UcExceptionReporterHelper.reportException(resource.getTraceId(), exp);
            throw exp;
        }
    }

    /**
     * 校验字符验证码是否正确
     * @param appId
     * @param tId
     * @param code
     * @throws ResourceException
     * @see com.nd.smartcan.accountclient.model.Captcha
     */
    public void checkCaptcha(String appId, String tId, String code) throws ResourceException {

        // Posts sdp_app_id, t and d to the check endpoint; a rejected code surfaces as
        // ResourceException, and success returns normally.
        String url = "${" + "CaptchaBaseUrl" + "}character/" + CHECK;

        ClientResource resource = new ClientResource(url);
        resource.setUseBeforeSend(false);
        try {
            resource.addField(KEY_SDP_APP_ID, appId);
            resource.addField(KEY_T_ID, tId);
            resource.addField(KEY_CODE, code);

            resource.post();
        } catch (ResourceException exp) {
            UcExceptionReporterHelper.reportException(resource.getTraceId(), exp);
            throw exp;
        }

    }

}
