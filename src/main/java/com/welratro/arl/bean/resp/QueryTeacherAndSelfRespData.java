/*
 * Pairs two LiveUserInfo objects, one for the teacher and one for the student, each null until its
 * setter runs; the getters return the held objects, so changes made through them alter this
 * response.
 */
package com.welratro.arl.bean.resp;

import com.welratro.arl.bean.user.LiveUserInfo;

import java.io.Serializable;

public class QueryTeacherAndSelfRespData implements Serializable{
	
	/**
	 * 老师信息，目前返回的是老师数据库ID
	 */
	private LiveUserInfo teacherLiveInfo;
	
	/**
	 * 学生信息，目前返回的是自己数据库ID
	 */
	private LiveUserInfo studentLiveInfo;

	public LiveUserInfo getStudentLiveInfo() {
		return studentLiveInfo;
	}

	public LiveUserInfo getTeacherLiveInfo() {
		return teacherLiveInfo;
	}

	public void setStudentLiveInfo(LiveUserInfo studentLiveInfo) {
		this.studentLiveInfo = studentLiveInfo;
	}

	public void setTeacherLiveInfo(LiveUserInfo teacherLiveInfo) {
		this.teacherLiveInfo = teacherLiveInfo;
	}
	
	
	
	

}
