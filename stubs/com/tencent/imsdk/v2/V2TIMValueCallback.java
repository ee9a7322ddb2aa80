/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMValueCallback of Tencent IM (com.tencent.imsdk:imsdk). Maven Central serves
 * that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers, neither usable here.
 * The stand-in keeps users, groups and messages inside the process (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {

    void onSuccess(T t);

    void onError(int code, String desc);
}
