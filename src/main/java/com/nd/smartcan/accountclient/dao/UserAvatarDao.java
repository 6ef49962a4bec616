/*
 * Builds avatar upload and download URLs for a user. An upload first requests an avatar session.
 * The session token and base path it returns shape the upload URL and the target file path, and
 * the bytes then go to ContentDataProcessor. Download URLs join a host, a server name chosen from
 * the UCEnv, and a per-user path built in uniteUrl. PreProduct gets its own server name, and every
 * other env, null included, gets "cscommon".
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.upload.ContentDataProcessor;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据操作
 */
public class UserAvatarDao {
	private static final String KEY_SESSION = "session";
	private static final String KEY_PATH = "path";
	private static final String KEY_FILE_PATH = "filePath";
	
	public UserAvatarDao() {

	}
	
	/**
	 * GETs the avatar session. On a ResourceException the request's trace id is reported first and
	 * the exception is rethrown, so the caller still sees the failure.
	 */
	private JSONObject requestSession() throws ResourceException, JSONException {
		String sessionUrl = "${CSSessionUrl}csession/avatar";
		ClientResource session = new ClientResource(sessionUrl);
		try {
			return new JSONObject(session.get());
		} catch (ResourceException e) {
			UcExceptionReporterHelper.reportException(session.getTraceId(), e);
			throw e;
		}
	}
	
	/**
	 * 头像文件上传 和 上传后个人信息更新
	 * @param userId
	 * @param app_id
	 * @param data 头像原始数据
	 * @return
	 * @throws ResourceException 
	 */
	public final String setAvatar(long userId, byte[] data, String app_id) throws ResourceException, JSONException {
		// The session JSON must hold both "session" and "path" strings. If either is absent,
		// getString throws JSONException and nothing is uploaded.
		JSONObject jSession = requestSession();
		String avatar_session = jSession.getString(KEY_SESSION);
		String path = jSession.getString(KEY_PATH);
		
		String url = "${CSBaseUrl}";
		url += "upload?session=" + avatar_session;
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Example: path "/p", app_id "a" and userId 5 give "/p/a/5.jpg". With an empty or null
		// app_id the same inputs give "/p/5.jpg".
		parameters.put(KEY_FILE_PATH, path +"/" + (TextUtils.isEmpty(app_id) ? "" : (app_id + "/")) + userId + ".jpg");
		parameters.put("scope", 1);
		ContentDataProcessor contentDataProcessor = new ContentDataProcessor(AppContextUtils.getContext());
		return contentDataProcessor.upload(url, data, parameters);
	}
	
	/**
	 * Uses the environment currently set on UCManager, whereas the Deprecated variants below pin
	 * one fixed environment regardless of that setting.
	 */
	public String getAvatar(long userId, String app_id, int size) {
		UCEnv env = UCManager.getInstance().getEnv();
		String id = getAvatarServerName(env);
		return getAvatar(id,userId,app_id,size);
	}
	private String getAvatar(String serverName, long userId, String app_id, int size) {
		String hostHeader = UCManager.getInstance().getCsDownPreHostAgent();
		// A non-empty host agent from UCManager replaces the default base URL placeholder as the
		// download host.
		String avatarHost = TextUtils.isEmpty(hostHeader) ? "${CSBaseUrl}" : hostHeader;
		String strHostPath = avatarHost + "static/" + serverName
				+ "/avatar/";
		return uniteUrl(strHostPath, userId,app_id,size);
	}
	
	@Deprecated
	public String getAvatarInEnvProduct(long userId, String app_id, int size) {
		return getAvatar(getAvatarServerName(UCEnv.Product), userId, app_id, size);
	}
	@Deprecated
	public String getAvatarInEnvAws(long userId, String app_id, int size) {
		return getAvatar(getAvatarServerName(UCEnv.AWS), userId, app_id, size);
	}
	@Deprecated
	public String getAvatarInEnvPartyHome(long userId, String app_id, int size) {
		return getAvatar(getAvatarServerName(UCEnv.PartyHome), userId, app_id, size);
	}
	
	
	/**
	 * Example: host path "H/static/cscommon/avatar/", userId 123, app_id "app" and size 80 build
	 * "H/static/cscommon/avatar/123/app/123.jpg?size=80". A size of 0 or less drops the query. The
	 * string is then passed through ClientResource, and its getURI result is returned.
	 */
	private String uniteUrl( String strHostPath, long userId, String app_id, int size){
		String strUrl = strHostPath + userId + "/";
		
		if (!TextUtils.isEmpty(app_id)) {
			strUrl += app_id + "/";
		}
		
		strUrl += userId + ".jpg";
		if (size > 0) {
			strUrl += "?size=" + size;
		}
		
		ClientResource resource = new ClientResource(strUrl);
		resource.bindArgument("UserId", userId);

		return resource.getURI();
	}
	
	
	/**
	 * 获取用户头像
	 * @param userId
	 * @return 头像URL
	 */
	public String getRealAvatar(long userId, String app_id){
		UCEnv env = UCManager.getInstance().getEnv();
		String id = getAvatarServerName(env);
		return getRealAvatar(id,userId,app_id);
	}
	
	@Deprecated
	public String getRealAvatarInEnvPreProduct(long userId, String app_id){
		return getRealAvatar(getAvatarServerName(UCEnv.PreProduct), userId, app_id);
	}
	@Deprecated
	public String getRealAvatarInEnvProduct(long userId, String app_id){
		return getRealAvatar(getAvatarServerName(UCEnv.Product), userId, app_id);
	}
	@Deprecated
	public String getRealAvatarInEnvAws(long userId, String app_id){
		return getRealAvatar(getAvatarServerName(UCEnv.AWS), userId, app_id);
	}
	@Deprecated
	public String getRealAvatarInEnvPartyHome(long userId, String app_id){
		return getRealAvatar(getAvatarServerName(UCEnv.PartyHome), userId, app_id);
	}
	
	private String getRealAvatar(String serverName, long userId, String app_id){
		// The path has no host. For user 5 with no app_id it is "/cscommon/avatar/5/5.jpg", and
		// size 0 adds no query. The result is URL-encoded as UTF-8, and null is returned if
		// encoding fails.
		String strHostPath = "/" + serverName + "/avatar/";
		String strAvartarUrlEncoder = null;
		try {
			strAvartarUrlEncoder = URLEncoder.encode(uniteUrl(strHostPath, userId,app_id,0), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.w("UserAvatarDao", e.getMessage());
		}
		return strAvartarUrlEncoder;
	}
	
	private String getAvatarServerName(UCEnv env){
		if(env != null && env.equals(UCEnv.PreProduct)){
			return "preproduction_content_cscommon";
		}
		 // 除预生产环境外都采用cscommon
		return "cscommon";		
	}
	
}
