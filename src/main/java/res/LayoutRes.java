/*
 * Re-exports layout resource ids from the generated R class as int constants, one field per
 * layout, so screens can name their layouts through this class.
 */
package res;

import com.prisario.photoeditor.R;

public final class LayoutRes {
    /**
     * Fields are in ASCII order of name, which puts the upper-case names ahead of every lower-case
     * one, and the order holds down to photo_editor_content; new entries keep it.
     */
    public static final int D = R.layout.d_u;
    public static final int K = R.layout.k_u;
    public static final int M0 = R.layout.m0_u;
    public static final int O = R.layout.o_u;
    public static final int activity_editor = R.layout.activity_editor;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_photo_select = R.layout.activity_photo_select;
    public static final int activity_shop = R.layout.activity_shop;
    public static final int activity_shop_details = R.layout.activity_shop_details;
    public static final int activity_template_details = R.layout.activity_template_details;
    public static final int dialog_resource_download = R.layout.dialog_resource_download;
    public static final int fragment_default_sticker = R.layout.fragment_default_sticker;
    public static final int fragment_download_sticker = R.layout.fragment_download_sticker;
    public static final int fragment_mosaic = R.layout.fragment_mosaic;
    public static final int fragment_shop_text = R.layout.fragment_shop_text;
    /**
     * frameMenu is the only field whose name differs from its resource's: the layout itself is
     * named framemenu, in lower case, so a search for the field name alone will not find the
     * layout file.
     */
    public static final int frameMenu = R.layout.framemenu;
    public static final int item_color = R.layout.item_color;
    public static final int item_default_sticker = R.layout.item_default_sticker;
    public static final int item_editor_tool = R.layout.item_editor_tool;
    public static final int item_frame = R.layout.item_frame;
    public static final int item_mosaic = R.layout.item_mosaic;
    public static final int item_photo = R.layout.item_photo;
    public static final int item_shop_text_font = R.layout.item_shop_text_font;
    public static final int item_shop_text_type = R.layout.item_shop_text_type;
    public static final int item_sticker_add = R.layout.item_sticker_add;
    public static final int item_template = R.layout.item_template;
    public static final int menu_photo_doodle = R.layout.menu_photo_doodle;
    public static final int menu_photo_pages = R.layout.menu_photo_pages;
    public static final int photo_editor_content = R.layout.photo_editor_content;
}
