/*
 * Robolectric tests of the collage template list opened from MainActivity's "Collage Templates"
 * button. The first tap on a row downloads and unpacks the template, the second selects it, and
 * MainActivity routes the choice into photo selection and then the collage. In setup the test
 * object subscribes itself to AppBus and records each TemplateDetailsClosedEvent and
 * TemplateSelectedEvent in `events`, in arrival order. Teardown destroys both activities,
 * unsubscribes and stops StandInServer. A row's state is read from DownloadProgressView's private
 * `state` field, and a template counts as unpacked once its directory exists under
 * DownloadConstants.LOCAL_DIR.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import bus.AppBus;
import com.prisario.photoeditor.StandInServer;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import event.TemplateDetailsClosedEvent;
import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateDetailsActivityTest {
    /**
     * Holds both event types in arrival order, so the tests can check which was posted first.
     */
    private final List<Object> events = new ArrayList<>();
    private StandInServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<TemplateDetailsActivity> details;
    private RecyclerView list;

    @Subscribe
    public void onClosed(TemplateDetailsClosedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onSelected(TemplateSelectedEvent event) {
        events.add(event);
    }

    @Before
    public void openCollageTemplates() throws Exception {
        server = StandInServer.start();
        // Registered before MainActivity starts, so no event posted by the screens is missed.
        AppBus.getInstance().register(this);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup entries = main.get().findViewById(IdRes.template_container);
        // Every button labelled "Collage Templates" in the container is clicked; the next started
        // intent is taken as the details screen.
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (entry.getText().toString().equals("Collage Templates")) {
                entry.performClick();
            }
        }
        details = Robolectric.buildActivity(TemplateDetailsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        list = details.get().findViewById(IdRes.recycler_view);
        // The server lists three templates; rows are ready once all three are laid out.
        StandInServer.waitFor(() -> list.getChildCount() == 3);
    }

    @After
    public void close() {
        details.destroy();
        main.destroy();
        AppBus.getInstance().unregister(this);
        server.stop();
    }

    @Test
    public void downloadsThenPicksACollageTemplate() throws Exception {
        assertEquals(3, list.getAdapter().getItemCount());
        row(0).performClick();
        // Ready when the collage_1 directory exists and the row's progress badge is gone.
        StandInServer.waitFor(() -> unpacked("collage_1") && badge(0).getVisibility() == View.GONE);
        row(0).performClick();
        assertTrue(details.get().isFinishing());
        // Exactly two events, closed first and then selected.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof TemplateDetailsClosedEvent);
        assertEquals("template/collage_1.zip", ((TemplateSelectedEvent) events.get(1)).getTemplate().getTemplate());
        // MainActivity opens photo selection for the template's two cells; its pick opens the collage.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        PhotoSelectParams params = intent.getParcelableExtra(PhotoEditorConfig.KEY_PARAMS);
        assertEquals(2, params.getMaxCount());
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        // An empty photo list is enough; the collage parameters still carry the template with its
        // two cells.
        params.getListener().onPhotoSelected(select, true, params.getSelectType(), new ArrayList<>());
        CollageParams collage = shadowOf(select).getNextStartedActivity().getParcelableExtra(PhotoEditorConfig.KEY_PARAMS);
        assertEquals(2, collage.getTemplate().getCellCount());
    }

    @Test
    public void ignoresBusyTapsUnpacksAgainAndReportsFailures() throws Exception {
        row(1).performClick();
        // The second tap arrives while row 1 is busy and is ignored; its state stays 1.
        row(1).performClick();
        assertEquals(1, state(1));
        StandInServer.waitFor(() -> unpacked("collage_2"));
        // A download alone posts no events.
        assertTrue(events.isEmpty());
        // Waits until no fragment remains, which the test takes as no dialog shown, before the
        // next step.
        StandInServer.waitFor(this::noDialog);

        // The zip is placed directly in LOCAL_DIR; posting TemplateUpdateEvent makes the list
        // unpack it without a download.
        Files.copy(new File("stubs/server/template/collage_3.zip").toPath(), new File(DownloadConstants.LOCAL_DIR, "collage_3.zip").toPath());
        AppBus.getInstance().post(new TemplateUpdateEvent());
        StandInServer.waitFor(() -> unpacked("collage_3"));

        // With the server stopped, the next download fails.
        server.stop();
        row(0).performClick();
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Server unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A failed download puts the row back in state 0.
        assertEquals(0, state(0));
        StandInServer.waitFor(this::noDialog);

        // With no active network, the tap is refused with a toast before any download starts, and
        // the state stays 0.
        shadowOf(details.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(0).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state(0));
    }

    private boolean noDialog() {
        return details.get().getSupportFragmentManager().getFragments().isEmpty();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View badge(int position) {
        return row(position).findViewById(IdRes.download_progress);
    }

    private int state(int position) throws Exception {
        // The state is private, so it is read through reflection on the badge view.
        Field state = DownloadProgressView.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(badge(position));
    }

    private static boolean unpacked(String name) {
        return new File(DownloadConstants.LOCAL_DIR, name).isDirectory();
    }
}
