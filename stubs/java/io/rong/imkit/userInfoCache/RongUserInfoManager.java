package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the RongCloud IM kit's user and group info cache. A miss asks the provider the app
 * set on RongIM; a provider that answers later fills the cache through RongIM's refresh calls.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private boolean cacheGroupInfo;

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCache) {
        userInfoProvider = provider;
        cacheUserInfo = isCache;
    }

    public synchronized void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCache) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCache;
    }

    /** The cached user info, without asking the provider. */
    public synchronized UserInfo peekUserInfo(String userId) {
        return users.get(userId);
    }

    public UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider provider;
        boolean cache;
        synchronized (this) {
            UserInfo cached = users.get(userId);
            if (cached != null || userId == null) {
                return cached;
            }
            provider = userInfoProvider;
            cache = cacheUserInfo;
        }
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && cache) {
            synchronized (this) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        RongIM.GroupInfoProvider provider;
        boolean cache;
        synchronized (this) {
            Group cached = groups.get(groupId);
            if (cached != null || groupId == null) {
                return cached;
            }
            provider = groupInfoProvider;
            cache = cacheGroupInfo;
        }
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group != null && cache) {
            synchronized (this) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    /** The stand-in hosts no public-service accounts, so there is never a profile. */
    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        return null;
    }

    public void setUserInfo(UserInfo info) {
        synchronized (this) {
            users.put(info.getUserId(), info);
        }
        IMStore.get().notifyChanged();
    }

    public void setGroupInfo(Group group) {
        synchronized (this) {
            groups.put(group.getId(), group);
        }
        IMStore.get().notifyChanged();
    }
}
