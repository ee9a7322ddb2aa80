package com.elrerel.app.znet.model;

import java.io.Serializable;

/**
 * Base of the request bodies; sent on its own where a request needs no fields. The device id is
 * the push registration id that login reports.
 */
public class BaseReqData implements Serializable {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
