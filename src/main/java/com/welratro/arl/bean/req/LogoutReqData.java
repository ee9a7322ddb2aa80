/*
 * Logout payload with one integer force-out flag, left at 0 when never set.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

public class LogoutReqData extends BaseReqData {

    private int forceoutFlag;

    public int getForceoutFlag() {
        return forceoutFlag;
    }

    public void setForceoutFlag(int forceoutFlag) {
        this.forceoutFlag = forceoutFlag;
    }
}
