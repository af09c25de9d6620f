/*
 * Robolectric tests of the font shop: downloading a font from StandInServer and handing it back
 * through MainActivity to photo selection, swapping the font list when a language tab is tapped,
 * and ordering the language tabs for several default locales. In the first test, MainActivity
 * opens the shop for a result. The first tap on a font downloads it, and the second tap finishes
 * the shop with that font. MainActivity then turns the result into a PhotoSelectActivity start
 * whose listener holds the font.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.StandInServer;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.fragment.pager.ShopTextFragment;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import b8.FontManager;
import res.IdRes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void downloadsAFontAndReturnsItToMainActivity() throws Exception {
        // Started before the shop opens so its requests are answered; stopped at the end of the
        // test.
        StandInServer server = StandInServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(IdRes.btn_shop).performClick();
        // The request intent is kept so the result can be returned to MainActivity under the same
        // request.
        ShadowActivity.IntentForResult shopIntent = shadowOf(main.get()).getNextStartedActivityForResult();
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, shopIntent.intent).setup();
        RecyclerView types = shop.get().findViewById(IdRes.rv_type);
        RecyclerView fonts = shop.get().findViewById(IdRes.rv_font);
        List<FontEntity> english = FontManager.getInstance().getFonts("English");
        // The English tab is first and selected, so the list settles at one row per English font.
        StandInServer.waitFor(() -> fonts.getChildCount() == english.size());
        TextView first = types.getChildAt(0).findViewById(IdRes.tv_type);
        assertEquals("English", first.getText().toString());
        assertTrue(first.isSelected());

        FontEntity font = english.get(0);
        fonts.getChildAt(0).performClick();
        // The download is complete once the font's name plus ".ttf" is a file in its unzip folder.
        File fontFile = new File(font.getUnzipPath(), font.getName() + ".ttf");
        StandInServer.waitFor(fontFile::isFile);
        // A second tap on a font that is already present returns it instead of downloading again.
        fonts.getChildAt(0).performClick();
        assertTrue(shop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop.get()).getResultCode());
        Intent result = shadowOf(shop.get()).getResultIntent();
        assertEquals(font.getName(), ((FontEntity) result.getParcelableExtra(ShopActivity.KEY_FONT)).getName());

        shadowOf(main.get()).receiveResult(shopIntent.intent, Activity.RESULT_OK, result);
        Intent select = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), select.getComponent().getClassName());
        PhotoSelectParams params = select.getParcelableExtra(PhotoEditorConfig.KEY_PARAMS);
        // MainActivity starts the selection with select type -1.
        assertEquals(-1, params.getSelectType());
        // The listener keeps the font only in a private field, so it is read by reflection.
        FontEntity held = ReflectionHelpers.getField(params.getListener(), "fontEntity");
        assertEquals(font.getName(), held.getName());
        shop.destroy();
        main.destroy();
        server.stop();
    }

    @Test
    public void aLanguageTabSwapsTheFontsOnlyOnTheUiThread() throws Exception {
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).setup();
        RecyclerView types = shop.get().findViewById(IdRes.rv_type);
        RecyclerView fonts = shop.get().findViewById(IdRes.rv_font);
        StandInServer.waitFor(() -> fonts.getChildCount() == 3);
        FontManager manager = FontManager.getInstance();
        List<FontEntity> english = manager.getFonts("English");
        // The 30 entries repeat the English fonts in turn, for example 0, 1, 2, 0, 1, 2, … with
        // three fonts, so the list has more rows than at first.
        FontEntity[] many = new FontEntity[30];
        for (int i = 0; i < many.length; i++) many[i] = english.get(i % english.size());
        // Replaces the singleton's private array, so later loads read these 30 entries.
        ReflectionHelpers.setField(manager, "fonts", many);
        // Tapping the first tab again reloads from the replaced array, which the wait below
        // confirms with more than 3 rows.
        types.getChildAt(0).performClick();
        StandInServer.waitFor(() -> fonts.getChildCount() > 3);
        // While this block holds the manager's monitor, any code synchronized on the manager
        // waits, so the tab tap and the idled looper run before that work can finish.
        synchronized (manager) {
            types.getChildAt(1).performClick();
            shadowOf(getMainLooper()).idle();
        }
        // Polls for up to 2000 × 5 ms, about 10 seconds, until work is queued on the main looper.
        for (int i = 0; i < 2000 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(5);
        // Scrolling by a full height forces the list to bind rows again; the list must then settle
        // at zero rows for the second tab.
        fonts.scrollBy(0, fonts.getHeight());
        StandInServer.waitFor(() -> fonts.getChildCount() == 0);
        // Clears the shared singleton so the replaced array does not reach later tests.
        manager.clear();
        shop.destroy();
    }

    @Test
    public void putsEnglishFirstThenTheUsersOwnLanguage() {
        // Locale.setDefault is process-wide, so the old default is restored in finally.
        Locale saved = Locale.getDefault();
        try {
            List<String> english = languagesFor(Locale.ENGLISH);
            assertEquals("English", english.get(0));
            assertEquals(12, english.size());
            // Each case gives language, country, and the tab name expected second for that locale.
            String[][] cases = {{"ja", "JP", "日本語"}, {"zh", "TW", "繁体中文"}, {"zh", "HK", "繁体中文"}, {"zh", "CN", "简体中文"}};
            for (String[] locale : cases) {
                List<String> types = languagesFor(new Locale(locale[0], locale[1]));
                // The expected order is the English-locale list with that tab moved to index 1.
                List<String> expected = new ArrayList<>(english);
                expected.remove(locale[2]);
                expected.add(1, locale[2]);
                assertEquals(locale[1], expected, types);
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static List<String> languagesFor(Locale locale) {
        Locale.setDefault(locale);
        // getLanguageTypes is private and reads the default locale when called, so it is invoked
        // by reflection right after the locale is set.
        return ReflectionHelpers.callInstanceMethod(new ShopTextFragment(), "getLanguageTypes");
    }
}
