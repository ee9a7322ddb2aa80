/*
 * Keeps a static list of open activities so that other code can find the top page and a forced
 * logout can close every page at once. addActivity records each activity as current and appends it
 * unless it is the login page, removeActivity takes it out again, and getTopActivity reads the
 * last entry. forceLogout walks the list. It finishes ordinary pages, and for the two main pages
 * it sends a logout request with the force flag set, then shows a non-cancelable notice or
 * finishes the page. The list is emptied afterwards.
 */
package com.welratro.arl.ui.view.utils;

import android.app.Activity;

import com.welratro.arl.bean.req.LogoutReqData;
import com.welratro.arl.model.account.LoginModel;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/** 功能描述 当前Activity栈管理 */
public class ActivityStack {

  /** 当前Activity栈 */
  public static List<Activity> activities = new ArrayList<>();
  /**
   * Set by addActivity even for the login page, so it can name a page that is not in the list;
   * getTopActivity overwrites it only when the list is non-empty.
   */
  public static Activity currentActivity = null;

  /** 获取当前Activity */
  public static Activity getTopActivity() {
    if (activities != null && activities.size() > 0) {
      // The most recently added entry is treated as the top of the stack.
      currentActivity = activities.get(activities.size() - 1);
    }
    // Returns null if called before any activity has been added.
    LogUtil.writeLog(
        "PushMessageReceiver",
        "[onMessage] " + (currentActivity == null ? null : currentActivity.getComponentName()));
    // Each call also appends a line to the day's log file through LogUtil.writeLog, so it does
    // file I/O on the calling thread.
    return currentActivity;
  }

  /** 添加Activity */
  public static void addActivity(Activity activity) {
    // 登录页面不做退出处理
    String componentName = activity.getComponentName().toString();
    String loginPage = Login2Activity.class.getCanonicalName();
    currentActivity = activity;
    // The component name string contains the full class name, so this test matches the login page,
    // which becomes current but is never tracked and so is not finished by forceLogout.
    if (loginPage != null && !componentName.contains(loginPage)) {
      activities.add(activity);
    }
  }

  /** 强制全部退出 */
  public static void forceLogout(String forceoutMsg) {

    for (Activity activity : activities) {
      // Pages already closing are skipped so finish is not requested twice.
      if (activity.isFinishing()) continue;
      String componentName = activity.getComponentName().toString();
      String main = Main2Activity.class.getCanonicalName();
      String mainTeacher = MainTeacherActivity.class.getCanonicalName();
      // Any page that is neither main page is finished at once; only the main pages go through the
      // logout request.
      if (main != null
          && !componentName.contains(main)
          && mainTeacher != null
          && !componentName.contains(mainTeacher)) {
        activity.finish();
      } else {
        LogoutReqData data = new LogoutReqData();
        // A flag of 1 marks this logout request as a forced one.
        data.setForceoutFlag(1);
        new LoginModel(activity)
            .logout(
                (code, message) -> {
                  // The dialog is shown only on a main page that has window focus; an unfocused
                  // main page is finished right away.
                  if (activity.hasWindowFocus()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                    builder.content("你的账号已经在其他设备登录，请及时修改密码？");
                    builder.positiveText("确定");
                    builder.onPositive((dialog, action) -> activity.finish());
                    builder.cancelable(false);
                    builder.show();
                  } else {
                    activity.finish();
                  }
                },
                data);
      }
    }
    // Emptied once the loop ends, so the next addActivity starts a fresh stack.
    activities.clear();
  }

  /** 移除Activity */
  public static void removeActivity(Activity activity) {
    // 登录页不做退出处理
    if (!activity.getPackageName().contains(Login2Activity.class.getName())) {
      activities.remove(activity);
    }
  }
}
