/*
 * Appends timestamped lines to one text file per day in a log directory on external storage, and
 * prunes older files. writeLog first calls deleteOldLogs. Then, when storage is mounted, it
 * creates the directory as needed and appends "HH:mm:[thread id]source:value" to the file named
 * after today's yyyy-MM-dd date. deleteOldLogs parses each file name back to a date with
 * parseDateMillis and deletes the file once that date is more than seven days old.
 */
package com.welratro.arl.ui.view.utils;

import android.os.Environment;

import com.elrerel.app.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：日志
 */
public class LogUtil {
    public static String httpScheme = "http";
    public static String loadUrlKey = "loadUrl";

    public static String appMsgKey = "appMsg";
    public static String tokenKey = "token";
    public static String htmlKey = "html";
    public static String txLiveLogTag = "TX_LIVE_LOG";
    public static String txLiveTag = "TX_LIVE";

    public static Long parseDateMillis(String str) {
        try {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date d = fmt.parse(str);
            return d.getTime();
        } catch (Exception e) {
            // -1 marks a name that is not a date, so such files are never pruned.
            return -1l;
        }
    }

    /**
     * 1周前的日志, 删除
     */
    public static void deleteOldLogs() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String storageRoot = Environment.getExternalStorageDirectory() + "/";
            // The same directory CrashHandler writes to; its error_msg.txt fails to parse as a
            // date and is kept.
            String logDir = storageRoot + "com.welratro.arl/log";
            //获取sd卡下的自定义log文件夹路
            File dir = new File(logDir);
            File[] files = dir.listFiles();
            // A missing directory makes listFiles return null, so nothing is pruned.
            if (files == null || files.length == 0) {
                return;
            } else {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.contains(".txt")) {
                        // "yyyy-MM-dd.txt" becomes "yyyy-MM-dd"; every ".txt" in the name is
                        // removed.
                        String dateStr = name.replace(".txt", "");
                        long time = parseDateMillis(dateStr);
                        // 7*24*3600*1000 is 604,800,000 and fits in an int; age is measured from
                        // local midnight of the file's day.
                        if (time != -1 && System.currentTimeMillis() - time > 7 * 24 * 3600 * 1000) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 写入日志
     */
    public static void writeLog(String source, String value) {
        try {
            // Pruning runs on every write and lists the directory each time.
            deleteOldLogs();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //获取sd卡路径
                String storageRoot = Environment.getExternalStorageDirectory() + "/";
                String logDir = storageRoot + "com.welratro.arl/log";
                //获取sd卡下的自定义log文件夹路
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Retries with mkdir if mkdirs failed; if the directory still does not exist,
                // opening the file throws and the IOException catch handles it.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String logFileName = DateUtil.formatDate(System.currentTimeMillis()) + ".txt";
                File operateFile = new File(logDir, logFileName); //操作日志文件
                // true opens in append mode, so each call adds one line to the day's file.
                FileOutputStream out = new FileOutputStream(operateFile, true);
                // Produces lines such as "14:05:[2]tag:message", where 2 is the calling thread's
                // id.
                String log = DateUtil.formatTime(System.currentTimeMillis()) + ":[" + Thread.currentThread().getId() + "]" + source + ":" + value;
                try {
                    out.write((log + "\n").getBytes());
                } finally {
                    // Closed even when the write throws.
                    out.close();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化字符串日志
     */
    public static void writeFormattedLog(String tag, Object... args) {
        // The whole args array goes to JsonUtils.toJson as one object, and its result becomes the
        // logged value.
        writeLog(tag, JsonUtils.toJson(args));
    }

}
