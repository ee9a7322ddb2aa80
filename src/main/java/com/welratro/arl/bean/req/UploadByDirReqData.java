package com.welratro.arl.bean.req;

import com.elrerel.app.znet.model.BaseReqData;

import java.io.Serializable;

/**
 * The server folder an uploaded file goes to.
 */
public class UploadByDirReqData extends BaseReqData implements Serializable {

    private String fileDir;

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }
}
