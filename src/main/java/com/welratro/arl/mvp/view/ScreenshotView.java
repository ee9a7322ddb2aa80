package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.req.AddScreenshotReqData;

import java.util.ArrayList;

/**
 * 课堂截屏相关接口
 */
public interface ScreenshotView extends BaseView {
    /**
     * 上传截屏完成
     */
    void onUploadDone();

    /**
     * 上传截屏错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onUploadError(int code, String message);

    /**
     * 删除截屏错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onDeleteError(int code, String message);

    /**
     * 上传截屏文件内容
     *
     * @param reqList 截屏文件内容
     */
    void uploadScreenshots(ArrayList<AddScreenshotReqData> reqList);
}
