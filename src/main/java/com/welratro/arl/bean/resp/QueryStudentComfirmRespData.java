/*
 * Holds a confirmation flag and an integer status whose values follow the three STATUS_ constants.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * 学生直播前，确认是否能直播。查询是否有权限
 */
public class QueryStudentComfirmRespData implements Serializable {
	
	/**
	 * 默认0，未验证
	 */
	public static final int STATUS_unconfirmed = 0;
	
	/**
	 * 1，已通过验证
	 */
	public static final int STATUS_confirmed = 1;
	
	/**
	 * 2，验证失败（被取消）
	 */
	public static final int STATUS_canceled = 2;
	
	private boolean comfirmFlag;
	
	private int comfirmStatus;

	/**
	 * Read-only here: no method in this class assigns comfirmStatus, so a new object reports 0,
	 * equal to STATUS_unconfirmed.
	 */
	public int getComfirmStatus() {
		return comfirmStatus;
	}

	public boolean isComfirmFlag() {
		return comfirmFlag;
	}

	public void setComfirmFlag(boolean comfirmFlag) {
		this.comfirmFlag = comfirmFlag;
	}
	
}
