/*
 * Models an account user that Jackson builds from JSON and writes back to JSON, holding the id,
 * names, a realm extension map, an org extension map and every unmapped JSON property in
 * additionalProperties. The two extension maps are filled in one of two ways: checkDetail copies
 * them from a user DAO lookup keyed by mUid and mRealm, or the getters derive them from
 * additionalProperties keys, where "org." keys go to the org map and other dotted keys go to the
 * realm map. getOrgNode and getOrganization then read fields such as node_id and org_id from the
 * org map. The static helpers delegate to the user DAO and cache DAOs. A static nickname proxy,
 * shared by all instances, can override getNickName.
 */
package com.nd.smartcan.accountclient.core;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 用户对象
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class User implements Serializable{
	
	/** 日志TAG */
	private static final String TAG = "User";
	/** 序列号ID */
	private static final long serialVersionUID = -3991189812381604284L;
	/**
	 * Key prefix that marks org entries in additionalProperties: getOrgExInfo keeps and strips it,
	 * and getRealmExInfo excludes keys that carry it.
	 */
	public static final String ORG_PRE = "org.";
	
	@JsonProperty("user_id")
	private long mUid;
	/**
	 * Keys may carry a realm prefix, e.g. "abc.title"; getUserExInfo() strips the prefix of the
	 * current mRealm.
	 */
	@JsonProperty("realm_exinfo")
	private Map<String, Object> mRealmExInfo = new HashMap<String, Object>();
	@JsonProperty("org_exinfo")
	private Map<String, Object> mOrgExInfo = new HashMap<String, Object>();
	@JsonProperty("user_name")
	private String mUserName;
	@JsonProperty("nick_name")
	private String mNickName;
	@JsonProperty("nick_name_full")  
	private String mNickNameFull;  
	@JsonProperty("nick_name_short")
	private String mNickNameShort;  
	/**
	 * Excluded from JSON; getOrgNode fills it lazily from the org map and the org node DAO.
	 */
	@JsonIgnore
	private OrgNode mOrgNode = new OrgNode();
	
	/**
	 * Once true, checkDetail skips the DAO lookup; getUserExInfo(realm) resets it when the realm
	 * changes.
	 */
	@JsonIgnore
	private boolean mbHasDetail = false;
	/**
	 * Realm passed to the DAO lookups and used as the key prefix stripped in getUserExInfo();
	 * starts empty.
	 */
	@JsonIgnore
	private String mRealm = "";
	
	/**
	 * The contact setters also write here, so those values are serialized again through the
	 * any-getter.
	 */
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>(); // 扩展属性(JSON中未映射到字段的内容)

	public User(){}
	
	public User(long userid){
		mUid = userid;
	}
	
	@JsonIgnore
	public void setOrgNode(OrgNode orgNode){
		mOrgNode = orgNode;
	}
	
	/**
	 * 设置是否详细信息true表示自己设置好了，就不用再从服务器取信息了
	 * @param bDetail 设置是否详细
	 */
	@JsonIgnore
	@Deprecated
	public void setHasDetail(boolean bDetail){
		mbHasDetail = bDetail;
	}
	
	/**
	 * Tries newUserDao() first and falls back to newUserDao(false) when that returns null. Only
	 * the user name, the nick name and the contents of both maps are copied; the maps are cleared
	 * and refilled rather than replaced. If both lookups return null, nothing changes and the flag
	 * stays false, so the next call looks up again.
	 */
	@JsonIgnore
	private void checkDetail() throws DaoException{
		if(!mbHasDetail){
			User user = UCDaoFactory.getInstance().newUserDao().get(mUid, mRealm);
			if (null == user) {
				user = UCDaoFactory.getInstance().newUserDao(false).get(mUid, mRealm);
			}
			if(user != null){
				mUserName = user.getUserName();
				mNickName = user.getNickName();
				if(mOrgExInfo == null){
					mOrgExInfo = new HashMap<String, Object>();
				}
				if(mRealmExInfo == null){
					mRealmExInfo = new HashMap<String, Object>();
				}
				mRealmExInfo.clear();
				mRealmExInfo.putAll(user.mRealmExInfo);
				mOrgExInfo.clear();
				mOrgExInfo.putAll(user.mOrgExInfo);
				mbHasDetail = true;
			}
		}
	}
	
	/**
	 * Parses the value's toString form. Any failure gives 0, including a null argument (the
	 * exception is caught) or non-numeric text: "12" gives 12, while "12.0" and "x" give 0.
	 */
	@JsonIgnore
	private long objectToLong (Object object ){
		long r = 0 ;
		try{
			r = Long.valueOf(object.toString());
		}catch(Exception e){}
		return r;
	}
	
	/**
	 * 取得用户指定领域的扩展信息，如果存在的话
	 * @param realm 指定领域
	 * @return 用户指定扩展内容
	 * @throws DaoException
	 */
	@JsonIgnore
	@Deprecated
	public Map getUserExInfo(String realm) throws DaoException{
		// TextUtils.equals also compares null values safely; when the realm is the same as before,
		// the cached detail is reused.
		if(!TextUtils.equals(mRealm, realm)){
			//如果请求数据的realm有变化，需要重新获取，这里需要设置 mbHasDetail
			mbHasDetail = false;
			mRealm = realm;
			checkDetail();
		}
		return getUserExInfo();
	}
	
	@Deprecated
	@JsonIgnore
	public Map getUserExInfo() throws DaoException{
		// The lookup is tried only while the org map is empty; checkDetail itself returns at once
		// after a successful load.
		if(mOrgExInfo == null || mOrgExInfo.isEmpty()){
			checkDetail();
		}
		Map map = new HashMap();
		if(mRealmExInfo != null){
			// The realm prefix is removed from the start of each realm key, e.g. realm "abc" turns
			// "abc.title" into "title". The prefix is quoted and anchored, so a '.' in it matches
			// only a dot at the start. Org entries are put last and win on equal keys.
			map.putAll(mapsReplaceFirstKeys(mRealmExInfo, "^" + Pattern.quote(mRealm + "."), ""));
		}
		if(mOrgExInfo != null){
			map.putAll(mOrgExInfo);
		}
		return map;
	}
	
	/**
	 * 
	 * 取得用户指定领域的扩展信息
	 * @param realm	指定领域
	 * @param keys	定义取出指定字段扩展信息的数组
	 * @return		用户指定扩展内容
	 * @throws DaoException
	 */
	@JsonIgnore
	@Deprecated
	public Map getUserExInfo(String realm, String[] keys) throws DaoException{
		// Filters the merged map from getUserExInfo(realm) down to the requested keys.
		return getUserExInfo(getUserExInfo(realm),keys);
	}
	
	@Deprecated
	@JsonIgnore
	public Map getUserExInfo(Map map,String[] keys) throws DaoException{
		Map retMap = new HashMap();
		// Keys missing from the map are left out rather than mapped to null, e.g. keys {a, b} over
		// {a:1} give {a:1}.
		for(String key : keys){
			if(map.containsKey(key)){
				retMap.put(key, map.get(key));
			}
		}
		return retMap;
	}
	
	/**
	 * 取得用户所在领域扩展信息Map数据<br/>
	 * Map<String, Object> generalMap = user.getRealmExInfo(); <br/>
	 * 
	 * @return 用户所在领域扩展列表
	 */
	@JsonIgnore
	public Map<String, Object> getRealmExInfo(){
		if( mRealmExInfo == null ){
			mRealmExInfo = new HashMap<String, Object>() ;
		}
		// Filled at most once: after the map holds entries, later changes to additionalProperties
		// are not reflected. The returned map is the live field, not a copy.
		if( mRealmExInfo.isEmpty()){
			Map<String, Object> map = mapsFilterKeys(additionalProperties, new Predicate<String>() {
				
				@Override
				public boolean apply(String name) {
					// Keeps dotted, non-org keys, e.g. "abc.title" is kept while "org.x" and
					// "email" are not; null values are already dropped by mapsFilterKeys.
					return !name.startsWith(ORG_PRE) && name.contains(".");
				}
			});
			mRealmExInfo.putAll(map); 
		}
		return mRealmExInfo;
	}

	@JsonIgnore
	private Map<String, Object> mapFilterStartWithKeys(Map<String, Object> oldMap, final String key){
		Map<String, Object> retMap = new HashMap<String, Object>();
		if(oldMap == null || oldMap.isEmpty()){
			return retMap;
		}
		retMap.putAll(mapsFilterKeys( oldMap,new Predicate<String>() {
			@Override
			public boolean apply(String name) {
				return name.startsWith(key);
			}
		} ));
		return retMap;
	}
	
	/**
	 * 取得用户所在机构扩展列表；<br/>
	 * Map<String, Object> orgExMap = user.getOrgExInfo();<br/>
	 * @return 取得用户所在机构的扩展列表
	 */
	@JsonIgnore
	public Map<String, Object> getOrgExInfo(){
		if(mOrgExInfo == null){
			mOrgExInfo = new HashMap<String, Object>();
		}
		if(mOrgExInfo.isEmpty()){
			// Selects "org." keys and then strips the prefix. Each selected key begins with
			// "org.", so the first regex match is at index 0, e.g. "org.node_id" becomes
			// "node_id".
			mOrgExInfo.putAll(mapsReplaceFirstKeys(mapFilterStartWithKeys(additionalProperties, ORG_PRE), ORG_PRE, ""));
		}
		return mOrgExInfo;
	}
	
	@JsonIgnore
	@Deprecated
	public Map<String, Object> getOrgExinfo(){
		return getOrgExInfo();
	}
	
	@JsonIgnore
	@Deprecated
	public Map<String, Object> getRealmExinfo(){
		return getRealmExInfo();
	}
	
	/**
	 * 获取Map<key, Object>中key符合匹配规则Predicate<? super String>的所有内容
	 * @param sourceMap
	 * @param predicate
	 * @return
	 */
	private static Map<String, Object> mapsFilterKeys(Map<String, Object> sourceMap, Predicate<? super String> predicate) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (sourceMap != null && !sourceMap.isEmpty()) {
			for (String key : sourceMap.keySet()) {
				Object object = sourceMap.get(key);
				if (object != null) {
					// 判断当前键值满足匹配规则，放入返回集合
					if (predicate.apply(key)) {
						result.put(key, object);
					}
				}
			}
		}
		return result;
	}
	
	
	@JsonIgnore
	private static Map<String, Object> mapsReplaceFirstKeys(Map<String, Object> sourceMap, String regex, String replacement) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (sourceMap != null && !sourceMap.isEmpty()) {
			for (String key : sourceMap.keySet()) {
				Object object = sourceMap.get(key);
				// replaceFirst treats regex as a pattern. Two keys that map to the same result
				// overwrite each other in iteration order.
				String destKey = key.replaceFirst(regex, replacement);
				result.put(destKey, object);
			}
		}
		return result;
	}
	
	/**
	 * 取得用户所在机构名称、ID和父ID
	 * @return 机构名称、ID和父ID
	 * @throws DaoException
	 */
	@JsonIgnore
	public OrgNode getOrgNode() throws DaoException{
		// Always runs checkDetail first. The org map is read only while the node id is not
		// positive, so a node that has already been resolved is returned unchanged on later calls.
		checkDetail();
		if(mOrgNode.getNodeId() <= 0 && mOrgExInfo != null && !mOrgExInfo.isEmpty()){
			if(mOrgExInfo.containsKey("node_id")){
				// Parsed with objectToLong, so a non-numeric or unparsable value yields 0.
				mOrgNode.setNodeId(objectToLong(mOrgExInfo.get("node_id")));
			}
			if(mOrgExInfo.containsKey("node_name")){
				mOrgNode.setNodeName(String.valueOf(mOrgExInfo.get("node_name")));
			}
			if(mOrgExInfo.containsKey("org_id")){
				mOrgNode.setOrgId(objectToLong(mOrgExInfo.get("org_id")));
			}
			if(mOrgExInfo.containsKey("node_full_name")){
				mOrgNode.setNodeFullName(String.valueOf(mOrgExInfo.get("node_full_name")));
			}
			// Without positive node and org ids the DAO lookup is skipped and the partially filled
			// node is returned.
			if(mOrgNode.getNodeId() < 1 || mOrgNode.getOrgId() < 1 ){
				return mOrgNode;
			}
			
			// The DAO result supplies the parent id and replaces the name and full name; the node
			// id and org id stay as read from the map.
			OrgNode orgNode = UCDaoFactory.getInstance().newOrgNodeDao().get(mOrgNode.getOrgId(), mOrgNode.getNodeId());
			if (null != orgNode) {
				mOrgNode.setParentId(orgNode.getParentId());
				mOrgNode.setNodeName(orgNode.getNodeName());
				mOrgNode.setNodeFullName(orgNode.getNodeFullName());
			}
		}
		return mOrgNode;
	}

	@JsonIgnore
	public long getUid() {
		return mUid;
	}

	@JsonIgnore
	public void setUid(long uid) {
		this.mUid = uid;
	}

	@JsonIgnore
	public String getUserName() {
		return mUserName;
	}

	@JsonIgnore
	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	@JsonIgnore
	public String getNickName() {
		// 如果设置了用户名获取代理proxy，优先通过它获取用户名
		if (null != mUserNicknameProxy) {
			Logger.d(TAG, "getNickName start:" + mUserNicknameProxy.getClass().getName());
			long t = System.currentTimeMillis();
			String displayName = mUserNicknameProxy.getNickName(this);
			Logger.d(TAG, "getNickName end, time=" + (System.currentTimeMillis() - t) + "ms");
			return TextUtils.isEmpty(displayName) ? mNickName : displayName;
		}
		return this.mNickName;
	}

	/**
	 * 返回 UC 中的用户名，不使用proxy
	 * @return
	 */
	@JsonIgnore
	public String getUcNickName() {
		// Returns the stored value even when a proxy is set.
		return this.mNickName;
	}
	
	
	@JsonIgnore
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	@JsonIgnore
	public String getNickNameFull() {
		return mNickNameFull;
	}

	@JsonIgnore
	public void setNickNameFull(String mDisplayName) {
		this.mNickNameFull = mDisplayName;
	}

	@JsonIgnore
	public String getNickNameShort() {
		return mNickNameShort;
	}

	@JsonIgnore
	public void setNickNameShort(String mNickNameShort) {
		this.mNickNameShort = mNickNameShort;
	}

	@JsonIgnore
	public Organization getOrganization() throws DaoException{
		// Unlike getOrgNode, this does not call checkDetail; it reads only what the org map
		// already holds. The result is null when the map is null or org_id is missing or not
		// positive, since MapHelper defaults it to 0.
		if(mOrgExInfo != null){
			Organization org = new Organization();
			if(!mOrgExInfo.isEmpty()){
				if(mOrgExInfo.containsKey("org_name")){
					org.setOrgName(MapHelper.getStringValueByKey(mOrgExInfo,"org_name", ""));
				}
				if(mOrgExInfo.containsKey("org_id")){
					org.setOrgId(MapHelper.getLongValueByKey(mOrgExInfo, "org_id", 0));
				}
			}
			if(org.getOrgId() > 0){
				return org;
			}
			
		}
		return null;
	}

	/**
	 * 取得用户信息列表
	 * 
	 * @param uidList	用户ID列表
	 * @param realm 使用的领域realm
	 * @return			用户列表
	 * @throws DaoException
	 */
	@JsonIgnore
	public static List<User> getUserInfo(long[] uidList, String realm) throws DaoException {
		List<User> listUserInfo =  UCDaoFactory.getInstance().newUserDao().getUserInfo(uidList, realm);
		return listUserInfo;
	}

	/**
	 * 取得用户详细数据，结果通过监听返回
	 * @param uid
	 * @param realm
	 * @param forceReload
	 * @param aListener
	 */
	@JsonIgnore
	@Deprecated
	public static void getUserInfo(long uid, String realm, boolean forceReload, IDataRetrieveListener<User> aListener){
		Logger.d(TAG, "getUserInfo start");
		long t = System.currentTimeMillis();
		// The logged time covers only how long this DAO call takes to return; the user itself is
		// delivered through aListener.
		UCDaoFactory.getInstance().newUserDao().getUserInfo(uid, realm, forceReload, aListener);
		Logger.d(TAG, "getUserInfo end, time=" + (System.currentTimeMillis() - t) + "ms" );
	}
	
	/**
	 * 取得指定用户从缓存中的用户信息
	 * @param userId
	 * @return
	 */
	@JsonIgnore
	public static User getUserInfoFromCache(long userId){
		Logger.d(TAG, "getUserInfoFromCache start");
		long t = System.currentTimeMillis();
		// The detail cache keyed by the id string is tried first and the list cache second; both
		// can miss, in which case the result is null.
		User result = new UserCacheDao().getDetailCache(String.valueOf(userId));		
		if (result == null){
			result = new UserCacheDao(String.valueOf(userId)).getFromListCache();
		}
		Logger.d(TAG, "getUserInfoFromCache end, time=" + (System.currentTimeMillis() - t) + "ms" );
		return result;
	}
	
    
	/**
	 * 批量 获取 缓存的用户信息详情
	 * @return
	 */
	@JsonIgnore
	public static List<User> getUserInfoDetailCacheList(long[] uids){
		Logger.d(TAG, "getUserInfoFromCache start");
		long t = System.currentTimeMillis();
		List<User> listUser = null;
		// A null or empty array gives null, not an empty list; the log lines reuse the
		// getUserInfoFromCache tag text.
		if (null != uids && uids.length >= 1) {
			List<String> idList = new ArrayList<String>();
			for (long id : uids) {
				idList.add(String.valueOf(id));
			}
			listUser = new UserCacheDao().getDetailCacheList(idList);
		}
		
		Logger.d(TAG, "getUserInfoFromCache end, time=" + (System.currentTimeMillis() - t) + "ms" );
		return listUser;
	}
	
	/**
	 * 取得用户信息从缓存
	 * @param userId - 用户ID
	 * @param realm - 使用的领域realm
	 * @return		缓存中的用户信息
	 */
	@JsonIgnore
	public static User getUserDetailFromCache(long userId, String realm) {
		Logger.d(TAG, "getUserDetailFromCache start");
		long t = System.currentTimeMillis();
		User user = UCDaoFactory.getInstance().newUserDao().getUserDetailFromCache(userId, realm);
		Logger.d(TAG, "getUserDetailFromCache end, time=" + (System.currentTimeMillis() - t) + "ms");
		return user;
	}
	

	
	/**
	 * Jackson writes each entry as a top-level JSON property, so values stored by the contact
	 * setters appear beside the mapped fields.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	/**
	 * ACC 个人信息接口
	 * @return the sourcePlat
	 */
	@JsonIgnore
	public String getSourcePlat() {
		// A missing key yields the "" default.
		return MapHelper.getStringValueByKey(additionalProperties, "source_plat", "");
	}
	/**
	 * ACC 个人信息接口
	 * @param sourcePlat the sourcePlat to set
	 */
	@JsonIgnore
	public void setSourcePlat(String sourcePlat) {
		if(additionalProperties != null){
			additionalProperties.put("source_plat", sourcePlat);
		}
	}
	
	/**
	 * ACC 个人信息接口
	 * @return the email
	 */
	@JsonIgnore
	public String getEmail() {
		return MapHelper.getStringValueByKey(additionalProperties, "email", "");
	}
	
	/**
	 * ACC 个人信息接口
	 * @param email the email to set
	 */
	@JsonProperty("email")
	public void setEmail(String email) {
		if(additionalProperties != null){
			additionalProperties.put("email", email);
		}
	}
	
	/**
	 * ACC 个人信息接口
	 * @return the mobile
	 */
	@JsonIgnore
	public String getMobile() {
		return MapHelper.getStringValueByKey(additionalProperties, "mobile", "");
	}
	/**
	 * ACC 个人信息接口
	 * @param mobile the mobile to set
	 */
	@JsonIgnore
	public void setMobile(String mobile) {
		if(additionalProperties != null){
			additionalProperties.put("mobile", mobile);
		}
	}
	/**
	 * ACC 个人信息接口
	 * @return the isbindMobile
	 */
	@JsonIgnore
	public int getIsbindMobile() {
		// A missing or unreadable value yields the 0 default.
		return MapHelper.getIntValueByKey(additionalProperties, "isbind_mobile", 0);
	}
	/**
	 * ACC 个人信息接口
	 * @param isbindMobile the isbindMobile to set
	 */
	@JsonIgnore
	public void setIsbindMobile(int isbindMobile) {
		if(additionalProperties != null){
			additionalProperties.put("isbind_mobile", isbindMobile);
		}
	}
	
	/**
	 * ACC 个人信息接口
	 * @return the isbindEmail
	 */
	@JsonIgnore
	public int getIsbindEmail() {
		return MapHelper.getIntValueByKey(additionalProperties, "isbind_email", 0);
	}
	/**
	 * ACC 个人信息接口
	 * @param isbindEmail the isbindEmail to set
	 */
	@JsonIgnore
	public void setIsbindEmail(int isbindEmail) {
		if(additionalProperties != null){
			additionalProperties.put("isbind_email", isbindEmail);
		}
	}
	
	@JsonIgnore
	@Deprecated
	public void additionalPropertyToUserExInfo(){
		if(additionalProperties != null){
			if (mOrgExInfo == null) {
				mOrgExInfo = new HashMap<String, Object>();
			}
			if (mRealmExInfo == null) {
				mRealmExInfo = new HashMap<String, Object>();
			}
			for (String key : additionalProperties.keySet()) {
				if (additionalProperties.get(key) != null) {
					if(key.startsWith("org.")){
						mOrgExInfo.put(key.replace("org.", ""), additionalProperties.get(key));
					} else if (!key.startsWith("_")) {
						mRealmExInfo.put(key.replace("__", "."), additionalProperties.get(key));
					}
				}
			}
		}
	}
	
	/**
	 * 获取指定用户头像的地址
	 * @param picSize  - 头像规格
	 * @param picType - 头像类型
	 */
	@JsonIgnore
	public String getAvatar(String picSize, int picType){
		// The DAO builds the address from this user's id alone; no other field of the user is
		// used.
		return new UserAvatarDao().getAvatar(this.getUid(), picSize, picType);
	}
	
	/**
	 * 获取指定用户头像的地址(产品环境)
	 * @param picSize
	 * @param picType
	 * @return
	 */
	@JsonIgnore
	public String getAvatarInEnvProduct(String picSize, int picType){
		return new UserAvatarDao().getAvatarInEnvProduct(this.getUid(), picSize, picType);
	}
	
	/**
	 * 上传头像文件
	 * 
	 * @param szFileType
	 * @param strImageContent
	 * @return 服务器头像的base url
	 * @throws ResourceException 
	 * @throws JSONException
	 */
	@JsonIgnore
	public String setAvatar(String szFileType,byte[] strImageContent) throws ResourceException, JSONException{
		// The DAO takes the content before the file type, the reverse of this method's parameter
		// order.
		return new UserAvatarDao().setAvatar(this.getUid(), strImageContent, szFileType);
	}

	/**
	 * Static, so one proxy is shared by every User instance; null means getNickName returns the
	 * stored nickname.
	 */
	@JsonIgnore
	private static UserNicknameProxy mUserNicknameProxy;

	/**
	 * 设置用户昵称被代理的接口
	 * @param userNicknameProxy 用户昵称代理类
	 */
	@JsonIgnore
	public static void setUserNicknameProxy(UserNicknameProxy userNicknameProxy) {
		// Passing null removes the proxy.
		mUserNicknameProxy = userNicknameProxy;
	}
}
