package cn.renrador.model.entity.note;

import java.util.List;

/**
 * One stroke: the block (board page) it belongs to, who wrote it, where it came from, when it
 * started and ended, and its points.
 */
public class TrailsEntity {
    private String block;
    private long userId;
    private String extInfo;
    private long startTime;
    private long endTime;
    private List<PointEntity> trails;

    public void setBlock(String block) {
        this.block = block;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<PointEntity> getTrails() {
        return trails;
    }

    public void setTrails(List<PointEntity> trails) {
        this.trails = trails;
    }
}
