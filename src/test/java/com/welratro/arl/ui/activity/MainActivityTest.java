/*
 * Robolectric tests of the home shell, MainActivity. start() stores a userType and builds it. A
 * student gets four pages, and an empty type gets three teacher pages. The helpers unwrap each
 * WebFragment's X5 view to the platform WebView, whose shadow records loaded URLs and the JsBridge
 * registered under jsInterfaceName. Most tests call a bridge method directly, then idle the main
 * looper and read what followed: a started intent, a toast, a broadcast, a loaded javascript: URL
 * or the activity finishing. The web, video and Wi-Fi screens are covered too. Every built
 * controller is collected so tearDown can destroy it.
 */
package com.welratro.arl.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.app.util.SpUtils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.welratro.arl.JsBridge;
import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.ui.fragment.AppFragment;
import com.welratro.arl.ui.fragment.WebFragment;
import com.welratro.arl.ui.view.activity2.common.CommonWebViewActivity;
import com.welratro.arl.ui.view.activity2.set.ConnWifiActivity;
import com.welratro.arl.ui.view.activity2.set.PlayVideoActivity;
import com.welratro.arl.widget.CustomViewPager;
import com.welratro.arl.widget.DragView;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The H5 home shell and what its pages ask of the app through jsInterface. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts made with the application context, and broadcasts, are read from this object's shadow
     * rather than from an activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by start(), web(Intent) and the video and Wi-Fi tests. Any controller built elsewhere
     * and not added here is never destroyed.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // EventBus is one for the whole run: destroyed screens unregister
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    // A student gets home, homeTwo, the apps page and synchronous; Back is swallowed
    @Test
    public void studentShellPagesAndSwallowsBack() {
        MainActivity main = start("1");
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager(main).getAdapter();
        assertEquals(4, pages.getCount());
        assertEquals(UrlConstants.baseUrl + "#/student/home", web(page(main, 0)).getLastLoadedUrl());
        assertEquals(UrlConstants.baseUrl + "#/student/homeTwo", web(page(main, 1)).getLastLoadedUrl());
        assertTrue(page(main, 2) instanceof AppFragment);
        assertEquals(UrlConstants.baseUrl + "#/student/synchronous", web(page(main, 3)).getLastLoadedUrl());

        // A true return means the shell consumed Back. The isFinishing check shows it did not
        // close either.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
    }

    // startAct shows the page's url in the web screen, which closes on finishWebAct and on startMainAct
    @Test
    public void webScreenShowsTheGivenUrlAndClosesOnTheBridge() {
        bridge(page(start("1"), 0)).startAct("https://h5.example/page");
        // What the bridge does is posted, so the queue is run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent that was started, so the screen reads the same URL extra.
        CommonWebViewActivity first = web(next);
        assertEquals("https://h5.example/page", web(first).getLastLoadedUrl());
        ((JsBridge) web(first).getJavascriptInterface(JsBridge.jsInterfaceName)).finishWebAct();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());

        // The first screen is already finishing, so a second one is built from the same intent to
        // try startMainAct.
        CommonWebViewActivity second = web(next);
        ((JsBridge) web(second).getJavascriptInterface(JsBridge.jsInterfaceName)).startMainAct("1");
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }

    // No stored type means a teacher, written back as "2"
    @Test
    public void untypedUserGetsTeacherShell() {
        MainActivity main = start("");
        assertEquals(3, pager(main).getAdapter().getCount());
        assertEquals(UrlConstants.baseUrl + "#/teachers/home", web(page(main, 0)).getLastLoadedUrl());
        // After building, the shell has written "2" back to the userType preference.
        assertEquals("2", SpUtils.get(main, "userType", ""));
    }

    // A loaded home page is sent the system model and asked for its source; "ok" closes the shell
    @Test
    public void homePageSourceOkFinishesShell() {
        MainActivity main = start("1");
        WebFragment home = (WebFragment) page(main, 0);
        // Robolectric's WebView loads nothing, so the page-finished hook is called by hand with
        // the fragment's own URL.
        home.getWebView().getWebViewClient().onPageFinished(home.getWebView(), home.getUrl());
        // The injected call shows up as the last loaded URL. Only its prefix is checked, because
        // the quoted argument is whatever model the runtime reports.
        assertTrue(web(home).getLastLoadedUrl().startsWith("javascript:saveSystemModel('"));

        bridge(home).getSource("<div>loading</div>");
        assertFalse(main.isFinishing());
        // Surrounding spaces and the p tag still count as "ok", while the loading markup above
        // does not.
        bridge(home).getSource("  <p>ok</p> ");
        assertTrue(main.isFinishing());
    }

    // <input type=file> goes through Android's chooser and the picked file goes back to the page
    @Test
    public void fileChooserHandsPickedFileToPage() {
        MainActivity main = start("1");
        WebFragment home = (WebFragment) page(main, 0);
        List<Uri[]> answered = new ArrayList<>();
        // Collects every array the chooser answers with, so an answer that never comes leaves the
        // list empty and get(0) throws.
        ValueCallback<Uri[]> callback = answered::add;
        home.getWebView().getWebChromeClient().onShowFileChooser(home.getWebView(), callback, null);
        // Read as started for a result, which is what lets onActivityResult below answer the page.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picked = Uri.parse("content://media/external/file/7");
        // The result is delivered by calling onActivityResult directly with request code 111. The
        // picked Uri must come back as the first element of the array.
        main.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answered.get(0)[0]);
    }

    // A link to a file goes to DownloadManager
    @Test
    public void fileLinkIsQueuedInDownloadManager() {
        MainActivity main = start("1");
        WebFragment home = (WebFragment) page(main, 0);
        // A true return means the WebView does not load the .pdf link itself.
        assertTrue(home.getWebView().getWebViewClient()
                .shouldOverrideUrlLoading(home.getWebView(), "http://127.0.0.1/files/notes.pdf"));
        android.app.DownloadManager manager = (android.app.DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is queued for the one link.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    // The apps page lists launchable apps and starts the one tapped
    @Test
    public void appPageLaunchesPickedApp() {
        // install() registers each package's launcher activity, so a query for MAIN/LAUNCHER
        // activities finds both apps.
        install("com.android.calculator2");
        install("org.example.notes");
        MainActivity main = start("2");
        // The apps page's view is only used after the pager has moved there and the looper has
        // run, so requireView does not throw.
        pager(main).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        RecyclerView list = page(main, 2).requireView().findViewById(R.id.appList);
        assertEquals("com.android.calculator2", label(list, 0));
        // The index stays -1 if the notes app is not listed. When several rows match, the last
        // match wins.
        int notes = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("org.example.notes".equals(label(list, i))) notes = i;
        }
        // The row is already bound, because label() laid the list out for each position checked.
        list.findViewHolderForAdapterPosition(notes).itemView.performClick();
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    // Holding the drag button over a second opens the speech dialog; its text reaches the page
    @Test
    public void heldButtonSendsSpokenTextToPage() {
        MainActivity main = start("1");
        DragView drag = main.findViewById(R.id.dragview);
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Backdating the last touch by 1.5 s makes the next move count as a hold of over a second
        // without a real wait.
        main.setLastTouchTime(System.currentTimeMillis() - 1500);
        // Same point as the DOWN event, so it reads as holding still rather than dragging.
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_MOVE, 10, 10, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog);
        // The apostrophe and the non-ASCII text check how the shell quotes the text into a
        // JavaScript string.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("it's 错题总览");
        ((Button) findAll(dialog.getWindow().getDecorView(), Button.class).get(1)).performClick();
        // The apostrophe arrives escaped as \' inside the single-quoted sendRecord argument.
        assertEquals("javascript:sendRecord('it\\'s 错题总览')", web(page(main, 0)).getLastLoadedUrl());
    }

    /** On the student's apps page, spoken text with no web page to receive it is dropped without a crash. */
    @Test
    public void spokenTextOnAppsPageIsDropped() {
        MainActivity main = start("1");
        pager(main).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(page(main, 2) instanceof AppFragment);
        DragView drag = main.findViewById(R.id.dragview);
        // The drag button must still be shown on the apps page, otherwise the touch events below
        // would test nothing.
        assertEquals(View.VISIBLE, drag.getVisibility());
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        main.setLastTouchTime(System.currentTimeMillis() - 1500);
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_MOVE, 10, 10, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("打开计算器");
        ((Button) findAll(dialog.getWindow().getDecorView(), Button.class).get(1)).performClick();
        // Still on page 2 after the click, and no exception was thrown, though the apps page has
        // no WebView to receive the text.
        assertEquals(2, main.getCurrentPage());
    }

    // A page's image is filtered for GTX, whose licence is refused (-1001); the print bar shows
    @Test
    public void printImageEndsInRefusedLicence() {
        MainActivity main = start("2");
        // An 8×8 black PNG, encoded with NO_WRAP so the base64 has no line breaks inside the data
        // URI.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        bridge(page(main, 0)).printImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        ShadowLooper.idleMainLooper();
        // The print bar is shown even though the GTX call is refused.
        assertEquals(View.VISIBLE, main.getPrintTopLayout().getVisibility());
        // latestToast() is used because this toast's text lives in a custom view, and
        // getTextOfLatestToast may not return it.
        assertEquals("Error -1001", latestToast());
    }

    // the mistake the print path checks for: a page sends no data URI
    @Test
    public void printWithoutDataUriSaysImageFailed() {
        MainActivity main = start("2");
        // The string has no data: prefix, so the print path stops at the image check before any
        // GTX call.
        bridge(page(main, 0)).printImage("not-an-image");
        ShadowLooper.idleMainLooper();
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
    }

    // The picture chosen for takePhoto comes back to the page as base64
    @Test
    public void takePhotoSendsPictureAsBase64() throws Exception {
        MainActivity main = start("1");
        WebFragment home = (WebFragment) page(main, 0);
        // The file is written first, so the Uri handed back points at a PNG that can actually be
        // read.
        File picture = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge(home).takePhoto();
        ShadowLooper.idleMainLooper();
        // peek leaves the start on record, and receiveResult matches the same intent to deliver
        // the result under the request code it was started with.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();

        // The shell stores the encoded picture under "img", and that stored value is what the
        // expected URL is built from.
        String base64 = SpUtils.get(main, "img", "");
        assertFalse(base64.isEmpty());
        // Gson writes '=' as \u003d, which the page's JS string literal reads back as '='
        assertEquals("javascript:base64StrData('{\"base64EncodeImgStr\":\"" + base64 + "\"}')",
                web(home).getLastLoadedUrl().replace("\\u003d", "="));
    }

    // playVideo opens the player screen, whose ExoPlayer is prepared with the page's URL
    @Test
    public void playVideoPreparesPlayerWithUrl() {
        MainActivity main = start("1");
        String url = "file:///sdcard/lessons/lesson1.mp4";
        bridge(page(main, 0)).playVideo(url);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());

        // The player screen is built from the started intent so it receives the URL. It is added
        // to started so tearDown destroys it.
        ActivityController<PlayVideoActivity> video = Robolectric.buildActivity(PlayVideoActivity.class, next).setup();
        started.add(video);
        PlayerView view = video.get().findViewById(R.id.playerView);
        assertEquals(Uri.parse(url), view.getPlayer().getCurrentMediaItem().playbackProperties.uri);
    }

    // The Wi-Fi screen opens the settings and closes on a tick once the network is up
    @Test
    public void wifiScreenClosesOnceConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is set as disconnected before the screen is built, so its first checks see
        // Wi-Fi down.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityController<ConnWifiActivity> wifi = Robolectric.buildActivity(ConnWifiActivity.class).setup();
        started.add(wifi);
        wifi.get().findViewById(R.id.textView6).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(wifi.get()).getNextStartedActivity().getAction());
        // idleFor advances 12 seconds of looper time, running any delayed checks in that span at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(wifi.get().isFinishing());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same span after the network is set connected must now end with the screen finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(wifi.get().isFinishing());
    }

    // The launcher's broadcasts carry the page's data; switchAcount stores the type and restarts
    @Test
    public void launcherBroadcastsAndAccountSwitch() {
        MainActivity main = start("2");
        JsBridge bridge = bridge(page(main, 0));
        bridge.sendBroadcastData("{\"token\":\"t-26\"}");
        bridge.sendBroadcastLogout();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last two broadcasts are read, so the login must come before the logout, with the
        // JSON passed through unchanged as the "data" extra.
        assertEquals("com.fundot.launcher.login", sent.get(sent.size() - 2).getAction());
        assertEquals("{\"token\":\"t-26\"}", sent.get(sent.size() - 2).getStringExtra("data"));
        assertEquals("com.fundot.launcher.logout", sent.get(sent.size() - 1).getAction());

        // An empty type neither restarts nor closes the shell.
        bridge.switchAcount("");
        assertFalse(main.isFinishing());
        bridge.switchAcount("1");
        assertEquals("1", SpUtils.get(main, "userType", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * userType is stored before the activity is built, because onCreate reads it. setup runs
     * create, start and resume. Idling afterwards runs work those steps posted.
     */
    private MainActivity start(String userType) {
        SpUtils.put(app, "userType", userType);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static CustomViewPager pager(MainActivity main) {
        return main.findViewById(R.id.viewPager);
    }

    /**
     * Returns what the adapter's getItem gives for the index. The tests read that fragment's web
     * view and bridge, and expect it to be the page already loaded.
     */
    private static Fragment page(MainActivity main, int index) {
        return ((FragmentPagerAdapter) pager(main).getAdapter()).getItem(index);
    }

    private static ShadowWebView web(Fragment page) {
        // WebFragment wraps an X5 WebView. getView returns the platform WebView inside it, whose
        // shadow records URLs and JS interfaces. A page that is not a WebFragment, such as the
        // apps page, throws ClassCastException here.
        return shadowOf((android.webkit.WebView) ((WebFragment) page).getWebView().getView());
    }

    private static JsBridge bridge(Fragment page) {
        return (JsBridge) web(page).getJavascriptInterface(JsBridge.jsInterfaceName);
    }

    private CommonWebViewActivity web(Intent intent) {
        // Each call builds a new screen from the intent and registers it for tearDown.
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static ShadowWebView web(CommonWebViewActivity screen) {
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webView)).getView());
    }

    private void install(String packageName) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // A component named "<package>.Main", given the MAIN action and LAUNCHER category so it
        // shows up as a launchable app.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private static String label(RecyclerView list, int position) {
        // Measuring and laying out at 1000×4000 binds enough rows for the position asked for.
        // assertNotNull fails if that row still has no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return ((TextView) holder.itemView.findViewById(R.id.tabText)).getText().toString();
    }

    /** Blankj's toast shows its text in a view of its own. */
    private static String latestToast() {
        // The toast is posted, so the looper runs before it is read. If its view holds a TextView,
        // that text is returned, otherwise the text ShadowToast recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast.getView() != null) {
            TextView text = find(toast.getView(), TextView.class);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The first match in depth-first order, root included, or null.
        List<View> all = findAll(view, type);
        return all.isEmpty() ? null : type.cast(all.get(0));
    }

    private static List<View> findAll(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        // The root is tested as well as its children, so a view of the type itself is returned as
        // the only or first match.
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
