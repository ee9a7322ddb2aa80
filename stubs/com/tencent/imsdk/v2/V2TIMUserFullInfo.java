/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMUserFullInfo of Tencent IM (com.tencent.imsdk:imsdk). Maven Central serves
 * that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers, neither usable here.
 * The stand-in keeps users, groups and messages inside the process (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

/** A user's profile; fields left null by the setters are not changed by setSelfInfo. */
public class V2TIMUserFullInfo extends V2TIMUserInfo {

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
