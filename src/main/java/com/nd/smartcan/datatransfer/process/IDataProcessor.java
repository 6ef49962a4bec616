package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/**
 * 数据处理接口
 *
 */
public interface IDataProcessor {

	/**
	 * 预处理
	 *
	 * @return
	 */
	Object onPreExecute();

	/**
	 * 具体数据信息处理
	 *
	 * @param uri 请求路径
	 * @param userData 用户自定义参数
	 * @param listener 外部辅助组件集合
	 * @param postData 上传数据
	 * @param headers  请求头部参数
	 * @param handler  IProcess自带的接口集合
	 *
	 * @return 数据处理结果
	 *
	 * @throws Exception
	 */
  Object processData(String uri, String userData,
                     IDataProcessListenerForAdapter listener, Object postData,
                     Map<String, Object> headers,
                     Object handler) throws Exception;

	/**
	 * 数据返回后最后处理
	 *
	 * @param postExecuteObj (processData返回的结果)
	 * @return
	 */
	Object onPostExecute(Object postExecuteObj);
}
