/*
 * Handles the download manager's completion broadcast. It looks the download up by the id the
 * broadcast carries, reads the status and title from the first row, and shows the title with
 * either the success text or the failure text.
 */
package com.welratro.arl.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elrerel.app.util.ToastUtils2

/**
 * Tells the user when a download the web pages started has finished, or failed.
 */
class DownloadCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        // use closes the cursor however the block ends, including the early return.
        manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (!cursor.moveToFirst()) return
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            val title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)) ?: ""
            // Every status other than successful gets the failure text, and a null title leaves
            // only the text.
            ToastUtils2.show(if (status == DownloadManager.STATUS_SUCCESSFUL) "$title 下载完成" else "$title 下载失败")
        }
    }
}
