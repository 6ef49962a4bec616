/*
 * Keeps an in-memory LRU map of User objects keyed by uid, tied to whichever user UCManager
 * reports as current, with two sources behind it: a local detail cache read through
 * User.getUserDetailFromCache and the user DAO. Every read and write except clearMemory goes
 * through getUserLruCache, which empties the map whenever the current user id differs from the one
 * last seen, so entries gathered for one login never serve another. Lookups store what they find
 * after a miss, while the network lookup skips the map and stores its result.
 */
package com.nd.smartcan.accountclient.utils;

import android.support.v4.util.LruCache;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 用户信息缓存（内存<-->Dao）
 */
public class UCUserCacheManager {
    private static final String UC_REALM ="uc.sdp.nd";

    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so this allows up to
     * 100000 users before the least recently used are evicted.
     */
    static final int MAX_SIZE = 100000;
    private volatile static UCUserCacheManager sInstance;
    private LruCache<Long, User> mUserLruCache = new LruCache<Long, User>(MAX_SIZE);
    /**
     * Uid the map was last filled for; starting at 0 makes the first access clear the (empty) map
     * and record the real id.
     */
    private long mCurrentUserId = 0;

    public static UCUserCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (UCUserCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new UCUserCacheManager();
                }
            }
        }

        return sInstance;
    }

    protected LruCache<Long, User> getUserLruCache() {
        if (UCManager.getInstance().getCurrentUserId() != mCurrentUserId) {
            mUserLruCache.evictAll();
            mCurrentUserId = UCManager.getInstance().getCurrentUserId();
        }
        return mUserLruCache;
    }

    public User userInfoFromMemoryWithUid(long id) {
        return getUserLruCache().get(id);
    }

    public User userInfoFromDBWithUid(long id) {
        User user = userInfoFromMemoryWithUid(id);
        if (user == null) {
            // A null result from the local cache is returned as is and not stored, so the next
            // call for that id looks it up again.
            user = User.getUserDetailFromCache(id, UC_REALM);
            updateUserInfo(user);
        }
        return user;
    }

    public User userInfoSyncWithUid(long id) throws DaoException {
        User user = userInfoFromMemoryWithUid(id);
        if (user == null) {
            // The last argument is false here and true in userInfoFromNetSyncWithUid, which never
            // consults the memory map first.
            user = UCDaoFactory.getInstance().newUserDao().get(id, UC_REALM, false);
            updateUserInfo(user);
        }
        return user;
    }

    public User userInfoFromNetSyncWithUid(long id) throws DaoException {
        final User user = UCDaoFactory.getInstance().newUserDao().get(id, UC_REALM, true);
        updateUserInfo(user);
        return user;
    }

    public void updateUserInfo(User user) {
        if (user != null) {
            getUserLruCache().put(user.getUid(), user);
        }
    }

    public void removeUserInfoWithUid(long id) {
        getUserLruCache().remove(id);
    }

    public void clearMemory() {
        // Evicts directly without the user check, so mCurrentUserId is kept and the next access
        // clears again only if the user has changed.
        mUserLruCache.evictAll();
    }
}
