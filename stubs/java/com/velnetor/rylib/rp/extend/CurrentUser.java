package com.velnetor.rylib.rp.extend;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the red-packet SDK's view of the signed-in user: the IM user and the name and
 * portrait the app's user info gives for it.
 */
public class CurrentUser {

    public static String getUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public static String getName() {
        UserInfo info = info();
        return info == null ? null : info.getName();
    }

    public static String getUserIcon() {
        UserInfo info = info();
        return info == null || info.getPortraitUri() == null ? null : info.getPortraitUri().toString();
    }

    private static UserInfo info() {
        String id = getUserId();
        return id == null ? null : RongUserInfoManager.getInstance().getUserInfo(id);
    }
}
