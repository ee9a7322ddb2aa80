package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * Reply to entering a live; it carries the user's sign for the live room.
 */
public class AccessRespData implements Serializable {

    private String sign;

    public String getSign() {
        return sign;
    }
}
