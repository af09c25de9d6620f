/*
 * Robolectric tests of photo selection as reached from MainActivity's entries, checking that the
 * picked photos and their order travel under KEY_PARAMS to the collage, mosaic, stitch or editor
 * screen. Setup puts three small JPEGs into the media store and keeps them in `photos`, newest
 * first. Each test opens MainActivity, clicks an entry, and starts PhotoSelectActivity from the
 * intent that click launched. Grid position 0 opens the camera request, so position n shows
 * photos.get(n - 1). Every started controller goes into `controllers` so the After method destroys
 * them all.
 */
package com.prisario.photoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b8.FontManager;
import com.prisario.photoeditor.adapter.*;
import com.prisario.photoeditor.entity.*;
import com.prisario.photoeditor.manager.*;
import com.prisario.photoeditor.manager.params.*;
import com.prisario.photoeditor.view.collage.template.Template;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

import res.IdRes;

import static com.prisario.photoeditor.StandInServer.waitFor;
import static com.prisario.photoeditor.manager.PhotoEditorConfig.KEY_PARAMS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectActivityTest {
    /**
     * The Robolectric application's resolver; setup inserts the media rows through it and two
     * tests read back saved images through it.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Kept in start order, so index 0 is the MainActivity that openSelection starts first; the
     * mosaic test relies on this.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Filled at index 0 on each insert, so photos.get(0) is the last inserted row, which has the
     * highest DATE_ADDED.
     */
    private final List<Photo> photos = new ArrayList<>();
    /**
     * Granted in setup; only the camera test revokes it to drive the permission request.
     */
    private static final String PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;

    @Before
    public void addPhotos() throws Exception {
        // Granted before any activity starts, so the selection screen lists photos at once instead
        // of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // FileProvider keeps the roots it read first, which are an earlier test's folders here.
        org.robolectric.util.ReflectionHelpers.<Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        for (int i = 0; i < 3; i++) {
            var values = new ContentValues();
            // An empty insert creates the row and returns its uri, which the JPEG bytes are then
            // written to.
            var uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
            try (var out = resolver.openOutputStream(uri)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The date is set with a later update, reusing the empty values, so the rows get
            // DATE_ADDED 0, 1 and 2 in insert order.
            values.put(Media.DATE_ADDED, i);
            resolver.update(uri, values, null, null);
            // The DATA column holds the file path that Photo is built from and that later
            // assertions compare against.
            try (var row = resolver.query(uri, new String[]{Media.DATA}, null, null)) {
                row.moveToFirst();
                // Inserting at index 0 reverses the order: photos ends as [date 2, date 1, date
                // 0], matching the grid's order after the camera position.
                photos.add(0, new Photo(row.getString(0)));
            }
        }
    }

    @After
    public void destroy() {
        controllers.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist when
        // the test clicks them.
        var controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private PhotoSelectActivity openSelection(int entry) {
        var main = start(MainActivity.class, null);
        click(main, entry);
        // Only a plain start is read here, so the entry's click must have launched
        // PhotoSelectActivity.
        return start(PhotoSelectActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static android.view.View item(Activity select, int position) {
        // getChildAt counts laid-out children, which equals the adapter position only while the
        // list is unscrolled; all four positions used here are laid out.
        return ((RecyclerView) select.findViewById(IdRes.rv_photo)).getChildAt(position);
    }

    private static void tap(Activity select, int... positions) {
        for (int position : positions) {
            item(select, position).performClick();
        }
    }

    /** Per item: badge count if shown, "x" if delete icon shown, "|". */
    private static String marks(Activity select) {
        // Runs pending main-thread work so adapter updates from the taps are bound before the
        // badges are read.
        shadowOf(Looper.getMainLooper()).idle();
        var marks = "";
        for (int i = 0; i < 4; i++) {
            TextView badge = item(select, i).findViewById(IdRes.tv_select_size);
            // For example, a photo picked once gives "1x|", and an unpicked one or the camera
            // position gives "|".
            marks += (badge.isShown() ? badge.getText() : "") + (item(select, i).findViewById(IdRes.iv_delete).isShown() ? "x|" : "|");
        }
        return marks;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Each call consumes the next started intent, so consecutive calls see later starts.
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void collageGetsThePickedPhotos() {
        var select = openSelection(IdRes.btn_collage);
        // Positions 3 and 1 are photos.get(2) and photos.get(0); the expected list keeps the tap
        // order, not the grid order.
        tap(select, 3, 1);
        assertEquals("|1x||1x|", marks(select));
        click(select, IdRes.btn_next);
        assertEquals(List.of(photos.get(2), photos.get(0)), next(select, CollageActivity.class).<CollageParams>getParcelableExtra(KEY_PARAMS).getPhotos());
    }

    @Test
    public void listenerSurvivesTheIntent() {
        var listener = new PhotoSelectListener().setMode(2).setBackgroundPath("bg");
        listener.setFontEntity(FontManager.getInstance().getFonts("English").get(0));
        listener.setFrame(new FrameBean.Frame(7));
        listener.setTemplate(Template.createGrid(2));
        var parcel = Parcel.obtain();
        // Writing the Intent to a Parcel and reading it back sends the params and listener through
        // their Parcelable code, so the test sees only what survives serialisation.
        new Intent().putExtra(KEY_PARAMS, new PhotoSelectParams().setListener(listener)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        var trip = Intent.CREATOR.createFromParcel(parcel);
        var select = start(PhotoSelectActivity.class, trip);
        // The listener is taken from the rebuilt intent, so every field checked below came through
        // the parcel.
        var back = (PhotoSelectListener) trip.<PhotoSelectParams>getParcelableExtra(KEY_PARAMS).getListener();
        // Select type -1 with all three photos; mode 2 with a background path goes to the photo
        // editor.
        back.onPhotoSelected(select, true, -1, photos);
        next(select, PhotoEditorActivity.class); // mode 2 + background
        // The same listener in mode 0 goes to the collage and must pass on the font, frame and
        // template set before parcelling.
        back.setMode(0).onPhotoSelected(select, true, -1, photos);
        CollageParams params = next(select, CollageActivity.class).getParcelableExtra(KEY_PARAMS);
        // Expected: the first English font's name, colour 7 from FrameBean.Frame(7), and 2 cells
        // from Template.createGrid(2).
        assertEquals("DejaVuSansMono 7 2", params.getFontEntity().getName() + " " + params.getFrame().getColor() + " " + params.getTemplate().getCellCount());
    }

    @Test
    public void mosaicGetsThePickedPhoto() {
        var select = openSelection(IdRes.btn_mosaic);
        tap(select, 2);
        var main = controllers.get(0).get();
        // The mosaic entry gets the pick back as an activity result; passing it to MainActivity
        // with the same request intent is what makes MainActivity start MosaicActivity.
        shadowOf(main).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Position 2 is photos.get(1).
        assertEquals(photos.get(1).getData(), next(main, MosaicActivity.class).<EditorParams>getParcelableExtra(KEY_PARAMS).getPhotoPath());
    }

    @Test
    public void saveSharesAndGoesHome() throws Exception {
        var select = openSelection(IdRes.btn_stitch);
        tap(select, 1, 2);
        click(select, IdRes.btn_next);
        var editor = start(StitchActivity.class, next(select, StitchActivity.class));
        // Saving waits until the progress view is hidden.
        waitFor(() -> !editor.findViewById(IdRes.editor_progress).isShown());
        click(editor, IdRes.editor_save);
        click(editor, IdRes.editor_share);
        var share = shadowOf(editor).getNextStartedActivity();
        var stream = share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image must go out as ACTION_SEND with a content uri, not a file path.
        assertEquals(Intent.ACTION_SEND + " content", share.getAction() + " " + stream.getScheme());
        var jpeg = resolver.openInputStream(stream).readAllBytes();
        assertEquals(480, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight()); // 2 x 240 px
        // The saved JPEG must also be media store row 4, the row after the three from setup, with
        // bytes identical to the shared stream.
        assertArrayEquals(jpeg, resolver.openInputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 4)).readAllBytes());
        click(editor, IdRes.editor_home);
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP; the mask is nonzero only if the flag
        // is set.
        assertNotEquals(0, next(editor, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void asksForThePhotosAndKeepsTheCameraPicture() throws Exception {
        // Revoked before opening, so the activity has to request the permission itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSION);
        var select = openSelection(IdRes.btn_edit);
        var grid = ((RecyclerView) select.findViewById(IdRes.rv_photo)).getAdapter();
        var asked = shadowOf(select).getLastRequestedPermission();
        assertEquals(List.of(PERMISSION), List.of(asked.requestedPermissions));
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // With the permission denied, only the camera position is left.
        assertEquals(1, grid.getItemCount());
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the grid reloads: the camera position plus the three setup photos.
        assertEquals(4, grid.getItemCount());
        tap(select, 0);
        var camera = shadowOf(select).getNextStartedActivityForResult();
        // The test writes a 400 x 300 JPEG to the EXTRA_OUTPUT uri, playing the camera's part
        // before the result is delivered.
        try (var out = resolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
        EditorParams params = next(select, PhotoEditorActivity.class).getParcelableExtra(KEY_PARAMS);
        // A width of 400, not 40, shows that the editor got the camera picture rather than a setup
        // photo.
        assertEquals(400, BitmapFactory.decodeFile(params.getPhotoPath()).getWidth());
    }

    @Test
    public void adapterRules() {
        var select = openSelection(IdRes.btn_freestyle);
        // Five taps on 1, four on 2, one on 3: repeated taps raise one photo's count, and the
        // expected marks show the tenth tap on position 3 adding nothing once nine picks are held.
        tap(select, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3);
        assertEquals("|5x|4x||", marks(select));
        // The delete icon removes one copy, so the count on position 1 drops from 5 to 4.
        item(select, 1).findViewById(IdRes.iv_delete).performClick();
        assertEquals("|4x|4x||", marks(select));
        ((PhotoAddAdapter) ((RecyclerView) item(select, 0).getParent()).getAdapter()).setSelectMode(2);
        assertEquals("|4|4||", marks(select));
    }
}
