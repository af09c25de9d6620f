/*
 * Re-exports the app's view ids of the gift banner layout as constants of the adv package.
 */
package com.prisario.adv;

import com.prisario.photoeditor.R;

public final class AdvIdRes {
    public static final int gift_container = R.id.gift_container;
    public static final int gift_des = R.id.gift_des;
    public static final int gift_icon = R.id.gift_icon;
    public static final int gift_title = R.id.gift_title;
}
