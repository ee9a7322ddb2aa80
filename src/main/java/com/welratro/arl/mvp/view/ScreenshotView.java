package com.welratro.arl.mvp.view;

import com.welratro.arl.bean.req.AddScreenshotReqData;

import java.util.ArrayList;

/**
 * 课堂截屏相关接口
 */
public interface ScreenshotView extends BaseView {
    /**
     * 删除截屏完成
     */
    void onScreenshotDeleted();

    /**
     * 删除截屏错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onDeleteScreenshotError(int code, String message);

    /**
     * 获取截屏列表错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onListScreenshotsError(int code, String message);

    /**
     * 显示截屏列表
     *
     * @param reqList 截屏列表
     */
    void showScreenshots(ArrayList<AddScreenshotReqData> reqList);
}
