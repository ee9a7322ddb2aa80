/*
 * Serializable type with no fields or methods, so instances carry no data.
 */
package com.welratro.arl.bean.resp;

import java.io.Serializable;

public class NullRespData<T> implements Serializable {
}
