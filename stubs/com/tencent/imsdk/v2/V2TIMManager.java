/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMManager of Tencent IM (com.tencent.imsdk:imsdk). Maven
 * Central serves that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers,
 * neither usable here. This one is a small IM inside the process: users log in and out, groups are
 * created, joined and left, and text and custom messages to a group or a user reach the listeners of
 * every other client logged in as a receiver; profiles are set and read. All answers come on the
 * main thread. getInstance() is the app's client; createInstance() gives another client, so a second
 * member (e.g. in a test) can log in and send to the app.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared static maps under one lock hold the users, profiles and groups that the real SDK keeps on
 * its servers, so here they last only as long as the process, and every client in it sees the same
 * ones.
 */
public class V2TIMManager {

    private static final int ERR_INVALID_PARAMETERS = 6017;
    private static final int ERR_SDK_NOT_INITIALIZED = 6013;
    private static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    private static final int ERR_NO_PERMISSION = 10007;
    private static final int ERR_GROUP_NOT_FOUND = 10010;
    private static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    private static final int ERR_GROUP_ID_IN_USE = 10021;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Object LOCK = new Object();
    /** Every client of the process, logged in or not. */
    private static final List<V2TIMManager> CLIENTS = new ArrayList<>();
    private static final Map<String, V2TIMUserFullInfo> PROFILES = new HashMap<>();
    private static final Map<String, Group> GROUPS = new HashMap<>();
    private static int sequence;
    private static V2TIMManager instance;
    private static V2TIMGroupManager groupManager;
    private static V2TIMMessageManager messageManager;

    private static class Group {
        final V2TIMGroupInfo info;
        final Set<String> members = new LinkedHashSet<>();

        Group(V2TIMGroupInfo info) {
            this.info = info;
        }
    }

    private boolean initialized;
    private V2TIMSDKListener sdkListener;
    private String loginUser;
    private final CopyOnWriteArrayList<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<V2TIMAdvancedMsgListener> advancedListeners = new CopyOnWriteArrayList<>();

    protected V2TIMManager() {
        synchronized (LOCK) {
            CLIENTS.add(this);
        }
    }

    public static synchronized V2TIMManager getInstance() {
        if (instance == null) {
            instance = new V2TIMManager();
        }
        return instance;
    }

    /** Stand-in only: another client in this process, e.g. a second member in a test. */
    public static V2TIMManager createInstance() {
        return new V2TIMManager();
    }

    public static synchronized V2TIMGroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new V2TIMGroupManager(getInstance());
        }
        return groupManager;
    }

    public static synchronized V2TIMMessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new V2TIMMessageManager(getInstance());
        }
        return messageManager;
    }

    /** Connects at once; a non-positive SDKAppID is refused (false, no connection). */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        sdkListener = listener;
        initialized = true;
        if (listener != null) {
            MAIN.post(listener::onConnecting);
            MAIN.post(listener::onConnectSuccess);
        }
        return true;
    }

    public void unInitSDK() {
        synchronized (LOCK) {
            loginUser = null;
            initialized = false;
            sdkListener = null;
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.addIfAbsent(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (LOCK) {
            if (!initialized) {
                fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
                return;
            }
            // Only checks that userSig is non-empty, so any non-empty string logs in; the real SDK
            // has the server verify the signature against the SDKAppID and fails the login if it
            // does not match.
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                fail(callback, ERR_INVALID_PARAMETERS, "userID and userSig are required");
                return;
            }
            for (V2TIMManager other : CLIENTS) {
                if (other != this && userID.equals(other.loginUser)) {
                    other.loginUser = null;
                    V2TIMSDKListener l = other.sdkListener;
                    if (l != null) {
                        MAIN.post(l::onKickedOffline);
                    }
                }
            }
            loginUser = userID;
            if (!PROFILES.containsKey(userID)) {
                V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
                profile.userID = userID;
                PROFILES.put(userID, profile);
            }
        }
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (LOCK) {
            loginUser = null;
        }
        succeed(callback);
    }

    void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        synchronized (LOCK) {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (info == null || TextUtils.isEmpty(info.getGroupType())) {
                fail(callback, ERR_INVALID_PARAMETERS, "group type is required");
                return;
            }
            if (TextUtils.isEmpty(info.getGroupID())) {
                info.setGroupID("@TGS#" + (++sequence));
            }
            if (GROUPS.containsKey(info.getGroupID())) {
                fail(callback, ERR_GROUP_ID_IN_USE, "group id has been used");
                return;
            }
            Group group = new Group(info);
            group.members.add(loginUser);
            if (memberList != null) {
                for (V2TIMCreateGroupMemberInfo member : memberList) {
                    group.members.add(member.getUserID());
                }
            }
            GROUPS.put(info.getGroupID(), group);
        }
        String groupID = info.getGroupID();
        MAIN.post(() -> callback.onSuccess(groupID));
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        synchronized (LOCK) {
            Group group = memberGroup(groupID, callback, false);
            if (group == null) {
                return;
            }
            if (group.members.contains(loginUser)) {
                fail(callback, ERR_ALREADY_GROUP_MEMBER, "already group member");
                return;
            }
            group.members.add(loginUser);
        }
        succeed(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (LOCK) {
            Group group = memberGroup(groupID, callback, true);
            if (group == null) {
                return;
            }
            group.members.remove(loginUser);
        }
        succeed(callback);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, userID, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, customData, userID, null, callback);
    }

    /**
     * The priority argument is ignored here, and in sendGroupCustomMessage too; the real SDK uses
     * it to choose which group messages to drop when the group's message rate is over its limit.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, null, groupID, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, customData, null, groupID, callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        V2TIMUserFullInfo profile;
        List<V2TIMSDKListener> owners = new ArrayList<>();
        synchronized (LOCK) {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            profile = PROFILES.get(loginUser);
            if (info.nickName != null) {
                profile.nickName = info.nickName;
            }
            if (info.faceUrl != null) {
                profile.faceUrl = info.faceUrl;
            }
            for (V2TIMManager client : CLIENTS) {
                if (loginUser.equals(client.loginUser) && client.sdkListener != null) {
                    owners.add(client.sdkListener);
                }
            }
        }
        V2TIMUserFullInfo copy = copy(profile);
        succeed(callback);
        for (V2TIMSDKListener owner : owners) {
            MAIN.post(() -> owner.onSelfInfoUpdated(copy));
        }
    }

    /** Profiles of the users who have ever logged in; other ids are left out. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (LOCK) {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : userIDList) {
                V2TIMUserFullInfo profile = PROFILES.get(id);
                if (profile != null) {
                    result.add(copy(profile));
                }
            }
        }
        MAIN.post(() -> callback.onSuccess(result));
    }

    private String send(int elemType, String text, byte[] customData, String toUser, String groupID,
                        V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage sent = new V2TIMMessage();
        synchronized (LOCK) {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return null;
            }
            if ((elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? text == null : customData == null)
                    || TextUtils.isEmpty(groupID != null ? groupID : toUser)) {
                fail(callback, ERR_INVALID_PARAMETERS, "message content and receiver are required");
                return null;
            }
            Set<String> receivers = new LinkedHashSet<>();
            if (groupID != null) {
                Group group = memberGroup(groupID, callback, true);
                if (group == null) {
                    return null;
                }
                receivers.addAll(group.members);
            } else {
                receivers.add(toUser);
            }
            V2TIMUserFullInfo profile = PROFILES.get(loginUser);
            sent.msgID = loginUser + "-" + System.currentTimeMillis() + "-" + (++sequence);
            sent.groupID = groupID;
            sent.userID = toUser;
            sent.sender = loginUser;
            sent.nickName = profile.nickName;
            sent.elemType = elemType;
            sent.text = text;
            sent.customData = customData;
            for (V2TIMManager client : CLIENTS) {
                if (client != this && client.loginUser != null && receivers.contains(client.loginUser)) {
                    client.deliver(sent, profile);
                }
            }
        }
        MAIN.post(() -> callback.onSuccess(sent));
        return sent.msgID;
    }

    /** Hands a message to this client's listeners, as the receiver sees it. */
    private void deliver(V2TIMMessage sent, V2TIMUserFullInfo senderProfile) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.msgID = sent.msgID;
        msg.groupID = sent.groupID;
        msg.userID = sent.groupID == null ? sent.sender : null;
        msg.sender = sent.sender;
        msg.nickName = senderProfile.nickName;
        msg.elemType = sent.elemType;
        msg.text = sent.text;
        msg.customData = sent.customData;
        V2TIMUserInfo user = copy(senderProfile);
        V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo();
        member.userID = senderProfile.userID;
        member.nickName = senderProfile.nickName;
        member.faceUrl = senderProfile.faceUrl;
        MAIN.post(() -> {
            for (V2TIMSimpleMsgListener l : simpleListeners) {
                boolean text = msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
                if (msg.groupID == null && text) {
                    l.onRecvC2CTextMessage(msg.msgID, user, msg.text);
                } else if (msg.groupID == null) {
                    l.onRecvC2CCustomMessage(msg.msgID, user, msg.customData);
                } else if (text) {
                    l.onRecvGroupTextMessage(msg.msgID, msg.groupID, member, msg.text);
                } else {
                    l.onRecvGroupCustomMessage(msg.msgID, msg.groupID, member, msg.customData);
                }
            }
            for (V2TIMAdvancedMsgListener l : advancedListeners) {
                l.onRecvNewMessage(msg);
            }
        });
    }

    /** The group, after checking login and (if asked) membership; null after answering an error. */
    private Group memberGroup(String groupID, Object callback, boolean mustBeMember) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        Group group = groupID == null ? null : GROUPS.get(groupID);
        if (group == null) {
            fail(callback, ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
            return null;
        }
        if (mustBeMember && !group.members.contains(loginUser)) {
            fail(callback, ERR_NO_PERMISSION, "not a group member");
            return null;
        }
        return group;
    }

    private static V2TIMUserFullInfo copy(V2TIMUserFullInfo profile) {
        V2TIMUserFullInfo copy = new V2TIMUserFullInfo();
        copy.userID = profile.userID;
        copy.nickName = profile.nickName;
        copy.faceUrl = profile.faceUrl;
        return copy;
    }

    private static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            MAIN.post(callback::onSuccess);
        }
    }

    private static void fail(Object callback, int code, String desc) {
        if (callback instanceof V2TIMCallback) {
            MAIN.post(() -> ((V2TIMCallback) callback).onError(code, desc));
        } else if (callback instanceof V2TIMValueCallback) {
            MAIN.post(() -> ((V2TIMValueCallback<?>) callback).onError(code, desc));
        }
    }
}
