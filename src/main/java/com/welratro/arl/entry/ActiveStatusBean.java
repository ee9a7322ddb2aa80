/*
 * Adds an int data field to ApiResponse; it stays 0 unless filled.
 */
package com.welratro.arl.entry;

import com.elrerel.app.base.ApiResponse;

public class ActiveStatusBean extends ApiResponse {

   public int data ;

}
