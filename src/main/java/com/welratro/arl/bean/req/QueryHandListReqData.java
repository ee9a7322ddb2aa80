package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

/**
 * Names the live whose raised hands are asked for.
 */
public class QueryHandListReqData extends BaseReqData implements Serializable {

    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
