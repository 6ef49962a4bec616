/*
 * Exchanges the stored client refresh token for a new token set and saves it under the same
 * LocalTokenStore keys that ClientCredentialsGrantTask writes. The refresh token is read when
 * call() runs. After success, it is overwritten with the value the server returns. If no refresh
 * token is stored, the task returns null and nothing is written.
 */
package com.nd.hy.android.auth.grant;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.store.LocalTokenStore;
import com.nd.hy.android.auth.request.OAuthRequest;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.utils.DeviceUtil;

import java.util.Date;

public class RefreshTokenGrantTask extends AuthGrantTaskBase<AccessGrantResult> {



  private Context context;
  private int appId;
  private String clientId;
  private LocalTokenStore tokenStore;

  public RefreshTokenGrantTask(Context context, int appId, String clientId) {
    this.context = context;
    this.appId = appId;
    this.clientId = clientId;
    // A single store instance serves both the read in refreshAccessToken and the writes in
    // onSuccess.
    tokenStore = new LocalTokenStore(context);
  }

  public AccessGrantResult refreshAccessToken() throws Exception {
    String refreshToken = tokenStore.getString("client_refresh_token");
    int terminalType = DeviceUtil.isTablet(context) ? 3002 : 3001;
    AccessGrantResult result = null;
    // A null or empty refresh token skips the request completely. It does not throw, and the
    // method returns null.
    if (!(refreshToken == null || "".equals(refreshToken))) {
      OAuthRequest request = new OAuthRequest();
      request.setGrantType("refresh_token");
      request.setRefreshToken(refreshToken);
      request.setResponseType("token");
      request.setAppId(appId);
      request.setClientId(clientId);
      request.setTerminalType(terminalType);
      // Unlike the client-credentials request, this one also carries the refresh token.
      result = HyAuthModule.getOauthTokenByRefreshToken(request).getData();
    }
    return result;
  }

  @Override
  protected void onSuccess(AccessGrantResult result) throws Exception {
    super.onSuccess(result);
    // The stored client_refresh_token is replaced by the one in the result, so each later refresh
    // uses the newest token.
    if (result != null) {
      tokenStore.put("client_id", result.getClientId());
      tokenStore.put("client_access_token", result.getAccessToken());
      tokenStore.put("client_refresh_token", result.getRefreshToken());
      tokenStore.put("client_expire_in", result.getExpiresIn());
      tokenStore.put("create_timestamp", new Date().getTime());
      tokenStore.put("client_scope", result.getScope());
    }
  }

  @Override
  public AccessGrantResult call() throws Exception {
    // Each run reads the store again, so a token written since construction is picked up.
    return refreshAccessToken();
  }


}
