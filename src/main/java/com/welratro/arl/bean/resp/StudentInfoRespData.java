/*
 * Holds one student-information response as a tree of plain mutable objects: the top level carries
 * an avatar, a message count, one IntegralTitle, one Student and a list of Schools entries. Every
 * leaf value is kept as a String, so numbers, times and ids come in and go out as text with no
 * parsing or checking here. The three nested types are non-static inner classes, so each instance
 * is bound to an enclosing StudentInfoRespData and can be created from outside only through an
 * existing outer object. Each method reads or writes exactly one field, so there is no required
 * call order, and every field stays null until its setter runs.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable with no declared serialVersionUID, so the runtime derives one from the
 * class shape. Adding, removing or renaming a field therefore changes that value, and copies
 * serialized before the change then fail to read back. Serializing this object also writes every
 * nested object it reaches, so each nested type must stay Serializable whenever it is set.
 */
public class StudentInfoRespData implements Serializable {
    private String avatar;
    /**
     * Single nested title record, null until setIntegralTitle is called, so callers reading its
     * fields must check for null first.
     */
    private IntegralTitle integralTitle;
    /**
     * The count is kept as text, so a caller that needs a number must parse it and handle null or
     * non-numeric values itself.
     */
    private String messageCount;
    /**
     * Declared as the concrete ArrayList rather than List, so setSchools callers must pass an
     * ArrayList. The field may be null, and an empty list is kept exactly as given.
     */
    private ArrayList<Schools> schools;
    /**
     * Single nested student record, null until setStudent is called.
     */
    private Student student;

    /**
     * Inner (non-static) class, so every instance holds a hidden reference to the
     * StudentInfoRespData that created it. Serializing an IntegralTitle on its own therefore also
     * writes that outer object and everything the outer object holds.
     */
    public class IntegralTitle implements Serializable {
        private String avatar;
        private String id;
        private String leven;
        /**
         * Kept as a String like every other field here, so comparing two scores with String
         * ordering goes by characters rather than value: "9" sorts after "10" because '9' is
         * greater than '1'.
         */
        private String score;
        private String title;
        private String type;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getLeven() {
            return leven;
        }

        public String getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeven(String leven) {
            this.leven = leven;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One entry of the schools list, with the same hidden link to its enclosing object as the
     * other inner types. It has no equals or hashCode of its own, so two entries with identical
     * field values still count as different in list searches, contains checks or sets.
     */
    public class Schools implements Serializable {
        private String address;
        private String content;
        /**
         * Times are held as raw text in whatever format the producer supplies, and nothing here
         * validates, converts or compares them as dates.
         */
        private String createTime;
        private String createUser;
        private String departmentId;
        private String id;
        private String logo;
        private String name;
        private String schoolType;
        private String subset;
        private String teacherId;
        private String telPhone;
        private String updateTime;
        private String updateUser;
        private String url;
        private String user;

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getSubset() {
            return subset;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public String getUrl() {
            return url;
        }

        public String getUser() {
            return user;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public void setSubset(String subset) {
            this.subset = subset;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTelPhone(String telPhone) {
            this.telPhone = telPhone;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }

    /**
     * The largest nested record. Every field is a single String, including ones that look numeric
     * or list-shaped such as age, scores, parentsList or sysFileList, so a list-shaped field holds
     * one text value rather than a collection. A caller must split or parse it itself.
     */
    public class Student implements Serializable {
        /**
         * Stored separately from points and currency, and nothing here keeps these values in step,
         * so each must be set on its own.
         */
        private String accumulatedPoints;
        private String accuracy;
        private String address;
        private String age;
        private String avatar;
        private String city;
        private String classId;
        private String conjResourceWork;
        /**
         * Audit-style values stored as plain text, never filled in automatically: createTime stays
         * null unless a caller sets it.
         */
        private String createTime;
        private String createUser;
        private String currency;
        private String district;
        private String gender;
        private String grade;
        private String id;
        private String idCard;
        private String integralTitleId;
        /**
         * Held independently of the top-level integralTitle object, so its title text and this
         * name can disagree unless whoever fills them keeps them equal.
         */
        private String integralTitleName;
        private String introduction;
        private String learnTime;
        private String mesoStudentClassId;
        private String mobile;
        private String name;
        private String parentName;
        private String parentsList;
        private String password;
        private String points;
        private String province;
        private String relative;
        /**
         * schoolClasses and schoolClasss are two independent fields with separate accessors. A
         * value set through setSchoolClasses is not visible through getSchoolClasss, and the
         * reverse also holds.
         */
        private String schoolClasses;
        private String schoolClasss;
        /**
         * Kept as text and not linked to any Schools entry's id; matching a student to a school,
         * if needed, is a string comparison the caller performs.
         */
        private String schoolId;
        private String scores;
        private String semester;
        private String smsCode;
        private String studentMathHandout;
        private String studentMathPaper;
        private String studentMathResource;
        private String studentNo;
        private String subject;
        private String sysFileList;
        private String teacherFocus;
        private String updateTime;
        private String updateUser;

        public String getAccumulatedPoints() {
            return accumulatedPoints;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getAddress() {
            return address;
        }

        public String getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public String getClassId() {
            return classId;
        }

        public String getConjResourceWork() {
            return conjResourceWork;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDistrict() {
            return district;
        }

        public String getGender() {
            return gender;
        }

        public String getGrade() {
            return grade;
        }

        public String getId() {
            return id;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIntegralTitleId() {
            return integralTitleId;
        }

        public String getIntegralTitleName() {
            return integralTitleName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLearnTime() {
            return learnTime;
        }

        public String getMesoStudentClassId() {
            return mesoStudentClassId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getParentName() {
            return parentName;
        }

        public String getParentsList() {
            return parentsList;
        }

        public String getPassword() {
            return password;
        }

        public String getPoints() {
            return points;
        }

        public String getProvince() {
            return province;
        }

        public String getRelative() {
            return relative;
        }

        public String getSchoolClasses() {
            return schoolClasses;
        }

        public String getSchoolClasss() {
            return schoolClasss;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getScores() {
            return scores;
        }

        public String getSemester() {
            return semester;
        }

        public String getSmsCode() {
            return smsCode;
        }

        public String getStudentMathHandout() {
            return studentMathHandout;
        }

        public String getStudentMathPaper() {
            return studentMathPaper;
        }

        public String getStudentMathResource() {
            return studentMathResource;
        }

        public String getStudentNo() {
            return studentNo;
        }

        public String getSubject() {
            return subject;
        }

        public String getSysFileList() {
            return sysFileList;
        }

        public String getTeacherFocus() {
            return teacherFocus;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        /**
         * Like every setter in these classes, this stores the given reference without checks, so
         * null or an empty string is accepted and returned unchanged by the matching getter.
         */
        public void setAccumulatedPoints(String accumulatedPoints) {
            this.accumulatedPoints = accumulatedPoints;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setConjResourceWork(String conjResourceWork) {
            this.conjResourceWork = conjResourceWork;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setIntegralTitleId(String integralTitleId) {
            this.integralTitleId = integralTitleId;
        }

        public void setIntegralTitleName(String integralTitleName) {
            this.integralTitleName = integralTitleName;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLearnTime(String learnTime) {
            this.learnTime = learnTime;
        }

        public void setMesoStudentClassId(String mesoStudentClassId) {
            this.mesoStudentClassId = mesoStudentClassId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public void setParentsList(String parentsList) {
            this.parentsList = parentsList;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRelative(String relative) {
            this.relative = relative;
        }

        public void setSchoolClasses(String schoolClasses) {
            this.schoolClasses = schoolClasses;
        }

        public void setSchoolClasss(String schoolClasss) {
            this.schoolClasss = schoolClasss;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setScores(String scores) {
            this.scores = scores;
        }

        public void setSemester(String semester) {
            this.semester = semester;
        }

        public void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

        public void setStudentMathHandout(String studentMathHandout) {
            this.studentMathHandout = studentMathHandout;
        }

        public void setStudentMathPaper(String studentMathPaper) {
            this.studentMathPaper = studentMathPaper;
        }

        public void setStudentMathResource(String studentMathResource) {
            this.studentMathResource = studentMathResource;
        }

        public void setStudentNo(String studentNo) {
            this.studentNo = studentNo;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setSysFileList(String sysFileList) {
            this.sysFileList = sysFileList;
        }

        public void setTeacherFocus(String teacherFocus) {
            this.teacherFocus = teacherFocus;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
    }

    /**
     * The top-level avatar is separate from the avatar fields of IntegralTitle and Student. The
     * three are not linked, so setting one leaves the others unchanged.
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored object itself, so changes made through its setters show up in this
     * response.
     */
    public IntegralTitle getIntegralTitle() {
        return integralTitle;
    }

    public String getMessageCount() {
        return messageCount;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this object's list. It returns null if setSchools was never called.
     */
    public ArrayList<Schools> getSchools() {
        return schools;
    }

    public Student getStudent() {
        return student;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIntegralTitle(IntegralTitle integralTitle) {
        this.integralTitle = integralTitle;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * through getSchools.
     */
    public void setSchools(ArrayList<Schools> schools) {
        this.schools = schools;
    }

    /**
     * Accepts any Student instance, including one created from a different outer object. That
     * Student keeps its hidden reference to its own creator, not to this response, which matters
     * when it is serialized alone.
     */
    public void setStudent(Student student) {
        this.student = student;
    }
}
