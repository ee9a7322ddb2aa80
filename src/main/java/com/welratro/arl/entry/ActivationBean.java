/*
 * Reply type for activation that adds nothing to ApiResponse.
 */
package com.welratro.arl.entry;

import com.elrerel.app.base.ApiResponse;

public class ActivationBean extends ApiResponse {
}
