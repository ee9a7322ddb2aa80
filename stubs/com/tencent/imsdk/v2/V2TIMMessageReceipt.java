/*
 * Stand-in for com.tencent.imsdk.v2.V2TIMMessageReceipt of Tencent IM (com.tencent.imsdk:imsdk). Maven Central serves
 * that SDK, but it runs on a native library (libImSDK.so) and Tencent's servers, neither usable here.
 * The stand-in keeps users, groups and messages inside the process (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

/** A read receipt; the stand-in keeps none (the type is named by V2TIMAdvancedMsgListener). */
public class V2TIMMessageReceipt {
}
