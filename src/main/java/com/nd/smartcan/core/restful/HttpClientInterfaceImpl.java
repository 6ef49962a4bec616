/*
 * Adapts ClientResource to IHttpClientInterface. A method name and request body are stored first;
 * sendRequest then dispatches to the matching ClientResource call and records failure in a flag
 * that isError reads afterwards.
 */
package com.nd.smartcan.core.restful;

public class HttpClientInterfaceImpl extends ClientResource implements IHttpClientInterface {
	private String mMethod = "GET";
	private Object mRequestEntity;
	private boolean mHasError = false;
	private static final String TAG = "HttpClientInterfaceImpl";
	
	public HttpClientInterfaceImpl(String url) {
		super(url);
	}

	@Override
	public final String getFinalUrl() {
		return getURI();
	}

	@Override
	public final String getMethodString() {
		return mMethod;
	}

	@Override
	public final void setMethod(String method) {
		mMethod = method;
	}

	@Override
	public final String getPostFields() {
		// No body yields an empty string.
		if (mRequestEntity == null) {
			return "";
		}

		if (mRequestEntity instanceof String) {
			return (String) mRequestEntity;
		} else {
			// Non-string bodies are serialized to JSON; a conversion failure is logged and "" is
			// returned.
			String jsonContent = "";
			try {
				JsonConverter converter = new JsonConverter();
				jsonContent = converter.toString(mRequestEntity);
			} catch (ResourceException e) {
				LogHandler.w(TAG, "getPostFields() ResourceException " + e.getMessage());
			}
			return jsonContent;
		}
	}

	public final void setPostFields(Object requestEntity) {
		mRequestEntity = requestEntity;
	}

	@Override
	public final boolean sendRequest() {
		// Reset first so a failure from an earlier call does not carry over.
		mHasError = false;

		try {
			// Matching is case-sensitive: "post" falls to the else branch and fails without
			// sending. Only POST, PUT and PATCH attach the body.
			if (mMethod.equals("GET")) {
				get();
			} else if (mMethod.equals("POST")) {
				addField(mRequestEntity);
				post();
			} else if (mMethod.equals("PUT")) {
				addField(mRequestEntity);
				put();
			} else if (mMethod.equals("DELETE")) {
				delete();
			} else if (mMethod.equals("PATCH")) {
				addField(mRequestEntity);
				patch();
			} else {
				mHasError = true;
			}
		} catch (ResourceException e) {
			// Any ResourceException from the call counts as a failure instead of propagating.
			mHasError = true;
		}
		return !mHasError;
	}

	@Override
	public final boolean isError() {
		return mHasError;
	}
}
