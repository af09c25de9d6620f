/*
 * Robolectric tests with native graphics for the photo editor's doodle tool and for FilterSeekBar.
 * The doodle test writes a blank 40 by 40 PNG, opens the editor on it through PhotoEditorConfig,
 * and drives strokes, undo, redo and Save by sending raw touch events through the window root,
 * then reads the results back by drawing views into bitmaps. The row field must be set before
 * stroke or centre, since both use it; reported collects every progress the bar reports and is
 * cleared by layOut.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.graphics.*;
import android.view.*;
import android.widget.ImageView;

import com.prisario.photoeditor.StandInServer;

import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.util.*;

import res.IdRes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {
    private final List<Integer> reported = new ArrayList<>();
    /** The y strokes run along. */
    private float row;

    @Test
    public void doodleStrokeUndoAndRedo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (var out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        var host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoEditorConfig.openEditor(host, 17, new EditorParams().setPhotoPath(photo.getPath()));
        // openEditor only records the start intent on the host; building PhotoEditorActivity from
        // that intent gives the editor exactly what the app passed.
        var controller = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        var activity = controller.get();
        View drawView = activity.findViewById(IdRes.photo_editor_draw);
        ImageView image = activity.findViewById(IdRes.photo_editor_image);
        // The photo loads off the main thread, so the test waits until the image view has a
        // drawable.
        StandInServer.waitFor(() -> image.getDrawable() != null);
        // spot maps photo coordinates through the image matrix, so the y depends on how the 40 px
        // photo is scaled into the view.
        row = spot(image, 0.25f)[1];
        stroke(drawView);
        // Before the doodle tool is opened a stroke leaves the centre pixel fully transparent.
        assertEquals(0, centre(drawView));
        // Mosaic, Sticker, Doodle
        View doodle = ((ViewGroup) activity.findViewById(IdRes.editor_tools)).getChildAt(2);
        doodle.performClick();
        // Idling runs what the click posted; row is taken again afterwards in case the image
        // matrix has changed.
        shadowOf(activity.getMainLooper()).idle();
        row = spot(image, 0.25f)[1];
        View undo = activity.findViewById(IdRes.doodle_undo);
        View redo = activity.findViewById(IdRes.doodle_redo);
        stroke(drawView);
        Bitmap drawn = picture(drawView);
        // The stroke now shows cyan at the centre pixel, and only undo is enabled.
        assertEquals(Color.CYAN, centre(drawView));
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        undo.performClick();
        assertEquals(0, centre(drawView));
        assertTrue(!undo.isEnabled() && redo.isEnabled());
        redo.performClick();
        // sameAs compares every pixel, so redo has to restore the stroke exactly.
        assertTrue(drawn.sameAs(picture(drawView)));
        undo.performClick();
        stroke(drawView);
        // A fresh stroke after an undo clears the redo history, so redo is disabled again.
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        // The photo's last rows can be drawn on with the panel open; a drag beside Undo draws nothing.
        row = spot(image, 0.98f)[1];
        stroke(drawView);
        drawn = picture(drawView);
        gesture((View) undo.getParent(), 20, 5, 15, 25);
        assertTrue(drawn.sameAs(picture(drawView)));
        // With the panel closed, Save has the strokes on the same spots of the photo.
        doodle.performClick();
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(IdRes.editor_save).performClick();
        // Save writes a .jpg into the activity's files directory, and saved[0] is the first one
        // listed.
        File[] saved = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        for (float down : new float[]{0.25f, 0.98f}) {
            float[] spot = spot(image, down);
            int pixel = BitmapFactory.decodeFile(saved[0].getPath()).getPixel((int) spot[0], (int) spot[1]);
            // JPEG compression shifts exact colours, so the check accepts a range near cyan: low
            // red, high green and blue; the pixel in hex is the failure message.
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 60 && Color.green(pixel) > 200 && Color.blue(pixel) > 200);
        }
        controller.destroy();
    }

    /** Where the point half across and this part down the photo is in the image view. */
    private static float[] spot(ImageView image, float down) {
        // For the 40 by 40 photo and down 0.25 the point starts at (20, 10), before the matrix
        // maps it into view coordinates.
        float[] point = {image.getDrawable().getIntrinsicWidth() / 2f, image.getDrawable().getIntrinsicHeight() * down};
        image.getImageMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void seekBarTouchRules() {
        var bar = layOut();
        tapMovesThumb(bar, 25);
        // Grab the thumb (no report), drag, clamp at both ends.
        gesture(bar, 30, 63, 113, 500, -40, -40);
        // The tap's 25 is still in the list; the moves to x 113, 500 and -40 report 50, 100
        // (clamped) and 0, while the down on the thumb and the final up at -40 add nothing.
        assertEquals(List.of(25, 50, 100, 0), reported);
        Locale locale = Locale.getDefault();
        // With an Arabic default locale the bar counts from the right, so the same tap at x 63
        // reads 75.
        Locale.setDefault(new Locale("ar"));
        try {
            tapMovesThumb(layOut(), 75);
        } finally {
            Locale.setDefault(locale);
        }
    }

    private FilterSeekBar layOut() {
        FilterSeekBar bar = new FilterSeekBar(RuntimeEnvironment.getApplication());
        reported.clear();
        bar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> reported.add(progress));
        // Calling layout directly sizes the bar to 226 by 60 without any parent.
        bar.layout(0, 0, 226, 60);
        return bar;
    }

    /** A tap a quarter along the 13..213 px track moves the thumb there. */
    private void tapMovesThumb(FilterSeekBar bar, int expected) {
        // A down and an up at x 63, a quarter of the track, at y 30.
        gesture(bar, 30, 63, 63);
        assertEquals(List.of(expected), reported);
        // The pixel at (63, 24) must not be transparent, so the thumb was painted at its new spot.
        assertNotEquals(0, picture(bar).getPixel(63, 24));
    }

    private void stroke(View view) {
        // Drags from 10 px in, through the middle, to 10 px before the right edge, crossing the
        // column that centre reads.
        gesture(view, row, 10, view.getWidth() / 2f, view.getWidth() - 10);
    }

    /** DOWN, MOVEs, UP at these x along y, through the root. */
    private void gesture(View view, float y, float... xs) {
        // Each x is offset by the view's position in the window because the event goes to the
        // root, which routes it by hit-testing like a real touch; the first x is DOWN, the last
        // UP, and any between are MOVE.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + xs[i], at[1] + y, 0));
        }
    }

    private int centre(View view) {
        // Reads the pixel in the middle column on the current row.
        return picture(view).getPixel(view.getWidth() / 2, (int) row);
    }

    private Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
