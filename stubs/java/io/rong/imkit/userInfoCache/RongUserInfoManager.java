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

    /** Asks the provider the app set for one id. */
    private interface Provider<T> {
        T get(String id);
    }

    /** One kind of info: its cache, and the provider the app set with whether its answers are cached. */
    private static final class Cache<T> {
        final Map<String, T> values = new HashMap<>();
        Provider<T> provider;
        boolean keep;
    }

    private final Cache<UserInfo> users = new Cache<>();
    private final Cache<Group> groups = new Cache<>();

    public synchronized void setUserInfoProvider(final RongIM.UserInfoProvider provider, boolean isCache) {
        users.provider = provider == null ? null : new Provider<UserInfo>() {
            @Override
            public UserInfo get(String id) {
                return provider.getUserInfo(id);
            }
        };
        users.keep = isCache;
    }

    public synchronized void setGroupInfoProvider(final RongIM.GroupInfoProvider provider, boolean isCache) {
        groups.provider = provider == null ? null : new Provider<Group>() {
            @Override
            public Group get(String id) {
                return provider.getGroupInfo(id);
            }
        };
        groups.keep = isCache;
    }

    /** The cached user info, without asking the provider. */
    public synchronized UserInfo peekUserInfo(String userId) {
        return users.values.get(userId);
    }

    public UserInfo getUserInfo(String userId) {
        return lookup(users, userId);
    }

    public Group getGroupInfo(String groupId) {
        return lookup(groups, groupId);
    }

    /** The cached value, else the provider's answer (asked outside the lock), kept when caching is on. */
    private <T> T lookup(Cache<T> cache, String id) {
        Provider<T> provider;
        boolean keep;
        synchronized (this) {
            T cached = cache.values.get(id);
            if (cached != null || id == null) {
                return cached;
            }
            provider = cache.provider;
            keep = cache.keep;
        }
        T value = provider == null ? null : provider.get(id);
        if (value != null && keep) {
            synchronized (this) {
                cache.values.put(id, value);
            }
        }
        return value;
    }

    /** The stand-in hosts no public-service accounts, so there is never a profile. */
    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        return null;
    }

    public void setUserInfo(UserInfo info) {
        synchronized (this) {
            users.values.put(info.getUserId(), info);
        }
        IMStore.get().notifyChanged();
    }

    public void setGroupInfo(Group group) {
        synchronized (this) {
            groups.values.put(group.getId(), group);
        }
        IMStore.get().notifyChanged();
    }
}
