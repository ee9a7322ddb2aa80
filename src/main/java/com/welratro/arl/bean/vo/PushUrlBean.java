package com.welratro.arl.bean.vo;

import java.io.Serializable;

/**
 * A pushed message that carries an address to open.
 */
public class PushUrlBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
