/*
 * Broadcasts live-room events through one shared Observable to registered observers. Each notify
 * method builds an Object[] whose first element is a TX_Msg naming the event and whose later
 * elements carry its data. It then marks the object changed and passes the array to every
 * observer's update. Observers switch on element 0 and cast the rest by position.
 */
package com.welratro.arl.ui.view.txlive;

import android.os.Bundle;

import com.welratro.arl.bean.vo.ImMsg;
import com.welratro.arl.session.AppState;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 接收的数据，直播页面进行数据的处理
 */
public class TXUpDataListener extends Observable {

    /**
     * Lazily created; the unlocked null check returns an existing instance, and the locked second
     * check stops two threads from each creating one.
     */
    private static TXUpDataListener instance;

    private TXUpDataListener() {
    }

    public static TXUpDataListener getInstance() {
        if (instance != null) return instance;
        synchronized (TXUpDataListener.class) {
            if (instance == null) {
                instance = new TXUpDataListener();
            }
        }
        return instance;
    }

    //信息枚举
    public enum TX_Msg {
        ENTER_ROOM(0),//成功加入房间
        ERROR(1),//错误
        STUDENT_VIDEO_AVAILABLE(2),//学生显示画面
        UP_DATA_MSG(3),//自定义消息
        SYS_TO_MSG(4),//系统消息
        ADD_IN_ROOM(5),//成员进入直播间
        SHOW_FILE_LIST(6),//显示文件列表
        CHANGE_BOARD_NO(7),//编号改变
        SHOW_MSG(8),//显示消息
        SHOW_NET_WORK(9),//网络波动
        FINISH(10),//关闭课程
        STUDENT_VIDEO_AVAILABLE_TEACHER(11),//显示老师画面
        UP_LOAD_PIC(12),//显示图片
        SHOW_READ_NO(13);//显示编号
        private int type;

        TX_Msg(int type) {
            this.type = type;
        }
    }

    //关闭课程
    public void notifyFinish() {
        Object[] object = new Object[1];
        object[0] = TX_Msg.FINISH;
        // Observable's notifyObservers does nothing unless setChanged was called first, so every
        // notify method pairs the two.
        setChanged();
        notifyObservers(object);
    }

    //编号改变，更改ui
    public void notifyChangeBoardNo(int boardNo) {
        Object[] object = new Object[2];
        object[0] = TX_Msg.CHANGE_BOARD_NO;
        object[1] = boardNo;
        setChanged();
        notifyObservers(object);
    }

    //成员加入房间，监听
    public void notifyAddInRoom(int size, String teacherId) {
        Object[] object = new Object[3];
        object[0] = TX_Msg.ADD_IN_ROOM;
        // Payload order is ADD_IN_ROOM, boxed Integer size, then teacherId.
        object[1] = size;
        object[2] = teacherId;
        setChanged();
        notifyObservers(object);
    }

    //接收错误
    public void notifyError(int errorid, String errMsg, Bundle extraInfo) {
        // Four slots: type, error code, message and extra Bundle, read by observers in this order.
        Object[] object = new Object[4];
        object[0] = TX_Msg.ERROR;
        object[1] = errorid;
        object[2] = errMsg;
        object[3] = extraInfo;
        setChanged();
        notifyObservers(object);
    }

    //接收自定义消息
    public void notifyUpdateMsg(ImMsg msgs) {
        Object[] object = new Object[2];
        object[0] = TX_Msg.UP_DATA_MSG;
        object[1] = msgs;
        setChanged();
        notifyObservers(object);
    }

    //显示编号
    public void notifyShowReadNo() {
        Object[] object = new Object[1];
        object[0] = TX_Msg.SHOW_READ_NO;
        setChanged();
        notifyObservers(object);
    }

    //显示消息，仅用户类型为"2"时发送
    public void notifyShowMsg(String msg) {
        // The null check keeps getUserType from being called before live info is loaded.
        if (AppState.liveInfo == null) return;
        if (!"2".equals(AppState.liveInfo.getUserType())) return;
        Object[] object = new Object[2];
        object[0] = TX_Msg.SHOW_MSG;
        object[1] = msg;
        setChanged();
        notifyObservers(object);
    }

    /**
     * 发送图片信息
     */
    public void notifyUpLoadPic(String picImg) {
        Object[] object = new Object[2];
        object[0] = TX_Msg.UP_LOAD_PIC;
        object[1] = picImg;
        setChanged();
        notifyObservers(object);
    }

    //课件文件显示
    public void notifyShowFileList(ArrayList<String> list) {
        Object[] object = new Object[2];
        object[0] = TX_Msg.SHOW_FILE_LIST;
        // The list reference itself is passed, so observers see any later changes the caller makes
        // to it.
        object[1] = list;
        setChanged();
        notifyObservers(object);
    }
}
