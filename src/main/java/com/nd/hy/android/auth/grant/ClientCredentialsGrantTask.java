/*
 * Runs a client_credentials OAuth grant for the app and client IDs it is given. call() builds and
 * sends the request. On success, onSuccess writes the returned token fields into LocalTokenStore.
 * ClientTokenHelper later reads those same keys to judge whether the token is fresh.
 */
package com.nd.hy.android.auth.grant;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.store.LocalTokenStore;
import com.nd.hy.android.auth.request.OAuthRequest;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.utils.DeviceUtil;

import java.util.Date;

public class ClientCredentialsGrantTask extends AuthGrantTaskBase<AccessGrantResult> {

  private Context context;
  private int appId;
  private String clientId;

  public ClientCredentialsGrantTask(Context context, int appId, String clientId) {
    this.context = context;
    this.appId = appId;
    this.clientId = clientId;
  }

  public AccessGrantResult requestClientToken() throws Exception {
    // Tablets send terminal type 3002 and all other devices send 3001. RefreshTokenGrantTask uses
    // the same rule.
    int terminalType = DeviceUtil.isTablet(context) ? 3002 : 3001;
    OAuthRequest request = new OAuthRequest();
    request.setGrantType("client_credentials");
    request.setResponseType("token");
    request.setClientId(clientId);
    request.setAppId(appId);
    request.setTerminalType(terminalType);
    AccessGrantResult result = HyAuthModule.getOauthTokenByClientId(request).getData();
    return result;
  }

  @Override
  protected void onSuccess(AccessGrantResult result) throws Exception {
    super.onSuccess(result);
    // A null result leaves the tokens already stored unchanged.
    if (result != null) {
      LocalTokenStore tokenStore = new LocalTokenStore(context);
      tokenStore.put("client_id", result.getClientId());
      tokenStore.put("client_access_token", result.getAccessToken());
      tokenStore.put("client_refresh_token", result.getRefreshToken());
      tokenStore.put("client_expire_in", result.getExpiresIn());
      // The timestamp is the local clock at the moment of success, not when the request was sent.
      // ClientTokenHelper adds client_expire_in × 1000 to it, so the expiry is read as seconds.
      tokenStore.put("create_timestamp", new Date().getTime());
      tokenStore.put("client_scope", result.getScope());
    }
  }

  @Override
  public AccessGrantResult call() throws Exception {
    // Runs as the task body, so the network call happens here and not in the constructor.
    return requestClientToken();
  }


}
