/*
 * Uncaught-exception handler that turns the throwable's stack trace into text and writes it to
 * error_msg.txt in a log directory on external storage. It then hands the crash on to the default
 * handler that was installed when this object was created. getStackTraceString feeds saveLog,
 * which makes sure the directory exists and then calls writeErrorFile, which does the write on a
 * new thread. The Log.e calls with numbered messages mark each step as it is reached.
 */
package com.welratro.arl.ui.view.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 功能描述：未捕获异常处理，将异常堆栈写入本地文件
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Computed once per instance, when the handler is constructed.
   */
  String storageRoot = Environment.getExternalStorageDirectory() + "/";
  // 错误日志文件路径
  String path = storageRoot + "com.welratro.arl/log";

  // 创建时已安装的默认处理器，记录日志后交由其处理
  private final Thread.UncaughtExceptionHandler defaultHandler =
      Thread.getDefaultUncaughtExceptionHandler();

  /** 获取异常信息。 */
  private String getStackTraceString(Throwable ex) {
    Log.e("程序出异常了", "写入本地文件失败10");
    StringWriter errors = new StringWriter();
    PrintWriter pw = null;
    try {
      Log.e("程序出异常了", "写入本地文件失败11");
      pw = new PrintWriter(errors);
      // Writes the full trace, causes included, into the StringWriter.
      ex.printStackTrace(pw);
    } catch (Exception e) {
      Log.e("程序出异常了", "写入本地文件失败12");
      // Returning an empty string makes saveLog skip writing.
      return "";
    } finally {
      Log.e("程序出异常了", "写入本地文件失败13");
      if (pw != null) {
        pw.close();
      }
    }
    return errors.toString();
  }

  /** 保存错误信息到文件中 */
  private void saveLog(String logInfo) {
    Log.e("程序出异常了", "写入本地文件失败5");
    // A null or empty trace writes no file.
    if (TextUtils.isEmpty(logInfo)) return;
    Log.e("程序出异常了", "写入本地文件失败6");
    // 因为包含路径，所以要判断此路径是否存在
    File dir = new File(path);
    if (!dir.exists()) {
      // mkdirs also creates missing parents; if it fails, the log is dropped without notice.
      boolean created = dir.mkdirs();
      Log.e("程序出异常了", "写入本地文件失败7");
      if (!created) {
        // 判断文件目录是否创建成功
        return;
      }
      Log.e("程序出异常了", "写入本地文件失败8");
    } else {
      Log.e("程序出异常了", "写入本地文件失败9");
    }

    writeErrorFile(logInfo, dir);
  }

  /**
   * 写到文件中
   *
   * @param logInfo 日志信息
   * @param dir 路径
   */
  private void writeErrorFile(String logInfo, File dir) {
    Log.e("程序出异常了", "写入本地文件失败4");
    // The write runs on its own thread, and uncaughtException goes on to the default handler
    // without waiting for it.
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                ByteArrayInputStream is = null;
                FileOutputStream out = null;
                // 字符流
                is = new ByteArrayInputStream(logInfo.getBytes());
                try {
                  // Opened without append, so each crash overwrites the previous file and only the
                  // latest trace is kept.
                  out = new FileOutputStream(new File(dir, "error_msg.txt"));
                  // Copies in 1024-byte chunks; a 2500-byte trace is read as 1024, 1024 and 452
                  // bytes, then -1 ends the loop.
                  byte[] buff = new byte[1024];
                  int len = 0;
                  while ((len = is.read(buff)) != -1) {
                    out.write(buff, 0, len);
                  }
                  out.flush();
                  Log.e("程序出异常了", "写入本地文件成功：" + dir.getAbsolutePath());
                } catch (FileNotFoundException e) {
                  Log.e("程序出异常了", "写入本地文件失败1");
                  e.printStackTrace();
                } catch (IOException e) {
                  Log.e("程序出异常了", "写入本地文件失败2");
                  e.printStackTrace();
                } finally {
                  Log.e("程序出异常了", "写入本地文件失败3");
                  if (out != null) {
                    try {
                      out.close();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            })
        .start();
  }

  /** 当UncaughtException发生时会转入该函数来处理 */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // The crash is recorded, then passed on to the previous default handler.
    saveLog(getStackTraceString(ex));
    // Null when no default handler existed at construction; the crash then stops here.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    }
  }
}
