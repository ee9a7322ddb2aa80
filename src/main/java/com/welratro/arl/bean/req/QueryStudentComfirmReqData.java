package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

/**
 * Names the live whose student confirmations are asked for.
 */
public class QueryStudentComfirmReqData extends BaseReqData implements Serializable {

    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
