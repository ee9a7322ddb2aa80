/*
 * Request body for changing one student's raised-hand state in a live; the same type is what
 * ILiveView.onUpdateHand receives from the presenter.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

/**
 * A raised hand in a live: the student, and its status ("1" raised, "0" lowered).
 */
public class UpdateHandReqData extends BaseReqData implements Serializable {

    /**
     * Every field is an optional string that stays null until its setter is called.
     */
    private String id;
    private String liveId;
    private String studentId;
    private String studentName;
    /**
     * Kept as a string, so callers compare it with "1" or "0" as text, not as a number or a
     * boolean.
     */
    private String handStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getHandStatus() {
        return handStatus;
    }

    public void setHandStatus(String handStatus) {
        this.handStatus = handStatus;
    }
}
