/*
 * Provides an abstract base DAO that turns entity-level REST calls into HTTP requests and can also
 * queue POSTs for later delivery. The public put, get, post, patch and delete overloads build a
 * URL from getResourceUri(), adding '/' and getObjId() where needed, and fall through to protected
 * URL-level overloads. Each of those creates a ClientResource with the CA string, the protocol and
 * the shared trace headers, applies options, params and body, and wraps any ResourceException in a
 * DaoException. TypeReference overloads fetch the raw response string and parse it with Json2Std's
 * ObjectMapper. Construction runs init(), which derives a default Api from the entity class and
 * turns the pending queue on. postWithPendingQueue and the list, count and delete helpers all go
 * through PendingRequest, keyed by that Api.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.HttpClientInterfaceImpl;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.pending.PendingRequest;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * DAO的实现抽象类
 * 
 * @param <T>
 *            entity 目标操作实体对象
 */
public abstract class RestDao<T> extends HttpBaseDao<T> {
	private static final String TAG = "RestDao";
	private static final String BACK_SLAH = "/";
	/**
	 * Reference type used by every pending-queue overload that takes no referenceType, so all
	 * those calls share one bucket within mApi.
	 */
	private static final String DEFAULT_REFERENCE_TYPE = "DefaultReferenceType";
	private static final String ERR_MSG = "Encounter an error, code=%d, message=%s";

	/**
	 * Api that keys the pending queue. init sets it from the entity class, and
	 * enablePendingQueueForPost or setApi can replace it. Every PendingRequest.initWithApi call in
	 * this class reads it.
	 */
	private Api mApi;
	/**
	 * mEffectCacheApi 当前类增删改操作影响的缓存实体类，如有其他类的缓存，由子类覆盖次参数
	 */
	private Api mEffectCacheApi;
	/**
	 * Gate checked only by sendPendingRequest. It starts false here, but both constructors set it
	 * true through init.
	 */
	private boolean mEnablePendingRequest = false;
	/** 是否允许相同的请求放入http队列，默认不允许 */
	private boolean mPendingAllowDuplicate;
	/** 在进行POST操作是是否需要登录才能操作 */
	private boolean mNeedLoginToPost;
	private boolean mIsLanguageSensitive = false;

	/** Sampled表示是否进行抽样验证，0代表不进行抽样 1代表抽样 */
	private int mSampled = 1;
	/** 一条完整的调用链由[调用链Id（traceId）]标识，每个请求都被分配一个[唯一标识（spanId）] */
	/**
	 * mTraceHeaders 是每个请求附带的Trace头，首次使用时生成
	 */
	private List<Header> mTraceHeaders;
	/**
	 * mTraceId 调用链Id，用于调用链的追踪
	 */
	private String mTraceId;
	/**
	 * mSpanId 当前节点的标识，用于调用链的追踪
	 */
	private String mSpanId;
	
	/**
	 * Runs init, so every instance starts with a default Api and the pending queue enabled.
	 */
	protected RestDao() {
		init();
	}
	
	/**
	 * Hands its argument to the HttpBaseDao constructor, then runs init like the no-argument
	 * constructor.
	 */
	public RestDao(String mPendingAllowDuplicate) {
		super(mPendingAllowDuplicate);
		init();
	}
	
	/**
	 * init reads this once during construction to build the default Api. Because it runs from the
	 * constructor, an override sees subclass fields before their initializers have run.
	 */
	protected boolean isLanguageSensitive() {
		return false;
	}

	protected void init() {
		// 以实体类的包名和类名构建默认的 Api
		Class<T> entityClazz = this.getEntityClass();
		String objName = entityClazz.getSimpleName();
		String classPath;
		// A class in the default package can have no Package, so the simple name is then used for
		// both parts of the Api.
		if (entityClazz.getPackage() != null) {
			classPath = entityClazz.getPackage().getName();
			// Dots become underscores: entity com.demo.Note gives classPath com_demo and objName
			// Note.
			classPath = classPath.replace(".", "_");
		} else {
			classPath = objName;
		}
		// Enables the queue with duplicates disallowed, no login requirement and no effect-cache
		// Api. A subclass can call enablePendingQueueForPost again to change these.
		enablePendingQueueForPost(new Api(classPath, objName, isLanguageSensitive()), false, false);
	}
	
	/**
	 * Turns the queue on and replaces all four queue settings together. effectCacheApi may be
	 * null, which is what the three-argument overload passes.
	 */
	public void enablePendingQueueForPost(Api api, boolean pendingAllowDuplicate, boolean needLoginToPost, Api effectCacheApi) {
		mEnablePendingRequest = true;
		mApi = api;
		mPendingAllowDuplicate = pendingAllowDuplicate;
		mNeedLoginToPost = needLoginToPost;
		mEffectCacheApi = effectCacheApi;
	}
	
	public void enablePendingQueueForPost(Api api, boolean pendingAllowDuplicate, boolean needLoginToPost) {
		enablePendingQueueForPost(api, pendingAllowDuplicate, needLoginToPost, null);
	}

	/**
	 * Only clears the gate and keeps the stored Api and flags. Listing, counting and deleting
	 * pending entries therefore still work, and only new queued POSTs are refused.
	 */
	public void disablePendingQueueForPost() {
		mEnablePendingRequest = false;
	}
	
	/**
	 * @return rest服务应该资源的url地址
	 */
	protected abstract String getResourceUri();
	
	/**
	 * 子类可以根据情况实现
	 * 
	 * @return CA 字符串，默认 null
	 */
	protected String getCAString() {
		return null;
	}
	
	/**
	 * 子类可以根据情况实现。。。需要访问的协议
	 * 
	 * @return 需要访问的url的协议 null(代表遵循服务指向uri的协议)
	 */
	protected String getProtocol() {
		return null;
	}
	
	/**
	 * 获取请求的Trace信息
	 * 
	 * 首次调用时生成新的Trace-Id，并创建 X-B3-Sampled、X-B3-TraceId、X-B3-SpanId 三个请求头，之后返回同一列表。
	 * {@link #getTraceId()} {@link #getSpanId()} {@link #setSampled(boolean)}
	 */
	protected final List<Header> getTraceInfo() {
		// Built once per DAO instance and then reused by every request, so all requests carry the
		// same trace and span ids. The sampled flag is captured at this moment, so setSampled
		// after the first request no longer changes the header.
		if (mTraceHeaders == null) {
			mTraceHeaders = new ArrayList<Header>();
			mTraceHeaders.add(new BasicHeader("X-B3-Sampled", String.valueOf(mSampled)));

			// Assigns mTraceId directly, so the getTraceId and getSpanId calls below both read
			// this fresh id.
			mTraceId = generateTraceId();
			mTraceHeaders.add(new BasicHeader("X-B3-TraceId", getTraceId()));
			mTraceHeaders.add(new BasicHeader("X-B3-SpanId", getSpanId()));
		}
		return mTraceHeaders;
	}
	
	/**
	 * 设置是否进行抽样验证
	 * 
	 * @param value
	 *            是否抽样
	 */
	public final void setSampled(boolean value) {
		// Maps the flag to the 1 or 0 sent as X-B3-Sampled. It reaches the header only if it is
		// set before the first request builds the headers.
		mSampled = value ? 1 : 0;
	}
	
	/**
	 * 获取是否进行抽样验证的布尔结果，是提供给外部的取值方法
	 * 
	 * @return 是否抽样
	 */
	public final boolean getSampled() {
		return mSampled == 1 ? true : false;
	}
	
	/*
	 * 获取Trace-Id，尚未生成时创建一个
	 */
	public final String getTraceId() {
		// Creates an id lazily when none exists yet. Removing the four dashes from a UUID string
		// leaves 32 hex characters.
		if (mTraceId == null) {
			mTraceId = UUID.randomUUID().toString();
			mTraceId = mTraceId.replace("-", "");
		}
		return mTraceId;
	}
	
	/**
	 * 生成Trace-Id
	 */
	private final String generateTraceId() {
		// Produces the same 32-character dashless form that getTraceId creates.
		String uuid = UUID.randomUUID().toString();
		return uuid.replace("-", "");
	}
	
	/**
	 * 获取Span-Id，取Trace-Id的前16位
	 */
	public final String getSpanId() {
		// The span id is the first half of the trace id. For the trace id
		// 0123456789abcdef0123456789abcdef it is 0123456789abcdef.
		String traceId = getTraceId();
		return traceId.substring(0, 16);
	}
	
	/**
	 * 修改数据。 PUT 方式
	 * 
	 * @param url
	 *            {@link #getResourceUri}
	 * @param post
	 *            提交数据
	 * @param params
	 *            请求参数
	 * @param classEntity
	 *            请求返回的实体对象
	 * @throws DaoException
	 */
	protected <R> R put(String url, Object post, Map<String, Object> params,
			Class<R> classEntity) throws DaoException {
		// Delegates with null options. The other short overloads in this class follow the same
		// pattern.
		return put(url, post, params, classEntity, null);
	}
	
	protected <R> R put(String url, Object post, Map<String, Object> params,
			Class<R> classEntity, Map<String, Object> options) throws DaoException {

		// Each call builds a new ClientResource with the CA string, the protocol and the shared
		// trace headers. Options, query params and the body are applied to it before the request
		// is sent.
		ClientResource resource = new ClientResource(url, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		resource.addField(post);

		try {
			return resource.put(classEntity);
		} catch (ResourceException e) {
			// Wrapping the failure means callers of every request method see only DaoException.
			throw new DaoException(e);
		}
	}
	
	/**
	 * 修改数据。 PUT 方式
	 * 
	 * @param url
	 *            {@link #getResourceUri}
	 * @param post
	 *            提交数据
	 * @param params
	 *            请求参数
	 * @param typeRef
	 *            请求返回的对象类型
	 * @throws DaoException
	 */
	protected <R> R put(String url, Object post, Map<String, Object> params,
			TypeReference<R> typeRef) throws DaoException {
		return put(url, post, params, typeRef, null);
	}
	
	protected <R> R put(String url, Object post, Map<String, Object> params,
			TypeReference<R> typeRef, Map<String, Object> options)
			throws DaoException {
		ClientResource resource = new ClientResource(url, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		resource.addField(post);

		try {
			// Takes the raw response string and parses it here. This lets generic results such as
			// List<Note> keep their element type, which a Class argument can't express under
			// erasure.
			return jsonToObject(typeRef, resource.put());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	/**
	 * 修改数据。 PUT 方式
	 * 
	 * @param post
	 *            提交数据
	 * @param params
	 *            请求参数
	 * @param classEntity
	 *            请求返回的实体对象
	 * @param options
	 *            请求选项
	 * 
	 * @throws DaoException
	 */
	public <R> R put(T post, Map<String, Object> params, Class<R> classEntity,
			Map<String, Object> options) throws DaoException {
		// The entity URL is the resource URI, '/' and getObjId(). Unlike get, the id is appended
		// unconditionally, so a null id yields a path ending in /null.
		return put(getResourceUri() + BACK_SLAH + getObjId(), post, params,
				classEntity, options);
	}
	
	/**
	 * 将对象修改到平台数据中心
	 * 
	 * @param post
	 *            提交数据
	 * @param params
	 *            请求参数
	 * @param entityClazz
	 *            请求返回的实体对象
	 * 
	 * @throws DaoException
	 */
	@Override
	public <R> R put(T post, Map<String, Object> params, Class<R> entityClazz)
			throws DaoException {
		return put(getResourceUri() + BACK_SLAH + getObjId(), post, params,
				entityClazz);
	}
	
	/**
	 * 将对象修改到平台数据中心
	 * 
	 * @param post
	 *            提交数据
	 * @param params
	 *            请求参数
	 * @return 返回平台修改状态字符串
	 * 
	 * @throws DaoException
	 */
	public String put(T post, Map<String, Object> params,
			Map<String, Object> options) throws DaoException {
		// Passes String.class as the result type, so the response comes back as a String.
		return put(post, params, String.class, options);
	}
	
	/**
	 * 将对象修改到平台数据中心
	 * 
	 * @param post
	 *            提交数据
	 * @param params
	 *            请求参数
	 * @return 返回平台修改状态字符串
	 * 
	 * @throws DaoException
	 */
	@Override
	public String put(T post, Map<String, Object> params) throws DaoException {
		return put(post, params, String.class);
	}

	/**
	 * 获取唯一的对象
	 * 
	 * @param params
	 *            查询的参数
	 * @return 对象的实体
	 * @throws DaoException
	 */
	@Override
	public T get(Map<String, Object> params) throws DaoException {
		return get(params, null);
	}

	public T get(Map<String, Object> params, Map<String, Object> options)
			throws DaoException {
		String url = getResourceUri();
		// The id segment is added only when getObjId() is non-empty, so with no id the request
		// goes to the collection URI itself.
		if (!TextUtils.isEmpty(getObjId())) {
			url += BACK_SLAH + getObjId();
		}

		// 反射获取泛型对象type
		Type genType = getClass().getGenericSuperclass();
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
		return get(url, params, type, options);
	}
	
	/**
	 * 根据 restt请求的url 进行数据查询。
	 * 
	 * @param wrappedUrl
	 *            需要访问的url
	 * @param params
	 *            请求数据参数
	 * @param classEntity
	 *            返回对象的类型
	 * 
	 * @throws DaoException
	 */
	@Override
	protected <R> R get(String wrappedUrl, Map<String, Object> params,
			Class<R> classEntity) throws DaoException {
		return get(wrappedUrl, params, classEntity, null);
	}
	
	protected <R> R get(String wrappedUrl, Map<String, Object> params,
			Class<R> classEntity, Map<String, Object> options)
			throws DaoException {
		ClientResource resource = new ClientResource(wrappedUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		try {
			return resource.get(classEntity);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	/**
	 * 
	 * 根据 restt请求的url 进行数据查询。
	 * 
	 * @param wrapperUrl
	 *            需要访问的url
	 * @param params
	 *            请求数据参数
	 * @param typeRef
	 *            返回对象的类型
	 * 
	 * @throws DaoException
	 */
	protected <R> R get(String wrapperUrl, Map<String, Object> params,
			TypeReference<R> typeRef) throws DaoException {
		return get(wrapperUrl, params, typeRef, null);
	}
	
	protected <R> R get(String wrapperUrl, Map<String, Object> params,
			TypeReference<R> typeRef, Map<String, Object> options)
			throws DaoException {
		ClientResource resource = new ClientResource(wrapperUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		try {
			// Uses the raw-string get and then parses the result through jsonToObject, as the
			// other TypeReference overloads do.
			return jsonToObject(typeRef, resource.get());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	/**
	 * Json转Object结构
	 * @param typeRef
	 *            返回对象的类型
	 * @param jsonStr
	 *            Json字符串
	 * 
	 * @throws DaoException
	 */
	private <R> R jsonToObject(TypeReference<R> typeRef, String jsonStr) throws DaoException {
		R obj = null;
		Logger.d(RestDao.this.getClass(), "toObject start");
		try {
			// Parses with the ObjectMapper supplied by Json2Std, using the TypeReference to keep
			// generic parameters.
			obj = Json2Std.getObectMapper().readValue(jsonStr, typeRef);
		} catch (IOException e) {
			Logger.w(TAG, e.getMessage());
			// Any IOException from parsing becomes a DaoException with code 0, carrying the
			// parser's message. A ResourceException from the request itself is wrapped separately
			// by the calling method.
			throw new DaoException(0, e.getMessage());
		}
		Logger.d(RestDao.this.getClass(), "toObject end");
		return obj;
	}
	
	protected <R> R post(String wrapperUrl, Object post,
			Map<String, Object> params, TypeReference<R> typeRef)
			throws DaoException {
		return post(wrapperUrl, post, params, typeRef, null);
	}
	
	protected <R> R post(String wrapperUrl, Object post,
			Map<String, Object> params, TypeReference<R> typeRef,
			Map<String, Object> options) throws DaoException {
		ClientResource resource = new ClientResource(wrapperUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		resource.addField(post);
		try {
			// Sends the body with POST and parses the response text through jsonToObject.
			return jsonToObject(typeRef, resource.post());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	protected <R> R post(String wrapperUrl, Object post,
			Map<String, Object> params, Class<R> entityClazz)
			throws DaoException {
		return post(wrapperUrl, post, params, entityClazz, null);
	}
	
	protected <R> R post(String wrapperUrl, Object post,
			Map<String, Object> params, Class<R> entityClazz,
			Map<String, Object> options) throws DaoException {
		ClientResource resource = new ClientResource(wrapperUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		resource.addField(post);
		try {
			return resource.post(entityClazz);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	/**
	 * 添加元数据 POST
	 * 
	 * @param post
	 *            需要提交的数据
	 * @param params
	 *            请求参数
	 * @throws DaoException
	 * @see #getResourceUri
	 */
	public <R> R post(T post, Map<String, Object> params, Class<R> entityClazz,
			Map<String, Object> options) throws DaoException {
		// Entity POSTs go to the bare resource URI with no object id segment, unlike put, patch
		// and delete.
		return post(getResourceUri(), post, params, entityClazz, options);
	}
	
	@Override
	public <R> R post(T post, Map<String, Object> params, Class<R> entityClazz)
			throws DaoException {
		return post(getResourceUri(), post, params, entityClazz);
	}
	
	/**
	 * 添加元数据 POST
	 * 
	 * @param post
	 *            需要提交的数据
	 * @param params
	 *            请求参数
	 * @throws DaoException
	 * @see #getResourceUri
	 */
	public String post(T post, Map<String, Object> params,
			Map<String, Object> options) throws DaoException {
		return post(post, params, String.class, options);
	}
	
	/**
	 * 添加元数据 POST
	 * 
	 * @param post
	 *            需要提交的数据
	 * @param params
	 *            请求参数
	 * @throws DaoException
	 * @see #getResourceUri
	 */
	@Override
	public String post(T post, Map<String, Object> params) throws DaoException {
		return post(post, params, String.class);
	}

	public boolean postWithPendingQueue(T post, Map<String, Object> params,
			String onceToken, String referenceType) {
		// Queues against the entity's resource URI under the given reference type. The result is
		// false when the queue is disabled.
		return postWithPendingQueue(getResourceUri(), post, params, onceToken,
				referenceType);
	}

	public boolean postWithPendingQueue(T post, Map<String, Object> params,
			String onceToken, String referenceType, Map<String, Object> options) {
		return postWithPendingQueue(getResourceUri(), post, params, onceToken,
				referenceType, options);
	}

	protected boolean postWithPendingQueue(String wrapperUrl, T post,
			Map<String, Object> params, String onceToken, String referenceType) {
		return postWithPendingQueue(wrapperUrl, post, params, onceToken,
				referenceType, null);
	}


	/**
	 * Builds an HttpClientInterfaceImpl instead of a ClientResource, from the URL, options, params
	 * and body. It hands this client to the pending queue rather than sending it directly.
	 */
	protected boolean postWithPendingQueue(String wrapperUrl, T post,
			Map<String, Object> params, String onceToken, String referenceType,
			Map<String, Object> options) {
		IHttpClientInterface client = getPostClient(wrapperUrl, post, params,
				options);
		// getPostClient sets no HTTP method, so the verb is fixed here before the client is
		// queued.
		client.setMethod("POST");

		return sendPendingRequest(client, onceToken, referenceType);
	}

	public boolean postWithPendingQueue(T post, Map<String, Object> params,
			String onceToken, Map<String, Object> options) {
		// Uses DEFAULT_REFERENCE_TYPE, so these entries are the ones the no-argument list, count
		// and delete helpers see.
		return postWithPendingQueue(post, params, onceToken,
				DEFAULT_REFERENCE_TYPE, options);
	}
	
	public boolean postWithPendingQueue(T post, Map<String, Object> params,
			String onceToken) {
		return postWithPendingQueue(post, params, onceToken,
				DEFAULT_REFERENCE_TYPE);
	}

	private IHttpClientInterface getPostClient(String resourceUri, T post,
			Map<String, Object> params, Map<String, Object> options) {
		HttpClientInterfaceImpl client = new HttpClientInterfaceImpl(resourceUri);
		client.setOptions(options);
		client.bindArgument(params);
		client.setPostFields(post);
		return client;
	}
	
	private boolean sendPendingRequest(IHttpClientInterface client,
			String onceToken, String referenceType) {
		boolean success = false;
		// When the queue is disabled, for example after disablePendingQueueForPost, this returns
		// false without queuing and writes only an info log.
		if (!mEnablePendingRequest) {
			Logger.i(this.getClass(),
					"PendingRequest not enable , please call enablePendingQueueForPost() first ");
			return success;
		}

		// A fresh PendingRequest is built per call from the current mApi, referenceType and
		// duplicate flag, so setter changes apply from the next send on.
		PendingRequest pendingRequest = PendingRequest.initWithApi(mApi,
				referenceType, mPendingAllowDuplicate);
		pendingRequest.setNeedLogin(mNeedLoginToPost);
		// mEffectCacheApi may be null, which is the value init leaves.
		pendingRequest.setRelateCacheApi(mEffectCacheApi);

		// Returns the boolean from sendRequest unchanged. onceToken is the same key that
		// deletePendingRequestByKey later accepts.
		success = pendingRequest.sendRequest(client, onceToken);
		return success;
	}
	
	/**
	 * 获取等待队列中的数据
	 * 
	 * @param referenceType
	 *            reference type
	 * @param page
	 *            分页参数
	 * @param pageSize
	 *            分页参数
	 * @return 等待发送的请求消息
	 */
	public List<T> listPendingRequest(String referenceType, int page,
			int pageSize) {
		List<T> result = new ArrayList<T>();
		// Reads one page of stored jobs as maps, scoped by mApi and referenceType. This path does
		// not check whether the queue is enabled.
		List<Map<String, Object>> tempList = PendingRequest.initWithApi(mApi,
				referenceType, mPendingAllowDuplicate).listPendingJobPage(page,
				pageSize);
		Class<T> entityClazz = this.getEntityClass();
		for (Map<String, Object> map : tempList) {
			// Each map is converted to the entity class with PojoConverter, so an empty page gives
			// an empty list.
			result.add(PojoConverter.map2pojo(map, entityClazz));
		}

		return result;
	}
	
	/**
	 * 获取等待队列中的数据
	 * 
	 * @param page
	 *            分页参数
	 * @param pageSize
	 *            分页参数
	 * @return 等待发送的请求消息
	 */
	public List<T> listPendingRequest(int page, int pageSize) {
		return listPendingRequest(DEFAULT_REFERENCE_TYPE, page, pageSize);
	}
	
	/**
	 * 获取子状态下等待队列中的数据总数
	 * 
	 * @param referenceType
	 *            某一状态的请求ID
	 * @return 等待发送的数据数量
	 */
	public int getPendingRequestCount(String referenceType) {
		// Counts the jobs stored under mApi and this reference type, whether or not the queue is
		// currently enabled.
		return PendingRequest.initWithApi(mApi, referenceType,
				mPendingAllowDuplicate).total();
	}
	
	/**
	 * 获取等待队列中的数据总数
	 * 
	 * @return 等待发送的数据数量
	 */
	public int getPendingRequestCount() {
		return getPendingRequestCount(DEFAULT_REFERENCE_TYPE);
	}
	
	/**
	 * 删除某一状态下的所有数据。
	 * 
	 * @param referenceType
	 *            删除的状态。
	 */
	public void deletePendingRequestByReferenceType(String referenceType) {
		// The reference type both scopes the PendingRequest and selects what
		// deletePendingByReference removes.
		PendingRequest.initWithApi(mApi, referenceType, mPendingAllowDuplicate)
				.deletePendingByReference(referenceType);
	}
	
	/**
	 * 删除某一状态下的所有数据。
	 */
	public void deletePendingRequestByReferenceType() {
		deletePendingRequestByReferenceType(DEFAULT_REFERENCE_TYPE);
	}
	
	/**
	 * 删除等待队列中的请求消息
	 * 
	 * @param onceToken
	 *            onceToken唯一标识
	 */
	public void deletePendingRequestByKey(String onceToken) {
		// This PendingRequest is built from mApi and the duplicate flag alone, with no reference
		// type.
		PendingRequest.initWithApi(mApi, mPendingAllowDuplicate).deletePendingByKey(onceToken);
	}

	protected <R> R patch(String wrapperUrl, Map<String, Object> post,
			Map<String, Object> params, Class<R> entityClazz) throws DaoException {
		return patch(wrapperUrl, post, params, entityClazz, null);
	}
	
	protected <R> R patch(String wrapperUrl, Map<String, Object> post,
			Map<String, Object> params, Class<R> entityClazz,
			Map<String, Object> options) throws DaoException {
		ClientResource resource = new ClientResource(wrapperUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		// The cast binds the map to addField(Object), the same overload that put and post use for
		// their bodies.
		resource.addField((Object) post);

		try {
			return resource.patch(entityClazz);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	protected <R> R patch(String wrapperUrl, Map<String, Object> post,
			Map<String, Object> params, TypeReference<R> typeRef) throws DaoException {
		return patch(wrapperUrl, post, params, typeRef, null);
	}
	
	protected <R> R patch(String wrapperUrl, Map<String, Object> post,
			Map<String, Object> params, TypeReference<R> typeRef,
			Map<String, Object> options) throws DaoException {

		ClientResource resource = new ClientResource(wrapperUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		resource.addField((Object) post);

		try {
			return jsonToObject(typeRef, resource.patch());
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	public <R> R patch(Map<String, Object> patch, Map<String, Object> params,
			Class<R> entityClazz, Map<String, Object> options)
			throws DaoException {
		// Like put, this appends '/' and getObjId() unconditionally.
		return patch(getResourceUri() + BACK_SLAH + getObjId(), patch, params,
				entityClazz, options);
	}
	
	@Override
	public <R> R patch(Map<String, Object> patch, Map<String, Object> params,
			Class<R> entityClazz) throws DaoException {
		return patch(getResourceUri() + BACK_SLAH + getObjId(), patch, params,
				entityClazz);
	}
	
	public String patch(Map<String, Object> patch, Map<String, Object> params,
			Map<String, Object> options) throws DaoException {
		// Passes String.class as the result type, so the patch response comes back as a String.
		return patch(patch, params, String.class, options);
	}
	
	@Override
	public String patch(Map<String, Object> patch, Map<String, Object> params)
			throws DaoException {
		return patch(patch, params, String.class);
	}

	@Override
	public <R> R delete(Map<String, Object> params, Class<R> entityClazz)
			throws DaoException {
		// Targets the single object at the resource URI plus '/' plus the object id.
		return delete(getResourceUri() + BACK_SLAH + getObjId(), params,
				entityClazz);
	}

	public <R> R delete(Map<String, Object> params, Class<R> entityClazz,
			Map<String, Object> options) throws DaoException {
		return delete(getResourceUri() + BACK_SLAH + getObjId(), params,
				entityClazz, options);
	}

	protected <R> R delete(String wrapperUrl, Map<String, Object> params,
			Class<R> entityClazz) throws DaoException {
		return delete(wrapperUrl, params, entityClazz, null);
	}

	protected <R> R delete(String wrapperUrl, Map<String, Object> params,
			Class<R> entityClazz, Map<String, Object> options)
			throws DaoException {
		// The DELETE request sends params and options but adds no body field.
		ClientResource resource = new ClientResource(wrapperUrl, getCAString(),
				getProtocol(), getTraceInfo());
		resource.setOptions(options);
		resource.bindArgument(params);
		try {
			return resource.delete(entityClazz);
		} catch (ResourceException e) {
			throw new DaoException(e);
		}
	}
	
	public String delete(Map<String, Object> params,
			Map<String, Object> options) throws DaoException {
		return delete(params, String.class, options);
	}
	
	@Override
	public String delete(Map<String, Object> params) throws DaoException {
		return delete(params, String.class);
	}

	public Api getApi() {
		return mApi;
	}

	public void setApi(Api api) {
		// Replacing the Api changes which queue later sends, lists, counts and deletes address. It
		// leaves the enable flag untouched.
		this.mApi = api;
	}

	public Api getEffectCacheApi() {
		return mEffectCacheApi;
	}

	public void setEffectCacheApi(Api effectCacheApi) {
		// Applied to each PendingRequest built by sendPendingRequest, so only later queued POSTs
		// use the new value.
		this.mEffectCacheApi = effectCacheApi;
	}

	public boolean isPendingAllowDuplicate() {
		return mPendingAllowDuplicate;
	}

	public void setPendingAllowDuplicate(boolean pendingAllowDuplicate) {
		// Read whenever a PendingRequest is built, so the change affects only later calls.
		this.mPendingAllowDuplicate = pendingAllowDuplicate;
	}

	public boolean isNeedLoginToPost() {
		return mNeedLoginToPost;
	}

	public void setNeedLoginToPost(boolean needLoginToPost) {
		// Applied through setNeedLogin on the next queued POST.
		this.mNeedLoginToPost = needLoginToPost;
	}
}
