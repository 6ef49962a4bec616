/*
 * Base class for the auth grant tasks. After the parent's exception handling runs, an
 * AuthLoginException is also passed to the error callback, if one is set.
 */
package com.nd.hy.android.auth.grant;

import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.commons.util.SafeAsyncTask;

public abstract class AuthGrantTaskBase<T> extends SafeAsyncTask<T> {

  @Override
  protected void onException(Exception e) throws RuntimeException {
    super.onException(e);
    if (e instanceof AuthLoginException) {
      if (errorCallback != null) {
        errorCallback.onError(e);
      }
    }
  }


  /**
   * 登录错误时的回调
   */
  private ErrorCallback errorCallback;

}
