/*
 * Reports whether the default locale lays text out right to left, using View's layout direction
 * constant.
 */
package com.prisario.photoeditor.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutUtils {

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
