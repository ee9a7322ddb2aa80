/*
 * Serializable response holding the record of a live session: its room, class, cover, logo,
 * playback address and timing. Every field is a String with a plain getter and setter, so nothing
 * is parsed, validated or derived here, and any field never set stays null.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

public class EndLiveRespData implements Serializable {

    /**
     * classId and schoolClass are separate fields; nothing here keeps them consistent with each
     * other.
     */
    private String classId;

    private String coverPath;

    private String createTime;

    private String createUser;

    /**
     * Kept as text like startTime; no order between the two is checked, so a duration needs both
     * strings parsed by the caller.
     */
    private String endTime;

    private String id;

    private String liveName;

    private String logo;

    /**
     * May be null while the other fields are set, so check it before opening playback.
     */
    private String playbackUrl;

    private String roomId;

    private String schoolClass;

    private String startTime;

    private String taskId;

    /**
     * Stored on its own rather than computed from startTime and endTime, so the values can
     * disagree.
     */
    private String timeCount;

    private String updateTime;

    private String updateUser;

    /**
     * useId, useStatus and useType are three independent strings; no enum or allowed set of values
     * is enforced.
     */
    private String useId;

    private String useStatus;

    private String useType;

    public String getClassId() {
        return classId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getLogo() {
        return logo;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSchoolClass() {
        return schoolClass;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTimeCount() {
        return timeCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getUseId() {
        return useId;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public String getUseType() {
        return useType;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSchoolClass(String schoolClass) {
        this.schoolClass = schoolClass;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTimeCount(String timeCount) {
        this.timeCount = timeCount;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}
