/*
 * Serializable request that targets one record by id and carries a student star count and a
 * teacher solve status.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class UpdateQuestionStarCountReqData extends BaseReqData implements Serializable {

    private String id;

    /**
     * The count is text, not a number; no range or numeric check happens here, matching the string
     * field of the same name in FindAllByStudentRespData.Rows.
     */
    private String studentStarCount;

    private String teacherSolveStatus;

    public String getId() {
        return id;
    }

    public String getStudentStarCount() {
        return studentStarCount;
    }

    public String getTeacherSolveStatus() {
        return teacherSolveStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStudentStarCount(String studentStarCount) {
        this.studentStarCount = studentStarCount;
    }

    public void setTeacherSolveStatus(String teacherSolveStatus) {
        this.teacherSolveStatus = teacherSolveStatus;
    }
}
