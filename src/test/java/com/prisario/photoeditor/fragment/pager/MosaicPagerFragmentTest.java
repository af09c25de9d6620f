/*
 * Robolectric tests, with native graphics so the drawn pixels are real, of the mosaic brush pages
 * in PhotoEditorActivity and MosaicActivity. Each test first asks `host` to open the screen, then
 * calls start. start writes a 400 × 400 photo, red on the left half and blue on the right, to
 * `photo`, then builds the activity from the intent `host` started, so the file exists before the
 * activity loads it. page switches the mosaic ViewPager and returns that page's brush grid. drag
 * paints a horizontal stroke and reads back one pixel row of the content view, while marked and
 * thumb read a grid item's selection background and icon.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.*;
import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.*;
import com.prisario.photoeditor.entity.MosaicEntity;
import com.prisario.photoeditor.fragment.*;
import com.prisario.photoeditor.manager.*;
import com.prisario.photoeditor.manager.params.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.GraphicsMode;
import java.io.*;
import java.util.*;
import res.IdRes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicPagerFragmentTest {
    /**
     * A plain Activity used only to launch the screens and to supply a files folder.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final String photo = host.getFilesDir() + "/photo.png";
    /**
     * Set by start and destroyed after each test.
     */
    private ActivityController<?> controller;
    private View content;

    @After
    public void destroy() {
        controller.destroy();
    }

    private <T extends Activity> T start(Class<T> type) throws Exception {
        var bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        var canvas = new Canvas(bitmap);
        // The clip limits drawColor to x 200 to 400, making the right half blue.
        canvas.clipRect(200, 0, 400, 400);
        canvas.drawColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // Needs an intent already started from `host`; each test calls openEditor or openActivity
        // first.
        controller = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup();
        var activity = controller.get();
        // The first child of editor_content is the view that receives the drags and is drawn for
        // the pixel check.
        content = ((ViewGroup) activity.findViewById(IdRes.editor_content)).getChildAt(0);
        // Waits until the photo has been decoded into the ImageView.
        com.prisario.photoeditor.StandInServer.waitFor(() -> ((ImageView) activity.findViewById(IdRes.photo_editor_image)).getDrawable() != null);
        return type.cast(activity);
    }

    private static RecyclerView page(MosaicFragment mosaic, int type) {
        ((ViewPager) mosaic.getView().findViewById(IdRes.mosaic_pager)).setCurrentItem(type, false);
        idleMainLooper();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which lets
        // the page be found without its adapter.
        return mosaic.getChildFragmentManager().findFragmentByTag("android:switcher:" + IdRes.mosaic_pager + ":" + type).getView().findViewById(IdRes.Z4);
    }

    private static void tap(View view) {
        view.performClick();
        idleMainLooper();
    }

    private static int thumb(RecyclerView page, int position) {
        // The shadow records the resource id the drawable was created from, which identifies each
        // thumbnail.
        return shadowOf(((ImageView) page.getChildAt(position)).getDrawable()).getCreatedFromResId();
    }

    /** A drag across the photo at this fraction of its height; then the colours along it. */
    private int[] drag(float height) {
        int[] at = new int[2];
        content.getLocationInWindow(at);
        // Window coordinates: for example, with the content top at 100, a height of 800 and a
        // fraction of 0.5, y is 500.
        float y = at[1] + content.getHeight() * height;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // DOWN at a quarter of the width, MOVE at half, UP at three quarters, all at the same
            // y.
            content.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], at[0] + content.getWidth() * (i + 1) / 4f, y, 0));
        }
        var picture = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(picture));
        int[] row = new int[content.getWidth()];
        // Reads the single row at y, converted back to the content's own coordinates.
        picture.getPixels(row, 0, row.length, 0, (int) (y - at[1]), row.length, 1);
        return row;
    }

    /** A point on the red half of the photo, in the drag's middle half. */
    private int onRed(int[] row) {
        // For an 800-pixel row this is x = 300, between the drag's start at 200 and the middle at
        // 400.
        return row[row.length * 3 / 8];
    }

    private int brush(Activity activity, MosaicEntity entity) {
        // The brush image's top-left pixel is the colour expected wherever that brush paints.
        return BitmapFactory.decodeResource(activity.getResources(), entity.getBrushRes()).getPixel(0, 0);
    }

    private static boolean marked(RecyclerView page, int position) {
        // A selected item has a background with nonzero alpha.
        return page.getChildAt(position).getBackground().getAlpha() != 0;
    }

    @Test
    public void editorMarksOneBrushOverAllPages() throws Exception {
        PhotoEditorConfig.openEditor(host, 1, new EditorParams().setPhotoPath(photo));
        var editor = start(PhotoEditorActivity.class);
        // The first tool in editor_tools opens the mosaic panel; tapping it again closes it.
        tap(((ViewGroup) editor.findViewById(IdRes.editor_tools)).getChildAt(0));
        var mosaic = (MosaicFragment) editor.getSupportFragmentManager().findFragmentById(IdRes.b2);
        // Expected item counts for the four pages; each page lays out in 8 columns.
        int[] sizes = {20, 25, 15, 4};
        var thumbs = new HashSet<Integer>();
        for (int type = 0; type < 4; type++) {
            var page = page(mosaic, type);
            assertEquals(sizes[type], page.getChildCount());
            assertEquals(8, ((GridLayoutManager) page.getLayoutManager()).getSpanCount());
            for (int i = 0; i < sizes[type]; i++) {
                // Every thumbnail is unique across all pages.
                assertTrue(thumbs.add(thumb(page, i)));
            }
            // Selects the item whose index equals the page number: item 0 on page 0 through item 3
            // on page 3.
            tap(page.getChildAt(type));
            assertEquals(thumb(page, type), mosaic.getCurrentMosaicEntity().getThumbRes());
            assertTrue(marked(page, type));
        }
        // Selecting on page 3 cleared page 2's mark, so one selection spans all pages.
        assertFalse(marked(page(mosaic, 2), 2));
        // With the tool closed a drag paints nothing.
        assertEquals(brush(editor, mosaic.getCurrentMosaicEntity()), onRed(drag(0.9f)));
        tap(((ViewGroup) editor.findViewById(IdRes.editor_tools)).getChildAt(0));
        assertEquals(Color.RED, onRed(drag(0.2f)));
    }

    @Test
    public void mosaicActivityBrushAndEraserRule() throws Exception {
        MosaicActivity.openActivity(host, photo);
        var activity = start(MosaicActivity.class);
        var fragment = (MosaicFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.b2);
        var page = page(fragment, 2);
        tap(page.getChildAt(1));
        // Item 1 on page 2 is the entity with id 46.
        assertTrue(activity.getCurrentMosaicEntity().getId() == 46 && marked(page, 1));
        assertEquals(brush(activity, activity.getCurrentMosaicEntity()), onRed(drag(0.5f)));
        // The eraser clears the item selection, and a stroke at the same height brings back the
        // red photo.
        tap(activity.findViewById(IdRes.mosaic_eraser));
        assertTrue(activity.isEraser() && !marked(page, 1));
        assertEquals(Color.RED, onRed(drag(0.5f)));
        tap(page.getChildAt(2));
        // Choosing a brush again turns the eraser off.
        assertTrue(!activity.isEraser() && marked(page, 2));
        // Brush 0: blocks of the photo's own colours, the border between them moved to a block edge.
        tap(page(fragment, 0).getChildAt(0));
        int[] row = drag(0.5f);
        // Photo x 200, the red and blue border, mapped through the ImageView's matrix into view
        // coordinates.
        float[] border = {200, 0};
        ((ImageView) activity.findViewById(IdRes.photo_editor_image)).getImageMatrix().mapPoints(border);
        // edge ends as the last x in the scanned range where the colour changes.
        int block = DensityUtil.dp2px(activity, 12), edge = 0;
        // Only the middle half of the row is scanned, the part the drag covered.
        for (int x = row.length / 4; x < row.length * 3 / 4; x++) {
            assertTrue(Integer.toHexString(row[x]), row[x] == Color.RED || row[x] == Color.BLUE);
            edge = row[x] != row[x - 1] ? x : edge;
        }
        // For example, with a 12-pixel block and the border mapped to 206.5, an edge at 204 or 216
        // passes and 200 fails.
        assertTrue(edge % block == 0 && Math.abs(edge - border[0]) < block);
        // Brush 1: blurred, so the border holds colours between the two.
        tap(page(fragment, 0).getChildAt(1));
        // A pixel with both red and blue above 60 can only come from mixing the two halves.
        assertTrue(Arrays.stream(drag(0.5f)).anyMatch(c -> Color.red(c) > 60 && Color.blue(c) > 60));
        // After Save the Saved bar leaves the photo's last row visible and paintable.
        tap(activity.findViewById(IdRes.editor_save));
        tap(page(fragment, 2).getChildAt(1));
        // The photo's bottom row, y 399, mapped into view coordinates.
        float[] last = {0, 399};
        ((ImageView) activity.findViewById(IdRes.photo_editor_image)).getImageMatrix().mapPoints(last);
        // Dividing by the content height gives the fraction that drag multiplies back, so the
        // stroke runs on that row.
        assertEquals(brush(activity, activity.getCurrentMosaicEntity()), onRed(drag(last[1] / content.getHeight())));
    }
}
