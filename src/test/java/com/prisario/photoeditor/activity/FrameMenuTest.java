/*
 * Robolectric tests of the frame menu in the collage, freestyle and multifit editors. open writes
 * two small JPEG photos, starts an editor through a PhotoEditorConfig opener, builds the activity
 * from the recorded intent and waits for editor_progress to disappear; every later helper reads
 * views from that editor field. controllers gathers each activity built so destroy tears them all
 * down after a test. choose opens the frame tool, taps a view, presses Done and reopens the tool,
 * so assertions see the menu after a committed choice.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.*;
import android.widget.ImageView;

import com.prisario.photoeditor.StandInServer;
import com.prisario.photoeditor.entity.*;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.*;
import com.prisario.photoeditor.view.collage.CollageFrameView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.util.*;
import java.util.stream.IntStream;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static res.IdRes.*;

@RunWith(RobolectricTestRunner.class)
public class FrameMenuTest {

    /**
     * Shaped like the PhotoEditorConfig open methods, so references such as openCollage fit it
     * directly.
     */
    interface Opener<P> {
        void open(Activity host, int requestCode, P params);
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity editor;

    @After
    public void destroy() {
        controllers.forEach(ActivityController::destroy);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedColourIsKeptAfterDone() throws Exception {
        open(PhotoEditorConfig::openCollage, new CollageParams());
        choose(rvColor, 2);
        var menu = (View) child(rvFrame).getParent();
        // The menu is 40% of the screen height, truncated to int, and sits flush with its parent's
        // bottom.
        assertEquals((int) (editor.getResources().getDisplayMetrics().heightPixels * 0.4f), menu.getHeight());
        assertEquals(((View) menu.getParent()).getHeight(), menu.getBottom());
        // Index 2 of frameColors is the colour the frame now holds, and only swatch 2 carries a
        // mark.
        assertEquals(editor.getResources().getIntArray(res.ArrayRes.frameColors)[2], frame().getColor());
        assertEquals(asList(2), marks());

        // Shop: the first frame of the frame page downloads, comes back and covers the collage.
        var server = StandInServer.start();
        tap(btnShop);
        // The shop is started for a result; the recorded request supplies both the intent to build
        // ShopActivity from and the one to answer.
        var request = shadowOf(editor).getNextStartedActivityForResult();
        var shop = Robolectric.buildActivity(ShopActivity.class, request.intent).setup();
        controllers.add(shop);
        ((ViewGroup) ((ViewGroup) shop.get().findViewById(shop_container)).getChildAt(0)).getChildAt(0).performClick();
        // The download runs in the background, so waitFor drains the looper until the shop
        // finishes itself.
        StandInServer.waitFor(shop.get()::isFinishing);
        server.stop();
        // receiveResult hands the shop's result code and data to the editor as onActivityResult
        // would.
        shadowOf(editor).receiveResult(request.intent, shadowOf(shop.get()).getResultCode(), shadowOf(shop.get()).getResultIntent());
        var collage = child(editor_content, 0);
        var picture = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(picture));
        // Drawing into a bitmap gives real pixels only because this method uses NATIVE graphics.
        assertEquals(0xFFBDAF28, picture.getPixel(collage.getWidth() / 2, collage.getHeight() / 2));
    }

    @Test
    public void rollBackRulesInEachMenu() throws Exception {
        open(PhotoEditorConfig::openCollage, new CollageParams());
        // A choice committed with Done survives a tap on swatch 3 followed by Close, so the very
        // same frame object is kept.
        choose(rvColor, 1);
        var kept = frame();
        tap(rvColor, 3);
        tap(btnClose);
        assertSame(kept, frame());

        open(PhotoEditorConfig::openFreestyle, new FreestyleParams());
        choose(rvColor, 1);
        // None removes the frame, marks its own button with a foreground and leaves every swatch
        // unmarked.
        choose(btnNone);
        assertNull(frame());
        assertNotNull(child(btnNone).getForeground());
        assertEquals(asList(), marks());

        open(PhotoEditorConfig::openMultiFit, new MultiFitParams());
        var pageFrame = (ImageView) child(editor_content, 0, 0, 1, 1);
        choose(rvColor, 0);
        // Choosing swatch 0 gives the page frame a GradientDrawable.
        assertTrue(pageFrame.getDrawable() instanceof GradientDrawable);
        tap(btnShop);
        var shop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(36, shop.requestCode);
        // A cancelled result with no data must leave None unmarked.
        shadowOf(editor).receiveResult(shop.intent, Activity.RESULT_CANCELED, null);
        assertNull(child(btnNone).getForeground());
        tap(btnNone);
        // Tapping None, without Done, already drops the GradientDrawable.
        assertFalse(pageFrame.getDrawable() instanceof GradientDrawable);
    }

    /** Opens an editor as the app does, with two photo files. */
    private <P extends BaseParams<P>> void open(Opener<P> opener, P params) throws Exception {
        var host = Robolectric.buildActivity(Activity.class).setup();
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The files are named 0.jpg and 1.jpg in the host's files directory.
            var file = new File(host.get().getFilesDir(), i + ".jpg");
            try (var out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(new Photo(file.getPath()));
        }
        opener.open(host.get(), 18, params.setPhotos(photos));
        var intent = shadowOf(host.get()).getNextStartedActivity();
        // The target class is read from the intent's component, so one helper serves every editor
        // type.
        var controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Both host and editor are kept so destroy can tear them down.
        controllers.addAll(asList(host, controller));
        editor = controller.get();
        StandInServer.waitFor(() -> child(editor_progress).getVisibility() == View.GONE);
    }

    /** Frame tool (unless open), the view, Done, reopen. */
    private void choose(int id, int... indexes) {
        tap(editor_tools, 0);
        tap(id, indexes);
        // Reopening after Done lets the next tap or assertion find the menu's views again.
        tap(btnDone);
        tap(editor_tools, 0);
    }

    /**
     * Walks nested getChildAt indexes down from the view found by id; with no indexes it returns
     * that view.
     */
    private View child(int id, int... indexes) {
        View view = editor.findViewById(id);
        for (int index : indexes) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    private void tap(int id, int... indexes) {
        child(id, indexes).performClick();
        // Idling after each click runs whatever the click posted to the main looper.
        shadowOf(editor.getMainLooper()).idle();
    }

    private FrameBean.Frame frame() {
        // Only works while the first child of editor_content is a CollageFrameView.
        return ((CollageFrameView) child(editor_content, 0)).getFrame();
    }

    private List<Integer> marks() {
        var swatches = (ViewGroup) child(rvColor);
        // Indexes of the swatches that currently show a foreground mark, in order.
        return IntStream.range(0, swatches.getChildCount()).filter(i -> swatches.getChildAt(i).getForeground() != null).boxed().toList();
    }
}
