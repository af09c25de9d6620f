/*
 * Checks that MainActivity starts with each of its nine entry labels on screen and that the
 * collage button opens photo selection. collectTexts gathers every TextView text below the content
 * view, and getNextStartedActivity returns the intent the click recorded instead of starting it.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsEntriesAndOpensPhotoSelection() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(android.R.id.content), texts);
        for (String entry : new String[]{"Edit", "Collage", "Freestyle", "Stitch", "MultiFit", "Mosaic",
                "Collage Templates", "Poster Templates", "Shop"}) {
            // The message includes every text found, so a failure shows what was on screen.
            assertTrue(entry + " in " + texts, texts.contains(entry));
        }
        activity.findViewById(res.IdRes.btn_collage).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the target class is compared; the intent's extras are not checked.
        assertEquals(PhotoSelectActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Unlike AppRunner.printTexts it ignores visibility and keeps empty texts, so hidden labels
     * count too.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
