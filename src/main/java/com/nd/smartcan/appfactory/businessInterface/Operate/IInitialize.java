package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * AppFactory 初始化接口。
 */
public interface IInitialize {
	public void init(AppFactoryConfig apfConfig);

	public void init(AppFactoryConfig apfConfig, List<ComponentEntry> componentEntries);

	public void initializeAppFacAfter(AppFactoryConfig apfConfig, long startTime);

	public String getLangBeforeInit(Context context);

	public void buildBefore(AppFactoryConfig apfConfig);

	public void buildAfter(AppFactoryConfig apfConfig);
}
