/*
 * Holds an update response made of a reward GIF text and two nested records, DownInfo and
 * SelfInfo. Neither record declares fields, so callers can tell only whether each one is present
 * or null.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

public class UpdateStudentLiveInfoRespData implements Serializable {
    private DownInfo downInfo;

    private String rewardGif;

    private SelfInfo selfInfo;

    /**
     * Non-static inner class with no fields, so an instance carries only its hidden link to the
     * enclosing object.
     */
    public class DownInfo implements Serializable {
        
    }

    public class SelfInfo implements Serializable {

    }

    public DownInfo getDownInfo() {
        return downInfo;
    }

    public String getRewardGif() {
        return rewardGif;
    }

    public SelfInfo getSelfInfo() {
        return selfInfo;
    }

    public void setDownInfo(DownInfo downInfo) {
        this.downInfo = downInfo;
    }

    public void setRewardGif(String rewardGif) {
        this.rewardGif = rewardGif;
    }

    public void setSelfInfo(SelfInfo selfInfo) {
        this.selfInfo = selfInfo;
    }
}
