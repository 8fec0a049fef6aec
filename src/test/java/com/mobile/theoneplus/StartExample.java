/*
 * Drives the app the way a person would, then reports the screen the run ends on. The intent is
 * built from system properties and then started under Robolectric. A fixed loop moves the main
 * looper's clock forward and checks whether the current activity has asked to start another one.
 * When it has, that activity is built in turn. The view tree is printed depth first. The image is
 * drawn only after the loop has ended, so it shows the same screen that was printed.
 */
package com.mobile.theoneplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.theoneplus.module.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test (surefire's default run leaves it out): starts LauncherActivity as the
 * launcher does, or the activity named by -Dstart.activity with -Dstart.extras=k=v,k=v, against
 * the backend stand-in, follows the activities it starts and prints what the last one shows.
 * With -Drobolectric.graphicsMode=NATIVE it also writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The backend must be running, and the proxy properties set, before any activity is
        // created, because requests made during start-up would otherwise miss it.
        TestSupport.backend();
        String name = System.getProperty("start.activity", LauncherActivity.class.getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An empty property splits into one empty string, which has no '=' and is skipped, so no
        // extras are added.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                // The pair is split at its first '=' only. For example, "a=b=c" becomes key "a"
                // with value "b=c".
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // An unknown class name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume before the loop begins.
        Activity activity = Robolectric.buildActivity(type, intent.setClassName(packageName(), name)).setup().get();
        // 80 rounds of 100 ms advance the simulated clock by 8 s in total.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives worker threads time to finish and post their results before the
            // next round.
            Thread.sleep(20);
            // Only the current activity is asked, and each call takes at most one started intent
            // from it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                // The new activity receives the started intent itself. The earlier activity stays
                // alive and is not followed any further.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so this step depends on the layout
            // that setup() performed.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/start.png");
        }
    }

    private static String packageName() {
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views that have an id also show its resource entry name. Views without one show only
        // their class name.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName() + id);
        // Empty text is left out, so only labels that actually show something are quoted.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            // This is the last URL the shadow recorded, which is null if nothing was loaded.
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
