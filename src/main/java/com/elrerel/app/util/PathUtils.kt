package com.elrerel.app.util

import android.os.Environment
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * The app's own folders, on external storage when it is mounted, else in the cache. Each path ends
 * with a separator so a bare file name can be appended.
 */
object PathUtils {

    @JvmStatic
    fun isSdcardMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @JvmStatic
    fun getDirPath(): String {
        val app = Utils.getApp()
        val root = (if (isSdcardMounted()) app.getExternalFilesDir(null) else null) ?: app.cacheDir
        return ensure(root.absolutePath + File.separator)
    }

    @JvmStatic
    fun getSnapshotDir(): String = ensure(getDirPath() + "snapshot" + File.separator)

    @JvmStatic
    fun getTempDir(): String = ensure(getDirPath() + "temp" + File.separator)

    private fun ensure(path: String): String {
        File(path).mkdirs()
        return path
    }
}
