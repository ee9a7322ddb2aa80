/*
 * Hands out distinct request codes by post-incrementing one shared counter as each static field is
 * initialised in textual order.
 */
package com.welratro.arl.session;

public class RequestCode {
    public static int baseCode = 13;
    /**
     * Starts at 14, so roomCode gets 14 and noticeCode gets 20. After those fields nextCode is 21,
     * and the static block moves it to 22.
     */
    public static int nextCode = 13 + 1;

    /**
     * 进入房间
     */
    public static int roomCode = nextCode++;

    /**
     * 更新全局直播信息
     */
    public static int liveCode = nextCode++;

    /**
     * 请求举手列表
     */
    public static int handCode = nextCode++;
    /**
     * 请求截屏文件分享列表
     */
    public static int screenCode = nextCode++;
    /**
     * 请求资源文件分享列表
     */
    public static int resourceCode = nextCode++;
    /**
     * 请求录播状态
     */
    public static int recordCode = nextCode++;
    /**
     * 请求通告
     *
     */
    public static int noticeCode = nextCode++;

    static {
        // 跳过一个请求码
        nextCode++;
    }
}
