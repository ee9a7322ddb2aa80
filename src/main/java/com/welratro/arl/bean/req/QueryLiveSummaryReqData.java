/*
 * Serializable request naming a live session, a minimum student id and a count.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class QueryLiveSummaryReqData extends BaseReqData implements Serializable {

    private String liveId;

    private String minStuId;

    /**
     * An int, so an unset count reads as 0 rather than null, unlike the two string fields.
     */
    private int num;

    public String getLiveId() {
        return liveId;
    }

    public String getMinStuId() {
        return minStuId;
    }

    public int getNum() {
        return num;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setMinStuId(String minStuId) {
        this.minStuId = minStuId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
