/*
 * Lists installed apps that have a launcher entry, and starts an app by package name.
 * getLaunchableApps collects the package names behind every ACTION_MAIN/CATEGORY_LAUNCHER activity
 * and keeps only the installed apps found in that set. It returns those whose package starts with
 * "com.android." first, followed by those without FLAG_SYSTEM.
 */
package com.welratro.arl.ui.view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppUtil {

  /** 获取可启动的系统应用和第三方应用 */
  public static ArrayList<ApplicationInfo> getLaunchableApps(Context context) {
    ArrayList<ApplicationInfo> systemApps = new ArrayList<ApplicationInfo>(); // 系统应用
    ArrayList<ApplicationInfo> userApps = new ArrayList<ApplicationInfo>(); // 第三方应用
    List<ApplicationInfo> installedApps = getInstalledApps(context);
    Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
    localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(localIntent, 0);
    // 过滤得到可在Launcher直接启动的包名字
    HashSet<String> set = new HashSet<String>();
    for (int i = 0; i < launcherActivities.size(); i++) {
      set.add(launcherActivities.get(i).activityInfo.packageName);
    }
    // 循环过滤出系统应用和第三方应用
    for (int i = 0; i < installedApps.size(); i++) {
      // The two tests are independent: a "com.android." package without FLAG_SYSTEM passes both
      // and appears twice in the result, while a system app outside "com.android." passes neither.
      if (set.contains(installedApps.get(i).packageName)
          && installedApps.get(i).packageName.startsWith("com.android.")) // 系统应用
      {
        systemApps.add(installedApps.get(i));
      }
      if (set.contains(installedApps.get(i).packageName) && (installedApps.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) // 第三方应用
      {
        userApps.add(installedApps.get(i));
      }
    }
    // System entries come first, then third-party ones, each kept in the order
    // getInstalledApplications returned.
    systemApps.addAll(userApps);
    return systemApps;
  }
  /** 打开指定包名应用 */
  public static void launchApp(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    // Nothing is started unless the context is an Activity; a package without a launch intent
    // yields null, and the resulting exception is swallowed by the catch.
    if (context instanceof Activity) {
      try {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {
      }
    }
  }

  private static List<ApplicationInfo> getInstalledApps(Context context) {
    // GET_UNINSTALLED_PACKAGES also returns apps removed with their data kept; the launcher filter
    // later drops any that cannot be started.
    return context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
  }
}
