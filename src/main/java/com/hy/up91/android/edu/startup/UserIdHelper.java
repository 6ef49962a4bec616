/*
 * Fetches a numeric user id from the server and keeps it in a persistent ObjectCache. It also
 * stores the id minus 39317570 in AssistSession's last-update-time field. fetchUserId does nothing
 * when offline; on success it writes the cache and the session value before calling the callback.
 * getOrLoadUserId reads the session value and rebuilds it from the cache when it is 0. An empty
 * cache gives 0 - 39317570 = -39317570, which is non-zero and so is kept in the session from then
 * on.
 */
package com.hy.up91.android.edu.startup;

import android.text.TextUtils;

import com.nd.android.lesson.model.ValueOfUserId;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ToastHelper;
import com.nd.hy.android.hermes.frame.base.AppContext;

public class UserIdHelper {

    /**
     * Persisted under the name AUC_USER_ID and holds a single entry at userIdKey.
     */
    private static ObjectCache<String, String> userIdCache = new ObjectCache<>(
            AppContext.getContext(), "AUC_USER_ID", String.class);
    private static String userIdKey = "AUC_USER_ID_KEY";

    public static void fetchUserId(final UserIdCallback callback) {
        if (AppUtils.isNetworkConnected(AppContext.getContext())) {
            AppClient.INSTANCE.getApi().getUserId().subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onUserIdFetched((ValueOfUserId) o);
                        }

                        public void onUserIdFetched(ValueOfUserId result) {
                            // A null response skips caching, and the callback is not called.
                            if (result == null) {
                                return;
                            }

                            // 获取到该用户的UserId，缓存起来
                            userIdCache.put(userIdKey, result.getUserIdOfXNCounsel());
                            // The same offset is subtracted in getOrLoadUserId, so both paths
                            // store the same value for the same id.
                            AssistSession.getInstance().setLastUpdateTime(
                                    Long.valueOf(result.getUserIdOfXNCounsel()) - 39317570L
                            );

                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            handleFetchError((Throwable) o);
                        }

                        public void handleFetchError(Throwable e) {
                            // An error only shows its message, and the callback is not called.
                            ToastHelper.showToast(e.getMessage());
                        }
                    });
        }
    }

    public static long getOrLoadUserId() {
        long userId = AssistSession.getInstance().getLastUpdateTime();
        // A session value of 0 counts as not yet set.
        if (userId == 0L) {
            userId = getCachedUserId() - 39317570L;
            AssistSession.getInstance().setLastUpdateTime(userId);
        }
        return userId;
    }

    public static long getCachedUserId() {
        String cachedUserId = userIdCache.get(userIdKey);
        // A missing or empty cached string yields 0.
        return TextUtils.isEmpty(cachedUserId) ? 0L : Long.valueOf(cachedUserId);
    }

    public interface UserIdCallback {
        void onFinished();
    }
}
