/*
 * Sets a TextView's text color from a color resource, resolved through the application from
 * Utils.getApp().
 */
package com.elrerel.app.util

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

fun TextView.setTextColorRes(id:Int){
    this.setTextColor(ContextCompat.getColor(Utils.getApp(),id))
}
