/*
 * Wraps the Tencent IM SDK for one live room's chat: it starts the SDK, logs in, creates and joins
 * a group keyed by the live ID, and exchanges chat messages as JSON ImMsg text in that group.
 * Setup is a callback chain: connect success, then login2, then createGroup2, then joinGroup2,
 * with the join result reported through TXUpDataListener. Incoming group text is parsed and routed
 * by status into the messages or pendingMessages list, and sendMessage writes outgoing messages
 * into the same lists. The single instance owns both lists, and exit tears the SDK down.
 */
package com.welratro.arl.ui.view.txlive;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welratro.arl.bean.vo.ImMsg;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.elrerel.app.util.JsonUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Meant to be reached through getInstance; each construction starts the SDK and registers
 * listeners, so a second object would register a second pair.
 */
public class ImChatManager {

    /**
     * Chat messages that are shown: statuses 1 and 3, and status 4 when its show flag is set, both
     * received and sent.
     */
    private ArrayList<ImMsg> messages = new ArrayList<>();

    /**
     * Status 2 messages, received or sent, kept apart from the shown list; among the shown code
     * only initLists replaces it.
     */
    private ArrayList<ImMsg> pendingMessages = new ArrayList<>();

    //单例获取类
    private volatile static ImChatManager instance;
    /**
     * Kept so exit can remove the same listener objects that were registered.
     */
    private V2TIMSimpleMsgListener simpleMsgListener;
    private V2TIMAdvancedMsgListener advancedMsgListener;


    /**
     * Starts the SDK with the app ID from AppState and registers the listeners; no login happens
     * here, it starts only from onConnectSuccess.
     */
    public ImChatManager() {
        //sdk 监听器
        V2TIMManager.getInstance().initSDK(Utils.getApp(), AppState.sdkAppId, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                LogUtil.writeLog(LogUtil.txLiveTag, "onConnectFailed：连接腾讯云服务器失败");
                // Connection failure, being kicked offline and an expired user signature all end
                // the session the same way through notifyFinish; no retry is made here.
                TXUpDataListener.getInstance().notifyFinish();

            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                LogUtil.writeLog(LogUtil.txLiveTag, "onConnectSuccess：已经成功连接到腾讯云服务器");

                // Each time the SDK reports a successful connection, the whole login, create and
                // join chain runs again.
                login2();
            }

            @Override
            public void onConnecting() {
                super.onConnecting();
                LogUtil.writeLog(LogUtil.txLiveTag, "onConnecting：正在连接到腾讯云服务器");
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                LogUtil.writeLog(LogUtil.txLiveTag, "onKickedOffline：当前用户被踢下线");
                TXUpDataListener.getInstance().notifyFinish();
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                LogUtil.writeLog(LogUtil.txLiveTag, "onSelfInfoUpdated：当前用户的资料发生了更新");
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                LogUtil.writeLog(LogUtil.txLiveTag, "onUserSigExpired：登录票据已经过期");
                TXUpDataListener.getInstance().notifyFinish();
            }
        });

        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                String msg;
                try {
                    // Custom payloads are only decoded for the log; a decode failure puts "error"
                    // in the log line, and the message is not routed anywhere.
                    msg = new String(customData, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    msg = "error";
                }
                LogUtil.writeLog(LogUtil.txLiveTag, "onRecvC2CTextMessage，消息ID：" + msgID + ",发送人ID：" + sender.getUserID() + ",发送人名字：" + sender.getNickName() + ",发送内容：" + msg);

            }

            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                LogUtil.writeLog(LogUtil.txLiveTag, "onRecvC2CTextMessage，消息ID：" + msgID + ",发送人ID：" + sender.getUserID() + ",发送人名字：" + sender.getNickName() + ",发送内容：" + text);

            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                String msg;
                try {
                    msg = new String(customData, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    msg = "error";
                }
                LogUtil.writeLog(LogUtil.txLiveTag, "onRecvC2CTextMessage，消息ID：" + msgID + ",群ID：" + groupID + ",发送人ID：" + sender.getUserID() + ",发送人名字：" + sender.getNickName() + ",发送内容：" + msg);

            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                LogUtil.writeLog(LogUtil.txLiveTag, "onRecvC2CTextMessage，消息ID：" + msgID + ",群ID：" + groupID + ",发送人ID：" + sender.getUserID() + ",发送人名字：" + sender.getNickName() + ",发送内容：" + text);
                // The group text is expected to be an ImMsg in JSON. Text that is not a valid
                // ImMsg is only logged above and then ignored.
                ImMsg im;
                try {
                    // Example: text {"status":1,...} becomes an ImMsg with status 1 and is
                    // appended to messages by the switch below.
                    im = new Gson().fromJson(text, ImMsg.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (im == null) {
                    return;
                }

                // Statuses 1 and 3 are shown; 2 goes to the pending list and raises the unread
                // hint; 4 is stored only when its show flag is set. Any other status, such as 5,
                // matches no case but still reaches notifyUpdateMsg below.
                switch (im.getStatus()) {
                    case 1:
                        addMessage(im);
                        break;
                    case 2:
                        pendingMessages.add(im);
                        TXUpDataListener.getInstance().notifyShowReadNo();
                        break;
                    case 3:
                        addMessage(im);
                        break;
                    case 4:
                        if (im.isShow()) {
                            addMessage(im);
                        }
                        if (!AppState.liveInfo.getUserType().equals("2")) {
                            im.isAllCloseAudio();
                        }
                        break;
                }
                // Listeners get the parsed message for every valid ImMsg, whether or not it was
                // stored.
                TXUpDataListener.getInstance().notifyUpdateMsg(im);
            }
        });

        // Only logs new messages by element type and stores nothing, so routing happens solely in
        // the simple listener above.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvMessageRevoked(String msgID) {
                super.onRecvMessageRevoked(msgID);
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                LogUtil.writeLog(LogUtil.txLiveTag, "onRecvNewMessage，消息ID：" + msg.getMsgID() + ",群ID：" + msg.getGroupID() + ",发送人ID：" + msg.getUserID() + ",发送人名字：" + msg.getNickName() + ",发送内容：" + msg.getElemType());

            }
        });
    }

    //单例 双重锁机制
    public static ImChatManager getInstance() {

        // The unlocked check skips the lock once the instance exists; volatile on instance makes
        // the fully built object visible to other threads after the locked write.
        if (instance == null) {

            synchronized (ImChatManager.class) {

                // Checked again under the lock so two threads that both saw null create only one
                // manager and run SDK setup once.
                if (instance == null) {

                    instance = new ImChatManager();

                }

            }

        }

        return instance;

    }

    /**
     * Shared by every send; success and failure both notify with a null message, so listeners
     * learn only that the list may have changed, not which message or whether it went out.
     */
    private V2TIMValueCallback<V2TIMMessage> sendMessageCallback = new V2TIMValueCallback<V2TIMMessage>() {

        @Override
        public void onSuccess(V2TIMMessage data) {
            LogUtil.writeLog(LogUtil.txLiveTag, "V2TIMValueCallback消息发送成功");
            TXUpDataListener.getInstance().notifyUpdateMsg((ImMsg) null);
        }

        @Override
        public void onError(int code, String desc) {
            LogUtil.writeLog(LogUtil.txLiveTag, "V2TIMValueCallback消息发送失败" + code + "," + desc);
            TXUpDataListener.getInstance().notifyUpdateMsg((ImMsg) null);
        }
    };

    private void login2() {
        // User ID and signature come from AppState.liveInfo, which must be set before the
        // connection succeeds; on failure the chain stops and notifyError passes the code on.
        V2TIMManager.getInstance().login(AppState.liveInfo.getUserID(), AppState.liveInfo.getUserSign(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：登录成功");

                // Group creation follows login; joining is started from createGroupCallback.
                createGroup2();
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.writeLog(LogUtil.txLiveTag, "onError：登录失败" + code + "," + desc);
                TXUpDataListener.getInstance().notifyError(code, desc, null);
            }
        });
    }

    /**
     * Both outcomes lead to joinGroup2, so whatever the create error code, the user still tries to
     * join the group with that ID.
     */
    private V2TIMValueCallback<String> createGroupCallback = new V2TIMValueCallback<String>() {
        @Override
        public void onSuccess(String data) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：创建群组成功" + data);
            joinGroup2();
        }

        @Override
        public void onError(int code, String desc) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onError：创建群组失败" + code + "," + desc);
            joinGroup2();
        }
    };

    //添加消息 初始化消息集合
    public ArrayList<ImMsg> addMessage(ImMsg message) {
        // initLists also replaces pendingMessages, so both lists restart empty before the first
        // message is added.
        if (messages == null) {
            initLists();
        }
        // The returned list is the live field, not a copy; a caller that keeps it sees later
        // additions until clearMessages or initLists swaps in a new list.
        messages.add(message);

        return messages;
    }

    public void createGroup2() {
        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        // The group ID equals the live ID, the same ID that joinGroup2, sendMessage and exit use,
        // so all of them address one room.
        v2TIMGroupInfo.setGroupID(AppState.liveInfo.getId());
        v2TIMGroupInfo.setGroupName(AppState.liveInfo.getLiveName());
        v2TIMGroupInfo.setGroupType("Meeting");
        v2TIMGroupInfo.setIntroduction(AppState.liveInfo.getLiveName());
        ArrayList<V2TIMCreateGroupMemberInfo> memberList = new ArrayList<>();
        // The member list is empty; members enter only by joining.
        V2TIMManager.getGroupManager().createGroup(v2TIMGroupInfo, memberList, createGroupCallback);

    }

    /**
     * Last step of setup: its code and text go to notifyAddInRoom, with code 0 marking success.
     */
    private V2TIMCallback joinGroupCallback = new V2TIMCallback() {
        @Override
        public void onSuccess() {
            LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：加入组群成功");
            TXUpDataListener.getInstance().notifyAddInRoom(0, "加入成功");
        }

        @Override
        public void onError(int code, String desc) {
            LogUtil.writeLog(LogUtil.txLiveTag, "onError：加入组群失败" + code + "," + desc);
            TXUpDataListener.getInstance().notifyAddInRoom(code, desc);
        }
    };


    /**
     * text must match the status: a String for 1 and 2, an ImMsg for 3, a Boolean for 4, and any
     * object JsonUtils can serialise for 5; a wrong type throws ClassCastException at the cast.
     * Status values outside 1 to 5 send nothing.
     */
    public void sendMessage(int status, Object text, boolean isShow) {//1、2为文本消息（2放入待处理列表），3、5直接发送传入对象，4为全员静音状态
        ImMsg im = new ImMsg();
        switch (status) {
            case 1:
            case 2:
                im.setStatus(status);
                im.setMsg((String) text);
                im.setUseId(AppState.liveInfo.getUserID());
                im.setUseName(AppState.liveInfo.getUserName());
                im.setUseIcon(AppState.liveInfo.getAvatar());
                im.setShow(isShow);

                // The sender's own copy is stored right after the send starts, without waiting for
                // sendMessageCallback, so a failed send still leaves it in the list.
                V2TIMManager.getInstance().sendGroupTextMessage(JsonUtils.toJson(im), AppState.liveInfo.getId(), 1, sendMessageCallback);
                // Example: sendMessage(2, "hi", false) sends a status 2 message and keeps the copy
                // in pendingMessages, not in messages.
                if (status == 1) {
                    ImChatManager.getInstance().addMessage(im);
                } else {
                    pendingMessages.add(im);
                }
                break;
            case 3:
                // The passed object itself is serialised and stored unchanged; sender fields are
                // not filled in here.
                V2TIMManager.getInstance().sendGroupTextMessage(JsonUtils.toJson(text), AppState.liveInfo.getId(), 2, sendMessageCallback);
                addMessage((ImMsg) text);
                break;
            case 4:
                im.setStatus(status);
                // Only status, the mute flag and the show flag are set, so the message carries no
                // text or sender fields; it is stored locally even when isShow is false, while
                // receivers store status 4 only when shown.
                im.setAllCloseAudio((Boolean) text);
                im.setShow(isShow);
                V2TIMManager.getInstance().sendGroupTextMessage(JsonUtils.toJson(im), AppState.liveInfo.getId(), 2, sendMessageCallback);
                addMessage(im);
                break;
            case 5:
                // Sent without a local copy; receivers do not store status 5 either, it only
                // reaches their notifyUpdateMsg.
                V2TIMManager.getInstance().sendGroupTextMessage(JsonUtils.toJson(text), AppState.liveInfo.getId(), 2, sendMessageCallback);
                break;
        }

    }

    public void exit() {
        // The quit result is only logged. quitGroup is asynchronous, and unInitSDK is called
        // right after it without waiting for that result. The instance and its message listeners
        // are then dropped so the next getInstance sets the SDK up again.
        V2TIMManager.getInstance().quitGroup(AppState.liveInfo.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtil.writeLog(LogUtil.txLiveTag, "onSuccess：退出群组成功");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.writeLog(LogUtil.txLiveTag, "onError：退出群组失败" + code + "," + desc);
            }
        });
        // Removing the listeners keeps late group messages from reaching this instance once it is
        // dropped.
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
        V2TIMManager.getInstance().unInitSDK();//卸载
        instance = null;
    }


    /**
     * Returns the live list, not a copy, so a change made through it changes this manager's list
     * too.
     */
    public ArrayList<ImMsg> getMessages() {
        return messages;
    }

    public ArrayList<ImMsg> getPendingMessages() {
        return pendingMessages;
    }

    /**
     * Replaces rather than clears the lists, so a list obtained earlier keeps its old contents.
     */
    public void initLists() {
        messages = new ArrayList<>();
        pendingMessages = new ArrayList<>();
    }

    /**
     * Only the shown list is replaced; pendingMessages keeps its entries.
     */
    public void clearMessages() {
        messages = new ArrayList<>();
    }

    /**
     * The user ID is passed as the join request text; the result goes to joinGroupCallback.
     */
    public void joinGroup2() {
        V2TIMManager.getInstance().joinGroup(AppState.liveInfo.getId(), AppState.liveInfo.getUserID(), joinGroupCallback);
    }
}
