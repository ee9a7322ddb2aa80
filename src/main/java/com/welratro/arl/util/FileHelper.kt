/*
 * Saves downloaded response bodies and bitmaps into subfolders of one app folder, and gives access
 * to its temp and log folders. getAppDirPath picks a storage root from the API level and the mount
 * state, appends the child folder with a trailing separator and creates it. Every public method
 * builds its path through getAppDirPath, so file names are appended straight onto the result.
 */
package com.welratro.arl.util

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.elrerel.app.util.PathUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Response

object FileHelper {
    private fun ensureDir(path: String?): Boolean {
        // Returns false for a null path, or when something that is not a directory already exists
        // at the path, because mkdirs then fails.
        if (path == null) return false
        val dir = File(path)
        return ((dir.exists() && dir.isDirectory) || dir.mkdirs())
    }

    private fun getAppDirPath(childDirName: String?): String? {
        val dirPath = StringBuilder()
        // On API 28 (P) and up the root is the public Documents folder. Below that it is the app
        // cache directory when no SD card is mounted, and otherwise the external storage root.
        val rootDir: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
        } else if (!PathUtils.isSdcardMounted()) {
            Utils.getApp().cacheDir.toString()
        } else {
            Environment.getExternalStorageDirectory().absolutePath
        }

        // For the child "a/b", the result is root + "/a/b/". The trailing separator lets callers
        // append a bare file name.
        dirPath.append(rootDir).append(File.separator).append(childDirName)
            .append(File.separator)
        val result = dirPath.toString()
        // Returns null when the directory cannot be made.
        return if (ensureDir(result)) {
            result
        } else null
    }

    private fun showDownloadToast(fileName: String?) {
        Toast.makeText(ActivityUtils.getTopActivity(), "“${fileName}”文件下载完成", Toast.LENGTH_LONG)
            .show()
    }

    fun saveResponseBody(
        response: Response<ResponseBody>?,
        sub: String,
        fileName: String?
    ): Boolean? {
        // sub chooses a subfolder inside the app folder; fileName is appended directly after the
        // trailing separator.
        val filePath = StringBuilder()
            .append(getAppDirPath("示例学堂/$sub"))
            .append(fileName)
            .toString()


        val file = File(filePath)

        var inputStream: InputStream? = null
        var os: FileOutputStream? = null

        try {
            val buff = ByteArray(1024 * 4)
            var len: Int
            inputStream = response?.body()?.byteStream()
            // Opening the output creates or truncates the target file before any byte is read.
            os = FileOutputStream(file)


            while (true) {
                // A missing body reads as -1, so the loop ends at once when there is no stream.
                len = inputStream?.read(buff) ?: -1
                if (len == -1) break
                os.write(buff, 0, len)
            }

            // The completion toast is shown through the UI thread.
            ThreadUtils.runOnUiThread { showDownloadToast(fileName) }

            // Returns true only when the copy and the flush finish without an IOException.
            os.flush()
            return true
        } catch (e: IOException) {

        } finally {
            try {
                // Both streams are closed here, whether or not the copy succeeded.
                inputStream?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // This is reached only after an IOException was caught; finally has already closed the
        // streams.
        return false
    }

    fun saveBitmap(bitmap: Bitmap?, fileName: String?): String {
        val path = StringBuilder()
            .append(getAppDirPath("示例学堂/temp"))
            .append(fileName)
            .toString()

        val file = File(path)
        // Any existing file with the same name is removed first, so the new image replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            BufferedOutputStream(
                FileOutputStream(file)
            ).use { bos ->
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The path is returned whether or not the write succeeded.
        return path
    }

    fun clearTempDir() {
        // Deletes the files inside the temp folder that saveBitmap writes to.
        FileUtils.deleteFilesInDir(getAppDirPath("示例学堂/temp"))
    }

    fun getLogFile(): File {
        // Returns the log folder itself, not a file inside it.
        return File(getAppDirPath("示例学堂/log") ?: "")
    }
}
