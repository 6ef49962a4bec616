/*
 * Decides from the stored creation time and lifetime whether the client token must be granted
 * anew, refreshed, or left alone. It then starts the matching grant task. Those tasks write back
 * the same create_timestamp and client_expire_in keys that are read here, so each run judges the
 * token saved by the last successful task.
 */
package com.nd.hy.android.auth.utils;

import android.content.Context;

import com.nd.hy.android.auth.store.LocalTokenStore;
import com.nd.hy.android.auth.grant.ClientCredentialsGrantTask;
import com.nd.hy.android.auth.grant.RefreshTokenGrantTask;

import java.util.Date;

public class ClientTokenHelper {

  /**
   * @param appId 应用编号
   * @param clientId 客户端编号
   */
  public static void ensureClientToken(Context context, int appId, String clientId) {
    LocalTokenStore tokenStore = new LocalTokenStore(context);
    long createTime = tokenStore.getLong("create_timestamp");
    long expireIn = tokenStore.getLong("client_expire_in");
    AccessTokenStatusEnum status = getTokenStatus(createTime, expireIn);
    // A zero creation time counts as no stored token, and it is checked before the status, so a
    // full grant is made whatever getTokenStatus returned.
    if (0L == createTime || status == AccessTokenStatusEnum.INVALID_TOKEN) {
      TextViewLogger.log("APP Client AccessToken is null OR invalid");
      // The log line after this call does not confirm that a token was stored. It only follows the
      // start of the task.
      new ClientCredentialsGrantTask(context, appId, clientId).execute();
      TextViewLogger.log("APP Client AccessToken has been grant now");
    } else if (status == AccessTokenStatusEnum.NEED_REFRESH_TOKEN) {
      TextViewLogger.log("APP Client AccessToken is valid but unavailable");
      new RefreshTokenGrantTask(context, appId, clientId).execute();
      TextViewLogger.log("APP Client AccessToken has been refresh");
    } else {
      TextViewLogger.log("APP Client AccessToken is valid and available");
    }
  }


  /**
   * Measures the remaining lifetime as a fraction of the whole. For example, with expireIn 7200 s
   * and 6000 s elapsed, 1200/7200 ≈ 0.17 ≤ 0.25 gives NEED_REFRESH_TOKEN, while 1000 s elapsed
   * gives 0.86 and NO_NEED_REFRESH_TOKEN.
   */
  private static AccessTokenStatusEnum getTokenStatus(long createTime, long expireIn) {
    long mill = expireIn * 1000;
    long expireTime = createTime + mill;
    long now = new Date().getTime();
    // The cast to double keeps the fraction from being truncated to 0 by long division.
    double target = ((double) (expireTime - now)) / mill;
    AccessTokenStatusEnum status;
    if (target < 0) {
      status = AccessTokenStatusEnum.INVALID_TOKEN;
    } else if (target <= (double) 1 / 4) {
      status = AccessTokenStatusEnum.NEED_REFRESH_TOKEN;
    } else {
      status = AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN;
    }
    return status;
  }

}
