/*
 * Serializable response for a paged query: paging values, a filter Dto, one page of Rows and a
 * total count, with each row able to carry a nested QuestionRule of pricing data. Dto, Rows and
 * QuestionRule are inner, not static, classes, so every instance holds a hidden reference to a
 * FindAllByStudentRespData and can only be created through one, as in outer.new Rows(). Every
 * value is stored as given; nothing is computed, converted or checked.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;
import java.util.ArrayList;

public class FindAllByStudentRespData implements Serializable {

    /**
     * A different type from FindAllByStudentReqData.Dto, so the two cannot be assigned to each
     * other even though both declare endTime and startTime2.
     */
    private Dto dto;

    /**
     * pageIndex and pageSize are ints that read as 0 when unset; nothing here relates them to the
     * size of rows.
     */
    private int pageIndex;

    private int pageSize;

    /**
     * Stays null until setRows is called, so check for null before iterating; null and an empty
     * list are distinct states.
     */
    private ArrayList<Rows> rows;

    /**
     * Independent of rows: a page holding 10 rows can report a total of 45, and neither value is
     * recomputed when the other changes.
     */
    private int total;

    public Dto getDto() {
        return dto;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this response.
     */
    public ArrayList<Rows> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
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
     * Keeps the caller's list reference, so later changes to that list show through getRows.
     */
    public void setRows(ArrayList<Rows> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * Being inner, a Dto written with Java serialization also writes its enclosing response, since
     * the hidden outer reference is a field of a Serializable type.
     */
    public class Dto implements Serializable {

        /**
         * appointmentStatus, payStatus, status and teacherSolveStatus are separate strings with no
         * allowed set of values enforced.
         */
        private String appointmentStatus;

        private String endTime;

        private String keyCode;

        /**
         * orderBy and sort are free strings; nothing here limits them to particular names or
         * directions.
         */
        private String orderBy;

        private String payStatus;

        private String solveType;

        private String sort;

        /**
         * startTime, startTime1 and startTime2 are three separate strings; none is derived from
         * another and no format is checked.
         */
        private String startTime;

        private String startTime1;

        private String startTime2;

        private String status;

        private String studentId;

        /**
         * One string rather than a list; nothing here splits it into parts.
         */
        private String subjects;

        private String teacherId;

        private String teacherSolveStatus;

        private String type;

        public String getAppointmentStatus() {
            return appointmentStatus;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getKeyCode() {
            return keyCode;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getSolveType() {
            return solveType;
        }

        public String getSort() {
            return sort;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTime1() {
            return startTime1;
        }

        public String getStartTime2() {
            return startTime2;
        }

        public String getStatus() {
            return status;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getSubjects() {
            return subjects;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherSolveStatus() {
            return teacherSolveStatus;
        }

        public String getType() {
            return type;
        }

        public void setAppointmentStatus(String appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setKeyCode(String keyCode) {
            this.keyCode = keyCode;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setSolveType(String solveType) {
            this.solveType = solveType;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTime1(String startTime1) {
            this.startTime1 = startTime1;
        }

        public void setStartTime2(String startTime2) {
            this.startTime2 = startTime2;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTeacherSolveStatus(String teacherSolveStatus) {
            this.teacherSolveStatus = teacherSolveStatus;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One record in the page. Apart from the nested questionRule, every value is a string, so
     * counts, prices and times all need parsing before any arithmetic.
     */
    public class Rows implements Serializable {

        private String appointmentStatus;

        private String content;

        /**
         * A per-row string, unrelated to the int total of the enclosing response.
         */
        private String count;

        private String createTime;

        private String createUser;

        private String description;

        private String grade;

        /**
         * Kept as a string, the same type as the id taken by UpdateQuestionStarCountReqData and
         * UpdateStudentAppointmentQuestionReqData.
         */
        private String id;

        /**
         * A string like the liveId fields in QueryLiveSummaryReqData, UpdateComfirmLiveReqData and
         * UpdateStudentLiveInfoReqData; this class does not look anything up by it.
         */
        private String liveId;

        /**
         * notPayPrice, startPrice, totalPrice and totalPriceSum are set independently; for example
         * nothing stops totalPrice from being lower than notPayPrice, and any sum or difference
         * needs both strings parsed, with null or non-numeric text handled by the caller.
         */
        private String notPayPrice;

        private String payStatus;

        /**
         * questionImgs and recordImgs each hold one string rather than a list; nothing here splits
         * them.
         */
        private String questionImgs;

        /**
         * May be null even when ruleId is set; nothing checks that ruleId matches
         * questionRule.getId().
         */
        private QuestionRule questionRule;

        private String recordContent;

        private String recordFileId;

        private String recordImgs;

        /**
         * recordType, recordContent and recordFileId are independent strings; none is derived from
         * or checked against the others.
         */
        private String recordType;

        private String remark;

        private String ruleId;

        /**
         * scheduleTime and scheduleTimeId are stored separately; nothing here keeps them in step.
         */
        private String scheduleTime;

        private String scheduleTimeId;

        private String solveType;

        private String startPrice;

        /**
         * student and teacher sit beside studentId and teacherId with no link enforced between a
         * name and its id.
         */
        private String student;

        private String studentId;

        /**
         * Text, not a number, and not checked for range here.
         */
        private String studentStarCount;

        private String subjects;

        private String teacher;

        private String teacherId;

        private String teacherSolveStatus;

        /**
         * Not computed from scheduleTime or any other field, so it can disagree with them.
         */
        private String timeCount;

        private String totalPrice;

        private String totalPriceSum;

        private String type;

        private String updateTime;

        private String updateUser;

        public String getAppointmentStatus() {
            return appointmentStatus;
        }

        public String getContent() {
            return content;
        }

        public String getCount() {
            return count;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getDescription() {
            return description;
        }

        public String getGrade() {
            return grade;
        }

        public String getId() {
            return id;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getNotPayPrice() {
            return notPayPrice;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getQuestionImgs() {
            return questionImgs;
        }

        /**
         * Returns the nested object itself, so changes made through it alter this row.
         */
        public QuestionRule getQuestionRule() {
            return questionRule;
        }

        public String getRecordContent() {
            return recordContent;
        }

        public String getRecordFileId() {
            return recordFileId;
        }

        public String getRecordImgs() {
            return recordImgs;
        }

        public String getRecordType() {
            return recordType;
        }

        public String getRemark() {
            return remark;
        }

        public String getRuleId() {
            return ruleId;
        }

        public String getScheduleTime() {
            return scheduleTime;
        }

        public String getScheduleTimeId() {
            return scheduleTimeId;
        }

        public String getSolveType() {
            return solveType;
        }

        public String getStartPrice() {
            return startPrice;
        }

        public String getStudent() {
            return student;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentStarCount() {
            return studentStarCount;
        }

        public String getSubjects() {
            return subjects;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherSolveStatus() {
            return teacherSolveStatus;
        }

        public String getTimeCount() {
            return timeCount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTotalPriceSum() {
            return totalPriceSum;
        }

        public String getType() {
            return type;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setAppointmentStatus(String appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setNotPayPrice(String notPayPrice) {
            this.notPayPrice = notPayPrice;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setQuestionImgs(String questionImgs) {
            this.questionImgs = questionImgs;
        }

        /**
         * Stores the reference as given; a QuestionRule to pass here must itself be created
         * through an outer FindAllByStudentRespData instance.
         */
        public void setQuestionRule(QuestionRule questionRule) {
            this.questionRule = questionRule;
        }

        public void setRecordContent(String recordContent) {
            this.recordContent = recordContent;
        }

        public void setRecordFileId(String recordFileId) {
            this.recordFileId = recordFileId;
        }

        public void setRecordImgs(String recordImgs) {
            this.recordImgs = recordImgs;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public void setScheduleTime(String scheduleTime) {
            this.scheduleTime = scheduleTime;
        }

        public void setScheduleTimeId(String scheduleTimeId) {
            this.scheduleTimeId = scheduleTimeId;
        }

        public void setSolveType(String solveType) {
            this.solveType = solveType;
        }

        public void setStartPrice(String startPrice) {
            this.startPrice = startPrice;
        }

        public void setStudent(String student) {
            this.student = student;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setStudentStarCount(String studentStarCount) {
            this.studentStarCount = studentStarCount;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTeacherSolveStatus(String teacherSolveStatus) {
            this.teacherSolveStatus = teacherSolveStatus;
        }

        public void setTimeCount(String timeCount) {
            this.timeCount = timeCount;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setTotalPriceSum(String totalPriceSum) {
            this.totalPriceSum = totalPriceSum;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }

    /**
     * Pricing data attached to a row. Every value is a string, and no price is chosen or computed
     * here.
     */
    public class QuestionRule  implements Serializable {

        /**
         * commonStartPrice and difficultStartPrice are two separate strings; choosing between them
         * happens outside this class.
         */
        private String commonStartPrice;

        private String createTime;

        private String createUser;

        private String difficultStartPrice;

        private String id;

        /**
         * minutesPrice, oneCoursePrice and oneQuestionPrice are independent; none is derived from
         * another.
         */
        private String minutesPrice;

        private String oneCoursePrice;

        private String oneQuestionPrice;

        private String section;

        /**
         * Kept as text; any use as a length needs parsing first.
         */
        private String startTimeLength;

        /**
         * teacherLevel and teacherLevelName are held separately, and nothing keeps the name in
         * step with the level.
         */
        private String teacherLevel;

        private String teacherLevelName;

        private String updateTime;

        private String updateUser;

        public String getCommonStartPrice() {
            return commonStartPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getDifficultStartPrice() {
            return difficultStartPrice;
        }

        public String getId() {
            return id;
        }

        public String getMinutesPrice() {
            return minutesPrice;
        }

        public String getOneCoursePrice() {
            return oneCoursePrice;
        }

        public String getOneQuestionPrice() {
            return oneQuestionPrice;
        }

        public String getSection() {
            return section;
        }

        public String getStartTimeLength() {
            return startTimeLength;
        }

        public String getTeacherLevel() {
            return teacherLevel;
        }

        public String getTeacherLevelName() {
            return teacherLevelName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setCommonStartPrice(String commonStartPrice) {
            this.commonStartPrice = commonStartPrice;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setDifficultStartPrice(String difficultStartPrice) {
            this.difficultStartPrice = difficultStartPrice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMinutesPrice(String minutesPrice) {
            this.minutesPrice = minutesPrice;
        }

        public void setOneCoursePrice(String oneCoursePrice) {
            this.oneCoursePrice = oneCoursePrice;
        }

        public void setOneQuestionPrice(String oneQuestionPrice) {
            this.oneQuestionPrice = oneQuestionPrice;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public void setStartTimeLength(String startTimeLength) {
            this.startTimeLength = startTimeLength;
        }

        public void setTeacherLevel(String teacherLevel) {
            this.teacherLevel = teacherLevel;
        }

        public void setTeacherLevelName(String teacherLevelName) {
            this.teacherLevelName = teacherLevelName;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }


}
