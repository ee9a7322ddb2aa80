package com.welratro.arl.bean.vo;

import java.util.ArrayList;

/**
 * The list starts empty rather than null, and none of the fields have accessors here.
 */
public class LiveSetBean {

    private boolean isAllCloseAudio = false;//全员禁言


    private ArrayList<PeopleSetBean> arrayList = new ArrayList<PeopleSetBean>();

    public static class PeopleSetBean {

        private String id;
        private String name;
        private String pic;

        //true 禁止  false 不禁止
        private boolean isCloseAudio = false;//默认都不禁止
        private boolean isCloseVideo = false;
        /**
         * Unlike the other flags, board and live default to true, so a new participant starts
         * blocked from the board.
         */
        private boolean isCloseBoard = true;//默认就不给他板书
        private boolean isCloseIm = false;
        private boolean isDownLive = true;

        private boolean isHandUp = false; //是否是 手 举起  true 是举起  false 是放下
    }



}
