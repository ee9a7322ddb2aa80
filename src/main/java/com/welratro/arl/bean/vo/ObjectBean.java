/*
 * Serializable carrier for one item: an int type, open and off flags, a URL with an open-type
 * string, a title and content, and an attached LiveBean. Java serialization of an instance with a
 * non-null liveBean also needs LiveBean to be serializable, otherwise writing it throws
 * NotSerializableException.
 */
package com.welratro.arl.bean.vo;

import java.io.Serializable;

public class ObjectBean implements Serializable {

    private int type;
    private boolean open;
    private boolean off;
    private String url;
    private String openType;



    private String title;
    private String content;
    private LiveBean liveBean;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Reads the same field as isOpen, so both the is- and get- accessor forms see one value.
     */
    public boolean getOpen() {
        return open;
    }
    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOff() {
        return off;
    }

    public boolean getOff() {
        return off;
    }

    public void setOff(boolean off) {
        this.off = off;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

}
