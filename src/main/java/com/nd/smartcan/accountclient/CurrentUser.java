/*
 * Holds the signed-in account's id, MAC token, login time, cached profile and third-party login
 * data, and runs account operations for that id. Reads go through the user DAO or direct
 * ClientResource calls against ${UCBaseUrl}, and writes go through the UCManager proxy. After a
 * profile write, the cached entry for mUserId is dropped and getUserInfo(..., true) reloads it,
 * which also refreshes mUser. An id of 0, as left by the no-argument constructor, makes
 * getUserInfo and setCurrentNode return null and getRoles return an empty list without any
 * request. Resource failures are reported with the request's trace id, then rethrown or wrapped in
 * AccountException.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.Role;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.model.RoleList;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户
 *
 */
public final class CurrentUser implements Serializable{

    private static final String TAG = "CurrentUser";
    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = 6379254310501056778L;

    private long mLoginTime;//登录时间
    private User mUser;//个人信息
    private long mUserId;//userId

    private MacToken mMacToken;//MAC-Token
    /**
     * Starts empty and nothing in this class adds to it; getAssociateUsers hands out this same
     * list, and setDefaultUser only accepts ids found in it.
     */
    private List<Long> mAssociateUsers = new ArrayList<Long>();
    private long mPassportId;

    public long getPassportId() {
        return mPassportId;
    }

    public void setPassportId(long passportId) {
        this.mPassportId = passportId;
    }

    /**
     * 创建 当前登录的用户Id
     *
     * @param userId 用户Id
     */
    public CurrentUser(long userId) {

        mUserId = userId;
    }

    public long getUserId() {
        return mUserId;
    }


    public void setTPLoginParam(IThirdLoginParam thirdloginParam) {
        this.mTLParam = thirdloginParam;
    }

    public IThirdLoginParam getThirdLoginParam() {
        return this.mTLParam;
    }

    public void setTPLoginInfo(IThirdPlatformLoginInfo TPLoginInfo) {
        this.mTPLoginInfo = TPLoginInfo;
    }

    public IThirdPlatformLoginInfo getTPLoginInfo() {
        return this.mTPLoginInfo;
    }

    /**
     * Third-party login parameter and platform info; this class only stores and returns them and
     * never reads them in any other method.
     */
    private IThirdLoginParam mTLParam;
    private IThirdPlatformLoginInfo mTPLoginInfo;

    /**
     * 创建 当前登录的用户(用户Id为0)
     */
    public CurrentUser() {
    }

    /**
     * 获取用户个人信息
     *
     * @return 用户个人信息
     * @throws AccountException 处理异常
     */
    public User getUserInfo() throws AccountException{

        return getUserInfo(false);
    }

    /**
     * 获取用户个人信息
     *
     * @param isReload 是否重新加载
     * @return 用户个人信息
     * @throws AccountException 处理异常
     */
    public User getUserInfo(boolean isReload) throws AccountException{
    	return getUserInfo("", isReload);
    }

    /**
     * 获取用户个人信息
     *
     * @param realm 节点
     * @param isReload 是否重新加载
     * @return 用户个人信息
     * @throws AccountException 处理异常
     */
    @SuppressWarnings("deprecation")
	public User getUserInfo(String realm, boolean isReload) throws AccountException{
        // Stays null for user id 0, so callers get null rather than an exception when no user is
        // set.
        User user = null;
        if (0 == mUserId) {
            return user;
        } else {
            try {
                // The realm ("" from the shorter overloads) and isReload go straight to the DAO;
                // on success the result also replaces mUser, which getUser() then returns without
                // a lookup.
                user = UCDaoFactory.getInstance().newUserDao(false).get(mUserId,realm,isReload);
                mUser = user;
            } catch (DaoException e) {
                throw toAccountException(e);
            }

            return user;
        }
    }

    /**
     * 获取用户个人信息
     *
     * @return 用户个人信息
     */
    @Deprecated
    public User getUser() {
    	// Falls back first to the cache lookup, then to a bare User holding only the id, so this
    	// method never returns null; whichever object is found is kept in mUser.
    	if(null == mUser){
    		mUser = User.getUserInfoFromCache(mUserId);
    	}
    	
    	if(null == mUser){
    		mUser = new User(mUserId);
    	}

        return mUser;
    }

    /**
     * 设置用户个人信息
     *
     * @param user 个人信息
     */
    @Deprecated
    public void setUserInfo(User user) {

        this.mUser = user;
    }

    /**
     * 登录时间
     *
     * @return 登录时间
     */
    public long getLoginTime() {

        return mLoginTime;
    }

    /**
     * @param loginTime 登录时间
     */
    public void setLoginTime(long loginTime) {

        this.mLoginTime = loginTime;
    }


    /**
     * 刷新token时间
     *
     * @return 刷新token时间
     */
    public Date getRefreshTokenTime() {

        // With no token the epoch, new Date(0), is returned instead of null.
        return mMacToken == null ? new Date(0) : mMacToken.getCurrentTime();
    }

    /**
     * 获取Mac-Token
     *
     * @return 失败返回null
     */
    public MacToken getMacToken() {

        return mMacToken;
    }

    /**
     * 设置Mac-Token
     *
     * @param macToken Mac-Token
     */
    public void setMacToken(MacToken macToken) {

        this.mMacToken = macToken;
    }

    /**
     * 获取用户所有角色
     *
     * @param realm 节点域, 可以为 null 表示返回用户所有域的角色，可以为其它值；
     * @return 返回角色列表
     * @throws ResourceException 资源异常
     */
    @SuppressWarnings({"deprecation", "unused"})
	public List<Role> getRoles(String realm) throws ResourceException {
    	List<Role> roles = null;

        // No request is made for user id 0; a fresh empty list is returned.
        if (0 == mUserId) {
        	roles = new ArrayList<Role>();
        	return roles;
        }

        // The user_id and realm placeholders are filled by the bindArgument calls that follow.
        ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/roles?realm=${realm}");
        resource.bindArgument("user_id", mUserId);
        resource.bindArgument("realm", realm);
        try {
            RoleList roleList = resource.get(RoleList.class);
            // A null response yields an empty list instead of null.
            return roleList == null ? (new ArrayList<Role>()) : roleList.getItems();
        } catch (ResourceException e) {
            // The failure is reported together with the request's trace id, then the same
            // exception is rethrown unchanged.
            UcExceptionReporterHelper.reportException(resource.getTraceId(), e);
            throw e;
        }

    }

    /**
     * 更新当前登录用户手机号
     *
     * @param mobile  新手机号码
     * @param code    验证码
     * @param captcha 图形验证码
     * @throws IllegalArgumentException mobile 为空
     * @throws AccountException 处理异常
     */
    public void updateMobile(String mobile, String code, String captcha)
            throws IllegalArgumentException, AccountException {

    	// Passes an empty org id.
    	updateMobile(mobile, code, captcha, "");
    }

    /**
     * 更新当前登录用户手机号
     *
     * @param mobile  新手机号码
     * @param code    验证码
     * @param captcha 图形验证码
     * @param orgId   组织Id
     * @throws IllegalArgumentException mobile 为空
     * @throws AccountException 处理异常
     */
    public void updateMobile(String mobile, String code, String captcha, String orgId)
            throws IllegalArgumentException, AccountException {

        // Only the id is taken from this object, and no field here is updated afterwards.
        UCManager.getInstance().getUCManagerProxy().updateMobile(mUserId, mobile, code, captcha, orgId);
    }

    /**
     * 更新当前登录用户手机号
     *
     * @param mobile 新手机号码
     * @param code   验证码
     * @throws IllegalArgumentException mobile 为空
     * @throws AccountException 处理异常
     */
    public void updateMobile(String mobile, String code) throws IllegalArgumentException, AccountException {

        // Sends a null captcha and, through the three-argument overload, an empty org id.
        updateMobile(mobile, code, null);
    }

    /**
     * 获取当前登录用户手机号码
     *
     * @return 绑定的手机号码
     * @throws ResourceException 网络资源异常
     */
    @Deprecated
    public String getMobile() throws ResourceException {

        String mobile = "";

        // Unlike the other requests, the id is concatenated into the path rather than bound as an
        // argument.
        String sUrl = "${UCBaseUrl}users/" + mUserId
                + "/mobile";
        ClientResource client = new ClientResource(sUrl);
        try {
            String info = client.get();
            if (!TextUtils.isEmpty(info)) {
                JSONObject json;
                try {
                    json = new JSONObject(info);
                    // isNull is true both for a missing key and an explicit JSON null, so either
                    // case gives an empty string.
                    if (json.isNull("mobile")) {
                        mobile = "";
                    } else {
                        mobile = json.getString("mobile");
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the method still returns the empty
                    // string.
                    Logger.w(TAG, e.getMessage());
                }

            }
            return mobile;

        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(client.getTraceId(), e);
            throw e;
        }
    }

    /**
     * 更新用户登陆密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @return true 修改成功
     * @throws IllegalArgumentException 参数为空与只包含空白字符
     * @throws AccountException 处理异常
     */
    @SuppressWarnings("deprecation")
	public boolean updatePassword(String oldPwd, String newPwd) throws IllegalArgumentException, AccountException {

        try {
            // The proxy answers with a login result, which is handed to
            // convertLoginResultToCurUser before returning; a ResourceException from this block
            // becomes an AccountException with the same status and extra info.
            LoginResult result = UCManager.getInstance().getUCManagerProxy().updatePassword(mUserId,oldPwd,newPwd);
            UCManager.getInstance().convertLoginResultToCurUser(result, null, null);
            // Always true when no exception is thrown; failure is signalled only through
            // exceptions.
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }

    }

    /**
     * 修改用户名
     *
     * @param username 用户名
     * @throws IllegalArgumentException 用户名为空
     * @throws AccountException 处理异常
     */
    public void updateUserName(String username) throws IllegalArgumentException, AccountException {

        // Empty or null names are rejected before any request is sent.
        if (TextUtils.isEmpty(username)) {
            throw new IllegalArgumentException();
        }

        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("user_name", username);

        // The write runs first and drops the cached entry, and the forced reload then refreshes
        // mUser. If serialising the map fails, no request is sent but the reload still runs.
        updateUserInfo(fields);
        getUserInfo(true);
    }

    /**
     * 修改用户昵称
     *
     * @param nickName 用户昵称
     * @throws AccountException 处理异常
     */
    public void updateUserNickName(String nickName) throws AccountException {

        if (TextUtils.isEmpty(nickName)) {
            throw new IllegalArgumentException();
        }

        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("nick_name", nickName);

        updateUserInfo(fields);
        getUserInfo(true);
    }

    /**
     * 修改节点内用户扩展属性
     *
     * @param realm  节点
     * @param exInfo 扩展属性(Key,Value) eg:sample.host
     * @return 更新完成返回true
     * @throws AccountException  处理异常
     */
    public boolean updateUserExInfo(String realm, Map<String, String> exInfo)
			throws AccountException {
		// A null map is rejected, but an empty map still sends "{}".
		if (null == exInfo) {
			throw new IllegalArgumentException();
		}
		Set<String> set = exInfo.keySet();
		HashMap<String, String> divexInfo = new HashMap<String, String>();
		HashMap<String, String> orgexInfo = new HashMap<String, String>();
		//拆分组织与节点扩展属性
		for (String key : set) {
			// Keys with the org. prefix lose it and go to org_exinfo. All other keys go to
			// realm_exinfo only when realm is non-empty; otherwise they are dropped.
			if (key.startsWith("org.")) {
				String newKey=key.replaceFirst("org.", "");
				orgexInfo.put(newKey, exInfo.get(key));

			} else {
				if( realm != null && !realm.isEmpty()){
					divexInfo.put(key, exInfo.get(key));
				}
			}
		}
		StringBuilder jsonsBuilder = new StringBuilder();

		StringBuilder divJsonsBuilder = new StringBuilder();
		if (divexInfo.size() > 0) {
			// Each realm key is sent as realm.key; for example, realm sample and key host give
			// "sample.host".
			for (String key : divexInfo.keySet()) {
				divJsonsBuilder.append(JSONObject.quote(realm + "." + key))
						.append(":").append(JSONObject.quote(String.valueOf(divexInfo.get(key)))).append(",");
			}
			// Drops the trailing comma. The size check guards this, because an empty builder would
			// make the index -1.
			divJsonsBuilder.deleteCharAt(divJsonsBuilder.length() - 1);
		}
		StringBuilder orgJsonsBuilder = new StringBuilder();
		if (orgexInfo.size() > 0) {
			for (String key : orgexInfo.keySet()) {
				orgJsonsBuilder.append(JSONObject.quote(key))
						.append(":").append(JSONObject.quote(String.valueOf(orgexInfo.get(key)))).append(",");
			}
			orgJsonsBuilder.deleteCharAt(orgJsonsBuilder.length() - 1);
		}

		// Example: realm sample with {host: a, org.level: 2} builds
		// {"realm_exinfo":{"sample.host":"a"},"org_exinfo":{"level":"2"}}.
		jsonsBuilder.append("{");
		if (divexInfo.size() > 0) {
			jsonsBuilder.append("\"realm_exinfo\":").append("{").append(divJsonsBuilder).append("}");
		}
		if (orgexInfo.size() > 0) {
			// The separating comma is only needed when the realm object comes before it.
			if (divexInfo.size() > 0) {
				jsonsBuilder.append(",");
			}
			jsonsBuilder.append("\"org_exinfo\":").append("{").append(orgJsonsBuilder).append("}");
		}
		jsonsBuilder.append("}");

		updateUserInfo(jsonsBuilder.toString());
		// Reloads the profile for this realm so that mUser reflects the new values.
		getUserInfo(realm, true);

		return true;
	}

    /**
     * Shared write path for all profile updates: sends the JSON body for mUserId through the
     * proxy, then removes the cached copy so the next load fetches it again.
     */
    private User updateUserInfo(String requestJson) throws AccountException{

        try {
            User user =UCManager.getInstance().getUCManagerProxy().updateUserInfo(mUserId,requestJson);
            // The cache entry is evicted only after the proxy call succeeds; on failure the cache
            // is left as it was.
            UCUserCacheManager.getInstance().removeUserInfoWithUid(mUserId);
            return user;
        } catch (ResourceException e) {
            Logger.w(TAG, "updateUserInfo:" + e.getMessage());
            throw toAccountException(e);
        }
    }

    /**
     * Serialises the map with the shared Jackson mapper. On a serialisation failure it logs and
     * returns null without sending anything, so callers cannot tell a skipped write from a null
     * reply.
     */
    private User updateUserInfo(Map<String, Object> fields) throws AccountException{

        try {
            return updateUserInfo(Json2Std.getObectMapper().writeValueAsString(fields));
        } catch (JsonProcessingException e) {
            Logger.e(TAG, "updateUserInfo:" + e.getMessage());
        }

        return null;
    }

    /**
     * Unlike updateUserExInfo, keys are sent as given under realm_exinfo, so they must already
     * carry their realm prefix. A null or empty map returns false without a request.
     */
    public boolean updateRealmExInfo(Map<String, String> exInfo) throws AccountException {
        if(exInfo == null || exInfo.isEmpty()) {
            return false;
        }

        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("realm_exinfo", exInfo);

        updateUserInfo(fields);

        List<String> realmList = new ArrayList<String>();
        Set<String> set = exInfo.keySet();
        for(String key : set) {
            // The realm is everything before the last dot, so "a.b.host" gives "a.b". Keys without
            // a dot, or starting with one (index 0), trigger no reload.
            int index = key.lastIndexOf(".");
            if(index >= 1) {
                String realm = key.substring(0, index);
                if(!realmList.contains(realm)) {
                    realmList.add(realm);
                }
            }
        }

        // Each distinct realm is reloaded once, in the order the key set yields them.
        for(String realm : realmList) {
            getUserInfo(realm, true);
        }

        return true;
    }

    /**
     * ResourceException 转换成 AccountException
     *
     * @param e    资源异常
     * @return 用户自定义异常
     */
    private static AccountException toAccountException(ResourceException e) {

        // Keeps only the status and extra error info of the resource failure.
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * DaoException 转换成 AccountException
     *
     * @param e  Dao异常
     * @return 用户自定义异常
     */
    private static AccountException toAccountException(DaoException e) {

        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * 切换用户
     * @param uidToSwtich
     *            将要切换到的用户id
     * @throws DaoException
     *             非IllegalArgumentException 或AccountException
     * @throws AccountException
     */
    public User setCurrentNode(long uidToSwtich) throws DaoException, AccountException {

        // Forces a reload first so the uid and org id come from fresh data; returns null when no
        // user id is set.
        User user = getUserInfo(true);
        if (user == null){
            return null;
        }

        long uid = user.getUid();
        // A missing org_id falls back to 0.
        long orgId = MapHelper.getLongValueByKey(user.getOrgExInfo(), "org_id", 0L);
        // Uses newUserDao() with no argument, unlike getUserInfo's newUserDao(false); a
        // DaoException here propagates unconverted.
        user = UCDaoFactory.getInstance().newUserDao().setCurrentNode(uid, orgId, uidToSwtich);

        return user;
    }

    /**
     * getAssociateUsers|get the user associate to his account
     * @return
     */
    public List<Long> getAssociateUsers(){
        // Returns the field itself, not a copy, so changes made by the caller are what
        // setDefaultUser checks against.
        return mAssociateUsers;
    }

    /**
     * bind email for user
     * PUT user/{user_id}/email
     */
    public void bindEmail(String mail) throws ResourceException{

        String path = "${UCBaseUrl}users/${user_id}/email";
        ClientResource cr = new ClientResource(path);
        // The address goes as a body field of the PUT, and the id goes into the path.
        cr.addField("email",mail);
        cr.bindArgument("user_id", mUserId);
        try {
            cr.put();
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(cr.getTraceId(),e);
            throw e;
        }
    }

    /**
     * unbind email
     * DELETE user/{user_id}/email
     */
    public void unbindEmail() throws ResourceException{

        String path = "${UCBaseUrl}users/${user_id}/email";
        ClientResource cr = new ClientResource(path);
        cr.bindArgument("user_id", mUserId);
        try {
            cr.delete();
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(cr.getTraceId(),e);
            throw e;
        }
    }

    /**
     * unbind third user
     * DELETE user/{user_id}/source_plats/{source_plat}
     */
    public void unbindThirdUser(String source_plat) throws ResourceException{

        String path = "${UCBaseUrl}users/${user_id}/source_plats/${source_plat}";
        ClientResource cr = new ClientResource(path);
        cr.bindArgument("user_id", mUserId);
        cr.bindArgument("source_plat",source_plat);

        try {
            cr.delete();
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(cr.getTraceId(),e);
            throw e;
        }
    }

    /**
     * get third users
     * GET user/{user_id}/third_users
     * 返回用户绑定的第三方信息
     */
    public String getThirdUsers() throws ResourceException{

        String thirdusers = null;
        String path = "${UCBaseUrl}users/${user_id}/third_users";
        ClientResource cr = new ClientResource(path);
        cr.bindArgument("user_id", mUserId);

        try {
            thirdusers = cr.get();
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(cr.getTraceId(),e);
            throw e;
        }

        // Returns the raw response body; parsing is left to the caller.
        return thirdusers;
    }

    /**
     * 设置其中一个userid为默认用户
     */
    public void setDefaultUser(long userId) throws ResourceException{
        // contains boxes userId to Long, so the check compares by value against the associated
        // ids.
        if(!mAssociateUsers.contains(userId)){
            throw new IllegalArgumentException("用户ID必须属于关联用户");
        }

        // The flag is written to the chosen associated user, not to mUserId; the returned user is
        // ignored.
        UCManager.getInstance().getUCManagerProxy().updateUserInfo(userId,"{\"default_account\":1}");
    }

}
