/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMAdvancedMsgListener of Tencent IM (com.tencent.imsdk:imsdk). Maven Central serves
 * that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers, neither usable here.
 * The stand-in keeps users, groups and messages inside the process (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    /** Read receipts are not kept by the stand-in, so this is never called. */
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    /** Messages cannot be revoked in the stand-in, so this is never called. */
    public void onRecvMessageRevoked(String msgID) {
    }
}
