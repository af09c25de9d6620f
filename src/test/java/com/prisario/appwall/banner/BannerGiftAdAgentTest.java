/*
 * Robolectric tests of the banner gift ad. Each test first loads the gift list from StandInServer
 * through serveGiftList, which also sets the server field that stopServer needs after every test.
 * They check that the main screen's banner shows the first listed gift whose package is missing,
 * that a click records a view intent for its store page, and that adding packages through the
 * shadow package manager moves the banner to the next gift and finally closes it.
 */
package com.prisario.appwall.banner;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.adv.AdvIdRes;
import com.prisario.appwall.AppWallManager;
import com.prisario.photoeditor.StandInServer;
import com.prisario.photoeditor.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdListener;
import request.AdRequest;
import res.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerGiftAdAgentTest {
    private StandInServer server;

    // the app's start-time load found no stand-in
    private void serveGiftList() throws Exception {
        // start() repoints DownloadConstants.BASE_URL at the new port, and that must happen before
        // loadGiftList is called again.
        server = StandInServer.start();
        AppWallManager.getInstance().getGiftManager().loadGiftList();
        // load returns null until the list has arrived; waitFor keeps draining the main looper so
        // posted results get delivered, and fails after ten seconds.
        StandInServer.waitFor(() -> AppWallManager.getInstance().getGiftManager().load(new AdRequest()) != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsGiftOpensStorePageThenNext() throws Exception {
        // setup() takes the activity through create, start and resume before any gift list exists.
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup container = activity.findViewById(IdRes.gift_banner_container);
        assertEquals(0, container.getChildCount());
        serveGiftList();
        // A pause and resume cycle makes the activity look for a gift again now that the list is
        // loaded.
        controller.pause().resume();
        // The icon arrives asynchronously, so the text is checked only once its drawable is set.
        StandInServer.waitFor(() -> ((ImageView) activity.findViewById(AdvIdRes.gift_icon)).getDrawable() != null);
        assertEquals("Color Notes: Quick notes in colours.", shownGift(container));
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity hands it back.
        container.getChildAt(0).performClick();
        var store = shadowOf(activity).getNextStartedActivity();
        // Action and data are joined so one assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.prisario.stub.colornotes", store.getAction() + " " + store.getDataString());
        // With that package registered the first gift counts as installed, so after the next
        // resume the banner shows the second gift.
        install("colornotes");
        controller.pause().resume();
        assertEquals("Step Counter: Counts your steps all day.", shownGift(container));
        controller.destroy();
    }

    @Test
    public void attachReplaceAndReleaseRules() throws Exception {
        serveGiftList();
        StringBuilder events = new StringBuilder();
        var listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                events.append("loaded ");
            }

            @Override
            public void onAdOpened() {
                events.append("opened ");
            }

            @Override
            public void onAdClosed() {
                events.append("closed ");
            }
        };
        // Built on the application context, without any activity.
        BannerGiftAdAgent agent = new BannerGiftAdAgent(RuntimeEnvironment.getApplication());
        agent.setOnAdListener(listener);
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        // Attaching to the same container twice succeeds both times yet leaves a single child
        // view.
        assertTrue(agent.attach(container));
        assertTrue(agent.attach(container));
        assertEquals(1, container.getChildCount());
        assertTrue(listener.isShown());
        // Nothing is installed yet, so the shown gift is still current and no change is reported.
        assertFalse(agent.handleGiftChanged());
        install("colornotes");
        assertTrue(agent.handleGiftChanged());
        assertEquals("Step Counter: Counts your steps all day.", shownGift(container));
        // With all three of these packages installed no gift is left; handleGiftChanged still
        // reports a change, but the agent is no longer shown.
        install("stepcounter");
        install("weathernow");
        assertTrue(agent.handleGiftChanged());
        assertFalse(agent.isShown());
        // One loaded and opened pair per gift shown, then one closed when no gift remains.
        String shownTwiceThenClosed = "loaded opened loaded opened closed ";
        assertEquals(shownTwiceThenClosed, events.toString());
        // After release attach refuses, the view is gone and the listener gets no further
        // callbacks.
        agent.release();
        assertFalse(agent.attach(container));
        assertEquals(0, container.getChildCount());
        assertEquals(shownTwiceThenClosed, events.toString());
    }

    /**
     * Joins the first title and description views found under the container with a colon and
     * space.
     */
    private static String shownGift(ViewGroup container) {
        TextView title = container.findViewById(AdvIdRes.gift_title);
        return title.getText() + ": " + ((TextView) container.findViewById(AdvIdRes.gift_des)).getText();
    }

    /**
     * Registers the package as installed on the shadow package manager; no apk is needed.
     */
    private static void install(String name) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.prisario.stub." + name);
    }
}
