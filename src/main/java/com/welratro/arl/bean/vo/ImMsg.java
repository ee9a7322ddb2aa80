/*
 * Mutable message record holding a text, a status code and a type code, a sender icon, id and
 * name, a second id and name pair, and two flags. Nothing here interprets the codes. status and
 * type start at 0, the all-mute flag starts false and the show flag starts true, so a fresh
 * instance is visible and is not a mute-all message.
 */
package com.welratro.arl.bean.vo;

public class ImMsg {

    private String msg;

    private int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stays 0 when never set, so readers see 0 as the default type.
     */
    private int type = 0;


    private boolean isAllCloseAudio = false;//是否是全员禁音

    public boolean isAllCloseAudio() {
        return isAllCloseAudio;
    }

    public void setAllCloseAudio(boolean allCloseAudio) {
        isAllCloseAudio = allCloseAudio;
    }

    public String getUseIcon() {
        return useIcon;
    }

    public void setUseIcon(String useIcon) {
        this.useIcon = useIcon;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }

    private String useIcon;

    private String useId;

    private String useName;

    private String pId;

    private String pName;

    private String pPic;

    private boolean isShow = true;//true 是显示  false 是隐藏


    public void setUseName(String useName) {
        this.useName = useName;
    }

    public String getUseName() {
        return useName;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getPId() {
        return pId;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public String getPName() {
        return pName;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getMsg() {
        return msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }
}
