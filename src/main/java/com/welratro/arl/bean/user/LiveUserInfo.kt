/*
 * Adds per-user live-session flags and counts to UserInfo; equality still compares only the
 * inherited userId, not id.
 */
package com.welratro.arl.bean.user

class LiveUserInfo(
  var id: String? = null,
  var cameraFlag: String? = null,
  var microphoneFlag: String? = null,
  var speakFlag: String? = null,
  var pushFlag: String? = null,
  var handStatus: String? = null,
  var syncStatus: Int? = null,
  var studentId: String? = null,
  var rewardCount: Int? = null
) : UserInfo()
