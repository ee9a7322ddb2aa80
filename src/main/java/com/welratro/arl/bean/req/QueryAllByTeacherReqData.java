/*
 * Serializable request carrying a start and an end schedule date as strings.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class QueryAllByTeacherReqData extends BaseReqData implements Serializable {

    /**
     * Nothing here checks that either date is set or that the end follows the start; unset values
     * stay null.
     */
    private String scheduleDateEnd;

    private String scheduleDateStart;

    public String getScheduleDateEnd() {
        return scheduleDateEnd;
    }

    public String getScheduleDateStart() {
        return scheduleDateStart;
    }

    public void setScheduleDateEnd(String scheduleDateEnd) {
        this.scheduleDateEnd = scheduleDateEnd;
    }

    public void setScheduleDateStart(String scheduleDateStart) {
        this.scheduleDateStart = scheduleDateStart;
    }
}
