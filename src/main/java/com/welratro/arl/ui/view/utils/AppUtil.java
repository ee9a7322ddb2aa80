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
  public static ArrayList<ApplicationInfo> getLaunchableApps(Context mContext) {
    ArrayList<ApplicationInfo> appList1 = new ArrayList<ApplicationInfo>(); // 系统应用
    ArrayList<ApplicationInfo> appList2 = new ArrayList<ApplicationInfo>(); // 第三方应用
    List<ApplicationInfo> mApps = getInstalledApps(mContext);
    Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
    localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PackageManager mPackageManager = mContext.getPackageManager();
    // Only packages with an ACTION_MAIN/CATEGORY_LAUNCHER activity count, so services and
    // libraries are left out.
    List<ResolveInfo> AppsList = mPackageManager.queryIntentActivities(localIntent, 0);
    // 过滤得到可在Launcher直接启动的包名字
    HashSet<String> set = new HashSet<String>();
    for (int i = 0; i < AppsList.size(); i++) {
      set.add(AppsList.get(i).activityInfo.packageName);
    }
    // 循环过滤出系统应用和第三方应用
    for (int i = 0; i < mApps.size(); i++) {
      String name = mApps.get(i).loadLabel(mContext.getPackageManager()).toString();
      if (set.contains(mApps.get(i).packageName)
          && mApps.get(i).packageName.startsWith("com.android.")) // 系统应用
      {
        appList1.add(mApps.get(i));
      }
      if (set.contains(mApps.get(i).packageName) && (mApps.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) // 第三方应用
      {
        appList2.add(mApps.get(i));
      }
    }
    appList1.addAll(appList2);
    return appList1;
  }
  /** 打开指定包名应用 */
  public static void launchApp(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    // Nothing is launched for a non-Activity context. A null launch intent, meaning the package
    // has no launcher, is caught and silently ignored.
    if (context instanceof Activity) {
      try {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {
      }
    }
  }

  private static List<ApplicationInfo> getInstalledApps(Context mContext) {
    // The flag also lists packages that were uninstalled but kept their data; the launcher filter
    // later drops those.
    return mContext.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
  }
}
