// Stand-in for Tencent IM SDK v2 (no network or native code here): login user, joined groups and listeners, kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class V2TIMManager {
    /** The SDK's error code for a call that needs a logged-in user. */
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();

    private String mLoginUser;
    /** The groups joined here, as "user id/group id". */
    private final Set<String> mJoinedGroups = new HashSet<>();
    private final List<V2TIMGroupListener> mGroupListeners = new ArrayList<>();
    private V2TIMUserStatus mSelfStatus;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    /**
     * This stub ignores userSig and always succeeds. The real SDK checks the signature with its
     * server and calls onError when the signature is rejected.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        mLoginUser = userID;
        succeed(callback);
        sMessageManager.deliverWaiting(userID);
    }

    public void logout(V2TIMCallback callback) {
        mLoginUser = null;
        mJoinedGroups.clear();
        mSelfStatus = null;
        succeed(callback);
    }

    /**
     * The logged-in user's id, or null when nobody is logged in.
     */
    public String getLoginUser() {
        return mLoginUser;
    }

    /**
     * This stub ignores message, and joining succeeds for any group id once a user is logged in.
     * The real SDK returns an error for a group that does not exist.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (mLoginUser == null) {
            failNotLoggedIn(callback);
            return;
        }
        mJoinedGroups.add(mLoginUser + "/" + groupID);
        succeed(callback);
        List<V2TIMGroupMemberInfo> memberList = Collections.singletonList(new V2TIMGroupMemberInfo(mLoginUser));
        for (V2TIMGroupListener listener : new ArrayList<>(mGroupListeners)) {
            listener.onMemberEnter(groupID, memberList);
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (mLoginUser == null) {
            failNotLoggedIn(callback);
            return;
        }
        if (mJoinedGroups.remove(mLoginUser + "/" + groupID)) {
            V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo(mLoginUser);
            for (V2TIMGroupListener listener : new ArrayList<>(mGroupListeners)) {
                listener.onMemberLeave(groupID, member);
            }
        }
        succeed(callback);
    }

    /**
     * Ends the group: the group listeners here hear it when a user of this device has joined it.
     */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        if (mLoginUser == null) {
            failNotLoggedIn(callback);
            return;
        }
        succeed(callback);
        if (mJoinedGroups.removeIf(joined -> joined.endsWith("/" + groupID))) {
            V2TIMGroupMemberInfo opUser = new V2TIMGroupMemberInfo(mLoginUser);
            for (V2TIMGroupListener listener : new ArrayList<>(mGroupListeners)) {
                listener.onGroupDismissed(groupID, opUser);
            }
        }
    }

    boolean isJoined(String groupID) {
        return mJoinedGroups.contains(mLoginUser + "/" + groupID);
    }

    /**
     * This stub ignores priority, unlike the real SDK, which sends the priority with the message.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sMessageManager.send(sMessageManager.createTextMessage(text), null, groupID, null, callback);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (!mGroupListeners.contains(listener)) {
            mGroupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        mGroupListeners.remove(listener);
    }

    public void setSelfStatus(V2TIMUserStatus status, V2TIMCallback callback) {
        if (mLoginUser == null) {
            failNotLoggedIn(callback);
            return;
        }
        mSelfStatus = status;
        succeed(callback);
    }

    static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    static void failNotLoggedIn(V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "sdk not logged in");
        }
    }
}
