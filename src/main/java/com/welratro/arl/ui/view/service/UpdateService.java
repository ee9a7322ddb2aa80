/*
 * Downloads an APK from the "downUrl" start extra on a background thread into the external storage
 * root as ael.apk. While the download runs it writes the percentage to AppState.downloadProgress.
 * At the end of the stream it posts message 2 to a main-thread Handler, which sets progress to 100
 * and launches the package installer. On API 26 and later without install permission, it opens the
 * matching settings page instead. An IOException clears AppState.downloading and stops the
 * service. After installApk the service stops itself.
 */
package com.welratro.arl.ui.view.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.welratro.arl.session.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新下载apk包
 */
public class UpdateService extends Service {
    private String savePath;
    private String downloadUrl = null;
    /**
     * Checked after each written chunk; when true the loop ends without sending the install
     * message.
     */
    private boolean cancelled = false;   //是否取消下载
    private String apkFileName = "ael.apk";   //保存的APK文件名称

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can receive a null intent, and then, or when "downUrl" is
        // absent, no download starts. Each valid start spawns its own thread writing the same
        // file.
        if (intent != null) {
            downloadUrl = intent.getStringExtra("downUrl");
            if (downloadUrl != null) {
                new DownloadThread().start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                // Nothing is downloaded unless external storage is mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = "" + Environment.getExternalStorageDirectory();   //保存路径
                    //文件下载路径
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    //文件的长度
                    int length = conn.getContentLength();
                    //下载输入流
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                    is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File sourceFile = new File(savePath, apkFileName);
                    fos = new FileOutputStream(sourceFile);
                    byte[] buf = new byte[1024];
                    int count = 0;
                    // Reads up to 1024 bytes per pass and stores the running percentage, for
                    // example 512000 of 1024000 bytes gives 50. A read of zero or less ends the
                    // download and sends message 2.
                    while (true) {
                        //单次读取内容
                        int numRead = is.read(buf);
                        //累计读取文件内容
                        count += numRead;
                        float result = ((float) count / (float) length) * 100;  //取值在0到100之间
                        AppState.downloadProgress = (int) result;
                        if (numRead <= 0) {
                            //下载完成是安装
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                        //如果中途想要取消下载可以直接把cancelled变量设置为 true
                        if (cancelled) {
                            break;
                        }
                    }

                    } finally {
                        //关闭数据流
                        try {
                            // The nested finally closes the input stream and disconnects even if
                            // closing the file throws.
                            if (fos != null) fos.close();
                        } finally {
                            if (is != null) is.close();
                            conn.disconnect();
                        }
                    }
                }
            } catch (IOException e) {
                // A network or file error clears the downloading flag and stops the service
                // without installing.
                AppState.downloading = false;
                stopSelf();
            }
        }
    }

    /**
     * Created along with the service on the main thread, so it is bound to that looper and
     * installApk runs there, not on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                AppState.downloadProgress = 100;
                installApk();
            }
        }
    };

    //完成下载后安装并停止服务
    private void installApk() {
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager pm = getPackageManager();
            boolean canInstalled = pm.canRequestPackageInstalls();
            // Without permission to install unknown apps, only the settings page for this package
            // opens; nothing is installed, and the service still stops below.
            if (!canInstalled) {
                //先获取是否有安装未知来源应用的权限
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // 非Activity的context启动页面需要新任务
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } else {
                File sourceFile = new File(savePath, apkFileName);
                //执行安装
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri;
                // getUriForFile resolves the authority "com.welratro.arl" to a declared provider;
                // the branch for versions below 26 uses the package name plus ".fileprovider"
                // instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    //版本在7.0以上是不能直接通过uri访问的
                    uri = FileProvider.getUriForFile(UpdateService.this, "com.welratro.arl", sourceFile);
                    // Read permission lets the installer open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //文件作为数据源
                    uri = Uri.fromFile(sourceFile);
                }
                // The APK MIME type routes this VIEW intent to the package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        } else {
            File sourceFile = new File(savePath, apkFileName);
            //执行安装
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                //版本在7.0以上是不能直接通过uri访问的
                uri = FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", sourceFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //文件作为数据源
                uri = Uri.fromFile(sourceFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
        // Runs after every branch, including when only the settings page was opened.
        stopSelf();
    }
}
