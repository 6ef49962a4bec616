package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 页面跳转接口。
 */
public interface IPage {
	public void goPage(Context context, String url);

	public PageWrapper getPage(Context context, PageUri pageUri);

	public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);

	public boolean isValidPageUrl(PageUri pageUri);
}
