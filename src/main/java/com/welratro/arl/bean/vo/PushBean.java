/*
 * Serializable record of one push notification as strings: an id, title, content, a handle-type
 * tag and extra data. Every field stays null until set, and the handle type and extra data are
 * kept raw with no parsing here, so any structure inside them must be decoded by the reader.
 */
package com.welratro.arl.bean.vo;

import java.io.Serializable;

public class PushBean implements Serializable {

    private String pushId;
    private String title;
    private String content;
    private String handleType;
    private String extraData;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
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

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
