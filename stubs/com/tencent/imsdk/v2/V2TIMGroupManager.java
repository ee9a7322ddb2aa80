/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMGroupManager of Tencent IM (com.tencent.imsdk:imsdk).
 * Maven Central serves that SDK, but it runs on a native library (libImSDK.so) and Tencent's
 * servers, neither usable here. Acts for the user logged in on V2TIMManager.getInstance().
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupManager {

    private final V2TIMManager manager;

    V2TIMGroupManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                            V2TIMValueCallback<String> callback) {
        manager.createGroup(info, memberList, callback);
    }
}
