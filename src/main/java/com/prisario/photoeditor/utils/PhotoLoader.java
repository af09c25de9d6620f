/*
 * Puts images into ImageViews from three kinds of source, picked by the path's prefix. display
 * records the requested path as a tag on the view and empties the view. It then reads and decodes
 * the bitmap on the background executor and posts the result to the main thread. That tag is the
 * only state shared between a request and its result: the posted step shows the bitmap only if the
 * tag still holds the same path. decode reads the source fully into memory, reads its bounds, then
 * decodes it downsampled by a power of two towards the view's size.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import executor.BackgroundExecutor;
import res.IdRes;

/**
 * Loads images from http(s) urls, "file:///android_asset/" paths and files into ImageViews. Decoding
 * runs on the background executor; a view shows only the last path asked for it.
 */
public final class PhotoLoader {
    /**
     * Stripped from asset paths to leave the name inside the assets folder.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Results are posted here because views may only be changed on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(Context context, String path, ImageView imageView) {
        // A radius of 0 makes setBitmap show the plain bitmap with square corners.
        display(context, path, imageView, 0);
    }

    /** Like load, with the corners rounded by radiusDp. */
    public static void display(Context context, String path, ImageView imageView, int radiusDp) {
        // A null path goes through clear, so the tag is dropped and any load still running for
        // this view is discarded.
        if (path == null) {
            clear(context, imageView);
            return;
        }
        // A rebound list item keeps its image instead of loading it again.
        if (path.equals(imageView.getTag(IdRes.photo_loader_path)) && imageView.getDrawable() != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        Resources resources = context.getResources();
        // Converted from dp to pixels, e.g. 8 dp at density 2.5 gives 20 px.
        float radius = radiusDp * resources.getDisplayMetrics().density;
        // The size is read here on the main thread, before the task starts, since it comes from
        // the view.
        int size = targetSize(imageView, resources);
        // Tagging before the task starts lets the posted step drop results for paths replaced
        // since. Clearing the drawable hides the old image and makes the check above fail until
        // the new bitmap arrives.
        imageView.setTag(IdRes.photo_loader_path, path);
        imageView.setImageDrawable(null);
        BackgroundExecutor.getInstance().execute(() -> {
            Bitmap bitmap = decode(appContext, path, size);
            MAIN.post(() -> {
                // A null bitmap, from any read or decode failure, leaves the view empty.
                if (bitmap != null && path.equals(imageView.getTag(IdRes.photo_loader_path))) {
                    setBitmap(imageView, resources, bitmap, radius);
                }
            });
        });
    }

    /** Forgets the path asked for the view, so a pending load is not shown, and clears its image. */
    public static void clear(Context context, ImageView imageView) {
        imageView.setTag(IdRes.photo_loader_path, null);
        imageView.setImageDrawable(null);
    }

    private static void setBitmap(ImageView imageView, Resources resources, Bitmap bitmap, float radius) {
        // Only a positive radiusDp gives a positive radius, since density is positive.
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
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Before layout both sides are 0, so the layout params are tried next.
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        if (size <= 0 && params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen
            // width, as does a view that measured 0.
            size = Math.max(params.width, params.height);
        }
        return size > 0 ? size : resources.getDisplayMetrics().widthPixels;
    }

    private static Bitmap decode(Context context, String path, int size) {
        byte[] data;
        try (InputStream in = open(context, path)) {
            // The whole source is kept in memory because it is decoded twice, and a network stream
            // cannot be rewound.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copy(in, out);
            data = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            // Returning null here makes display leave the view empty.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while both sides would still be at least size after another
        // halving. For example, 4000x3000 with size 1000 stops at 2 (4000/4 = 1000 passes, but
        // 3000/4 = 750 fails), giving 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            URLConnection connection = new URL(path).openConnection();
            // Timeouts in milliseconds: 15 s to connect and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            return connection.getInputStream();
        }
        if (path.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        // Any other path is taken as a file on the device.
        return new FileInputStream(path);
    }
}
