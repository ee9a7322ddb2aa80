/*
 * View contract for picking resources: it receives school rows, a resource list together with
 * name, lessonName and pageId strings, and a single SysFile to show.
 */
package com.welratro.arl.ui.live.dialog;

import com.welratro.arl.bean.resp.FindResourceListRespData;
import com.welratro.arl.bean.resp.SchoolListRespData;
import com.welratro.arl.bean.resp.SysFile;
import com.elrerel.app.mvp.view.MessageCenter;

import java.util.ArrayList;
import java.util.List;

public interface LiveResourceView extends MessageCenter {

    void showSchoolList(List<SchoolListRespData.Rows> schoolList);
    void showResourceList(ArrayList<FindResourceListRespData> resourceList, String name, String lessonName, String pageId);
    void showFile(SysFile sysFile);
}
