package com.prisario.photoeditor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import executor.BackgroundExecutor;
import res.IdRes;

/**
 * Loads images from http(s) urls, "file:///android_asset/" paths and files into ImageViews. Decoding
 * runs on the background executor; a view shows only the last path asked for it.
 */
public final class PhotoLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String FILE_PREFIX = "file://";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private PhotoLoader() {
    }

    public static void load(Context context, String path, ImageView imageView) {
        display(context, path, imageView, 0);
    }

    /** Like load, with the corners rounded by radiusDp. */
    public static void display(Context context, final String path, final ImageView imageView, int radiusDp) {
        if (path == null) {
            clear(context, imageView);
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Resources resources = context.getResources();
        final float radius = radiusDp * resources.getDisplayMetrics().density;
        final int size = targetSize(imageView, resources);
        final String key = path + "@" + size;
        imageView.setTag(IdRes.photo_loader_path, path);
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            setBitmap(imageView, resources, cached, radius);
            return;
        }
        imageView.setImageDrawable(null);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext, path, size);
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(imageView.getTag(IdRes.photo_loader_path))) {
                            setBitmap(imageView, resources, bitmap, radius);
                        }
                    }
                });
            }
        });
    }

    /** Forgets the path asked for the view, so a pending load is not shown, and clears its image. */
    public static void clear(Context context, ImageView imageView) {
        imageView.setTag(IdRes.photo_loader_path, null);
        imageView.setImageDrawable(null);
    }

    private static void setBitmap(ImageView imageView, Resources resources, Bitmap bitmap, float radius) {
        if (radius > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
            drawable.setCornerRadius(radius);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** The larger side the bitmap needs: the view's size when known, else the screen width. */
    private static int targetSize(ImageView imageView, Resources resources) {
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (size <= 0 && params != null) {
            size = Math.max(params.width, params.height);
        }
        return size > 0 ? size : resources.getDisplayMetrics().widthPixels;
    }

    private static Bitmap decode(Context context, String path, int size) {
        byte[] data;
        try {
            data = read(context, path);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] read(Context context, String path) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + path);
            }
            in = connection.getInputStream();
        } else if (path.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        } else if (path.startsWith(FILE_PREFIX)) {
            in = new FileInputStream(path.substring(FILE_PREFIX.length()));
        } else {
            in = new FileInputStream(path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
