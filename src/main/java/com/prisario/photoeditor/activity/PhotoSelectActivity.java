package com.prisario.photoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ToastUtil;
import com.prisario.photoeditor.adapter.PhotoAdapter;
import com.prisario.photoeditor.adapter.PhotoAddAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import executor.BackgroundExecutor;
import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/** Picks photos from the gallery or the camera and hands them to the params' listener. */
public class PhotoSelectActivity extends BaseActivity implements PhotoAdapter.PhotoActionListener,
        PhotoAddAdapter.PhotoAddActionListener {

    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_PERMISSION = 12;

    private PhotoSelectParams params;
    private List<Photo> photos = new ArrayList<>();
    private final List<Photo> selectedPhotos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private PhotoAddAdapter photoAddAdapter;
    private Button btnNext;

    public static void openActivity(Activity activity, int requestCode, PhotoSelectParams params) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(PhotoEditorConfig.KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_photo_select;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(PhotoEditorConfig.KEY_PARAMS);
        RecyclerView recyclerView = findViewById(IdRes.rv_photo);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        btnNext = findViewById(IdRes.btn_next);
        if (isMultiple()) {
            photoAddAdapter = new PhotoAddAdapter(this, this);
            recyclerView.setAdapter(photoAddAdapter);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPhotos.isEmpty()) {
                        ToastUtil.showToast(PhotoSelectActivity.this, PhotoEditorStringRes.select_at_least_one, 1000);
                    } else {
                        route(new ArrayList<>(selectedPhotos));
                    }
                }
            });
            refreshSelection();
        } else {
            photoAdapter = new PhotoAdapter(this, this);
            recyclerView.setAdapter(photoAdapter);
            btnNext.setVisibility(View.GONE);
        }
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
        loadPhotos();
    }

    private boolean isMultiple() {
        return params.getMaxCount() > 1;
    }

    private void loadPhotos() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Photo> list = queryPhotos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photos = list;
                        if (isMultiple()) {
                            photoAddAdapter.setPhotos(photos);
                        } else {
                            photoAdapter.setPhotos(photos);
                        }
                    }
                });
            }
        });
    }

    private List<Photo> queryPhotos() {
        List<Photo> list = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (!TextUtils.isEmpty(data)) {
                    list.add(new Photo(data));
                }
            }
        } catch (SecurityException e) {
            // no permission yet: the list stays empty until it is granted
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void route(List<Photo> selected) {
        params.getListener().onPhotoSelected(this, true, params.getSelectType(), selected);
    }

    private void refreshSelection() {
        btnNext.setText(getString(PhotoEditorStringRes.select_next, selectedPhotos.size(), params.getMaxCount()));
        photoAddAdapter.refreshChecks();
    }

    private void select(Photo photo) {
        if (!isMultiple()) {
            route(new ArrayList<>(Collections.singletonList(photo)));
        } else if (selectedPhotos.size() < params.getMaxCount()) {
            selectedPhotos.add(photo);
            refreshSelection();
        } else {
            ToastUtil.showToast(this, PhotoEditorStringRes.select_limit_reached, 1000);
        }
    }

    @Override
    public void onPhotoClick(int position, Photo photo) {
        if (photo == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(this, PhotoEditorStringRes.select_no_camera, 1000);
            }
        } else {
            select(photo);
        }
    }

    @Override
    public void onPhotoLongClick(int position, List<Photo> list) {
        if (position < 1 || list == null || position > list.size()) {
            return;
        }
        String path = list.get(position - 1).getData();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getViewUri(path), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            ToastUtil.showToast(this, PhotoEditorStringRes.select_no_viewer, 1000);
        }
    }

    /** A content uri for the photo: our FileProvider for the app's own files, else its MediaStore row. */
    private Uri getViewUri(String path) {
        File file = new File(path);
        try {
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // not under the provider's folders
        }
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // fall back to the file itself
        }
        return Uri.fromFile(file);
    }

    @Override
    public void onPhotoDelete(int position, Photo photo) {
        if (selectedPhotos.remove(photo)) {
            refreshSelection();
        }
    }

    @Override
    public int getSelectNumber(Photo photo) {
        return Collections.frequency(selectedPhotos, photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null) {
            return;
        }
        File dir = new File(getFilesDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            ToastUtil.showToast(this, PhotoEditorStringRes.select_camera_failed, 1000);
            return;
        }
        Photo photo = new Photo(file.getAbsolutePath());
        if (isMultiple()) {
            photos.add(0, photo);
            photoAddAdapter.setPhotos(photos);
        }
        select(photo);
    }
}
