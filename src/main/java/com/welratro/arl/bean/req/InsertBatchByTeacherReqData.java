/*
 * Request body for adding one teacher schedule entry: a plain bean of four strings plus
 * BaseReqData's deviceId, filled through its setters before it is sent.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

/**
 * One schedule entry of a teacher: its date, start and end time and title.
 */
public class InsertBatchByTeacherReqData extends BaseReqData implements Serializable {

    /**
     * All four are plain strings in whatever form the caller sets; this class neither parses them
     * nor checks that the end comes after the start.
     */
    private String scheduleDate;
    private String startTime;
    private String endTime;
    private String title;

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
