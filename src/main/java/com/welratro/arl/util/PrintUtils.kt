package com.welratro.arl.util

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

class PrintUtils {

    /**
     * What the GTX printer screen shares between its steps.
     */
    object PrintSettings {

        /**
         * Paper width in dots: 384 for the narrow printers, 576 for the G4.
         */
        @JvmStatic
        var printWidth = 384

        /**
         * The dialog the printer's search, connect and print steps show while they run.
         */
        @JvmStatic
        fun createLoadingDialog(context: Context): Dialog {
            return ProgressDialog(context).apply {
                setMessage("请稍候...")
                setCancelable(false)
            }
        }
    }
}
