package io.rong.callkit;

import java.util.ArrayList;

/**
 * Stand-in for the RongCloud audio/video call kit. Calls are a plain stand-in: there is no call
 * screen, so the group member provider the app sets is not kept.
 */
public class RongCallKit {

    public interface OnGroupMembersResult {
        void onGotMemberList(ArrayList<String> memberIds);
    }

    public interface GroupMembersProvider {
        /** The member ids, or null when they will come later through result. */
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
    }
}
