package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.*;
import com.prisario.photoeditor.activity.*;
import com.prisario.photoeditor.fragment.*;
import com.prisario.photoeditor.manager.*;
import com.prisario.photoeditor.manager.params.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import java.io.*;
import java.util.*;
import res.IdRes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MosaicPagerFragmentTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final String photo = host.getFilesDir() + "/photo.png";
    private ActivityController<?> controller;

    @After
    public void destroy() {
        controller.destroy();
    }

    private <T extends Activity> T start(Class<T> type) throws Exception {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        controller = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup();
        return type.cast(controller.get());
    }

    private static RecyclerView page(MosaicFragment mosaic, int type) {
        ((ViewPager) mosaic.getView().findViewById(IdRes.mosaic_pager)).setCurrentItem(type, false);
        idleMainLooper();
        return mosaic.getChildFragmentManager().findFragmentByTag("android:switcher:" + IdRes.mosaic_pager + ":" + type).getView().findViewById(IdRes.Z4);
    }

    private static void tap(View view) {
        view.performClick();
        idleMainLooper();
    }

    private static int thumb(RecyclerView page, int position) {
        return shadowOf(((ImageView) page.getChildAt(position)).getDrawable()).getCreatedFromResId();
    }

    private static boolean marked(RecyclerView page, int position) {
        return page.getChildAt(position).getBackground().getAlpha() != 0;
    }

    @Test
    public void editorMarksOneBrushOverAllPages() throws Exception {
        PhotoEditorConfig.openEditor(host, 1, new EditorParams().setPhotoPath(photo));
        var editor = start(PhotoEditorActivity.class);
        tap(((ViewGroup) editor.findViewById(IdRes.editor_tools)).getChildAt(0));
        var mosaic = (MosaicFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.b2);
        int[] sizes = {20, 25, 15, 4};
        var thumbs = new HashSet<Integer>();
        for (int type = 0; type < 4; type++) {
            var page = page(mosaic, type);
            assertEquals(sizes[type], page.getChildCount());
            assertEquals(8, ((GridLayoutManager) page.getLayoutManager()).getSpanCount());
            for (int i = 0; i < sizes[type]; i++) {
                assertTrue(thumbs.add(thumb(page, i)));
            }
            tap(page.getChildAt(type));
            assertEquals(thumb(page, type), mosaic.getCurrentMosaicEntity().getThumbRes());
            assertTrue(marked(page, type));
        }
        assertFalse(marked(page(mosaic, 2), 2));
    }

    @Test
    public void mosaicActivityBrushAndEraserRule() throws Exception {
        MosaicActivity.openActivity(host, photo);
        var activity = start(MosaicActivity.class);
        var page = page((MosaicFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.b2), 2);
        tap(page.getChildAt(1));
        assertTrue(activity.getCurrentMosaicEntity().getId() == 46 && marked(page, 1));
        tap(activity.findViewById(IdRes.mosaic_eraser));
        assertTrue(activity.isEraser() && !marked(page, 1));
        tap(page.getChildAt(2));
        assertTrue(!activity.isEraser() && marked(page, 2));
    }
}
