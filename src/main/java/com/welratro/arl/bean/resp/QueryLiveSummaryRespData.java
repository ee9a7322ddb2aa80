/*
 * Carries a live-class summary of two boolean flags, both starting false, and a member list that
 * starts as an empty ArrayList, so a fresh instance reports no flags and zero members rather than
 * null.
 */
package com.welratro.arl.bean.resp;

import com.welratro.arl.bean.user.LiveUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryLiveSummaryRespData implements Serializable{

	/**
	 * 默认false, 强制禁麦全班标志位
	 */
	private boolean forbidMaiAllFlag = false;
	
	/**
	 * 默认false, 某个学生拿到主控权标志位
	 */
	private boolean somebodyHandleFlag = false;
	
	/**
	 * 默认是student的课程信息，现在改为成员列表
	 */
	private ArrayList<LiveUserInfo> studentLiveCourseList = new ArrayList<LiveUserInfo>();

	/**
	 * Returns the held list itself, so edits to it change this object; after
	 * setStudentLiveCourseList(null) it returns null instead of an empty list.
	 */
	public ArrayList<LiveUserInfo> getStudentLiveCourseList() {
		return studentLiveCourseList;
	}

	public boolean isForbidMaiAllFlag() {
		return forbidMaiAllFlag;
	}

	public boolean isSomebodyHandleFlag() {
		return somebodyHandleFlag;
	}

	public void setForbidMaiAllFlag(boolean forbidMaiAllFlag) {
		this.forbidMaiAllFlag = forbidMaiAllFlag;
	}

	public void setSomebodyHandleFlag(boolean somebodyHandleFlag) {
		this.somebodyHandleFlag = somebodyHandleFlag;
	}

	public void setStudentLiveCourseList(
			ArrayList<LiveUserInfo> studentLiveCourseList) {
		this.studentLiveCourseList = studentLiveCourseList;
	}

	
}
