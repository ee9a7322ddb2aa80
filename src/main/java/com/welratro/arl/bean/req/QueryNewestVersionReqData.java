package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

/**
 * Asks for the newest version of the app with this package name.
 */
public class QueryNewestVersionReqData extends BaseReqData implements Serializable {

    private String packName;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
