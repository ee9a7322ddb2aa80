package com.welratro.arl.contract;

import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;

import java.util.ArrayList;

/**
 * Resource presenter contract; it also declares loading control, which the presenter exposes
 * itself.
 */
public interface ResourceContract extends BasePresenter {
    void showResources();
    void hideResources();
    void shareResource(String resourceId, String teacherId);
    void selectResource(String location, String folderName);
    void downloadResource(DownloadReqData data);
    void renameResource(String newName, String resourceId);

    void openResource(String data);

    void deleteResource(String data, String rename);

    /**
     * The list uses the teacher batch request type as its element type.
     */
    void showResourceList(ArrayList<InsertBatchByTeacherReqData> data);

    void refreshResources();

    void showLoading();

    void hideLoading();
}
