/*
 * Fetches the remote parameters for the app key and stores them for later lookup. OnlineParamUtils
 * is initialized with the key before the request is made. The response is handled on the main
 * thread, where a non-empty item list is saved and ExerciseConfig's cache is cleared so it is
 * rebuilt from the new values.
 */
package com.hy.up91.android.edu.startup;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.remote.OnlineParamApi;
import com.hy.up91.android.edu.view.ExerciseConfig;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

public class OnlineParamLoader {

    public static void loadOnlineParams() {
        OnlineParamUtils.init(AppConstants.APP_KEY);
        OnlineParamApi.fetchOnlineParams(AppConstants.APP_KEY, null).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onParamsLoaded((BaseEntry<OnlineParamItems>) o);
                    }

                    public void onParamsLoaded(BaseEntry<OnlineParamItems> result) {
                        OnlineParamItems onlineParamItems = result.getData();
                        // An empty or missing item list leaves the previously saved parameters and
                        // the config cache untouched.
                        if (onlineParamItems != null && onlineParamItems.getItems() != null && onlineParamItems.getItems().size() > 0) {
                            OnlineParamUtils.saveItems(onlineParamItems);
                            ExerciseConfig.clearCache();
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLoadError((Throwable) o);
                    }

                    public void onLoadError(Throwable e) {
                        // A failure is only printed and is not retried.
                        e.printStackTrace();
                    }
                });
    }
}
