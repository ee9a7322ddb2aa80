/*
 * One row of the raised-hands list; ILiveView.showHandList receives these as an ArrayList. The
 * bean is plain getters and setters over four strings.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * One raised hand in a live: the student and its status.
 */
public class QueryHandListRespData implements Serializable {

    private String id;
    private String studentId;
    private String name;
    /**
     * A string like UpdateHandReqData's status, so compare it as text; the student's name field
     * here is name, not studentName.
     */
    private String handStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHandStatus() {
        return handStatus;
    }

    public void setHandStatus(String handStatus) {
        this.handStatus = handStatus;
    }
}
