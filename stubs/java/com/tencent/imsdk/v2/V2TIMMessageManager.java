// Stand-in for Tencent IM SDK v2 (no network or native code here): sends into in-memory conversations, gives them back as history and delivers what reaches the logged-in user (messages to another user or a group when that user or another member logs in).
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> mListeners = new ArrayList<>();
    /** Sent messages per conversation ("c2c_" + user id or "group_" + group id), oldest first. */
    private final Map<String, List<V2TIMMessage>> mConversations = new HashMap<>();
    /** C2C messages sent to another user, per receiver, kept until that user logs in. */
    private final Map<String, List<V2TIMMessage>> mWaiting = new HashMap<>();
    /** Group messages, each kept until another user who has joined that group here logs in. */
    private final List<V2TIMMessage> mWaitingGroup = new ArrayList<>();
    private long mLastMsgID;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath, type, duration, snapshotPath));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data));
    }

    /**
     * Sends to a user (receiver) or to a group (groupID), returning the message id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return send(message, receiver, groupID, offlinePushInfo, callback);
    }

    String send(V2TIMMessage message, String receiver, String groupID, V2TIMOfflinePushInfo offlinePushInfo,
                V2TIMValueCallback<V2TIMMessage> callback) {
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if (loginUser == null) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "sdk not logged in");
            }
            return null;
        }
        boolean isGroup = !TextUtils.isEmpty(groupID);
        String msgID = String.valueOf(++mLastMsgID);
        message.setSent(msgID, loginUser, isGroup ? null : receiver, isGroup ? groupID : null, offlinePushInfo);
        String key = isGroup ? "group_" + groupID : "c2c_" + receiver;
        List<V2TIMMessage> conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = new ArrayList<>();
            mConversations.put(key, conversation);
        }
        conversation.add(message);

        if (callback != null) {
            // image, video and file content is "uploaded" in one step
            int elemType = message.getElemType();
            if (callback instanceof V2TIMSendCallback && (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE
                    || elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO || elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE)) {
                ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(100);
            }
            callback.onSuccess(message);
        }

        // what the logged-in user sent to itself also arrives as a new message (own group messages don't);
        // a message to another user, or to a group, arrives when that user (another member) logs in
        if (!isGroup && loginUser.equals(receiver)) {
            deliver(message);
        } else if (!isGroup) {
            List<V2TIMMessage> waiting = mWaiting.get(receiver);
            if (waiting == null) {
                waiting = new ArrayList<>();
                mWaiting.put(receiver, waiting);
            }
            waiting.add(message);
        } else {
            mWaitingGroup.add(message);
        }
        return msgID;
    }

    /**
     * Called on login: the messages other users sent to this user, then to the groups joined here,
     * arrive, oldest first.
     */
    void deliverWaiting(String userID) {
        List<V2TIMMessage> waiting = mWaiting.remove(userID);
        if (waiting != null) {
            for (V2TIMMessage message : waiting) {
                deliver(message);
            }
        }
        for (V2TIMMessage message : new ArrayList<>(mWaitingGroup)) {
            if (!message.getSender().equals(userID) && V2TIMManager.getInstance().isJoined(message.getGroupID())) {
                mWaitingGroup.remove(message);
                deliver(message);
            }
        }
    }

    private void deliver(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : new ArrayList<>(mListeners)) {
            listener.onRecvNewMessage(message);
        }
    }

    /**
     * A page of a group's history: the messages before option's last message (or the newest
     * ones), newest first, at most option's count.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        List<V2TIMMessage> conversation = mConversations.get("group_" + option.getGroupID());
        if (conversation != null) {
            int end = option.getLastMsg() == null ? conversation.size() : conversation.indexOf(option.getLastMsg());
            for (int i = end - 1; i >= 0 && page.size() < option.getCount(); i--) {
                page.add(conversation.get(i));
            }
        }
        callback.onSuccess(page);
    }
}
