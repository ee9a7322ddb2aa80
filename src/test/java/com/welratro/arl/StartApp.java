/*
 * Starts the local server, then resolves the activity to show. That is either the name given by
 * the activity property or the first launcher activity the package manager finds for this package.
 * The activity is built with the extras property's pairs, and each activity it starts is followed
 * in turn. The looper is settled after each setup so that server answers can arrive. The last
 * screen reached is printed as an indented tree of visible views, with their ids and texts, and is
 * drawn into a PNG.
 */
package com.welratro.arl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): runs the app as Android would, under Robolectric. The
 * Application named in the manifest is created first, then the launcher activity, or the activity
 * named by -Dactivity=... with the extras of -Dextras=key=value,key=value. It prints what the
 * resumed screen shows and saves a picture of it to target/screen.png. Retrofit's platform is made
 * with Android's JVM name, so that server answers reach the screens on the main thread as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "retrofit2")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server has to be up before any activity is set up, because screens may send requests
        // during onCreate or onResume.
        com.welratro.arl.ui.view.activity2.Screens.startServer();
        Intent intent = new Intent();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // If there is no launcher activity, the run ends with a message instead of failing.
            if (found.isEmpty()) {
                System.out.println("No launcher activity in the manifest yet.");
                return;
            }
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // Each pair is split at its first '='. A piece with no '=' or with '=' first is skipped,
        // so an empty property adds nothing. For example, "id=3,mode" puts id="3" and drops mode.
        // All values are put as strings.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        Activity shown = controller.get();
        // Follows each explicit startActivity until a screen starts none. Each next screen is
        // built from the intent it was started with, so its extras reach it. An intent with no
        // component ends the chain.
        Intent next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println(shown.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(nextCls, next).setup().get();
            settle();
            next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("Resumed: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        print(root, 0);
        // Both sides are clamped to at least 1, because Bitmap.createBitmap throws on a zero width
        // or height, for example when the view was never laid out.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target directory does not exist,
        // opening the stream throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /** Runs the main looper for a while, so that server answers arrive. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms is about one second of wall time. Answers from other threads are
        // posted to the main looper and run on the next idle.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. Each depth level adds
     * two spaces of indentation.
     */
    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as one made at runtime, throws here and is
                // printed without a name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
