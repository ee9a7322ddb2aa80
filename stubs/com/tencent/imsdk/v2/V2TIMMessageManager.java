/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMMessageManager of Tencent IM (com.tencent.imsdk:imsdk).
 * Maven Central serves that SDK, but it runs on a native library (libImSDK.so) and Tencent's
 * servers, neither usable here. Registers listeners on V2TIMManager.getInstance().
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageManager {

    private final V2TIMManager manager;

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        manager.advancedListeners.addIfAbsent(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        manager.advancedListeners.remove(listener);
    }
}
