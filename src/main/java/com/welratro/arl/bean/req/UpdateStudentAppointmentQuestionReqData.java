/*
 * Serializable request carrying an appointment status for the record with the given id;
 * FindAllByStudentRespData also holds a string appointmentStatus.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class UpdateStudentAppointmentQuestionReqData extends BaseReqData implements Serializable {

    private String appointmentStatus;

    private String id;

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public String getId() {
        return id;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setId(String id) {
        this.id = id;
    }
}
