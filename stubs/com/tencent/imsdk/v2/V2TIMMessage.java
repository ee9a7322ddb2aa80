/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMMessage of Tencent IM (com.tencent.imsdk:imsdk). Maven Central serves
 * that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers, neither usable here.
 * The stand-in keeps users, groups and messages inside the process (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    String msgID;
    String groupID;
    String userID;
    String sender;
    String nickName;
    int elemType;
    String text;
    byte[] customData;

    public String getMsgID() {
        return msgID;
    }

    /** The group of a group message, null for a one-to-one message. */
    public String getGroupID() {
        return groupID;
    }

    /** The other party of a one-to-one message, null for a group message. */
    public String getUserID() {
        return userID;
    }

    /** The sender's nickname. */
    public String getNickName() {
        return nickName;
    }

    public int getElemType() {
        return elemType;
    }
}
