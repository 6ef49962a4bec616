/*
 * Fetches advertisements from the network API, sending the session status and the installed app's
 * versionCode with each request. The blocking call takes caller paging and checks the response
 * entry before returning its data. The Rx call uses fixed paging and hands the raw entry to the
 * subscriber.
 */
package com.nd.android.lesson.service.api.facade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppContext;

public class AdvertisementApi {

	public static Advertisement fetchAdvertisement(int lessonType, int pageIndex, int pageSize, boolean reverse, int adType)
			throws BizException, NameNotFoundException {
		int status = AssistSession.getInstance().getStatus();
		// Flags 0 asks for no extra package data, since only versionCode is read. A
		// NameNotFoundException here propagates to the caller.
		PackageInfo packageInfo = AppContext.getAppContext().getPackageManager()
				.getPackageInfo(AppContext.getAppContext().getPackageName(), 0);

		int versionCode = packageInfo.versionCode;
		BaseEntry<Advertisement> base = AppClient.INSTANCE.getNetApi().searchAdvertisements(lessonType, pageIndex, pageSize, reverse, status, adType, versionCode);
		// The entry's error check runs before getData, so an error response is not returned as
		// data.
		base.throwExceptionIfError();
		return base.getData();
	}
	
	public static rx.Observable<BaseEntry<Advertisement>> fetchAdvertisementRx(int adType) {
		int status = AssistSession.getInstance().getStatus();
		// Stays 0 if the package lookup below fails, and the request is then sent with versionCode
		// 0.
		int versionCode = 0;
		try {
			PackageManager pm = AppContext.getAppContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(AppContext.getAppContext().getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return AppClient.INSTANCE.getNetApi().searchAdvertisementAsync(6, 0, 10, true, status, adType, versionCode);
	}

}
