/*
 * Freshness states for a stored access token. isValid counts both refresh states as usable, while
 * INVALID_TOKEN and NO_EXIST_TOKEN count as unusable.
 */
package com.nd.hy.android.auth.utils;

public enum AccessTokenStatusEnum {

  /**
   * 无需刷新
   */
  NO_NEED_REFRESH_TOKEN,
  /**
   * 需要刷新
   */
  NEED_REFRESH_TOKEN,
  /**
   * 失效
   */
  INVALID_TOKEN,
  /**
   * 不存在
   */
  NO_EXIST_TOKEN;

  /**
   * Whether the token is valid
   */
  public boolean isValid() {
    return this == NO_NEED_REFRESH_TOKEN || this == NEED_REFRESH_TOKEN;
  }
}
