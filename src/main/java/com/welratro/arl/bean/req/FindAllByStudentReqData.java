/*
 * Serializable request payload for a paged query: page index and page size travel with a nested
 * Dto that holds two filter times. Unset ints stay 0 and an unset dto stays null.
 */
package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

public class FindAllByStudentReqData extends BaseReqData implements Serializable {

    private Dto dto;

    private int pageIndex;

    private int pageSize;

    public Dto getDto() {
        return dto;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setDto(Dto dto) {
        this.dto = dto;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Static nested, so a Dto can be built and serialized on its own; it is a different type from
     * FindAllByStudentRespData.Dto.
     */
    public static class Dto implements Serializable {

        /**
         * Both times are plain strings; no format or order between them is checked here.
         */
        private String endTime;

        private String startTime2;

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime2() {
            return startTime2;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime2(String startTime2) {
            this.startTime2 = startTime2;
        }
    }
}
