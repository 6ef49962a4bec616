/*
 * Holds the single, process-wide set of request hooks. These are before-send handlers run in the
 * order they were added, one optional final before-send handler, keyed send interceptors that can
 * cancel a request, error handlers asked newest first, and one provider of MAC content.
 * getInstance returns the shared object, the add, set and register methods fill it, and
 * handleBeforeSend, finalHandleBeforeSend, doIntercept, handleError and calculateMACContent use
 * what was registered. An interceptor fires only when its key is in both interceptor maps with
 * status true. The two interceptor maps are guarded by the instance lock, and each handler list by
 * its own synchronized-list lock.
 */
package com.nd.smartcan.core.security;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 私有协议处理代理
 * 
 * @ddk.api
 *
 */  
public final class  SecurityDelegate {

	private static final String TAG = "SecurityDelegate";
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile SecurityDelegate sInstance; 
	
	@Deprecated
	public static final String DEFAULT_BEFORE_SEND_HANDLER_KEY = "DEFAULT_BEFORE_SEND_HANDLER_KEY";
	
	/**
	 * The synchronized list locks on itself for add, remove and contains, and handleBeforeSend
	 * holds that same lock while it iterates, so changes wait until a run ends.
	 */
	private List<BeforeSendHandler> mBeforeSendHandlers = Collections.synchronizedList(new ArrayList<BeforeSendHandler>());
	private IFinalBeforeSendHandler finalBeforeSendHandler = null;
	/**
	 * Enable flag per interceptor key. A key counts only when its flag here is true and the same
	 * key is also in mSendInterceptorMap. This is a plain HashMap, read and written only under the
	 * instance lock.
	 */
	private Map<String, Boolean> mSendInterceptorStatusMap = new HashMap<String, Boolean>();
    private Map<String, SendInterceptor> mSendInterceptorMap = new HashMap<String, SendInterceptor>();
	/**
	 * handleError calls these from the last added to the first.
	 */
	private List<ErrorHandler> mErrorHandlers = Collections.synchronizedList(new ArrayList<ErrorHandler>());
	
	/**
	 * Volatile so that a provider set on one thread is seen by calculateMACContent on another.
	 */
	private volatile ICalculateMACContent mCalculateMACContent;
	
	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private SecurityDelegate() {

	}

	/**
	 * 获取SecurityDelegate实例 
	 * @return  SecurityDelegate 实例
	 * @ddk.api
	 */
	public static SecurityDelegate getInstance() {
		// The outer check skips the class lock once the instance exists. The inner check stops two
		// threads that both saw null from each creating an instance.
		if (sInstance == null) { 
			synchronized (SecurityDelegate.class) { 
				if (sInstance == null) { 
					sInstance = new SecurityDelegate(); 
				} 
			} 
		} 
		return sInstance;
	}

	/**
	 * 调用之前对request的客户处理入口
	 * 
	 * @param request
	 *            请求标识
	 * @throws ResourceException
	 * @ddk.api
	 */
	public void handleBeforeSend(IRequestDelegate request) throws ResourceException {

		// Handlers run in the order they were added. An exception from one ends the loop and
		// reaches the caller, so the handlers after it are skipped for that request.
		synchronized (mBeforeSendHandlers) {
			for (BeforeSendHandler handler : mBeforeSendHandlers) {
				handler.handle(request);
			}
		}
	}
	
	public void finalHandleBeforeSend(IExtendedRequestDelegate request) throws ResourceException {
                // Does nothing while no final handler is set.
                if (finalBeforeSendHandler != null) {
                    finalBeforeSendHandler.handle(request);
                }
	}
	
	/**
     * 拦截检测，如果返回true抛出异常
     * 
	 * @throws ResourceException 
     */
    public void doIntercept() throws ResourceException{
        // Uses the same instance lock as the register and unregister methods, so the maps cannot
        // change during the scan.
        synchronized (SecurityDelegate.this) {
            // If either map is empty, no key can be in both, so no interceptor can fire.
            if(mSendInterceptorStatusMap.isEmpty() || mSendInterceptorMap.isEmpty()) {
                return;
            }
            
            Iterator<String> iter = mSendInterceptorStatusMap.keySet().iterator();
            while(iter.hasNext()) {
                String key = iter.next();
                // Flags are autoboxed from primitive booleans, so get never returns null here. A
                // false flag turns an interceptor off without removing it.
                if(!mSendInterceptorStatusMap.get(key)) {
                    continue;
                }
                
                if(!mSendInterceptorMap.containsKey(key)) {
                    continue;
                }
                
                SendInterceptor interceptor = mSendInterceptorMap.get(key); 
                if(null == interceptor) {
                    continue;
                }
                
                boolean needIntercept = false;
                // An interceptor that throws is logged and counted as not intercepting, so the
                // request goes on.
                try {
                    needIntercept = interceptor.intercept();
                } catch(Exception e) {
                    LogHandler.w(TAG, "handleBeforeSend:" + e.getMessage());
                }
                
                if(needIntercept) {
                    LogHandler.w(TAG, "sendInterceptor:" + interceptor.getClass().getName() + " intercept the request!");
                    // The first interceptor that returns true ends the scan by throwing
                    // CUSTOMIZE_CANCLE_BY_INTERCEPTOR, with the interceptor's class name in the
                    // extra error info. Keys are checked in HashMap order, which is unspecified.
                    ResourceException e = new ResourceException(Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR);
                    e.setExtraErrorInfo(new ExtraErrorInfo("CUSTOMIZE_CANCLE_BY_INTERCEPTOR", Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getDescription() + ":" + interceptor.getClass().getName(), "", "", "", null));
                    throw e;
                }
            }
            
       }
        
    }
	
	/**
	 * 请求失败时的自定义处理，按添加的倒序调用ErrorHandler
	 * 
	 * @param request
	 * @ddk.api
	 */
	public int handleError(IRequestDelegate request, ResourceException error) {

		synchronized (mErrorHandlers) {
			// Walks backwards so the newest handler decides first. For example, with A, B and C
			// added in that order, C is asked first, and if C returns CONTINUE then B and A are
			// never called. Any other return value moves on to the next handler.
			for (int i = mErrorHandlers.size() - 1; i >= 0; i--) {
				int result = mErrorHandlers.get(i).handle(request, error);
				if (result == ErrorHandler.HANDLE_METHOD_CONTINUE) {
					return ErrorHandler.HANDLE_METHOD_CONTINUE;
				}
			}
		}
		// Reached when the list is empty or no handler returned CONTINUE.
		return ErrorHandler.HANDLE_METHOD_NONE;
	}

	/**
	 * 添加BeoreHandler，所有BeoreHandler都将被执行
	 * 
	 * @param handler BeforeSendHandler接口实现类
	 * @ddk.api
	 */
	public void addBeforeSendHandler(BeforeSendHandler handler) {
		if (handler != null) {
			Logger.w(TAG, "addBeforeSendHandler:" + handler.getClass().getName());
			// A handler that equals one already in the list is not added twice.
			if (!mBeforeSendHandlers.contains(handler))
				mBeforeSendHandlers.add(handler);
		}
	}
	
	public void setFinalBeforeSendHandler(IFinalBeforeSendHandler handler) {
	    Logger.i(TAG, "setFinalBeforeSendHandler  " + (handler != null ?  handler.getClass().getName() : "设置进来的是null"));
	    // Replaces any earlier final handler, and null turns the final step off.
	    finalBeforeSendHandler = handler;
	}

	/**
	 * 注册网络发送之前的拦截器
	 * @param key 注册的key
	 * @param sendInterceptor 拦截器
	 */
	public void registerSendInterceptor(String key, SendInterceptor sendInterceptor) {
        // A null interceptor is ignored. Registering an existing key again replaces the
        // interceptor it held.
        if (sendInterceptor != null) {
            Logger.w(TAG, "registerSendInterceptor:" + sendInterceptor.getClass().getName());
            synchronized (SecurityDelegate.this) {
            	// The interceptor has no effect until registerSendInterceptorStatus(key, true) is
            	// also called.
            	mSendInterceptorMap.put(key, sendInterceptor);
            }
        }

    }

	/**
	 * 解除注册网络发送之前的拦截器
	 * @param key 注册的key
	 */
    public void unregisterSendInterceptor(String key) {
        synchronized (SecurityDelegate.this) {
        	// The status flag for the key stays stored, so registering a new interceptor under the
        	// same key takes effect again at once.
        	mSendInterceptorMap.remove(key);
        }
    }
	
	/**
	 * 注册拦截器使能开关
	 * @param key 注册的key
	 * @param status true:use, false:do not use
	 */
	public void registerSendInterceptorStatus(String key, boolean status) {
        synchronized (SecurityDelegate.this) {
        	mSendInterceptorStatusMap.put(key, status);
        }

    }
	
	/**
	 * 解除注册拦截器使能开关
	 * @param key 注册的key
	 */
	public void unregisterSendInterceptorStatus(String key) {
		synchronized (SecurityDelegate.this) {
			// With no status entry the key is skipped, even while an interceptor is still
			// registered under it.
			mSendInterceptorStatusMap.remove(key);
		}
	}

	/**
	 * 删除指定的BeforeSendHandler
	 * 
	 * @param handler BeforeSendHandler接口实现类
	 * @ddk.api
	 */
	public void deleteBeforeSendHandler(BeforeSendHandler handler) {

		if (handler != null) {
			Logger.w(TAG, "deleteBeforeSendHandler:" + handler.getClass().getName());
			// Removal uses equals, and a handler that is not in the list leaves the list
			// unchanged.
			mBeforeSendHandlers.remove(handler);
		}
	}

	/**
	 * 增加失败结果处理
	 * 
	 * @ddk.api
	 */
	public void addErrorHandler(ErrorHandler handler) {
		if (handler != null) {
			Logger.w(TAG, "addErrorHandler:" + handler.getClass().getName());
			if (!mErrorHandlers.contains(handler))
				mErrorHandlers.add(handler);
		}

	}

	/**
	 * 删除失败结果特殊处理的
	 * 
	 * @ddk.api
	 */
	public void deleteErrorHandler(ErrorHandler handler) {
		if (handler != null) {
			Logger.w(TAG, "deleteErrorHandler:" + handler.getClass().getName());
			mErrorHandlers.remove(handler);
		}
	}
	
	public void setCalculateMACContent(ICalculateMACContent provider) {
	    Logger.w(TAG, "deleteErrorHandler:" + (provider == null? "null" : provider.getClass().getName()));
	    // Setting null makes calculateMACContent return an empty string.
	    mCalculateMACContent = provider;
	}
	
    /**
     * 通过ICalculateMACContent获取计算MAC需要的内容，未设置时返回空字符串
     * @param method
     * @param host
     * @param uriPath
     * @param isWholeEmbed 
     * @return
     */
    public String calculateMACContent(int method, String host, String uriPath, boolean isWholeEmbed) {
        // An empty string means no MAC content, both when host or path is missing and when no
        // provider is set.
        if(null == host || null == uriPath) {
            return "";
        }
        
        if(null == mCalculateMACContent) {
            return "";
        }
        
        // The provider receives method, host and uriPath through the request methods, with uriPath
        // returned by getURI.
        CalculateRequestDelegate request = new CalculateRequestDelegate(method, host, uriPath);
        return mCalculateMACContent.getMACContent(request, isWholeEmbed);
    }
    
    
    /**
     * Builds an IRequestDelegate from plain values so that the MAC provider can be called without
     * a real request.
     */
    private static class CalculateRequestDelegate implements IRequestDelegate {

        private int mMethod;
        private String mHost;
        private String mResourceID;
        
        
        public CalculateRequestDelegate(int method, String host, String resourceID) {
            mMethod = method;
            mHost = host;
            mResourceID = resourceID;
        }

        @Override
        public int getMethod() {
            return mMethod;
        }

        @Override
        public void setRequestHead(String name, String value) {
        }

        @Override
        public String getHost() {
            return mHost;
        }

        @Override
        public String getURI() {
            return mResourceID;
        }
        
    }
	
}
