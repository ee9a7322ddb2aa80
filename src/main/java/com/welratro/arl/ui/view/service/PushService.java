/*
 * Subclasses the push library's JCommonService without adding or overriding anything.
 */
package com.welratro.arl.ui.view.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
