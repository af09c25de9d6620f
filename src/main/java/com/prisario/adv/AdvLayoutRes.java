/*
 * Re-exports the app's banner_gift layout resource id for the adv package.
 */
package com.prisario.adv;

import com.prisario.photoeditor.R;

public final class AdvLayoutRes {
    public static final int banner_gift = R.layout.banner_gift;
}
