/*
 * Re-exports the photo editor's string resource ids as int constants, each field carrying exactly
 * its R.string name, so screens and dialogs can name their texts through this class.
 */
package res;

import com.prisario.photoeditor.R;

public final class PhotoEditorStringRes {
    /**
     * Fields are in ASCII order of name, so related strings such as the download, sticker tab and
     * template title groups sit together.
     */
    public static final int download_done = R.string.download_done;
    public static final int download_error_message = R.string.download_error_message;
    public static final int download_error_title = R.string.download_error_title;
    public static final int download_failed = R.string.download_failed;
    public static final int download_label = R.string.download_label;
    public static final int download_percent = R.string.download_percent;
    public static final int download_waiting = R.string.download_waiting;
    public static final int editor_frame = R.string.editor_frame;
    public static final int editor_save_failed = R.string.editor_save_failed;
    /**
     * network_unavailable and no_network are two separate ids; which text a screen shows depends
     * only on which field it names.
     */
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int no_network = R.string.no_network;
    public static final int photo_tool_doodle = R.string.photo_tool_doodle;
    public static final int photo_tool_mosaic = R.string.photo_tool_mosaic;
    public static final int photo_tool_sticker = R.string.photo_tool_sticker;
    public static final int select_next = R.string.select_next;
    public static final int select_title = R.string.select_title;
    public static final int shop_title = R.string.shop_title;
    public static final int sticker_tab_default = R.string.sticker_tab_default;
    public static final int sticker_tab_history = R.string.sticker_tab_history;
    public static final int sticker_tab_local = R.string.sticker_tab_local;
    public static final int template_title_all = R.string.template_title_all;
    public static final int template_title_collage = R.string.template_title_collage;
    public static final int template_title_poster = R.string.template_title_poster;
}
