/*
 * Launches one activity in Robolectric from the command line instead of through the test runner.
 * main runs the start method through JUnitCore and turns its result into the process exit code.
 * start resolves the activity class from system properties, sets it up and runs the queued
 * main-looper work. It then prints every visible text and renders the window to a PNG, and does
 * the same for a dialog that is still showing.
 */
package com.dalvovik.guardian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric (README): opens the activity named by -Dactivity (MainActivity by
 * default) with the intent action -Daction, prints the texts on screen and saves it as a PNG under
 * target/. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The exit status is 0 only when the run succeeded, and each failure's stack trace goes to
     * stderr first so a calling script can see why.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        // A bare simple name such as MainActivity is looked up in the activities package. Any name
        // containing a dot is used as a full class name.
        if (!name.contains("."))
            name = "com.dalvovik.guardian.activities." + name;
        // asSubclass throws ClassCastException when the class is not an Activity, which ends the
        // run as a failure.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String action = System.getProperty("action", "");
        if (!action.isEmpty())
            intent.setAction(action);

        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks queued on the main looper, so work posted during startup is on screen
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + (action.isEmpty() ? "" : " (" + action + ")"));
        printTexts(screen);
        save(screen, new File("target", type.getSimpleName() + ".png"));

        // The latest dialog may already have been dismissed, so isShowing decides whether it gets
        // its own text dump and image.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), new File("target", type.getSimpleName() + "-dialog.png"));
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so no text inside an
        // invisible container is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static void save(View view, File file) throws Exception {
        // A view that has not been laid out reports 0 by 0, and createBitmap rejects zero sizes,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
