/*
 * Brings the app up against StandInServer, lays the main window out at a fixed pixel size, then
 * walks the view tree printing visible texts and renders the whole window into a PNG. The server
 * starts and the gift list finishes loading before the activity is built, so MainActivity is
 * created with the gifts already available.
 */
package com.prisario.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.appwall.AppWallManager;
import com.prisario.photoeditor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import request.AdRequest;

/**
 * The start command (README): serves the stand-in on loopback, launches MainActivity, prints the
 * texts on screen and writes target/main-screen.png. Only `mvn test -Dtest=AppRunner` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        // Robolectric creates the app before the stand-in is up, so the start-time gift load runs again.
        AppWallManager.getInstance().getGiftManager().loadGiftList();
        // load stays null until the list has arrived; waitFor drains the main looper meanwhile and
        // fails after ten seconds.
        StandInServer.waitFor(() -> AppWallManager.getInstance().getGiftManager().load(new AdRequest()) != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // 1233 by 2673 px is 411 by 891 dp at the xxhdpi factor of 3, matching the @Config
        // qualifiers; EXACTLY forces that size onto the window.
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
        printTexts(root);
        // Under the NATIVE graphics mode draw renders real pixels into this ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the JVM's working directory.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk that skips a view and its whole subtree unless it is VISIBLE, and prints
     * only non-empty TextView texts, each indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
