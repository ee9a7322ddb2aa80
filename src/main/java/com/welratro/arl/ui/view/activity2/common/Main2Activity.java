/*
 * Runs the student home screen: a four-page ViewPager (calendar with study shortcuts, course
 * tiles, an installed-app grid, and a page that launches another app) sits under a full-screen web
 * overlay that every shortcut opens through onOpenUrl. The presenter answers through the
 * StudentView callbacks, which fill the header, the course dialog, the version dialog and the
 * live-room prompt. onCreate builds the presenter at once but defers page and WebView setup to the
 * first idle moment of the main looper, so view fields found there stay null until then. A
 * one-second tick reports presence while the overlay is closed; onOpenUrl stops it and backToHome
 * restarts it. Several public methods (logout, createRoom, joinRoom, showNotice, showHtmlDialog,
 * reportOverlayVisible) and the EventBus subscriber have no caller inside this class and serve as
 * entry points.
 */
package com.welratro.arl.ui.view.activity2.common;

import android.content.Context;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnPageChange;
import butterknife.OnTouch;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.welratro.arl.JsBridge;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.req.AccessReqData;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.bean.resp.StudentInfoRespData;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.bean.vo.LiveBean;
import com.welratro.arl.bean.vo.ObjectBean;
import com.welratro.arl.entry.EventEntity;
import com.welratro.arl.entry.Voice;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.model.live.LiveModel;
import com.welratro.arl.mvp.view.StudentView;
import com.welratro.arl.contract.QuestionContract;
import com.welratro.arl.presenter.main.StudentPresenterImpl;
import com.welratro.arl.session.AppState;
import com.welratro.arl.session.RequestCode;
import com.welratro.arl.ui.live.ready.LiveLoadingActivity;
import com.welratro.arl.ui.view.activity2.account.Login2Activity;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.welratro.arl.ui.view.adapter.AppUtilsAdapter;
import com.welratro.arl.ui.view.dialog.CalendarCourseAlertDialog;
import com.welratro.arl.ui.view.dialog.ChangeAccountAlertDialog;
import com.welratro.arl.ui.view.dialog.HtmlJsAlertDialog;
import com.welratro.arl.ui.view.dialog.QuestionStarCountAlertDialog;
import com.welratro.arl.ui.view.dialog.VersionAlertDialog;
import com.welratro.arl.ui.view.service.UpdateService;
import com.welratro.arl.ui.view.utils.AnimationUtil;
import com.welratro.arl.ui.view.utils.AppUtil;
import com.welratro.arl.ui.view.utils.CommonUtils;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.welratro.arl.ui.view.utils.LogUtil;
import com.welratro.arl.ui.view.widght.MainViewPagerAdapter;
import com.welratro.arl.ui.view.widght.MyPageTransformer;
import com.welratro.arl.widget.DragView;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;
import com.elrerel.app.constant.ApiKeys;
import com.elrerel.app.util.AppUtils2;
import com.elrerel.app.util.ImageUtils;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.util.SpUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 学生主页
 * @className : Main2Activity
 */
public class Main2Activity extends Base2Activity implements StudentView {

    /**
     * Set in onCreate before the tick, the dialogs or any callback can use it; every presenter
     * request in this class dereferences it without a null check, so nothing may call it before
     * onCreate.
     */
    private QuestionContract presenter = null;
    /**
     * 当前日期
     */
    private int[] today = CalendarUtil.getCurrentDate();

    /**
     * 右侧面板
     */
    View rightPanel;
    /**
     * 预习任务
     */
    View previewTaskView;
    /**
     * 学习流程
     */
    View processView;

    /**
     * 日历
     */
    CalendarView calendarView;
    /**
     * 日历标题显示
     */
    TextView calendarDayText;
    /**
     * 左边
     */
    ImageView lastButton;
    /**
     * 右边
     */
    ImageView nextButton;

    /**
     * 录播课程
     */
    private View recordedCourseView;
    /**
     * 知识图谱
     */
    private View knowledgeChartView;
    /**
     * 直播课程
     */
    private View liveCoursesView;
    /**
     * 在线约课
     */
    private View onlineAboutView;
    /**
     * 视频点播
     */
    private View vodView;
    /**
     * 商城
     */
    private View shoppingMall;
    /**
     * 应用
     */
    GridView appGrid;

    /**
     * Created in initAppUtils, so it stays null until the deferred idle setup has run.
     */
    private AppUtilsAdapter appAdapter;
    /**
     * Starts empty so the grid can bind before the background scan ends. The scan assigns a new
     * list to this field instead of filling this one, and the grid's click handler reads the field
     * at click time.
     */
    private ArrayList<ApplicationInfo> installedApps = new ArrayList<>();

    /**
     * 选项卡
     */
    @BindView(R.id.vP1)
    View vP1;
    @BindView(R.id.vP2)
    View vP2;
    @BindView(R.id.vP3)
    View vP3;
    @BindView(R.id.vP4)
    View vP4;

    @BindView(R.id.ivChangeAccount)
    ImageView ivChangeAccount;

    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvWeek)
    TextView tvWeek;

    @BindView(R.id.sdvUserIcon)
    SimpleDraweeView sdvUserIcon;
    @BindView(R.id.sdvLv)
    SimpleDraweeView sdvLv;

    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvStudentNo)
    TextView tvStudentNo;
    @BindView(R.id.tvLv)
    TextView tvLv;
    @BindView(R.id.tvSchools)
    TextView tvSchools;

    private JsBridge jsBridge;

    @BindView(R.id.llUtils)
    View llUtils;
    @BindView(R.id.llMyApp)
    View llMyApp;
    @BindView(R.id.llStudentPortraits)
    View llStudentPortraits;

    @BindView(R.id.llTop)
    View llTop;
    @BindView(R.id.llBottom)
    View llBottom;

    @BindView(R.id.rlApp)
    View rlApp;

    /**
     * 选择器
     */
    @BindView(R.id.vpMain)
    ViewPager vpMain;

    /**
     * The web overlay. Its visibility is the state that onOpenUrl shows, the recordCode message
     * hides, and onKeyDown and reportOverlayVisible read.
     */
    @BindView(R.id.llWebStudent)
    View llWebStudent;
    @BindView(R.id.webViewStudent)
    WebView webViewStudent;

    /**
     * 倒计时
     */
    private Handler tickHandler = new Handler();
    /**
     * Ticks since the last presence report; touched only by tickTask on the main thread.
     */
    private int secondsElapsed = 0;
    /**
     * Runs once a second on the main looper and re-posts itself at the end, so one removeCallbacks
     * call stops the whole chain. Ticks 1 to 120 only count; tick 121 passes the check, resets the
     * counter to 0 and calls reportOnline, so a report goes out about every 121 seconds while the
     * chain runs.
     */
    private Runnable tickTask = new Runnable(){
        @Override
        public void run() {
            secondsElapsed++;
            if(secondsElapsed > 2*60) {
                secondsElapsed = 0;
                presenter.reportOnline();
            }
            // Re-posted even on the tick that reported; the chain ends only through
            // removeCallbacks.
            tickHandler.postDelayed(this, 1000);
        }
    };
    /**
     * 播放器
     */
    private MediaPlayer player = null;
    /**
     * Reassigned from the context's resources each time a notice sound starts.
     */
    private AssetManager assetManager;
    /**
     * 学生信息
     */
    private StudentInfoRespData studentInfo = null;

    /**
     * 版本更新
     */
    VersionAlertDialog.Builder versionDialog = null;
    /**
     * 计时
     */
    Timer downloadTimer = null;

    /**
     * Rebuilt on each tap of the switch-account icon and cleared after logout or a switch is
     * chosen.
     */
    private ChangeAccountAlertDialog.Builder changeAccountDialog = null;

    /**
     * Its long press starts voice navigation; its isMoving flag keeps a drag from also starting
     * it.
     */
    @BindView(R.id.dragview)
    DragView dragview;

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        // Pages are inflated without a parent and added in this order, so list index equals page
        // position: 0 calendar page, 1 course tiles, 2 app grid, 3 the page that launches another
        // app, as onPageSelected and the voice commands expect.
        View page1View = inflater.inflate(R.layout.fragment_student_1, null);
        View page2View = inflater.inflate(R.layout.fragment_student_2, null);
        View page3View = inflater.inflate(R.layout.fragment_app_utils, null);
        View page4View = inflater.inflate(R.layout.fragment_to_other_app, null);

        ArrayList<View> views = new ArrayList<View>();
        views.add(page1View);
        views.add(page2View);
        views.add(page3View);
        views.add(page4View);
        //限制预加载页数为4页
        vpMain.setOffscreenPageLimit(4);
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(views);
        //设置page转换的动画
        vpMain.setPageTransformer(true,new MyPageTransformer());
        //将数据显示给PagerAdapter，让其与ViewPager建立链接关系
        vpMain.setAdapter(adapter);

        // 右侧面板
        rightPanel = page1View.findViewById(R.id.rlRight);
        // 日历
        calendarView = (CalendarView) page1View.findViewById(R.id.calendarView);
        // All lookups below search only the inflated page views, not the activity layout, and must
        // run before the three init methods that use these fields.
        calendarDayText = (TextView) page1View.findViewById(R.id.tvCalendarDay);
        lastButton = (ImageView) page1View.findViewById(R.id.ivLast);
        nextButton= (ImageView) page1View.findViewById(R.id.ivNext);

        // 预习任务
        previewTaskView = page1View.findViewById(R.id.llPreviewTask);
        // 学习流程
        processView = page1View.findViewById(R.id.llProcess);

        // 录播课程
        recordedCourseView = page2View.findViewById(R.id.llRecordedCourse);
        // 知识图谱
        knowledgeChartView = page2View.findViewById(R.id.llKnowledgechart);
        // 直播课程
        liveCoursesView = page2View.findViewById(R.id.llLiveCourses);
        // 在线约课
        onlineAboutView = page2View.findViewById(R.id.llOnlineAbout);
        // 视频点播
        vodView = page2View.findViewById(R.id.llVOD);
        // 商城
        shoppingMall = page2View.findViewById(R.id.llShoppingMall);

        // 应用
        appGrid = (GridView) page3View.findViewById(R.id.gvAllApp);

        // These read the fields assigned above, so they must stay after the lookups; the calendar
        // and tile listeners exist only once this has run.
        initCalendar();
        initCourseClicks();
        initAppUtils();
    }

    /**
     * The selectable range is given as "year.month" strings and the disabled range as
     * "year.month.day"; the initial month and the single selection are built the same way by
     * joining the today array with dots, and init() is called only after all of them are set.
     */
    private void initCalendar() {
        // 设置日历范围
        calendarView.setStartEndDate("2016.1", "2030.12");
        calendarView.setDisableStartEndDate("2016.10.10", "2030.10.10");
        //设置默认显示月份
        calendarView.setInitDate(today[0] + "." + today[1]);
        calendarView.setSingleDate(today[0] + "." + today[1] + "." + today[2]);
        //加载
        calendarView.init();
        // 设置日历显示日期
        calendarDayText.setText(today[0] + "年" + today[1] + "月" + today[2] + "日");
        // 月份改变监听事件
        calendarView.setOnPagerChangeListener(is -> calendarDayText.setText(is[0] + "年" + is[1] + "月" + is[2] + "日"));
        // 选中时间，弹出课程列表，根据日期选中天数
        calendarView.setOnSingleChooseListener((view, date) -> {
            // The title shows the tapped date as year, month and day from its solar array before
            // the seven-day course dialog opens for that date.
            calendarDayText.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
            // 课程选择框
            showCourseDialog(date);
        });

        // 月份加减
        lastButton.setOnClickListener(view -> calendarView.lastMonth());
        // Arrow buttons only page the calendar; the pager-change listener above then rewrites the
        // title.
        nextButton.setOnClickListener(view -> calendarView.nextMonth());

        // Each shortcut appends "&token=" and "&versionName=" to its constant, so these constants
        // must already carry a query string. The token is read when the click happens, so a token
        // set by a later login is used.
        previewTaskView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.previewTaskUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        processView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.studyProcessUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        rightPanel.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.lessonStudyUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
    }

    /**
     * 课程
     */
    private void initCourseClicks() {
        // Six tiles on the second page, each opening its own URL in the overlay with the same
        // token and version suffix as the calendar page shortcuts.
        recordedCourseView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.recordedCourseUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        knowledgeChartView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.knowledgeChartUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        liveCoursesView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.liveCoursesUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        onlineAboutView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.onlineAboutUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        vodView.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.vodUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));

        shoppingMall.setOnClickListener((View view) ->
                onOpenUrl(UrlConstants.shoppingMallUrl1 + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this)));
    }

    /**
     * 我的应用
     */
    private void initAppUtils() {

        // The adapter is bound first with the empty list so the grid is usable at once; the real
        // list arrives later.
        appAdapter = new AppUtilsAdapter(this);
        appGrid.setAdapter(appAdapter);

        appAdapter.setData(installedApps);
        appAdapter.notifyDataSetChanged();

        // Launches the package at the tapped position of the list the field holds now, which the
        // scan thread may already have replaced.
        appGrid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> AppUtil.launchApp(this, installedApps.get(position).packageName));

        // The scan runs on a plain background thread and hands its result back only through the
        // screenCode message, where handleArgsMessage rebinds the adapter; the field is written
        // from this thread before that message is sent.
        new Thread() {
            @Override
            public void run() {
                installedApps = AppUtil.getLaunchableApps(Main2Activity.this);
                sendArgsMessage(RequestCode.screenCode);
            }
        }.start();
    }

    /**
     * 初始化WebView
     */
    private void initWebView(){
        // JavaScript and DOM storage are on for the H5 pages, file URLs may not read other files
        // or origins, and LOAD_NO_CACHE makes each load go to the network.
        WebSettings settings = webViewStudent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Mixed-content mode is applied only from Lollipop, using the platform WebSettings
        // constant.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容使用兼容模式
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The bridge is registered under JsBridge.jsInterfaceName before the first loadUrl, so the
        // page can reach it from its first load.
        webViewStudent.requestFocus();
        jsBridge = new JsBridge(this, this, webViewStudent, 0);
        webViewStudent.addJavascriptInterface(jsBridge, JsBridge.jsInterfaceName);

        // Every override here only forwards to super, so alerts, progress and file choosers keep
        // the default behaviour.
        webViewStudent.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                super.openFileChooser(valueCallback, s, s1);
            }
        });
        webViewStudent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtil.writeLog(LogUtil.loadUrlKey, "加载完成"+s);
                PrefsStore prefsStore = new PrefsStore();
                String h5Value = prefsStore.getH5Value(Main2Activity.this);
                LogUtil.writeLog(LogUtil.loadUrlKey, h5Value);
                // The value is placed inside single quotes in a javascript: URL, so the page must
                // define a global setCode function for it to take effect.
                webViewStudent.loadUrl("javascript:setCode('"+h5Value+"')");
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LogUtil.writeLog(LogUtil.loadUrlKey, "开始加载"+s);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Logs error code, description and the failing request URL together for one failed
                // load.
                LogUtil.writeLog(LogUtil.loadUrlKey, "网页打开失败"+webResourceError.getErrorCode()
                        +","+webResourceError.getDescription().toString()+","+webResourceRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Only the home's own host is loaded here, next to the JS bridge; any other site
                // opens in the browser.
                if (!Uri.parse(UrlConstants.mainUrl).getHost().equals(Uri.parse(s).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    return true;
                }
                // Same-host links are loaded here by hand and true is returned, so the view does
                // not also start its own load for the same link.
                webView.loadUrl(s);
                return true;
            }
        });

        // The log line masks the token, while the load below carries the real one.
        LogUtil.writeLog(LogUtil.loadUrlKey, UrlConstants.mainUrl + "?token=***&versionName=" + AppUtils2.getVersionName(this));
        webViewStudent.loadUrl(UrlConstants.mainUrl + "?token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));

        // getX5WebViewExtension may return null, which is only logged here, so invokeMiscMethod
        // sits inside the try and any failure only writes a log entry.
        try{
            Bundle data = new Bundle();

            LogUtil.writeLog(LogUtil.appMsgKey, "webview播放视频设置：data!=null");
            if(webViewStudent==null){
                LogUtil.writeLog(LogUtil.appMsgKey, "webview播放视频设置：webViewStudent==null");
            }else {
                LogUtil.writeLog(LogUtil.appMsgKey, "webview播放视频设置：webViewStudent!=null");
            }
            if(webViewStudent.getX5WebViewExtension()==null){
                LogUtil.writeLog(LogUtil.appMsgKey, "webview播放视频设置：getX5WebViewExtension==null");
            }else {
                LogUtil.writeLog(LogUtil.appMsgKey, "webview播放视频设置：getX5WebViewExtension!=null");
            }

            // Video settings handed to the extension as a Bundle of named flags and one integer;
            // the keys are passed through as strings.
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            webViewStudent.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }catch (Exception e){
            LogUtil.writeLog(LogUtil.appMsgKey, "webview播放视频设置出错："+e.getMessage());
        }
    }


    /**
     * =========================== 各种方法 ======================
     */

    private CalendarCourseAlertDialog.Builder courseDialog;

    /**
     * 课程提醒框
     *
     * @param date
     */
    private void showCourseDialog(DateBean date) {
        //选中日期的时间戳
        long day = DateUtil.parseChineseDate(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
        // A new builder is made on every date tap and stored in courseDialog; showStudentCourses
        // and onStudentError write into whichever builder is current.
        courseDialog = new CalendarCourseAlertDialog.Builder(this);
        courseDialog.bindDates(day);
        courseDialog.show();
        //默认选择第一个
        courseDialog.selectDay(1);
        // The first day's courses load at once, with the same formatted date as both start and
        // end, so one day is queried.
        presenter.loadCourses(DateUtil.formatDate(day), DateUtil.formatDate(day));
        courseDialog.setDay1Listener((View view) -> {
            //选中第一个
            courseDialog.selectDay(1);
            presenter.loadCourses(DateUtil.formatDate(day), DateUtil.formatDate(day));
        });
        courseDialog.setDay2Listener((View view) -> {
            //选中第二个
            courseDialog.selectDay(2);
            // Button n loads the date n−1 days after the tapped one, in fixed 24-hour steps of
            // 86,400,000 ms; button 3 adds 172,800,000. The products are int arithmetic, and the
            // largest, 518,400,000 for button 7, still fits before it is added to the long.
            long day1 = day + 24 * 60 * 60 * 1000;
            presenter.loadCourses(DateUtil.formatDate(day1), DateUtil.formatDate(day1));
        });
        courseDialog.setDay3Listener((View view) -> {
            //选中第三个
            courseDialog.selectDay(3);
            long day2 = day + 2 * 24 * 60 * 60 * 1000;
            presenter.loadCourses(DateUtil.formatDate(day2), DateUtil.formatDate(day2));
        });
        courseDialog.setDay4Listener((View view) -> {
            //选中第四个
            courseDialog.selectDay(4);
            long day3 = day + 3 * 24 * 60 * 60 * 1000;
            presenter.loadCourses(DateUtil.formatDate(day3), DateUtil.formatDate(day3));
        });
        courseDialog.setDay5Listener((View view) -> {
            //选中第五个
            courseDialog.selectDay(5);
            long day4 = day + 4 * 24 * 60 * 60 * 1000;
            presenter.loadCourses(DateUtil.formatDate(day4), DateUtil.formatDate(day4));
        });
        courseDialog.setDay6Listener((View view) -> {
            //选中第六个
            courseDialog.selectDay(6);
            long day5 = day + 5 * 24 * 60 * 60 * 1000;
            presenter.loadCourses(DateUtil.formatDate(day5), DateUtil.formatDate(day5));
        });
        courseDialog.setDay7Listener((View view) -> {
            //选中第七个
            courseDialog.selectDay(7);
            long day6 = day + 6 * 24 * 60 * 60 * 1000;
            presenter.loadCourses(DateUtil.formatDate(day6), DateUtil.formatDate(day6));
        });


    }

    // 有老师开始直播，是否开始听课学习？
    private void showJoinLiveDialog(final LiveBean bean) {

        // A room already announced is skipped: the id of the last prompted room is kept in
        // preferences, so a repeat notice for the same id shows nothing.
        String joinLiveRoomId = SpUtils.get(this, "joinLiveRoomId", "");
        if (joinLiveRoomId != null && joinLiveRoomId.equals(bean.getId())) {
            return;
        }

        final MaterialDialog.Builder mb = new MaterialDialog.Builder(this);
        mb.title("上课提醒");
        mb.content("老师已开始直播，请进入直播间上课");
        mb.positiveText("确定");
        mb.negativeText("取消");
        // A room with no price or a price of zero or less goes straight to LiveLoadingActivity;
        // any priced room opens the live course page in the overlay instead.
        mb.onPositive((MaterialDialog dialog, DialogAction which) -> {
            if (bean.getLivePrice() == null || bean.getLivePrice() <= 0) {
                startActivity(new Intent(Main2Activity.this, LiveLoadingActivity.class));
            } else {
                onOpenUrl(UrlConstants.liveCoursesUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
            }

        });
        mb.show();
        // 如果id不为空，则更新本地保存的正在上课的id
        if (bean.getId() != null) {
            // Saved after the dialog is shown, whether or not the user accepts, so the same room
            // is never prompted twice.
            SpUtils.put(this, "joinLiveRoomId", bean.getId());
        }
    }

    /**
     * Returns from the overlay to the native home. The page is fully reloaded only when more than
     * 24 hours (86,400,000 ms) have passed since refreshWebView last stamped
     * AppState.homePageReloadedAt; otherwise only the main URL is loaded at the end.
     */
    public void backToHome() {
        /**
         * 刷新
         */
        if (System.currentTimeMillis() - AppState.homePageReloadedAt > 24 * 60 * 60 * 1000) {
            refreshWebView();
        }

        // recordCode hides the overlay and resourceCode moves the calendar to today; both are
        // handled in handleArgsMessage.
        sendArgsMessage(RequestCode.recordCode);
        sendArgsMessage(RequestCode.resourceCode);

        // Restarts the presence tick that onOpenUrl stopped.
        tickHandler.postDelayed(tickTask, 1000);
        LogUtil.writeLog(LogUtil.loadUrlKey, UrlConstants.mainUrl + "?token=***&versionName=" + AppUtils2.getVersionName(this));
        webViewStudent.loadUrl(UrlConstants.mainUrl + "?token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
    }

    /**
     * 注销
     */
    public void logout() {
        // The outcome arrives through onLoggedOut, which clears the page and opens the login
        // screen.
        LogUtil.writeLog(LogUtil.loadUrlKey, "goLogOut");
        presenter.logout();
    }

    /**
     * H5是否去录播视频
     */
    public void reportOverlayVisible(){
        // Answers the page through its JavaScript onAccept function: '1' while the overlay is
        // visible, '0' otherwise.
        if(llWebStudent.getVisibility() == View.VISIBLE){
            LogUtil.writeLog(LogUtil.loadUrlKey, "onAccept:1，View.VISIBLE");
            webViewStudent.loadUrl("javascript:onAccept('1')");
        }else{
            LogUtil.writeLog(LogUtil.loadUrlKey, "onAccept:0,View.GONE");
            webViewStudent.loadUrl("javascript:onAccept('0')");
        }
    }

    /**
     * 刷新web
     */
    public void refreshWebView() {
        // The timestamp is written first, so backToHome's 24-hour window restarts even if the load
        // below throws; loadUrl followed by reload makes the main page load fresh, and an
        // exception ends the method quietly.
        AppState.homePageReloadedAt = System.currentTimeMillis();
        LogUtil.writeLog(LogUtil.loadUrlKey, "upDataWebView:");
        try {
            LogUtil.writeLog(LogUtil.loadUrlKey, UrlConstants.mainUrl + "?token=***&versionName=" + AppUtils2.getVersionName(this));
            this.webViewStudent.loadUrl(UrlConstants.mainUrl + "?token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
            webViewStudent.reload();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onLoggedOutForSwitch() {
        // Called for an account switch: it asks the page to cancel its connection through a
        // JavaScript call but, unlike onLoggedOut, stays on this screen.
        LogUtil.writeLog(LogUtil.loadUrlKey, "reportLogOut:reportLogOutToGoeasy");
        webViewStudent.loadUrl("javascript:cancelGoeasy()");
    }

    @Override
    public void onStudentError(int code, String msg) {
        // 显示课程选择框
        ArrayList<FindAllByStudentRespData.Rows> data = new ArrayList<>();
        // On a course-load error the current course dialog is given an empty list, so it shows no
        // courses instead of those of an earlier day.
        courseDialog.setStudents(data);
    }

    @Override
    public void handleArgsMessage(int what, Object... args) {
        // The base class handles the message first; each branch then matches one request code sent
        // through sendArgsMessage.
        super.handleArgsMessage(what, args);

        if (what == RequestCode.screenCode) {
            Log.e("page", "page3UPDATA_APP_UTILS");
            if (appAdapter == null) {
                installedApps = new ArrayList<>();
            }
            appAdapter.setData(installedApps);
            appAdapter.notifyDataSetChanged();
        } else if (what == RequestCode.noticeCode) {
            // Opens the main page with the notice's value passed as the path parameter, followed
            // by the token and version.
            onOpenUrl(UrlConstants.mainUrl + "?path=" + args[0] + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
        } else if (what == RequestCode.resourceCode) {
            try {
                // The calendar exists only after the deferred idle setup, so any exception here,
                // such as a null calendar, ends the branch quietly.
                this.calendarView.today();
            } catch (Exception localException) {
                return;
            }
        } else if (what == RequestCode.recordCode) {
            LogUtil.writeLog(LogUtil.loadUrlKey, "goBackUrl");
            // Any running animation on the overlay is cancelled before it is hidden.
            llWebStudent.clearAnimation();
            if (llWebStudent.getVisibility() == View.VISIBLE) {
                try {
                    llWebStudent.setVisibility(View.GONE);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * 播放提示音
     */
    public void playNoticeSound(Context context) {
        // Any earlier player is stopped and released before a new one is made, so at most one
        // notice sound plays.
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        this.player = new MediaPlayer();
        this.assetManager = context.getResources().getAssets();// 获得该应用程序的assets
        try {
            // The sound is read from the APK assets by file descriptor with its offset and length;
            // an IOException is swallowed and leaves an unstarted player that the next call
            // releases.
            AssetFileDescriptor fileDescriptor = this.assetManager.openFd("file_notice.mp3");
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            player.prepare();
            player.start();
        } catch (IOException localIOException) {
        }
    }

    /**
     * 下载
     *
     * @param requestData
     */
    public void downloadFile(DownloadReqData requestData) {

    }

    /**
     * 显示列表
     *
     * @param resp
     */
    @Override
    public void showStudentCourses(FindAllByStudentRespData resp) {
        // 显示课程选择框
        if (courseDialog == null) {
            // Without a course dialog there is nowhere to show results, so they are dropped.
            return;
        }
        // A null response, null rows or zero rows all give the dialog an empty list.
        if (resp == null || resp.getRows() == null || resp.getRows().size() == 0) {
            ArrayList<FindAllByStudentRespData.Rows> data = new ArrayList<>();
            courseDialog.setStudents(data);
        } else {
            ArrayList<FindAllByStudentRespData.Rows> rows = resp.getRows();
            courseDialog.setStudents(rows);
        }
    }

    /**
     * APK更新
     *
     * @param apkData
     */
    @Override
    public void showNewVersion(QueryNewestVersionRespData apkData) {
        // The server version number is parsed as an int and compared with the installed version
        // code; for example "12" against 11 shows the dialog, while "11" or a null version shows
        // nothing.
        if (apkData.getVersionNo() != null && (Integer.parseInt(apkData.getVersionNo()) > CommonUtils.getVersionCode(this))) {
            if (versionDialog != null) {
                versionDialog.dismiss();
                versionDialog = null;
            }
            versionDialog = new VersionAlertDialog.Builder(this);
            versionDialog.bindVersion(apkData);
            versionDialog.show();
            versionDialog.setCancelButton("取消", view -> {
                versionDialog.dismiss();
                versionDialog = null;
            });

            versionDialog.setConfirmButton("更新", (View v) -> {
                // From Android O the app must be allowed to install packages; if not, the settings
                // screen opens and the download does not start, so the user has to press update
                // again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Main2Activity.this.getPackageManager().canRequestPackageInstalls()) {
                    Uri packageURI = Uri.parse("package:" + Main2Activity.this.getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivity(intent);
                    return;
                }
                // Shared download state is reset before the service starts, so the progress shown
                // starts from zero.
                AppState.downloading = true;
                AppState.downloadProgress = 0;

                Intent intentService = new Intent(Main2Activity.this, UpdateService.class);
                intentService.putExtra("downUrl", apkData.getApkUrl());
                startService(intentService);
                versionDialog.showLoading();
                versionDialog.setLoadingText("下载进度0%");

                // Main2DownloadTask first runs after 2000 ms and then every 1000 ms on the timer's
                // own thread until the timer is cancelled.
                downloadTimer = new Timer();
                downloadTimer.schedule(new Main2DownloadTask(Main2Activity.this), 2000, 1000);
            });
        }
    }

    /**
     * 学生信息
     *
     * @param data
     */
    @Override
    public void showStudentInfo(StudentInfoRespData data) {
        // Cached first so onResume can redraw without another request.
        studentInfo = data;
        showStudentInfo2(data);
    }

    /**
     * 直播信息
     *
     * @param bean
     */
    @Override
    public void showLiveInfo(final LiveBean bean) {
        // Access is requested before any prompt; only a 200 answer plays the sound, fills the bean
        // from the session's user data and the cached avatar, stores it in AppState.liveInfo and
        // shows the join dialog.
        AccessReqData reqData = new AccessReqData();
        reqData.setId(bean.getId());
        LiveModel liveModel = new LiveModel(this);
        liveModel.requestAccess(reqData, (code, message, data) -> {
            if (code == 200) {
                playNoticeSound(Main2Activity.this);
                AppState.liveInfo = bean;
                bean.setUserSign(data.getSign());
                bean.setUserID(AppState.userName);
                bean.setUserType(AppState.userRole + "");
                bean.setUserName(AppState.userId);
                bean.setAvatar(studentInfo != null ? studentInfo.getAvatar() : "");
                bean.setLiveType("1");
                showJoinLiveDialog(bean);
            }
        });
    }

    @Override
    public void onAccountSwitched(String userType) {
        // User type "2" moves to the teacher home; any other type restarts this activity with its
        // own intent so all state is rebuilt for the new account.
        if (userType.equals("2")) {
            startActivity(new Intent(Main2Activity.this, MainTeacherActivity.class));
            finish();
        } else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onLoggedOut() {
        // The page's JavaScript cancel call runs before leaving, then the login screen replaces
        // this activity.
        LogUtil.writeLog(LogUtil.loadUrlKey, "reportLogOut:cancelGoeasy");
        webViewStudent.loadUrl("javascript:cancelGoeasy()");

        startActivity(new Intent(Main2Activity.this, Login2Activity.class));
        Main2Activity.this.finish();
    }

    @Override
    public void onRateQuestionError(int code, String msg) {
    }

    /**
     * 显示学生信息
     * @param resp
     */
    public void showStudentInfo2(StudentInfoRespData resp) {
        // A null response leaves the header as it is.
        if (resp == null) {
            return;
        }
        StudentInfoRespData.Student student = resp.getStudent();

        try {
            // The date and weekday are refreshed on every call, so onResume keeps them current.
            tvDay.setText(DateUtil.formatDate(System.currentTimeMillis()));
            tvWeek.setText(DateUtil.getTodayWeekday());

            // 头像
            if (CommonUtils.isNotEmpty(resp.getAvatar())) {
                sdvUserIcon.setImageURI(resp.getAvatar());
            } else {
                sdvUserIcon.setImageResource(R.mipmap.icon_user_logo);
            }

            //显示头衔的头像
            if (resp.getIntegralTitle() != null && CommonUtils.isNotEmpty(resp.getIntegralTitle().getAvatar())) {
                sdvLv.setVisibility(View.VISIBLE);
                sdvLv.setImageURI(resp.getIntegralTitle().getAvatar());
            } else {
                sdvLv.setVisibility(View.GONE);
            }

            // Name, number, title and school are only written when non-empty, so a blank value
            // leaves the earlier text in place; only the first school of the list is shown.
            if (CommonUtils.isNotEmpty(student.getName())) {
                tvUserName.setText("姓名：" + student.getName());
            }
            if (CommonUtils.isNotEmpty(student.getStudentNo())) {
                tvStudentNo.setText("学号：" + student.getStudentNo());
            }

            if (resp.getIntegralTitle() != null && CommonUtils.isNotEmpty(resp.getIntegralTitle().getTitle())) {
                tvLv.setText("头衔：" + resp.getIntegralTitle().getTitle());
            }

            if (resp.getSchools() != null && resp.getSchools().size() > 0
                    && CommonUtils.isNotEmpty(((StudentInfoRespData.Schools) resp.getSchools().get(0)).getName())) {
                tvSchools.setText(((StudentInfoRespData.Schools) resp.getSchools().get(0)).getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HtmlJsAlertDialog.Builder htmlDialog = null;

    /**
     * 网络提示框
     *
     * @param title
     * @param content
     */
    public void showHtmlDialog(final String title, final String content, final String url) {
        // An open dialog is dismissed first, so only one of these dialogs exists at a time; OK
        // opens the given URL in the overlay.
        if (htmlDialog != null) {
            htmlDialog.dismiss();
            htmlDialog = null;
        }
        htmlDialog = new HtmlJsAlertDialog.Builder(this);
        htmlDialog.setTitle(title);
        htmlDialog.setContent(content);
        htmlDialog.setCancelVisible(true);
        htmlDialog.show();
        htmlDialog.setCancelClickListener((View v) -> {
            htmlDialog.dismiss();
            htmlDialog = null;
        });
        htmlDialog.setOkClickListener((View v) -> {
            onOpenUrl(url);
            htmlDialog.dismiss();
            htmlDialog = null;
        });
    }

    /**
     * 选项卡状态变化
     * @param position
     */
    public void updatePageIndicator(int position) {
        // Only positions 0 and 1 change the indicator dots; on pages 2 and 3 the dots keep their
        // last state.
        if (position == 0) {
            vP1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_sel));
            vP2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_nor));
            vP3.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_nor));
            vP4.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_nor));
        } else if (position == 1) {
            vP1.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_nor));
            vP2.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_sel));
            vP3.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_nor));
            vP4.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_point_nor));
        } else {
            return;
        }
    }

    @Override
    public void onQuestionRated() {
    }


    /**
     * 倒计时
     * 切换
     */
    @Override
    public void onOpenUrl(String url) {
        // Shows the overlay if hidden and loads the URL. The regex masks the token in the log:
        // "x?a=1&token=abc&v=2" is logged as "x?a=1&token=***&v=2".
        if (llWebStudent.getVisibility() == View.GONE) {
            llWebStudent.setVisibility(View.VISIBLE);
        }
        LogUtil.writeLog(LogUtil.loadUrlKey, url == null ? null : url.replaceAll("token=[^&]*", "token=***"));
        webViewStudent.loadUrl(url);

        // Stops the presence tick while the overlay is open; backToHome posts it again.
        tickHandler.removeCallbacks(tickTask);
    }

    /**
     * 启动直播
     * @param data
     */
    public void createRoom(String data) {
        // The JSON is parsed without a catch, so a malformed string throws to the caller before
        // any activity starts.
        AppState.liveInfo = new Gson().fromJson(data, LiveBean.class);
        startActivity(new Intent(this, LiveLoadingActivity.class));
    }

    /**
     * 启动直播
     *
     * @param data
     */
    public void joinRoom(String data) {
        try {
            // Unlike createRoom, a parse failure returns before starting the live screen, leaving
            // AppState.liveInfo as it was.
            AppState.liveInfo = new Gson().fromJson(data, LiveBean.class);
        } catch (Exception e) {
            e.getMessage();
            return;
        }
        startActivity(new Intent(this, LiveLoadingActivity.class));
    }

    /**
     * Delivered on the main thread by EventBus; only events of type 0 with the description
     * "QuestionStar" are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liveNotify(EventEntity<Object> event) {
        if (event == null || event.getType() == null) return;
        if (event.getType() == 0) {
            if ("QuestionStar".equals(event.getDesc())) {
                // 提问数量
                String questionId = "";
                if (event.getData() != null) {
                    // The event data's string form is taken as the question id; null data sends an
                    // empty id.
                    questionId = event.getData().toString();
                }
                QuestionStarCountAlertDialog.Builder builder = new QuestionStarCountAlertDialog.Builder(this);
                builder.show();
                String finalQuestionId = questionId;
                builder.setOkClickListener((View view) -> {
                    // 提交
                    presenter.rateQuestion(finalQuestionId, String.valueOf(builder.getStarCount()),builder.isAnswerTrue());
                    builder.dismiss();
                });
            }
        }

    }

    /**
     * 通知栏点击后流程这里
     * @param data
     */
    public void showNotice(String data) {
        // The notice JSON is parsed into an ObjectBean whose flags decide sound and dialog
        // separately.
        LogUtil.writeLog(LogUtil.loadUrlKey, "showDialog:" + data);
        final ObjectBean objectBean = new Gson().fromJson(data, ObjectBean.class);
        // With the sound flag set, any player is replaced and the notice sound plays; without it,
        // a playing sound is stopped.
        if (objectBean.getOff()) {// 是否播放提示音
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            assetManager = getResources().getAssets();// 获得该应用程序的assets
            try {
                AssetFileDescriptor fileDescriptor = assetManager.openFd("file_notice.mp3");
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                player.prepare();
                player.start();
            } catch (IOException localIOException) {
            }
        } else {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
        // The dialog shows a cancel button only when openType is "confirm"; any other or missing
        // type shows OK alone.
        if (objectBean.getOpen()) {// 是否弹窗
            try {
                if (objectDialog != null) {
                    objectDialog.dismiss();
                    objectDialog = null;
                }
                objectDialog = new HtmlJsAlertDialog.Builder(this);
                objectDialog.setTitle(objectBean.getTitle());
                objectDialog.setContent(objectBean.getContent());
                if (objectBean.getOpenType() != null && objectBean.getOpenType().equals("confirm")) {
                    objectDialog.setCancelVisible(true);
                } else {
                    objectDialog.setCancelVisible(false);
                }
                objectDialog.show();
                objectDialog.setOkClickListener((View v) -> {
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    // Type 1 logs out, type 2 opens the live room carried in the notice (returning
                    // early if it has none), and any other type with a non-empty URL is sent as a
                    // noticeCode message to open the main page.
                    if (objectBean.getType() == 1) {
                        presenter.logout();
                    } else if (objectBean.getType() == 2) {
                        AppState.liveInfo = objectBean.getLiveBean();
                        // 判断是否有内容需要显示的
                        if (AppState.liveInfo == null) {
                            return;
                        }
                        startActivity(new Intent(Main2Activity.this, LiveLoadingActivity.class));
                    } else if (objectBean.getUrl() != null && !objectBean.getUrl().equals("")) {
                        sendArgsMessage(RequestCode.noticeCode, objectBean.getUrl());
                    }
                    objectDialog.dismiss();
                    objectDialog = null;
                });
                objectDialog.setCancelClickListener((View v) -> {
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    objectDialog.dismiss();
                    objectDialog = null;
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * 学生加载错误
     * @param code
     * @param msg
     */
    @Override
    public void onStudentLoadError(int code, String msg) {
        // Clears both copies of the token before going to login, so no later request from this
        // session carries the old token.
        showToast2(code + msg);
        AppState.token = null;
        ApiKeys.token = null;
        startActivity(new Intent(this, Login2Activity.class));
        finish();
    }

    //弹出自定义的提示框
    private HtmlJsAlertDialog.Builder objectDialog;

    /**
     * 选择图片返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only result code 100 for request 1000 with data is handled: the chosen image path is
        // converted to Base64, saved under "img" in preferences, and passed to the page as JSON
        // under "base64EncodeImgStr" through its base64StrData function.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 100:
                    if (requestCode == 1000) {
                        String path = data.getStringExtra("filePath");//获取到图片的路径
                        String base64 = ImageUtils.toBase64(path);
                        SpUtils.put(this, "img", base64 != null ? base64 : "");
                        HashMap<String, Object> bodyParams = new HashMap<>();
                        bodyParams.put("base64EncodeImgStr", base64);
                        Log.e("loadUrl", JsonUtils.toJson(bodyParams));
                        webViewStudent.loadUrl("javascript:base64StrData('" + JsonUtils.toJson(bodyParams) + "')");

                    }
                    break;
            }
        }
    }

    /**
     * 点击
     * @param i
     */
    @OnClick({R.id.ivChangeAccount, R.id.llStudy, R.id.llStudentPortraits
            , R.id.llTask, R.id.llWrong, R.id.llMyApp, R.id.llUtils, R.id.sdvUserIcon})
    public void onClick(View i) {
        // The switch-account icon builds a new dialog offering logout or a switch to a saved
        // account; the other items open pages or change the pager.
        switch (i.getId()) {
            case R.id.ivChangeAccount:
                changeAccountDialog = new ChangeAccountAlertDialog.Builder(this);
                changeAccountDialog.show();
                changeAccountDialog.setLogOutListener((View view) -> {
                    presenter.logout();
                    changeAccountDialog.dismiss();
                    changeAccountDialog = null;
                });
                changeAccountDialog.setAccountClickListener((parent, view, position, id) -> {
                    PrefsStore prefsStore = new PrefsStore();
                    ArrayList<AccountBean> accountList = prefsStore.getAccountList(this);

                    // The account list is read again from PrefsStore on each tap, and the position
                    // is assumed to match the order the dialog lists them in.
                    presenter.switchAccount(accountList.get(position).getAccount(), accountList.get(position).getPassWord());
                    changeAccountDialog.dismiss();
                    changeAccountDialog = null;
                });
                break;
            case R.id.llStudy:// 学习进度
                onOpenUrl(UrlConstants.studySchedulePageUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
                break;
            case R.id.llTask:// 我的作业
                onOpenUrl(UrlConstants.homeworkUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
                break;
            case R.id.llWrong:// 错题总览
                onOpenUrl(UrlConstants.wrongTopicUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
                break;
            case R.id.llStudentPortraits://学情报告
                // Unlike the other shortcuts, this URL is opened as it is, without token or
                // version appended.
                onOpenUrl(UrlConstants.studentReportUrl);
                break;
            case R.id.llMyApp:// 我的应用
                // Position 2 is the installed-app grid page.
                vpMain.setCurrentItem(2);
                break;
            case R.id.llUtils:// 敬请期待
                showToast2("敬请期待！");
                break;
            case R.id.sdvUserIcon:// 个人信息
                onOpenUrl(UrlConstants.studentBaseInfoUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(this));
                break;
        }
    }

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife binds the layout views before anything uses them, and EventBus registration
        // pairs with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        presenter = new StudentPresenterImpl();
        presenter.attachView(this);
        presenter.loadLiveList();

        // Page and WebView setup wait for the first idle moment; returning false removes the
        // handler, so this runs only once.
        Looper.myQueue().addIdleHandler(() -> {
            initViews();
            initWebView();
            return false;
        });

        // The presence tick starts here; until the deferred setup runs it only counts and reports.
        tickHandler.postDelayed(tickTask, 1000);
    }

    @Override
    protected void onDestroy() {
        // Unregisters, destroys the WebView, detaches the presenter, and stops the tick, the
        // player and the download timer, so none of them fires for a finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webViewStudent.clearView();
        webViewStudent.destroy();
        presenter.detachView();
        tickHandler.removeCallbacks(tickTask);
        if (player != null) {
            player.release();
            player = null;
        }
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer = null;
        }
        onBeforeFinish();
    }

    /**
     * 按键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super: with the overlay visible it returns home, and with the
        // home page showing it is consumed with no action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 布局可见时返回主页
            if(llWebStudent.getVisibility() == View.VISIBLE){
                backToHome();
            }

            return false;  // 返回false;不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);  // 继续执行父类其他点击事件
    }

    /**
     * 长按听写
     */
    @OnLongClick(R.id.dragview)
    public boolean onLongClick(View v) {
        // Any view other than dragview returns true with no action; a long press during a drag
        // returns false so the drag continues.
        int id = v.getId();
        if (id != R.id.dragview){
            return true;
        }
        //如果在移动则不响应长按事件
        if(dragview.isMoving){
            return false;
        }

        RecognizerDialog dialog = new RecognizerDialog(this, null);
        //设置accent、 language等参数
        dialog.setParameter("cloud_grammar", null);
        dialog.setParameter("subject", null);
        dialog.setParameter("cloud_grammar", "");
        dialog.setParameter("subject", "");
        dialog.setParameter("result_type", "json");
        dialog.setParameter("language", "zh_cn");
        dialog.setParameter("accent", "mandarin");
        dialog.setParameter("vad_eos", "500");
        dialog.show();

        // The dialog's link and title texts are found by their tags in the decor view and replaced
        // after show().
        TextView textLink = (TextView) dialog.getWindow().getDecorView().findViewWithTag("textlink");
        TextView title = (TextView) dialog.getWindow().getDecorView().findViewWithTag("title");
        textLink.setText("");
        title.setText("请讲话");

        //设置回调接口
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Each result callback is handled on its own: the first candidate word of every ws
                // entry is joined and shown as a toast.
                Gson gson = new Gson();
                Voice voice = gson.fromJson(recognizerResult.getResultString(), Voice.class);

                StringBuffer stringBuffer = new StringBuffer();
                if (voice != null && voice.ws != null && voice.ws.size() != 0) {
                    for (int i = 0; i < voice.ws.size(); i++) {
                        stringBuffer.append(((Voice.CWBean) voice.ws.get(i).getCandidates().get(0)).getWord());
                    }
                    String string = stringBuffer.toString();
                    showToast2(string);
                    // Keywords are tested in this order and the first match wins, so text
                    // containing several keywords opens only the earliest one in the list.
                    if (string.contains("错题总览")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.wrongTopicUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("个人中心")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.studentBaseInfoUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("预习任务")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.previewTaskUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("学习进度")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.studySchedulePageUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("我的应用")) {
                        // This command moves to the app grid page instead of opening a URL.
                        Main2Activity.this.vpMain.setCurrentItem(2);
                    } else if (string.contains("我的作业")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.homeworkUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("课程学习")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.lessonStudyUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("录播课程")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.recordedCourseUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("滴滴答疑")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.knowledgeChartUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("直播课程")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.liveCoursesUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("在线约课")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.onlineAboutUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("视频点播")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.vodUrl + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    } else if (string.contains("商城")) {
                        Main2Activity.this.onOpenUrl(UrlConstants.shoppingMallUrl1 + "&token=" + AppState.token + "&versionName=" + AppUtils2.getVersionName(Main2Activity.this));
                    }
                } else {
                    // Empty or unparsed recognition text, and recognizer errors below, both show
                    // the same retry toast.
                    showToast2("小龙暂未识别,重新来一次吧！");
                }

            }

            @Override
            public void onError(SpeechError speechError) {
                showToast2("小龙暂未识别,重新来一次吧！");
            }
        });

        return true;
    }

    /**
     * 滚动选择器监听
     * @param position
     */
    @OnPageChange(R.id.vpMain)
    public void onPageSelected(int position) {
        // Pages 0 and 1 slide the top and bottom bars in over 500 ms; pages 2 and 3 slide them
        // out, each only if they are not already in that state.
        updatePageIndicator(position);
        switch (position) {
            case 0:
            case 1:
                if (llTop.getVisibility() != View.VISIBLE) {
                    AnimationUtil.animateVisibility(llTop, AnimationUtil.AnimationState.STATE_SHOW, 500);
                }
                if (llBottom.getVisibility() != View.VISIBLE) {
                    AnimationUtil.animateVisibility(llBottom, AnimationUtil.AnimationState.STATE_SHOW, 500);
                }
                break;
            case 2:
            case 3:
                if (llTop.getVisibility() == View.VISIBLE) {
                    AnimationUtil.animateVisibility(llTop, AnimationUtil.AnimationState.STATE_HIDDEN, 500);
                }
                if (llBottom.getVisibility() == View.VISIBLE) {
                    AnimationUtil.animateVisibility(llBottom, AnimationUtil.AnimationState.STATE_HIDDEN, 500);
                }
                break;
        }
        // Landing on page 3 launches the named package and snaps the pager back to page 0, so that
        // page is never left showing.
        if(position==3){
            AppUtil.launchApp(this, "com.qi.studycomputer.launcher");
            showToast2("点击Home键返回！");
            vpMain.setCurrentItem(0);
        }
    }

    /**
     * Both scroll callbacks are empty; scroll state and offsets are ignored.
     */
    @OnPageChange(value = R.id.vpMain, callback = OnPageChange.Callback.PAGE_SCROLL_STATE_CHANGED)
    public void onPageStateChanged(int state) {
    }
    @OnPageChange(value = R.id.vpMain, callback = OnPageChange.Callback.PAGE_SCROLLED)
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启硬件加速
        Main2Activity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The version check runs on every resume, so the update dialog can come back each time the
        // screen returns.
        presenter.checkNewestVersion();
        // Cached student info is redrawn without a request; only the first resume, or one after a
        // failed load, asks the presenter.
        if (studentInfo != null) {
            showStudentInfo2(studentInfo);
        } else {
            presenter.loadStudentInfo();
        }
    }

    /**
     * 监听事件处理
     * @param motionView
     * @return
     */
    @OnTouch(R.id.llContainer)
    public boolean onTouch(View motionView) {

        // Every touch on the container is consumed, whether or not the id matches.
        switch (motionView.getId()) {

            case R.id.llContainer:
                return true;
        }
        return true;
    }
}
