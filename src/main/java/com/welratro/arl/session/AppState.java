/*
 * Holds process-wide session state in public static fields that any class reads and writes
 * directly: login data, current user, screen size, live room, system config and update-download
 * progress. It also keeps the gap between the server and device clocks, so getCurrentTime returns
 * server-aligned time once syncServerTime has run. Before that sync the gap is zero and device
 * time is returned.
 */
package com.welratro.arl.session;

import com.welratro.arl.bean.resp.LoginRespData;
import com.welratro.arl.bean.resp.SysConfig;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.welratro.arl.ui.view.utils.LogUtil;

public class AppState {
    public static long homePageReloadedAt;//主页上次刷新时间
    public static boolean downloading;//APP更新包下载中标识
    public static boolean wifiScreenShown;//等待网络页面(ConnWifiActivity)是否打开
    public static LoginRespData loginData;//用户登陆数据
    public static int screenWidth;//屏幕宽度(像素)
    public static int screenHeight;//屏幕高度(像素)
    public static String userName;//当前登录用户姓名
    public static String userId;//当前登录用户id
    public static String userAvatar;//当前登录用户头像
    public static String token;//教学系统原始登录用户token
    public static int userRole;//当前登录用户权限
    public static int downloadProgress; //APP更新包下载进度(0-100)
    public static LiveBean liveInfo = null;//直播信息
    public static String appVersion;//APP当前版本
    public static int sdkAppId = 1400390787;//腾讯sdkappid
    public static SysConfig sysConfig;//系统配置信息

    /**
     * Server time minus device time in milliseconds.
     */
    private static long timeOffset;//时间差
    public static long getCurrentTime(){
        return  System.currentTimeMillis()+timeOffset;
    }
    /**
     * Parses the server time to the minute, so its seconds are dropped. If the server is 60000 ms
     * ahead, getCurrentTime then runs one minute ahead. A parse failure leaves sTime at 0, so the
     * offset becomes minus the device time and getCurrentTime returns a value near 0.
     */
    public static void syncServerTime(String serverTime){
        long sTime=0;
        try {
            sTime= DateUtil.parseTime(serverTime,"yyyy-MM-dd HH:mm");
        }catch (Exception e){}
        String str=DateUtil.formatTime(sTime);
        LogUtil.writeLog("curTime="+serverTime,"sTime="+str);
        timeOffset=sTime-System.currentTimeMillis();
    }
}
