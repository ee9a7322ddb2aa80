package com.welratro.arl.bean.resp;

import java.io.Serializable;

/**
 * Reply to entering a live; it carries no fields the app reads.
 */
public class AccessRespData implements Serializable {

}
