/*
 * Pairs an idsMd5 string with a list of LiveUserInfo members; both start null and are set only
 * through their setters.
 */
package com.welratro.arl.bean.resp;

import com.welratro.arl.bean.user.LiveUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryLivePushUpListRespData implements Serializable {
	
	/**
	 * 返回轮到的被推流的人 idsMd5：课程表userid，现在返回的是系统表userid
	 */
	private String idsMd5;
	
	/**
	 * 被推流的成员列表
	 */
	private ArrayList<LiveUserInfo> livePushUpList;
	

	public String getIdsMd5() {
		return idsMd5;
	}

	/**
	 * Returns the held list itself, so adding or removing entries changes this response.
	 */
	public ArrayList<LiveUserInfo> getLivePushUpList() {
		return livePushUpList;
	}

	public void setIdsMd5(String idsMd5) {
		this.idsMd5 = idsMd5;
	}

	public void setLivePushUpList(ArrayList<LiveUserInfo> livePushUpList) {
		this.livePushUpList = livePushUpList;
	}
	
	
	

}
