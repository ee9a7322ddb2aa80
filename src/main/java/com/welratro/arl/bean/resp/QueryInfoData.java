/*
 * Carries a single string, jpushName, through one getter and setter pair with no checks.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * 查询个人资料的responseData
 */
public class QueryInfoData implements Serializable {

	private String jpushName;
	
	
	public String getJpushName() {
		return jpushName;
	}
	public void setJpushName(String jpushName) {
		this.jpushName = jpushName;
	}
	
	
}
