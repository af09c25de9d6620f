/*
 * Picks the long length above 2000 ms and cancels the toast after ms on the main looper; 1500
 * gives a short toast cut off at 1.5 s.
 */
package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A toast shown for about the given milliseconds. */
public class ToastUtil {

    public static void showToast(Context context, int resId, int ms) {
        Toast toast = Toast.makeText(context.getApplicationContext(), resId,
                ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, ms);
    }
}
