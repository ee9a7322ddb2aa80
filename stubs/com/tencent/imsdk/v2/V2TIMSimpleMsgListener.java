/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMSimpleMsgListener of Tencent IM (com.tencent.imsdk:imsdk). Maven Central serves
 * that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers, neither usable here.
 * The stand-in keeps users, groups and messages inside the process (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {

    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
    }

    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
    }

    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
    }

    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
    }
}
