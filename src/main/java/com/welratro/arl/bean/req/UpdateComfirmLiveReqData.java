/*
 * Serializable request pairing a live id with an operation type, both free strings with no checked
 * set of values.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class UpdateComfirmLiveReqData extends BaseReqData implements Serializable {

    private String liveId;

    private String operType;

    public String getLiveId() {
        return liveId;
    }

    public String getOperType() {
        return operType;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }
}
