/*
 * Defines the H5 page addresses the app loads and a table pairing file extensions with MIME types.
 * Every address is built from the H5 base URL in AppConfig, read once when the interface is
 * initialized. Later changes to that setting therefore do not reach these constants. Most pages
 * are routes of the single main page, chosen through a path parameter after the #/main fragment.
 */
package com.welratro.arl;

import com.elrerel.app.config.AppConfig;

public interface UrlConstants {
    /**
     * Interface fields are implicitly public static final, so this call runs only once, at class
     * initialization.
     */
    String baseUrl = AppConfig.Companion.get().getH5Url();
    String loginUrl = baseUrl+"#/login";
    /**
     * Both arrays hold 22 entries that line up index for index. For example, index 11 .jpeg and
     * index 12 .jpg both pair with image/jpeg. Keeping that pairing means any entry added to one
     * array needs its partner at the same index in the other.
     */
    String[] fileExtensions = {".flv",".mp4",".m3u8",".ts",".3gp",".mov",".avi",".wmv",".gif",".bmp",".ico",".jpeg",".jpg",".png",
            ".txt",".doc",".docx",".xls",".xlsx",".ppt",".webp",".pdf"};

    String[] mimeTypes = {"video/x-flv","video/mp4","application/x-mpegURL","video/MP2T","video/3gpp","video/quicktime",
            "video/x-msvideo","video/x-ms-wmv","image/gif","image/bmp","image/x-ico","image/jpeg", "image/jpeg", "image/png",
            "text/plain","application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint","image/webp","application/pdf"};
    /**
     * 主流程地址
     */
    String mainUrl=AppConfig.Companion.get().getH5Url()+"#/main";
    /**
     * 子页面路径前缀
     */
    String pathPrefix=mainUrl+"?path=";

    String studentReportUrl=mainUrl+"?path=/student/studentsReport";

    String studentBaseInfoUrl=mainUrl+"?path=/student/baseInfo";

    String studySchedulePageUrl=mainUrl+"?path=/student/studySchedule";

    String homeworkUrl=mainUrl+"?path=/student/homework";

    String wrongTopicUrl=mainUrl+"?path=/student/wrongTopicOverdiv";

    String previewTaskUrl=mainUrl+"?path=/student/previewTask";

    String studyProcessUrl=mainUrl+"?path=/student/studyProcess";

    String lessonStudyUrl=mainUrl+"?path=/student/lessonStudy";

    String recordedCourseUrl=mainUrl+"?path=/student/RecordedCourse";

    String knowledgeChartUrl=mainUrl+"?path=/student/Knowledgechart";

    String liveCoursesUrl=mainUrl+"?path=/student/LiveCourses";


    String onlineAboutUrl=mainUrl+"?path=/student/OnlineAbout";

    String vodUrl=mainUrl+"?path=/student/VOD";

    String shoppingMallUrl1=mainUrl+"?path=/student/shoppingMall/1";

    /**
     * This route carries its own ? and & parameters after the path value, all inside the fragment.
     */
    String ddAnswerUrl=mainUrl+"?path=/student/ddAnswer?type=1&actiove=3";


    /**
     * 教师基础信息地址
     */
    String teacherBaseInfoUrl=mainUrl+"?path=/teachers/baseInfo";

    /**
     * 教学准备
     */
    String lessonPreparationUrl=mainUrl+"?path=/teachers/mylessonprepartion";


    /**
     * 答疑
     */
    String teacherDdAnswerIconUrl=mainUrl+"?path=/teachers/ddanswerIcon";

    String teacherDidiAnswerUrl=mainUrl+"?path=/teachers/didiAnswer";


    /**
     * 迪迪值班
     */
    String teacherDidiDutyUrl=mainUrl+"?path=/teachers/didiDuty";


    /**
     * 教师管理
     */
    String teacherManagementUrl=mainUrl+"?path=/teachers/teacherManagement";


    /**
     * 创建直播
     */
    String createLiveUrl=mainUrl+"?path=/teachers/create_live";

    /**
     * 我的录像
     */
    String myVideoUrl=mainUrl+"?path=/teachers/myVideo";
    /**
     * 培训
     */
    String trainingCenterUrl=mainUrl+"?path=/teachers/trainingCenter";


    /**
     * 我的课程
     */
    String myCoursesUrl=mainUrl+"?path=/teachers/myCourses";


    String shoppingMallUrl2=mainUrl+"?path=/student/shoppingMall/2";

    /**
     * Ends with a bare ?, so any text appended to it follows that marker.
     */
    String directorCompletionUrl=mainUrl+"?path=/director/completion?";

    /**
     * These two pages sit directly under the base URL's fragment, outside the #/main route. They
     * read AppConfig again instead of reusing baseUrl.
     */
    String forgetPasswordUrl=AppConfig.Companion.get().getH5Url()+"#/student/forget";
    String registerUrl=AppConfig.Companion.get().getH5Url()+"#/student/register";
}
