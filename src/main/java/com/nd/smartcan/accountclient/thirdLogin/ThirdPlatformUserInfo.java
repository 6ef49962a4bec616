/*
 * Holds a third-party user's nickname and avatar URL behind IThirdPlatformUserInfo.
 * UserInfoBuilder collects the values in any order, and build copies them into a new instance that
 * has no setters.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformUserInfo;

/**
 * 第三方平台用户信息类
 */
public final class ThirdPlatformUserInfo implements IThirdPlatformUserInfo {
    private String mStrNickName;
    private String mHeadImageUrl; // 头像url

    private ThirdPlatformUserInfo(UserInfoBuilder builder) {
        mStrNickName = builder.mStrNickName;
        mHeadImageUrl = builder.mHeadImageUrl;
    }

    @Override
    public String getUserName() {
        return mStrNickName;
    }

    @Override
    public String getUserHeadImageUrl() {
        return mHeadImageUrl;
    }

    public static final class UserInfoBuilder {
        private String mStrNickName;
        private String mHeadImageUrl;

        public UserInfoBuilder setNickName(String nickName) {
            mStrNickName = nickName;
            return this;
        }

        public UserInfoBuilder setHeadImageUrl(String headImageUrl) {
            mHeadImageUrl = headImageUrl;
            return this;
        }

        /**
         * Each call returns a new object; fields never set stay null, and later builder changes do
         * not affect objects already built.
         */
        public ThirdPlatformUserInfo build() {
            return new ThirdPlatformUserInfo(this);
        }
    }

}
