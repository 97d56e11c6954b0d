/*
 * Walks the launch chain for at most five activities. Each activity is built and set up with
 * Robolectric, and the main looper is then idled in 100 ms real-time rounds until that activity
 * starts another, whose intent feeds the next round. After each round, show() prints the texts of
 * the shown views in the decor view and in the latest dialog if it is showing. It also draws the
 * decor view into a PNG under target/screens. A screen that starts nothing but has action-bar
 * navigation items is shot a second time after its first item is selected.
 */
package com.ellavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the start command (README): brings up the stand-in server, starts the app through its
 * MAIN/LAUNCHER intent, follows each activity it starts, prints each screen's visible texts and writes its picture
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIn.server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Ends after five screens, or when a screen starts nothing within its wait, because next
        // stays null.
        for (int step = 1; intent != null && step <= 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            // Up to 100 rounds of 100 ms sleep, about 10 s; idleMainLooper() without a duration
            // runs only what is already due and does not move the clock.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
            }
            show(activity, dir, step + "-" + type.getSimpleName());
            if (next == null && activity.getActionBar() != null && activity.getActionBar().getNavigationItemCount() > 0) {
                // the home screen opens on a channel category; its first category holds the recommendations
                activity.getActionBar().setSelectedNavigationItem(0);
                // 50 rounds that each advance the looper clock 100 ms, 5 s in all, so delayed
                // posts caused by the selection run before the second picture.
                for (int i = 0; i < 50; i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                show(activity, dir, step + "-" + type.getSimpleName() + "-first-category");
            }
            intent = next;
        }
    }

    private static void show(Activity activity, File dir, String name) throws Exception {
        System.out.println("== " + name);
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Only the most recent dialog is looked at; it adds its texts after a " [dialog]" marker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" [dialog]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println(texts);
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects a zero size, which a decor
        // view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not shown is left out together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
