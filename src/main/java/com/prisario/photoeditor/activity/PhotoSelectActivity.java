/*
 * Shows the device's images in a four-column grid, newest first, and passes the chosen photos to
 * the listener in PhotoSelectParams. A max count above one switches to multi-select:
 * PhotoAddAdapter shows per-photo counts from getSelectNumber, selectedPhotos grows up to the max,
 * and the Next button hands over a copy. Otherwise PhotoAdapter routes the first tap at once. A
 * null photo from an adapter stands for the camera item; its capture is read back from cameraFile
 * and then selected like a grid tap. Media is queried only after read permission is granted,
 * either at bind time or in the permission callback.
 */
package com.prisario.photoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.PhotoAdapter;
import com.prisario.photoeditor.adapter.PhotoAddAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/** Picks photos from the gallery or the camera and hands them to the params' listener. */
public class PhotoSelectActivity extends BaseActivity implements PhotoAdapter.PhotoActionListener,
        PhotoAddAdapter.PhotoAddActionListener {

    private static final int REQUEST_CAMERA = 11;
    /**
     * From API 33 on, reading images needs READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private PhotoSelectParams params;
    private final List<Photo> photos = new ArrayList<>();
    private RecyclerView recyclerView;
    private File cameraFile;
    private final List<Photo> selectedPhotos = new ArrayList<>();
    private PhotoAddAdapter photoAddAdapter;
    private Button btnNext;

    public static void openActivity(Activity activity, int requestCode, PhotoSelectParams params) {
        activity.startActivityForResult(new Intent(activity, PhotoSelectActivity.class)
                .putExtra(PhotoEditorConfig.KEY_PARAMS, params), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_photo_select;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        setTitle(PhotoEditorStringRes.select_title);
        params = getIntent().getParcelableExtra(PhotoEditorConfig.KEY_PARAMS);
        recyclerView = findViewById(IdRes.rv_photo);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        btnNext = findViewById(IdRes.btn_next);
        // Without permission the grid starts empty; onRequestPermissionsResult fills it if the
        // user grants access.
        if (ActivityCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            photos.addAll(queryPhotos());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 0);
        }
        if (isMultiple()) {
            photoAddAdapter = new PhotoAddAdapter(this, this);
            photoAddAdapter.setPhotos(photos);
            recyclerView.setAdapter(photoAddAdapter);
            btnNext.setOnClickListener(v -> {
                if (!selectedPhotos.isEmpty()) {
                    // Tapping Next with nothing selected does nothing; the list handed over is a
                    // copy of the selection.
                    route(new ArrayList<>(selectedPhotos));
                }
            });
            refreshSelection();
        } else {
            PhotoAdapter photoAdapter = new PhotoAdapter(this, this);
            photoAdapter.setPhotos(photos);
            recyclerView.setAdapter(photoAdapter);
            btnNext.setVisibility(View.GONE);
        }
    }

    private boolean isMultiple() {
        return params.getMaxCount() > 1;
    }

    private List<Photo> queryPhotos() {
        List<Photo> list = new ArrayList<>();
        // Reads only the file path column, newest added first. A null cursor gives an empty list,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new Photo(cursor.getString(0)));
            }
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photos.addAll(queryPhotos());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void route(List<Photo> selected) {
        // The listener decides what happens next; this activity does not finish itself here.
        params.getListener().onPhotoSelected(this, true, params.getSelectType(), selected);
    }

    private void refreshSelection() {
        // select_next is formatted with the count and the max, for example 2 and 5.
        btnNext.setText(getString(PhotoEditorStringRes.select_next, selectedPhotos.size(), params.getMaxCount()));
        photoAddAdapter.refreshChecks();
    }

    private void select(Photo photo) {
        if (!isMultiple()) {
            route(new ArrayList<>(Collections.singletonList(photo)));
        } else if (selectedPhotos.size() < params.getMaxCount()) {
            selectedPhotos.add(photo);
            refreshSelection();
        }
    }

    @Override
    public void onPhotoClick(int position, Photo photo) {
        if (photo == null) {
            // The capture goes to a timestamped file in app-private storage. The camera app
            // reaches it through the FileProvider authority, package name plus .fileprovider, with
            // write permission granted. cameraFile is kept so the result can find the file.
            cameraFile = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
        } else {
            select(photo);
        }
    }

    @Override
    public void onPhotoLongClick(int position, List<Photo> list) {
        // Adapter positions run one ahead of list indexes, so position 0 has no photo and position
        // 3 opens list entry 2.
        if (position < 1) {
            return;
        }
        // Maps the path back to its MediaStore row id, so the viewer gets a content URI with a
        // read grant; if no row matches, nothing opens.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{list.get(position - 1).getData()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), "image/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        }
    }

    @Override
    public void onPhotoDelete(int position, Photo photo) {
        // List.remove drops a single occurrence, so a photo added twice loses one count.
        if (selectedPhotos.remove(photo)) {
            refreshSelection();
        }
    }

    @Override
    public int getSelectNumber(Photo photo) {
        // Counts occurrences: a photo tapped twice reports 2, and one that was never selected
        // reports 0.
        return Collections.frequency(selectedPhotos, photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || cameraFile == null) {
            return;
        }
        Photo photo = new Photo(cameraFile.getAbsolutePath());
        // In multi mode the new shot is placed at the top of the grid before it is selected.
        if (isMultiple()) {
            photos.add(0, photo);
            photoAddAdapter.setPhotos(photos);
        }
        select(photo);
    }
}
