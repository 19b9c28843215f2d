/*
 * Runs as a program as well as a test. main passes the optional action to the test through a
 * system property, runs this class with JUnitCore, and exits with 0 on success or 1 on failure.
 * launch starts the activity with that action, lets three seconds of main looper time pass, prints
 * the title and the visible texts, and draws the decor view into a PNG.
 */
package org.norberix.rootchecker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: prints the texts the screen shows and writes
 * it to target/screenshot.png. The first argument, if any, is the intent action to start with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        if (args.length > 0) {
            // A system property is how the argument reaches launch, which JUnit runs on its own
            // instance with no access to args.
            System.setProperty("launch.action", args[0]);
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        // Failures are only printed with their traces; the exit code carries the outcome.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootCheckerActivity.class);
        // With no argument, the activity starts with ACTION_MAIN.
        intent.setAction(System.getProperty("launch.action", Intent.ACTION_MAIN));
        RootCheckerActivity activity = Robolectric.buildActivity(RootCheckerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        printTexts(decor);
        // The decor's size comes from the layout done during setup; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // Skips any subtree that is hidden or wholly off screen, so only texts a user could see
        // are printed; empty TextViews print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
