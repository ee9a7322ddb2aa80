/*
 * Tests the student home's tab fragments and the apps tab under Robolectric, against the server
 * that Screens.startServer starts before each test. The calendar test logs in, adds the calendar
 * fragment, taps today's highlighted cell and counts rows in the week dialog for today and for the
 * next day. The tile test adds two tab fragments to one home and reads the last URL loaded into
 * the home's web panel after each tap. The apps test installs three packages into the shadow
 * package manager. It checks which ones the grid lists, their order, and which package a tap
 * starts.
 */
package com.welratro.arl.ui.view.fragment;

import static com.welratro.arl.ui.view.activity2.Screens.await;
import static com.welratro.arl.ui.view.activity2.Screens.logInTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.ui.view.activity2.Screens;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The student home's tabs as fragments on the student home, and the apps tab. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class StudentFragmentsTest {

    @Before
    public void setUp() throws Exception {
        // Every test here either logs in or loads pages, so the server is started before each one.
        Screens.startServer();
    }

    /** A calendar day opens the week's dialog on the student's questions of that day; day 2 on the next day's; no loading stays up. */
    @Test
    public void calendarDayListsTheStudentsQuestionsDayByDay() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        StudentOneFragment calendar = new StudentOneFragment();
        // commitNow attaches the fragment at once, so its view exists for the lookups below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        // Runs the work posted to the main thread, so the calendar has drawn its day cells before
        // one is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // Today's day of month as the cell text, e.g. "7" on the 7th.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // chosenDay needs a cell with this text and a ColorDrawable background, which picks the
        // chosen day among cells that can show the same number.
        TeacherOneFragmentTest.chosenDay(calendar.getView().findViewById(R.id.calendarView), today).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        ListView rows = week.findViewById(R.id.lvStudent);
        // The rows come from the server after the dialog opens, so the count is polled.
        await("today's questions 501 and 503", () -> rows.getAdapter().getCount() == 2);
        // rl2 moves the dialog to the next day; the same list view is reused, so the same adapter
        // is read again.
        week.findViewById(R.id.rl2).performClick();
        await("tomorrow's question 502", () -> rows.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the main thread settles, no loading dialog may be left on the fragment.
        assertNull(calendar.loadingDialog);
    }

    /** The tabs' tiles open their pages in the home's web panel. */
    @Test
    public void tilesOpenTheirPagesInTheHomesWebPanel() {
        Main2Activity home = logInTo(Main2Activity.class, "student1", "stu123456");
        StudentOneFragment calendar = new StudentOneFragment();
        StudentTwoFragment courses = new StudentTwoFragment();
        // Both fragments go on one home, so both tiles must reach the same web panel.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).add(android.R.id.content, courses).commitNow();
        // The Tencent WebView wraps a platform WebView, and getView returns that inner view, whose
        // shadow records the last loaded URL.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.webViewStudent)).getView();
        calendar.getView().findViewById(R.id.llPreviewTask).performClick();
        assertEquals(UrlConstants.previewTaskUrl, shadowOf(web).getLastLoadedUrl());
        // Pending work from the first tap runs before the second tap, so the second URL is not
        // overwritten by it.
        shadowOf(Looper.getMainLooper()).idle();
        courses.getView().findViewById(R.id.llVOD).performClick();
        assertEquals(UrlConstants.vodUrl, shadowOf(web).getLastLoadedUrl());
    }

    /** The apps tab lists launchable apps, com.android.* ones first, and starts the one tapped. */
    @Test
    public void appsTabListsLaunchableAppsAndStartsTheTappedOne() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // notes is a plain app with a launcher activity, calculator2 is a system app with one, and
        // sync has none.
        install(packages, "org.example.notes", 0, true);
        install(packages, "com.android.calculator2", ApplicationInfo.FLAG_SYSTEM, true);
        install(packages, "org.example.sync", 0, false);
        // A bare FragmentActivity host is enough here, since the apps tab needs no login.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtilsFragment apps = new AppUtilsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, apps).commitNow();
        GridView grid = apps.getView().findViewById(R.id.gvAllApp);
        List<String> shown = new ArrayList<>();
        // The name list is rebuilt on each poll, because the adapter can still be filling between
        // polls.
        await("the apps", () -> {
            shown.clear();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) shown.add(((ApplicationInfo) grid.getAdapter().getItem(i)).packageName);
            return shown.contains("org.example.notes");
        });
        // calculator2 is installed after notes, yet it must come first, being the only
        // com.android.* package.
        assertEquals("com.android.calculator2", shown.get(0));
        // A package without a launcher activity must not be listed.
        assertFalse(shown.contains("org.example.sync"));

        // The item click needs only the position here; the view argument is null.
        grid.performItemClick(null, shown.indexOf("org.example.notes"), 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("org.example.notes", started.getComponent().getPackageName());
    }

    /**
     * Installs a package with the given application flags, e.g. ApplicationInfo.FLAG_SYSTEM. When
     * launcher is true it also registers an activity named after the package plus ".Main"
     * (org.example.notes gets org.example.notes.Main) with a MAIN and LAUNCHER intent filter. That
     * registration is what makes the package show up as launchable.
     */
    private static void install(ShadowPackageManager packages, String name, int flags, boolean launcher) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        packages.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(name, name + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }
}
