/*
 * Carries one course entry of a response, plus a nested Student profile and a teacher string, as
 * plain fields with one getter and setter each. Every field except student is a String, so times,
 * status codes and counts arrive as text, and readers must parse or compare them themselves.
 * Values come in only through the setters and go out through the getters. The class keeps no
 * derived state, so each getter reflects the last value set. Both classes implement Serializable
 * without declaring a serialVersionUID, so the runtime derives one from the class structure.
 * Adding, removing or renaming a field changes it, and objects written before the change can no
 * longer be read.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * 去查询老师为我的老师的id，查出所有课程数据
 */
public class QueryAllByTeacherRespData implements Serializable{

	/**
	 * 案例课种类 二者选一 1 预约页，看文档
	 */
	private String jobType;
	
	/**
	 * 预览型，看文档
	 */
	private String previewType;

	/**
	 * 课程ID
	 */
	private String id;
	/**
	 * 课程起始时间
	 */
	private String startTime;
	
	/**
	 * 课程状态 1，已完成 2，已确认 3，已取消
	 */
	private String status;
	
	/**
	 * 课程结束时间
	 */
	private String endTime;
	
	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 最近一次直播的录播文件名
	 */
	private String recordFile;
	
	/**
	 * 0，溢出到云课件的文件列表 1，常规中的图片列表
	 */
	private String detailObj;
	
	/**
	 * 创建日期
	 */
	private String scheduleDate;
	
	/**
	 * 完成类型 数字
	 */
	private String completeType;
	
	/**
	 * 真实对外id
	 */
	private String useId;
	
	/**
	 *  真实对外id对应的类型，2固定是课
	 */
	private String useType;
	
	/**
	 * 学生ID
	 */
	private String studentId;
	/**
	 * 老师ID
	 */
	private String teacherId;
	/**
	 * 课程标题
	 */
	private String title;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 更新时间
	 */
	private String updateTime;
	/**
	 * 创建人
	 */
	private String createUser;
	/**
	 * 更新人
	 */
	private String updateUser;
	
	/* -------------- 学生信息 -------------- */
	private Student student;

	/**
	 * 课程负责老师
	 */
	private String teacher;
	
	
	/**
	 * Getters return their field unchanged, and a field never set yields null. Codes such as
	 * completeType stay text, so compare them with a string such as "1", not the number 1.
	 */
	public String getCompleteType() {
		return completeType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCreateUser() {
		return createUser;
	}
	public String getDetailObj() {
		return detailObj;
	}
	/**
	 * Times are returned in whatever text form the sender used; nothing here parses them, handles
	 * time zones or checks that startTime comes before endTime.
	 */
	public String getEndTime() {
		return endTime;
	}
	/**
	 * id is the course key, while useId with useType names the exposed item; the fields are
	 * independent, so setting id leaves useId untouched and the reverse.
	 */
	public String getId() {
		return id;
	}
	public String getJobType() {
		return jobType;
	}
	public String getPreviewType() {
		return previewType;
	}
	/**
	 * recordFile and detailObj are returned as raw strings; any file name or list structure inside
	 * them is left for the caller to parse.
	 */
	public String getRecordFile() {
		return recordFile;
	}
	public String getRemark() {
		return remark;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Returns the held Student itself, not a copy, so edits made through it change this record; it
	 * stays null until setStudent is called.
	 */
	public Student getStudent() {
		return student;
	}
	/**
	 * studentId is stored apart from student.getId(); setting either leaves the other unchanged,
	 * so the two can disagree if only one is filled.
	 */
	public String getStudentId() {
		return studentId;
	}
	/**
	 * teacher is one opaque string kept apart from teacherId; neither is looked up from the other.
	 */
	public String getTeacher() {
		return teacher;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public String getTitle() {
		return title;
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
	public String getUseType() {
		return useType;
	}
	/**
	 * Setters assign the argument as given, with no trimming, range check or null guard; empty
	 * strings and null both pass through, and the last call wins.
	 */
	public void setCompleteType(String completeType) {
		this.completeType = completeType;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public void setDetailObj(String detailObj) {
		this.detailObj = detailObj;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	public void setPreviewType(String previewType) {
		this.previewType = previewType;
	}
	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * Any text is accepted here, including values outside the codes listed on the field, so
	 * readers switching on status meet such values unchanged.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Keeps a reference to the given Student; as an inner class it was built from some enclosing
	 * instance, which need not be this record.
	 */
	public void setStudent(Student student) {
		this.student = student;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public void setUseType(String useType) {
		this.useType = useType;
	}


	/**
	 * Student is a non-static inner class, so each instance holds a hidden reference to an
	 * enclosing QueryAllByTeacherRespData and is created as outer.new Student(). Java
	 * serialization of a Student therefore writes that enclosing record as well. Its fields cover
	 * profile, account, school and score data, all as strings, each with one unchecked getter and
	 * setter.
	 */
	public class Student implements Serializable{
		/**
		 * 性别 1，男
		 */
		private String gender;
		/**
		 * 家长名称
		 */
		private String parentName;
		/**
		 * 年级
		 */
		private String grade;
		/**
		 * 班级
		 */
		private String schoolClasses;
		
		/**
		 * schoolClasss is a separate field from schoolClasses, with its own accessor pair; writing
		 * one leaves the other unchanged, so a reader of either sees only what was set on that
		 * one.
		 */
		private String schoolClasss;
		/**
		 * 省区编码
		 */
		private String province;
		
		/**
		 * district, province and city are stored as received; nothing checks that they belong
		 * together.
		 */
		private String district;
		
		/**
		 * classId, schoolClasses and mesoStudentClassId are independent strings; none is derived
		 * from another.
		 */
		private String classId;
		/**
		 * 最近一次等级分类
		 */
		private String integralTitleName;
		/**
		 * 用户ID
		 */
		private String id;
		/**
		 * 账号
		 */
		private String studentNo;
		/**
		 * 密码
		 */
		private String password;
		/**
		 * 头像地址
		 */
		private String avatar;
		/**
		 * 用户名称
		 */
		private String name;
		/**
		 * 用户年龄
		 */
		private String age;
		/**
		 * 用户手机号
		 */
		private String mobile;
		/**
		 * 家庭住址
		 */
		private String address;
		/**
		 * 城市
		 */
		private String city;
		
		private String relative;
		/**
		 * 个人简介
		 */
		private String introduction;
		/** 创建时间 */
		private String createTime;
		/** 修改时间 */
		private String updateTime;
		/** 创建人 */
		private String createUser;
		/** 更新人 */
		private String updateUser;
		
		/** 年级id */
		private String schoolId;
		
		/** 身份证 */
		private String idCard;
		/** 教材版本 */
		private String conjResourceWork;
		/**
		 * 学期
		 */
		private String semester;
		/** 课程 */
		private String subject;
		
		/** 货币 */
		private String currency;
		/** 积分1 */
		private String points;
		/** 神分(保留) */
		private String accumulatedPoints;
		
		/** 准测(保留) */
		private String accuracy;
		/** 剩余学习时间 */
		private String learnTime;
		/** 分数(保留) */
		private String scores;
		
//		个人备课夹，收藏夹，试卷夹
		private String studentMathResource;
		/**
		 * studentMathHandout and studentMathPaper, like studentMathResource, are independent
		 * strings under the folder note above; each holds exactly what the sender supplied.
		 */
		private String studentMathHandout;
		private String studentMathPaper;
		
		
		/********** 以下字段暂时无用 **********/
		/** 关联云资料包(保留) */
		private String teacherFocus;
		/** 用户相关父母信息 */
		private String parentsList;
		/** 尚无所指(保留) */
		private String sysFileList;
		/** 积分1对应的等级(保留) */
		private String integralTitleId;
		
		/** 智能提分学生班级 */
		private String mesoStudentClassId;
		
		/** 成功时返回的验证码 */
		private String smsCode;
		
		
		
		/**
		 * Student getters return fields unchanged. Counts such as accumulatedPoints, points,
		 * scores, age and learnTime are text, and Integer.parseInt throws NumberFormatException on
		 * null, empty or non-digit input such as "12.5".
		 */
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
		 * Student setters assign without validation, so a value such as an age of "abc" or a blank
		 * mobile is stored and later returned as is.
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
		/**
		 * Setting the nested id leaves the outer record's studentId as it was; the two agree only
		 * if whoever fills them sets both.
		 */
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


	
	
	
}
