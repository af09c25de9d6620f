/*
 * Robolectric tests of the sticker panel in PhotoEditorActivity: placing a sticker and recording
 * it in the recent-sticker history, the history page's delete mode, and the download states of
 * sticker groups served by StandInServer. Each test seeds history through StickerManager's static
 * methods and then calls openStickerPanel, which starts the server and the editor and taps the
 * Sticker tool. tearDown destroys that editor and stops that server, so every test has to call
 * openStickerPanel. Views are found by their visible text, or by page index and list id, after
 * waiting for RecyclerView rows to bind.
 */
package com.prisario.photoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.StandInServer;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.prisario.photoeditor.model.download.DownloadUtil.downloadRoot;
import static com.prisario.photoeditor.view.sticker.StickerManager.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static res.IdRes.*;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    /**
     * Compared with equals against StickerManager's recent list, so the path must match exactly.
     */
    private static final DefaultSticker CLASSIC = new DefaultSticker(1, "file:///android_asset/sticker/1/1.png");
    private static final DefaultSticker CUTE = new DefaultSticker(2, "file:///android_asset/sticker/2/1.png");
    private ActivityController<PhotoEditorActivity> controller;
    private StandInServer server;

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void tappedStickerLandsOnPhotoAndFirstInHistory() throws Exception {
        // History is seeded before the panel opens, so the history page starts with one entry.
        addRecent(CUTE);
        openStickerPanel();
        tap("Classic");
        // Two taps on the same cell put two stickers on the photo but leave one history entry,
        // moved to the front.
        cell(1, default_recycler_view, 1).performClick();
        cell(1, default_recycler_view, 1).performClick();
        assertEquals(2, ((ViewGroup) controller.get().findViewById(photo_editor_stickers)).getChildCount());
        assertEquals(Arrays.asList(CLASSIC, CUTE), getRecentStickers());
        // The history page's list shows both entries.
        assertEquals(2, ((RecyclerView) page(0).findViewById(n5)).getAdapter().getItemCount());
    }

    @Test
    public void historyDeleteMode() throws Exception {
        addRecent(CUTE);
        addRecent(CLASSIC);
        openStickerPanel();
        // Each argument is the expected number of Delete buttons afterwards: the first long press
        // shows one per entry, the second hides them, the third shows them again.
        longPressHistory(2);
        longPressHistory(0);
        longPressHistory(2);
        // Leaving the history tab and coming back ends delete mode.
        tap("Classic");
        tap("History");
        waitForDeleteButtons(0);
        longPressHistory(2);
        // Pausing and resuming the editor also ends delete mode.
        controller.pause().resume();
        waitForDeleteButtons(0);

        longPressHistory(2);
        // tap takes the first Delete button, removing CLASSIC, the entry shown first, and leaving
        // one button.
        tap("Delete");
        waitForDeleteButtons(1);
        assertEquals(Arrays.asList(CUTE), getRecentStickers());
        tap("Delete");
        assertEquals(0, getRecentStickers().size());
        // With the history empty, the page's L1 view is shown.
        assertEquals(View.VISIBLE, page(0).findViewById(L1).getVisibility());
    }

    @Test
    public void downloadGroupStates() throws Exception {
        // One file of the bright group is copied into the download folder before the panel opens,
        // so that group is found partly present.
        File bright = new File(downloadRoot + "/Sticker/bright/1.png");
        bright.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/sticker/bright/1.png").toPath(), bright.toPath());
        openStickerPanel();
        // bright (state 2) resumes by itself.
        StandInServer.waitFor(() -> page(4).findViewById(button_progress_view).getVisibility() == View.GONE);
        tap("pastel");
        TextView button = page(3).findViewById(button_progress_view);
        // The pastel group has no files yet, so its button offers a download.
        assertEquals("Download", button.getText().toString());

        button.performClick();
        StandInServer.waitFor(() -> button.getVisibility() == View.GONE);
        // Position 3 of the pastel list is its 4.png, as the history entry shows.
        cell(3, sticker_recycler_view, 3).performClick();
        assertEquals(new DefaultSticker(2, downloadRoot + "/Sticker/pastel/4.png"), getRecentStickers().get(0));
    }

    private void openStickerPanel() throws Exception {
        server = StandInServer.start();
        // Built without setup(), it serves only as a context and as the activity whose started
        // intent is captured.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        File photo = new File(main.getFilesDir(), "photo.png");
        Files.copy(new File("stubs/server/frame/frame_1.png").toPath(), photo.toPath());
        PhotoEditorConfig.openEditor(main, 17, new EditorParams().setPhotoPath(photo.getPath()));
        controller = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tap("Sticker");
    }

    /** Pages: 0 History, 1 Classic, 2 Cute, 3 pastel, 4 bright. */
    private View page(int index) {
        // Reads fragments in the order the fragment manager holds them.
        return controller.get().getSupportFragmentManager().getFragments().get(index).requireView();
    }

    private View cell(int page, int listId, int position) throws Exception {
        RecyclerView list = page(page).findViewById(listId);
        // Waits until the list has bound that adapter position, since pages fill in
        // asynchronously.
        StandInServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void longPressHistory(int deleteButtons) throws Exception {
        // The long press always targets the first history cell.
        cell(0, n5, 0).performLongClick();
        waitForDeleteButtons(deleteButtons);
    }

    private void waitForDeleteButtons(int count) throws Exception {
        // findViewsWithText matches case-insensitively, so any visible view whose text contains
        // "Delete" counts.
        StandInServer.waitFor(() -> shown("Delete").size() == count);
    }

    /** Visible views whose text contains text. */
    private ArrayList<View> shown(String text) {
        ArrayList<View> views = new ArrayList<>();
        controller.get().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private void tap(String text) {
        // Fails with an index error if no such view is shown.
        shown(text).get(0).performClick();
    }
}
