/*
 * Fetches a batch of advertisements for the given type ids and unwraps them from the response
 * envelope. fetchAdvertisements reads the session status and the app's own version code, builds
 * the request, and then chains two steps: a check that lets an error entry throw, and a map that
 * keeps only the entry's data list.
 */
package com.nd.android.lesson.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AdvertisementLoader {

    /**
     * Status and version code are read when this method is called, not when the returned
     * Observable is subscribed, so a later subscription still sends the values from call time.
     */
    public static Observable<List<Advertisement>> fetchAdvertisements(int[] typeids) {
        int status = AssistSession.getInstance().getStatus();
        int term = getVersionCode();
        Observable<BaseEntry<List<Advertisement>>> observable = AppClient.INSTANCE.getNetApi()
                .searchAdvertisementBatch(6, 0, 10, true,
                        status, typeids, term);

        // An exception thrown by throwRuntimeExceptionIfError inside doOnNext reaches subscribers
        // as onError, and map is never run for that entry.
        return observable.doOnNext(new Action1<BaseEntry<List<Advertisement>>>() {
            @Override
            public void call(BaseEntry<List<Advertisement>> listBaseEntry) {
                checkError(listBaseEntry);
            }

            public void checkError(BaseEntry<List<Advertisement>> listBaseEntry) {
                listBaseEntry.throwRuntimeExceptionIfError();
            }
        }).map(new Func1<BaseEntry<List<Advertisement>>, List<Advertisement>>() {
            @Override
            public List<Advertisement> call(BaseEntry<List<Advertisement>> listBaseEntry) {
                return extractAdvertisements(listBaseEntry);
            }

            public List<Advertisement> extractAdvertisements(BaseEntry<List<Advertisement>> listBaseEntry) {
                return listBaseEntry.getData();
            }
        });
    }

    /**
     * Looks up the PackageInfo of the running app's own package with flags 0 and returns its
     * versionCode.
     */
    private static int getVersionCode() {
        PackageManager manager = AppContext.getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }
}
