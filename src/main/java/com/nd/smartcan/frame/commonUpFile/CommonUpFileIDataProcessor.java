/*
 * IDataProcessor implementation whose processData, onPreExecute and onPostExecute callbacks each
 * return null without reading their arguments. A pipeline that uses it therefore receives null at
 * every stage and no exception.
 */
package com.nd.smartcan.frame.commonUpFile;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

import java.util.Map;

/**
 * 
  *          上传文件的实现类
 */
public class CommonUpFileIDataProcessor implements IDataProcessor {

	@Override
	public Object processData(String taskTag, String taskType,
			IDataProcessListenerForAdapter adapter, Object data,
			Map<String, Object> params, Object extraData) throws Exception {
		return null;
	}

	@Override
	public Object onPreExecute() {
		return null;
	}

	@Override
	public Object onPostExecute(Object result) {
		return null;
	}

}
