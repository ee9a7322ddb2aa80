/*
 * Runs the teacher home screen: a three-page ViewPager (calendar with shortcuts, a quick-entry
 * page, and a grid of installed apps) plus a WebView inside the llWebTeacher container that loads
 * the main page and any URL passed to onOpenUrl. A presenter is attached in onCreate; it does the
 * remote work and answers through the TeacherView callbacks, which fill the header, feed the
 * calendar schedule dialog, raise version prompts and handle login changes. Work posted from other
 * threads, or deferred, goes through sendArgsMessage and handleArgsMessage, keyed by RequestCode
 * values. A one-second handler tick reports online status to the presenter. onOpenUrl stops that
 * tick and backToHome starts it again.
 */
package com.welratro.arl.ui.view.activity2.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.OnTouch;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.welratro.arl.JsBridge;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.bean.resp.QueryByTokenRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.TeacherInfoRespData;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.bean.vo.ObjectBean;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.mvp.view.TeacherView;
import com.welratro.arl.contract.ResourceContract;
import com.welratro.arl.presenter.main.TeacherPresenterImpl;
import com.welratro.arl.session.AppState;
import com.welratro.arl.session.RequestCode;
import com.welratro.arl.ui.live.LiveActivity;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.adapter.AppUtilsAdapter;
import com.welratro.arl.ui.view.dialog.CalendarTeacherAlertDialog;
import com.welratro.arl.ui.view.dialog.ChangeAccountAlertDialog;
import com.welratro.arl.ui.view.dialog.CheckTimeTeacherAlertDialog;
import com.welratro.arl.ui.view.dialog.HtmlJsAlertDialog;
import com.welratro.arl.ui.view.dialog.VersionAlertDialog;
import com.welratro.arl.ui.view.service.UpdateService;
import com.welratro.arl.ui.view.utils.AnimationUtil;
import com.welratro.arl.ui.view.utils.AppUtil;
import com.welratro.arl.ui.view.utils.CommonUtils;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.welratro.arl.ui.view.widght.MainViewPagerAdapter;
import com.welratro.arl.ui.view.widght.MyPageTransformer;
import com.welratro.arl.ui.work.correct.CorrectActivity;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;
import com.elrerel.app.constant.ApiKeys;
import com.elrerel.app.util.AppUtils2;
import com.elrerel.app.util.ImageUtils;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.util.SpUtils;
import com.elrerel.app.util.ToastUtils2;
import com.elrerel.app.util.ViewUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;

/**
 * 教师界面
 */
public class MainTeacherActivity extends Base2Activity implements TeacherView {

    /**
     * Today's date as read once at construction; indexes 0, 1 and 2 are used as year, month and
     * day when the calendar is initialised and labelled.
     */
    private int[] todayDate = CalendarUtil.getCurrentDate();
    ResourceContract presenter;
    /**
     * Index 1 to 7 of the day tab last chosen in the calendar dialog, or -1 before any day is
     * picked; the schedule callbacks use it to re-highlight that tab after a change.
     */
    private int selectedDayOffset = -1;
    /**
     * Date string for the chosen tab, formatted by DateUtil.formatDate; it is passed as both start
     * and end when the schedule is reloaded after an insert, delete or appointment update.
     */
    private String selectedDate = "";
    /**
     * Replaced as a whole by the background scan in initAppGrid, so the adapter and the grid click
     * handler only see the scanned list after the screenCode message re-binds it.
     */
    private ArrayList<ApplicationInfo> appInfos = new ArrayList<>();
    private AppUtilsAdapter appAdapter;
    private ChangeAccountAlertDialog.Builder changeAccountDialog = null;
    HtmlJsAlertDialog.Builder htmlDialog = null;
    /**
     * Handler created on the thread that builds the activity; it drives timerTask and is shared by
     * onCreate, backToHome, onOpenUrl and onDestroy.
     */
    private Handler tickHandler = new Handler();
    /**
     * Counts ticks since the last online report; it is reset to 0 each time a report is sent.
     */
    private int liveCheckCounter = 0;
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The counter reaches 121 before the check passes, so with a 1000 ms tick the
            // presenter reports online about every 121 seconds, e.g. ticks 1 through 120 do
            // nothing and tick 121 reports and resets.
            liveCheckCounter++;
            if (liveCheckCounter > 120) {
                liveCheckCounter = 0;
                presenter.reportOnline();
            }
            // Re-posting itself keeps the tick going until removeCallbacks is called in onOpenUrl
            // or onDestroy.
            tickHandler.postDelayed(this, 1000);
        }
    };
    private AssetManager assets;
    private MediaPlayer mediaPlayer = null;
    /**
     * Single-URI callback handed over by the older openFileChooser path; it is answered and
     * cleared in onActivityResult for request code 111.
     */
    private ValueCallback<Uri> uploadCallback = null;
    /**
     * Multi-URI callback from onShowFileChooser; when it is set it takes precedence over
     * uploadCallback and is answered by handleFileChooserResult.
     */
    private ValueCallback<Uri[]> uploadCallbacks = null;

    // 是否显示直播退出确认弹窗，直播中返回true
    private boolean showLiveLogoutConfirm() {
        // The live service is reached through a static field of LiveActivity, so this check works
        // without a reference to that activity. The dialog only closes the live session. Callers
        // treat a true result as "stop here" and skip the logout or account switch.
        if (LiveActivity.liveService != null && LiveActivity.liveService.isFloatViewShowing()) {
            MaterialDialog.Builder tipsDialog = new MaterialDialog.Builder(this);
            tipsDialog.content("当前正在直播，是否关闭直播退出当前账号！");
            tipsDialog.positiveText("确定");
            tipsDialog.negativeText("取消");
            // The positive button only opens the live loading page; the logout or switch that
            // triggered the prompt is not carried out from here.
            tipsDialog.onPositive((dialog, which) -> LiveActivity.liveService.getService().openLoadingPage());
            tipsDialog.show();
            return true;
        }
        return false;
    }
    private JsBridge jsBridge;
    private HtmlJsAlertDialog.Builder noticeDialog;

    GridView appGrid;
    CalendarView calendarView;
    ImageView lastMonthButton;
    ImageView nextMonthButton;
    ImageView managementButton;
    ImageView createLiveButton;
    View rightArea;

    View trainingCenterView;
    View myCoursesView;
    View shoppingMallView;

    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvWeek)
    TextView tvWeek;

    @BindView(R.id.llWebTeacher)
    View llWebTeacher;
    @BindView(R.id.webViewTeacher)
    WebView webViewTeacher;
    @BindView(R.id.sdvUserIcon)
    SimpleDraweeView sdvUserIcon;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvTeacherNo)
    TextView tvTeacherNo;
    @BindView(R.id.sdvLv)
    SimpleDraweeView sdvLv;
    @BindView(R.id.tvLv)
    TextView tvLv;
    TextView calendarDayText;
    @BindView(R.id.rlApp)
    View rlApp;

    private TeacherInfoRespData teacherInfo = null;

    private QueryByTokenRespData tokenInfo = null;

    private void initViews() {
        //1、使用layout下3个静态布局
        // 获取LayoutInflater实例
        LayoutInflater inflater = getLayoutInflater();
        // The three pages are inflated with no parent. The ViewPager adapter attaches them later,
        // so their child views are looked up from each page view, not from the activity.
        inflater = LayoutInflater.from(this);
        //使用layout目录下的xml布局文件
        View view1 = inflater.inflate(R.layout.fragment_teacher_1, null);
        View view2 = inflater.inflate(R.layout.fragment_teacher_2, null);
        View view3 = inflater.inflate(R.layout.fragment_app_utils, null);
        ArrayList<View> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);

        //2、ViewPager设置适配器
        vpMain.setOffscreenPageLimit(3);
        pagerAdapter = new MainViewPagerAdapter(views);
        vpMain.setPageTransformer(true, new MyPageTransformer());
        vpMain.setAdapter(pagerAdapter);

        calendarView = view1.findViewById(R.id.calendarViewTeacher);
        calendarDayText = view1.findViewById(R.id.tvCalendarDay);
        lastMonthButton = view1.findViewById(R.id.ivLast);
        nextMonthButton = view1.findViewById(R.id.ivNext);
        managementButton = view1.findViewById(R.id.ivManagement);
        createLiveButton = view1.findViewById(R.id.ivCreateLive);
        rightArea = view1.findViewById(R.id.rlRight);
        trainingCenterView = view2.findViewById(R.id.llTrainingCenter);
        myCoursesView = view2.findViewById(R.id.llMyCourses);
        shoppingMallView = view2.findViewById(R.id.llShoppingMall);
        appGrid = view3.findViewById(R.id.gvAllApp);
        // These three init steps need the page views found above, so they must run after the
        // lookups.
        initCalendar();
        initQuickEntries();
        initAppGrid();
    }

    private void initCalendar() {
        // Dates are passed in the calendar library's dotted year.month and year.month.day string
        // form.
        calendarView.setStartEndDate("2016.1", "2028.12");
        calendarView.setDisableStartEndDate("2016.10.10", "2028.10.10");
        // Opens the calendar on the current month and preselects today, built from todayDate as
        // year.month and year.month.day.
        calendarView.setInitDate(todayDate[0] + "." + todayDate[1]);
        calendarView.setSingleDate(todayDate[0] + "." + todayDate[1] + "." + todayDate[2]);
        calendarView.init();
        calendarDayText.setText(todayDate[0] + "年" + todayDate[1] + "月" + todayDate[2] + "日");
        // Paging to another month only rewrites the header label. Only a tapped day reaches
        // onCalendarDaySelected.
        calendarView.setOnPagerChangeListener(date -> calendarDayText.setText(date[0] + "年" + date[1] + "月" + date[2] + "日"));
        calendarView.setOnSingleChooseListener((view, date) -> {
            calendarDayText.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
            onCalendarDaySelected(date);
        });
        lastMonthButton.setOnClickListener(v -> calendarView.lastMonth());
        nextMonthButton.setOnClickListener(v -> calendarView.nextMonth());
        // Each shortcut builds its target by appending the session token and the app version name
        // to a base URL from UrlConstants, then hands it to onOpenUrl, which shows the web
        // container and stops the online tick.
        managementButton.setOnClickListener(v -> onOpenUrl(UrlConstants.teacherManagementUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
        createLiveButton.setOnClickListener(v -> onOpenUrl(UrlConstants.createLiveUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
        rightArea.setOnClickListener(v -> onOpenUrl(UrlConstants.myVideoUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
    }

    private void initQuickEntries() {
        trainingCenterView.setOnClickListener(v -> onOpenUrl(UrlConstants.trainingCenterUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
        myCoursesView.setOnClickListener(v -> onOpenUrl(UrlConstants.myCoursesUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
        shoppingMallView.setOnClickListener(v -> onOpenUrl(UrlConstants.shoppingMallUrl2 + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
    }

    private void initAppGrid() {
        // The adapter is bound to the current, still empty list first so the grid can lay out at
        // once; the real list arrives from the background scan.
        appAdapter = new AppUtilsAdapter(this);
        appGrid.setAdapter(appAdapter);
        appAdapter.setAppList(appInfos);
        appAdapter.notifyDataSetChanged();
        appGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The click reads appInfos at the tapped position, so it relies on the grid having
            // been re-bound to the same list object by the screenCode message.
            Log.d("openApp", appInfos.get(position).packageName);
            AppUtil.launchApp(MainTeacherActivity.this, appInfos.get(position).packageName);
        });
        // Scanning installed apps runs off the main thread. The result is published by
        // sendArgsMessage with screenCode, and handleArgsMessage then re-binds the adapter.
        new Thread(() -> {
            appInfos = AppUtil.getLaunchableApps(MainTeacherActivity.this);
            sendArgsMessage(RequestCode.screenCode);
        }).start();
    }

    private void openUploadFileChooser() {
        // Request code 111 ties the chooser result back to the WebView upload callbacks in
        // onActivityResult; any MIME type is accepted.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "请选择文件"), 111);
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or when no multi-URI callback is waiting, are ignored
        // here.
        if(requestCode != 111 || uploadCallbacks == null) return;

        // On success the clip items are collected first and the single data URI, when present, is
        // appended after them. On cancel or null data the list stays empty.
        ArrayList<Uri> resultList = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        resultList.add(uri);
                    }
                }
                if (dataString != null)
                    resultList.add(Uri.parse(dataString));
            }
        }
        // An empty array is still delivered when nothing was picked, so the page's pending chooser
        // request is always answered.
        Uri[] uris = new Uri[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            uris[i] = resultList.get(i);
        }

        uploadCallbacks.onReceiveValue(uris);
        // Clearing the callback lets the next onShowFileChooser store a fresh one.
        uploadCallbacks = null;
    }

    //日历点击事件
    private void onCalendarDaySelected(DateBean date) {
        // The tapped day is rebuilt as a year-month-day string in the format
        // DateUtil.parseChineseDate reads, giving the start time in milliseconds that every day
        // tab is measured from.
        long timeStart = DateUtil.parseChineseDate(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
        calendarDialog = new CalendarTeacherAlertDialog.Builder(this);
        calendarDialog.bindStartTime(timeStart);
        calendarDialog.show();
        // Tab 1 is the tapped day itself, so opening the dialog highlights it, loads that single
        // day's schedule and records it as the current selection.
        calendarDialog.highlightDay(1);
        presenter.loadSchedule(DateUtil.formatDate(timeStart), DateUtil.formatDate(timeStart));
        selectedDayOffset = 1;
        selectedDate = DateUtil.formatDate(timeStart);
        calendarDialog.setDay1Listener(v -> {
            calendarDialog.highlightDay(1);
            presenter.loadSchedule(DateUtil.formatDate(timeStart), DateUtil.formatDate(timeStart));
            selectedDayOffset = 1;
            selectedDate = DateUtil.formatDate(timeStart);
        });
        calendarDialog.setDay2Listener(v -> {
            calendarDialog.highlightDay(2);
            // Tab n loads the day timeStart plus (n - 1) times 86,400,000 ms, e.g. tab 2 is one
            // day later and tab 7 is 518,400,000 ms later. The products stay inside int range, and
            // each tab also stores its offset and date for later reloads.
            presenter.loadSchedule(DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24), DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24));
            selectedDayOffset = 2;
            selectedDate = DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24);
        });
        calendarDialog.setDay3Listener(v -> {
            calendarDialog.highlightDay(3);
            presenter.loadSchedule(DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 2), DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 2));
            selectedDayOffset = 3;
            selectedDate = DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 2);
        });
        calendarDialog.setDay4Listener(v -> {
            calendarDialog.highlightDay(4);
            presenter.loadSchedule(DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 3), DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 3));
            selectedDayOffset = 4;
            selectedDate = DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 3);
        });
        calendarDialog.setDay5Listener(v -> {
            calendarDialog.highlightDay(5);
            presenter.loadSchedule(DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 4), DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 4));
            selectedDayOffset = 5;
            selectedDate = DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 4);
        });
        calendarDialog.setDay6Listener(v -> {
            calendarDialog.highlightDay(6);
            presenter.loadSchedule(DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 5), DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 5));
            selectedDayOffset = 6;
            selectedDate = DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 5);
        });
        calendarDialog.setDay7Listener(v -> {
            calendarDialog.highlightDay(7);
            presenter.loadSchedule(DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 6), DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 6));
            selectedDayOffset = 7;
            selectedDate = DateUtil.formatDate(timeStart + 1000 * 60 * 60 * 24 * 6);
        });
        calendarDialog.setDelListener(v -> {
            calendarDialog.showLoading();
            // The delete, agree and refuse actions all act on the item currently selected in the
            // dialog and show a loading state. The matching presenter callbacks reload the
            // schedule for selectedDate.
            presenter.deleteSchedule(calendarDialog.getSelectedItem().getId());
        });
        calendarDialog.setAgreeListener(v -> {
            calendarDialog.showLoading();
            // A use type of "2" routes to the question appointment update and any other value to
            // the course appointment update. Agree sends status "2" and refuse sends "3".
            if(calendarDialog.getSelectedItem().getUseType().equals("2")) {
                presenter.updateQuestionAppointment(calendarDialog.getSelectedItem().getUseId(), "2");
            }else {
                presenter.updateCourseAppointment(calendarDialog.getSelectedItem().getUseId(), "2");
            }
        });
        calendarDialog.setRefuseListener(v -> {
            calendarDialog.showLoading();
            if(calendarDialog.getSelectedItem().getUseType().equals("2")) {
                presenter.updateQuestionAppointment(calendarDialog.getSelectedItem().getUseId(), "3");
            }else {
                presenter.updateCourseAppointment(calendarDialog.getSelectedItem().getUseId(), "3");
            }
        });
        calendarDialog.setCreateTimeListener(v -> {
            // The time picker starts at the tapped day. It stays open after OK and is only
            // dismissed in onSchedulesInserted, once the insert has succeeded.
            checkTimeDialog = new CheckTimeTeacherAlertDialog.Builder(this);
            checkTimeDialog.setDate(timeStart);
            checkTimeDialog.show();
            checkTimeDialog.setCancelListener(v12 -> {
                checkTimeDialog.dismiss();
                checkTimeDialog = null;
            });
            checkTimeDialog.setOkListener(v1 -> {
                ArrayList<InsertBatchByTeacherReqData> timeList = checkTimeDialog.getAddedTimes();
                // An empty or null list shows a toast and leaves the picker open, so nothing is
                // sent to the presenter.
                if(timeList == null || timeList.size() == 0) {
                    showToast2("请添加新增预约时间！");
                    return;
                }
                presenter.insertSchedules(timeList);
            });
        });
    }

    public void backToHome() {
        // Forces a full reload when more than 86,400,000 ms (24 hours) have passed since
        // AppState.homePageReloadedAt was last set; reloadWebView stamps that time.
        if(System.currentTimeMillis() - AppState.homePageReloadedAt > 24 * 60 * 60 * 1000) {
            reloadWebView();
        }
        // recordCode hides the web container and resourceCode moves the calendar back to today;
        // both are handled in handleArgsMessage.
        sendArgsMessage(RequestCode.recordCode);
        sendArgsMessage(RequestCode.resourceCode);
        // Restarts the online tick that onOpenUrl removed.
        tickHandler.postDelayed(timerTask, 1000);
        // The log line masks the token with *** while the actual load below carries the real
        // token.
        LogUtil.writeLog(LogUtil.loadUrlKey, UrlConstants.mainUrl + "?token=***&versionName=" + AppUtils2.getVersionName(this));
        webViewTeacher.loadUrl(UrlConstants.mainUrl + "?token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
    }

    public void logout() {
        LogUtil.writeLog(LogUtil.loadUrlKey, "goLogOut");
        presenter.logout();
    }

    public void initWebView() {
        WebSettings webSetting = webViewTeacher.getSettings();
        // JavaScript is on because the page talks to the app through JsBridge; file URLs may not
        // reach other file or universal origins, and no cache is used, so each load fetches fresh
        // content.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSetting.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSetting.setUseWideViewPort(true);//重点这个设定
        // Mixed-content mode only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is registered under JsBridge.jsInterfaceName, so page scripts call the app
        // through that global name.
        jsBridge = new JsBridge(MainTeacherActivity.this, this, webViewTeacher, 1);
        webViewTeacher.addJavascriptInterface(jsBridge, JsBridge.jsInterfaceName);
        webViewTeacher.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, final String s, JsResult jsResult) {
                return super.onJsAlert(webView, url, s,jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtil.writeLog(LogUtil.loadUrlKey, "onShowFileChooser");
                uploadCallbacks = filePathCallback;
                openUploadFileChooser();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                LogUtil.writeLog(LogUtil.loadUrlKey, "openFileChooser");
                uploadCallback = uploadMsg;
                openUploadFileChooser();
            }
        });
        webViewTeacher.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtil.writeLog(LogUtil.loadUrlKey, "加载完成" + s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LogUtil.writeLog(LogUtil.loadUrlKey, "开始加载" + s);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                LogUtil.writeLog(LogUtil.loadUrlKey, "网页打开失败"
                        + webResourceError.getErrorCode() + "," + webResourceError.getDescription().toString()
                        + "," + webResourceRequest.getUrl().toString());
            }
        });
        LogUtil.writeLog(LogUtil.loadUrlKey, UrlConstants.mainUrl + "?token=***&versionName=" + AppUtils2.getVersionName(this));
        webViewTeacher.loadUrl(UrlConstants.mainUrl + "?token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
        // Back inside the WebView steps back through its history first. When there is no history
        // it returns false, so the key falls through to onKeyDown.
        webViewTeacher.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
                    if(webViewTeacher.canGoBack()){
                        webViewTeacher.goBack();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * Tells the page through its onAccept function whether the web container is visible, passing
     * '1' when visible and '0' otherwise.
     */
    public void reportOverlayVisible() {
        if(llWebTeacher.getVisibility() == View.VISIBLE) {
            LogUtil.writeLog(LogUtil.loadUrlKey, "onAccept:1，View.VISIBLE");
            webViewTeacher.loadUrl("javascript:onAccept('1')");
        }else {
            LogUtil.writeLog(LogUtil.loadUrlKey, "onAccept:0,View.GONE");
            webViewTeacher.loadUrl("javascript:onAccept('0')");
        }
    }

    public void reloadWebView() {
        // Stamps the reload time that backToHome compares against its 24-hour limit.
        AppState.homePageReloadedAt = System.currentTimeMillis();
        LogUtil.writeLog(LogUtil.loadUrlKey, "upDataWebView:");
        try {
            LogUtil.writeLog(LogUtil.loadUrlKey, UrlConstants.mainUrl + "?token=***&versionName=" + AppUtils2.getVersionName(this));
            // Loads the main URL with the current token and then calls reload; any exception from
            // these calls is caught and ignored.
            webViewTeacher.loadUrl(UrlConstants.mainUrl + "?token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
            webViewTeacher.reload();
        }catch (Exception ex) {}
    }

    @Override
    public void onLoggedOutForSwitch() {
        LogUtil.writeLog(LogUtil.loadUrlKey, "reportLogOut:reportLogOutToGoeasy");
        // After logging out for an account switch, calls the page's cancelGoeasy function.
        webViewTeacher.loadUrl("javascript:cancelGoeasy()");
    }

    @Override
    public void handleArgsMessage(int what, Object... args) {
        super.handleArgsMessage(what, args);
        // screenCode follows the background app scan and re-binds the grid to the freshly assigned
        // appInfos.
        if (what == RequestCode.screenCode) {
            if(appAdapter == null) {
                appInfos = new ArrayList<>();
            }
            appAdapter.setAppList(appInfos);
            appAdapter.notifyDataSetChanged();
        }else if(what == RequestCode.noticeCode) {
            // noticeCode opens the main URL with args[0] passed as the path parameter, as sent by
            // showNotice.
            onOpenUrl(UrlConstants.mainUrl + "?path=" + args[0] + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
        }else if(what == RequestCode.resourceCode) {
            // calendarView is only assigned once the idle-time init has run. An earlier call, or
            // any other failure, is swallowed here.
            try {
                calendarView.today();
            }catch (Exception e) {
            }
        }else if(what == RequestCode.recordCode) {
            LogUtil.writeLog(LogUtil.loadUrlKey, "goBackUrl");
            // Clears any pending animation before hiding the container so it stays hidden.
            llWebTeacher.clearAnimation();
            if(llWebTeacher.getVisibility() == View.VISIBLE) {
                try {
                    llWebTeacher.setVisibility(View.GONE);
                }catch (Exception e) {
                }
            }
        }
    }

    public void downloadFile(DownloadReqData downloadData) {
        // Rapid repeat taps are dropped before a download starts; without a presenter nothing
        // happens.
        if(ViewUtils.INSTANCE.isFastClick()) return;
        if(presenter != null) {
            ToastUtils2.showToast("文件正在下载中...");
            presenter.downloadResource(downloadData);
        }
    }
    @Subscribe
    public void onUpdateEvent(String event) {
        // Only the "update" event string opens the file chooser; other strings are ignored.
        if("update".equals(event)) {
            openUploadFileChooser();
        }
    }

    @OnClick({R.id.ivChangeAccount, R.id.llMyApp, R.id.sdvUserIcon, R.id.llMylessonprepartion, R.id.llDdanswerIcon, R.id.llDidiAnswer, R.id.llDidiDuty})
    public void onClick(View view) {
        String baseUrl;
        switch (view.getId()) {
            // The account dialog closes itself before acting. Both logout and switching are
            // skipped while a live session is showing its floating view.
            case R.id.ivChangeAccount: {
                changeAccountDialog = new ChangeAccountAlertDialog.Builder(this);
                changeAccountDialog.show();
                changeAccountDialog.setLogOutListener(v -> {
                    changeAccountDialog.dismiss();
                    changeAccountDialog = null;
                    if (!showLiveLogoutConfirm()) {
                        presenter.logout();
                    }
                });
                changeAccountDialog.setAccountClickListener((parent, itemView, position, id) -> {
                    changeAccountDialog.dismiss();
                    changeAccountDialog = null;
                    if (!showLiveLogoutConfirm()) {
                        // The tapped position is used as an index into the account list stored by
                        // PrefsStore, so the dialog's rows must be in the same order as that list.
                        ArrayList<AccountBean> list = new PrefsStore().getAccountList(this);
                        presenter.switchAccount(list.get(position).getAccount(),list.get(position).getPassWord());
                    }
                });
                return;
            }
            case R.id.llDdanswerIcon:
                baseUrl = UrlConstants.teacherDdAnswerIconUrl;
                break;
            case R.id.llDidiAnswer:
                baseUrl = UrlConstants.teacherDidiAnswerUrl;
                break;
            case R.id.llDidiDuty:
                baseUrl = UrlConstants.teacherDidiDutyUrl;
                break;
            case R.id.llMyApp:
                // Page 2 is the installed-app grid built in initViews, so this only switches pages
                // and loads no URL.
                vpMain.setCurrentItem(2);
                return;
            case R.id.llMylessonprepartion:
                baseUrl = UrlConstants.lessonPreparationUrl;
                break;
            case R.id.sdvUserIcon:
                baseUrl = UrlConstants.teacherBaseInfoUrl;
                break;
            default:
                return;
        }
        // Every case that breaks out of the switch ends here, so each target gets the token and
        // version appended in the same way.
        onOpenUrl(baseUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
    }

    @BindView(R.id.llTop)
    View llTop;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.vpMain)
    ViewPager vpMain;
    private MainViewPagerAdapter pagerAdapter;
    @BindView(R.id.vP1)
    View vP1;
    @BindView(R.id.vP2)
    View vP2;
    @BindView(R.id.vP3)
    View vP3;

    /**
     * Index 0, 1 or 2 marks the matching dot as selected and the other two as normal. Any other
     * index leaves the dots unchanged.
     */
    public void updatePageIndicator(int pageIndex) {
        switch (pageIndex) {
            case 0: {
                vP1.setBackground(this.getResources().getDrawable(R.drawable.bg_point_sel));
                vP2.setBackground(this.getResources().getDrawable(R.drawable.bg_point_nor));
                vP3.setBackground(this.getResources().getDrawable(R.drawable.bg_point_nor));
                break;
            }
            case 1: {
                vP1.setBackground(this.getResources().getDrawable(R.drawable.bg_point_nor));
                vP2.setBackground(this.getResources().getDrawable(R.drawable.bg_point_sel));
                vP3.setBackground(this.getResources().getDrawable(R.drawable.bg_point_nor));
                break;
            }
            case 2: {
                vP1.setBackground(this.getResources().getDrawable(R.drawable.bg_point_nor));
                vP2.setBackground(this.getResources().getDrawable(R.drawable.bg_point_nor));
                vP3.setBackground(this.getResources().getDrawable(R.drawable.bg_point_sel));
                break;
            }
        }
    }

    @Override
    public void showTokenInfo(QueryByTokenRespData data) {
        // Cached so onResume can re-render the avatar, name and number. A missing avatar falls
        // back to the bundled logo, while an empty name or number leaves the previous text in
        // place.
        tokenInfo = data;
        if(CommonUtils.isNotEmpty(data.getAvatar())) {
            sdvUserIcon.setImageURI(data.getAvatar());
        }else {
            sdvUserIcon.setImageResource(R.mipmap.icon_user_logo);
        }
        if(CommonUtils.isNotEmpty(data.getName())) {
            tvUserName.setText("姓名：" + data.getName());
        }
        if(CommonUtils.isNotEmpty(data.getUsername())) {
            tvTeacherNo.setText("工号：" + data.getUsername());
        }
    }

    VersionAlertDialog.Builder versionDialog = null;
    Timer downloadTimer = null;
    @Override
    public void showVersionInfo(QueryNewestVersionRespData data) {
        if(data == null || data.getVersionNo() == null) return;
        // Both versions are compared as integers, e.g. a server "120" against an installed code of
        // 118 shows the dialog, while equal or lower values show nothing.
        if(Integer.valueOf(data.getVersionNo()) > CommonUtils.getVersionCode(this)) {
            // Only one version dialog is kept; an existing one is closed before the new one is
            // built.
            if(versionDialog != null) {
                versionDialog.dismiss();
                versionDialog = null;
            }
            versionDialog = new VersionAlertDialog.Builder(this);
            versionDialog.bindVersion(data);
            versionDialog.show();
            versionDialog.setCancelButton("取消", v -> {
                versionDialog.dismiss();
                versionDialog = null;
            });
            versionDialog.setConfirmButton("更新", v -> {
                // From API 26 the app needs permission to install packages. Without it the user is
                // sent to the unknown-sources settings and must tap update again afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if(!haveInstallPermission) {
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivity(intent);
                        return;
                    }
                }
                // Resets the shared download flags before the service starts, then starts
                // UpdateService with the APK URL under the extra key "downUrl".
                AppState.downloading = true;
                AppState.downloadProgress = 0;
                Intent downloadIntent = new Intent(this, UpdateService.class);
                downloadIntent.putExtra("downUrl", data.getApkUrl());
                startService(downloadIntent);
                versionDialog.showLoading();
                versionDialog.setLoadingText("下载进度0%");
                downloadTimer = new Timer();
                // The task first runs after 2000 ms and then every 1000 ms, and holds this
                // activity.
                downloadTimer.schedule(new MainTeacherDownloadTask(this), 2000, 1000);
            });
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showTeacherInfo(TeacherInfoRespData info) {
        // Kept for onResume. The title text is only replaced when present, while the level image
        // is hidden whenever no avatar is available.
        teacherInfo = info;
        if(info != null && info.getIntegralTitle() != null && CommonUtils.isNotEmpty(info.getIntegralTitle().getTitle())) {
            tvLv.setText("头衔：" + info.getIntegralTitle().getTitle());
        }
        if(info != null && info.getIntegralTitle() != null && CommonUtils.isNotEmpty(info.getIntegralTitle().getAvatar())) {
            sdvLv.setVisibility(View.VISIBLE);
            sdvLv.setImageURI(info.getIntegralTitle().getAvatar());
        }else {
            sdvLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccountSwitched(String userType) {
        // A user type of "1" moves to Main2Activity. Any other type restarts this activity with
        // its own intent so all state is rebuilt for the new account.
        if(userType.equals("1")) {
            startActivity(new Intent(this, Main2Activity.class));
            finish();
        }else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onLoggedOut() {
        LogUtil.writeLog(LogUtil.loadUrlKey, "reportLogOut:cancelGoeasy");
        // Calls the page's cancelGoeasy function before leaving for the login screen and finishing
        // this activity.
        webViewTeacher.loadUrl("javascript:cancelGoeasy()");
        startActivity(new Intent(this, Login2Activity.class));
        finish();
    }

    public void showHtmlDialog(String title, String content, String url) {
        // Keeps at most one HTML dialog open. OK opens the given URL through onOpenUrl and closes
        // the dialog, and cancel just closes it.
        if(htmlDialog != null) {
            htmlDialog.dismiss();
            htmlDialog = null;
        }
        htmlDialog = new HtmlJsAlertDialog.Builder(this);
        htmlDialog.setTitle(title);
        htmlDialog.setContent(content);
        htmlDialog.setCancelVisible(true);
        htmlDialog.show();
        htmlDialog.setCancelClickListener(v -> {
            htmlDialog.dismiss();
            htmlDialog = null;
        });
        htmlDialog.setOkClickListener(v -> {
            onOpenUrl(url);
            htmlDialog.dismiss();
            htmlDialog = null;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with result code 100 carries an image path. The image is turned into
        // Base64, stored in preferences under "img", and passed to the page's base64StrData as
        // JSON with the key base64EncodeImgStr.
        if (data != null && resultCode == 100 && requestCode == 1000) {
            String value = data.getStringExtra("filePath");
            String base64 = ImageUtils.toBase64(value);
            SpUtils.put(this, "img", base64);
            HashMap headerMap = new HashMap();
            headerMap.put("base64EncodeImgStr", base64);
            Log.e("loadUrl", JsonUtils.toJson(headerMap));
            webViewTeacher.loadUrl("javascript:base64StrData('" + JsonUtils.toJson(headerMap) + "')");
        }else if(requestCode == 111) {
            if (uploadCallback == null && uploadCallbacks == null) return;
            // Get the callback result.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if(uploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            }else if(uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }else if(requestCode == 1001 && resultCode == RESULT_OK) {
            if(data != null) {
                String answerCorrectParams = data.getStringExtra("answerCorrectParams");
                onOpenUrl(UrlConstants.directorCompletionUrl + JsonUtils.toQueryString(answerCorrectParams));
            }
        }
    }

    @Override
    public void showTeacherList(ArrayList<QueryAllByTeacherRespData> list) {
        // Null or empty results are bound as an empty list, the same as the error path below.
        if(list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        calendarDialog.bindData(list);
    }

    @Override
    public void onTeacherListError(int code, String info) {
        ArrayList<QueryAllByTeacherRespData> list = new ArrayList<>();
        calendarDialog.bindData(list);
    }

    @Override
    public void onSchedulesInserted() {
        if(checkTimeDialog != null) {
            checkTimeDialog.dismiss();
            checkTimeDialog = null;
        }
        // All three success callbacks re-highlight the remembered tab and reload the single day
        // stored in selectedDate, so the dialog shows the changed schedule.
        calendarDialog.highlightDay(selectedDayOffset);
        presenter.loadSchedule(selectedDate, selectedDate);
    }

    @Override
    public void onScheduleDeleted() {
        calendarDialog.highlightDay(selectedDayOffset);
        presenter.loadSchedule(selectedDate, selectedDate);
    }

    @Override
    public void onAppointmentUpdated() {
        calendarDialog.highlightDay(selectedDayOffset);
        presenter.loadSchedule(selectedDate, selectedDate);
    }

    @Override
    public void onOpenUrl(String url) {
        // Opening any URL makes the web container visible and stops the online tick; backToHome is
        // what restarts it.
        if(llWebTeacher.getVisibility() == View.GONE) {
            llWebTeacher.setVisibility(View.VISIBLE);
        }
        // 日志中隐藏token
        String token = AppState.token;
        // The token is masked before logging. A null or empty token skips masking, since replacing
        // an empty string would insert *** between every character of the URL.
        LogUtil.writeLog(LogUtil.loadUrlKey, url == null || token == null || token.isEmpty() ? url : url.replace(token, "***"));
        webViewTeacher.loadUrl(url);
        tickHandler.removeCallbacks(timerTask);
    }

    @Override
    public void onTokenError(int code, String info) {
        showToast2(code + info);
        // Clears the token in both AppState and ApiKeys before going back to login and finishing
        // this activity.
        AppState.token = null;
        ApiKeys.token = null;
        startActivity(new Intent(this, Login2Activity.class));
        finish();
    }

    public void correctWork(String jsonParams) {
        // Null or blank parameters show an error toast and start nothing.
        if (jsonParams == null || jsonParams.trim().isEmpty()) {
            ToastUtils2.showError("参数异常");
            return;
        }
        Intent intent = new Intent(this, CorrectActivity.class);
        intent.putExtra("jsonParams", jsonParams);
        // Request code 1001 routes the result to the completion URL branch of onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
        setContentView(R.layout.activity_main_teacher);
        ButterKnife.bind(this);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The presenter is created and attached first because timerTask, posted below, calls it on
        // its ticks.
        presenter = new TeacherPresenterImpl();
        presenter.attachView(this);
        // Returning false removes this idle handler after its first run, so the loads and view
        // setup happen once, after the first layout pass has been queued. tvDay and tvWeek are
        // already bound by ButterKnife at that point.
        Looper.myQueue().addIdleHandler(() -> {
            presenter.loadTeacherInfo();
            presenter.loadTokenInfo();
            initWebView();
            refreshDateText();
            initViews();
            return false;
        });
        // Starts the one-second online tick. It runs until a URL is opened or the activity is
        // destroyed.
        tickHandler.postDelayed(timerTask, 1000);
    }

    public void createRoom(String jsonStr) {
        Gson gson = new Gson();
        // The parsed room data is placed in the shared AppState.liveInfo before
        // LiveLoadingActivity starts. joinRoom does the same and adds the extra "joinRoom" set to
        // true.
        AppState.liveInfo = gson.fromJson(jsonStr, LiveBean.class);
        Intent intent = new Intent(this, LiveLoadingActivity.class);
        startActivity(intent);
    }

    public void joinRoom(String jsonStr) {
        Gson gson = new Gson();
        AppState.liveInfo = gson.fromJson(jsonStr, LiveBean.class);
        Intent intent = new Intent(this, LiveLoadingActivity.class);
        intent.putExtra("joinRoom", true);
        startActivity(intent);
    }

    public void showNotice(String dataJson) {
        LogUtil.writeLog(LogUtil.loadUrlKey, "showDialog:" + dataJson);
        ObjectBean objectBean = new Gson().fromJson(dataJson, ObjectBean.class);
        // When getOff() is true, the notice sound from the assets is played. Any previous player
        // is released first, an IOException is swallowed, and the asset descriptor is always
        // closed.
        if(objectBean.getOff()) {
            if(mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            assets = getResources().getAssets();
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                assetFileDescriptor = assets.openFd("file_notice.mp3");
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
            } finally {
                if(assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // With getOpen() false only the sound plays and no dialog is shown.
        if(!objectBean.getOpen()) return;
        if(noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        noticeDialog = new HtmlJsAlertDialog.Builder(this);
        noticeDialog.setTitle(objectBean.getTitle());
        noticeDialog.setContent(objectBean.getContent());
        // Only the open type "confirm" shows a cancel button. Any other value, including null,
        // shows OK alone.
        if(objectBean.getOpenType() != null && objectBean.getOpenType().equals("confirm")) {
            noticeDialog.setCancelVisible(true);
        }else {
            noticeDialog.setCancelVisible(false);
        }
        noticeDialog.show();
        noticeDialog.setOkClickListener(v -> {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Type 1 logs out, type 2 starts the live loading page with the notice's live data,
            // and any other type opens the notice URL through noticeCode when that URL is
            // non-empty. Both buttons stop and release the sound first.
            if(objectBean.getType() == 1) {
                presenter.logout();
            }else if(objectBean.getType() == 2) {
                AppState.liveInfo = objectBean.getLiveBean();
                startActivity(new Intent(this, LiveLoadingActivity.class));
            }else {
                if(objectBean.getUrl() != null && !objectBean.getUrl().equals("")) {
                    sendArgsMessage(RequestCode.noticeCode, objectBean.getUrl());
                }
            }
            noticeDialog.dismiss();
            noticeDialog = null;
        });
        noticeDialog.setCancelClickListener(v -> {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            noticeDialog.dismiss();
            noticeDialog = null;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView, detaches the presenter and stops the tick before releasing the
        // sound player and running the base class's onBeforeFinish.
        webViewTeacher.clearView();
        webViewTeacher.destroy();
        presenter.detachView();
        tickHandler.removeCallbacks(timerTask);
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        onBeforeFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back while the web container is visible returns to the home page. The method returns
            // false for every back press and never calls super for it.
            if(llWebTeacher.getVisibility() == View.VISIBLE) {
                backToHome();
            }
            return false;//true:handled false:not
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTeacherError(int code, String info) {
        showToast2(code + info);
    }

    @OnPageChange(value = R.id.vpMain, callback = OnPageChange.Callback.PAGE_SCROLL_STATE_CHANGED)
    public void onPageStateChanged(int state) {

    }

    @OnPageChange(value = R.id.vpMain, callback = OnPageChange.Callback.PAGE_SCROLLED)
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @OnPageChange(value = R.id.vpMain)
    public void onPageSelected(int position) {
        // Updates the dots, then shows the top and bottom bars on pages 0 and 1 and hides them on
        // page 2. Each animates over 500 ms, and only when its visibility differs from the target.
        updatePageIndicator(position);
        switch (position) {
            case 0:
            case 1: {
                if (llTop.getVisibility() != View.VISIBLE) {
                    AnimationUtil.animateVisibility(llTop, AnimationUtil.AnimationState.STATE_SHOW, 500);
                }
                if (llBottom.getVisibility() != View.VISIBLE) {
                    AnimationUtil.animateVisibility(llBottom, AnimationUtil.AnimationState.STATE_SHOW, 500);
                }
                break;
            }
            case 2: {
                if (llTop.getVisibility() == View.VISIBLE) {
                    AnimationUtil.animateVisibility(llTop, AnimationUtil.AnimationState.STATE_HIDDEN, 500);
                }
                if (llBottom.getVisibility() == View.VISIBLE) {
                    AnimationUtil.animateVisibility(llBottom, AnimationUtil.AnimationState.STATE_HIDDEN, 500);
                }
                break;
            }
        }
    }

    @OnTouch(2131297028)
    public boolean onTouch(View view) {
        // 拦截触屏事件
        view.getId();
        // Returning true consumes every touch on the bound view, so nothing under it receives the
        // event.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks for a newer version on every resume, then re-renders the cached teacher and token
        // info. A dialog from an earlier check is closed by showVersionInfo before a new one
        // opens.
        presenter.checkNewestVersion();
        if(teacherInfo != null && teacherInfo.getIntegralTitle() != null) {
            if(CommonUtils.isNotEmpty(teacherInfo.getIntegralTitle().getTitle())) {
                tvLv.setText("头衔：" + teacherInfo.getIntegralTitle().getTitle());
            }
            if(CommonUtils.isNotEmpty(teacherInfo.getIntegralTitle().getAvatar())) {
                sdvLv.setVisibility(View.VISIBLE);
                sdvLv.setImageURI(teacherInfo.getIntegralTitle().getAvatar());
            }else {
                sdvLv.setVisibility(View.GONE);
            }
        }
        if(tokenInfo != null) {
            if(CommonUtils.isNotEmpty(tokenInfo.getAvatar())) {
                sdvUserIcon.setImageURI(tokenInfo.getAvatar());
            }else {
                sdvUserIcon.setImageResource(R.mipmap.icon_user_logo);
            }
            if(CommonUtils.isNotEmpty(tokenInfo.getName())) {
                tvUserName.setText("姓名：" + tokenInfo.getName());
            }
            if(CommonUtils.isNotEmpty(tokenInfo.getUsername())) {
                tvTeacherNo.setText("工号：" + tokenInfo.getUsername());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void refreshDateText() {
        // Fills the header with today's formatted date and weekday. It is called once, from the
        // idle-time init.
        Long nowTime = System.currentTimeMillis();
        tvDay.setText(DateUtil.formatDate(nowTime));
        tvWeek.setText(DateUtil.getTodayWeekday());
    }

    /**
     * Created fresh on each calendar day tap. The schedule callbacks above use it, so they assume
     * a day has already been tapped.
     */
    private CalendarTeacherAlertDialog.Builder calendarDialog;
    private CheckTimeTeacherAlertDialog.Builder checkTimeDialog;

}
