/*
 * Serializable request that sends one key and value pair for a user within a live session,
 * identified by live id, user id and user name.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class UpdateStudentLiveInfoReqData extends BaseReqData implements Serializable {

    /**
     * Only one pair fits per request, so changing several keys takes several request objects;
     * nothing here limits which keys or values are allowed.
     */
    private String key;

    private String liveId;

    private String userId;

    private String userName;

    private String value;

    public String getKey() {
        return key;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
