/*
 * Re-exports the app's gift_background colour resource id for the adv package.
 */
package com.prisario.adv;

import com.prisario.photoeditor.R;

public final class AdvColorRes {
    public static final int gift_background = R.color.gift_background;
}
