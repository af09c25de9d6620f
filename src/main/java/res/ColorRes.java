/*
 * Re-exports the app's color resource ids from the generated R class as int constants, each field
 * carrying exactly its resource's name, so code can refer to these colors through this one class.
 */
package res;

import com.prisario.photoeditor.R;

public final class ColorRes {
    /**
     * Fields stay in ASCII order of name, where an upper-case letter sorts before an underscore,
     * so photoEditorSelected and photoEditorText come before photo_border; new entries keep that
     * order.
     */
    public static final int button_progress_fill = R.color.button_progress_fill;
    public static final int collage_background = R.color.collage_background;
    public static final int collage_empty_cell = R.color.collage_empty_cell;
    public static final int colorSelected = R.color.colorSelected;
    public static final int download_badge_background = R.color.download_badge_background;
    public static final int download_icon = R.color.download_icon;
    public static final int download_ring_progress = R.color.download_ring_progress;
    public static final int download_ring_track = R.color.download_ring_track;
    public static final int first_item_background = R.color.first_item_background;
    public static final int first_item_tint = R.color.first_item_tint;
    public static final int freestyle_background = R.color.freestyle_background;
    public static final int mosaicSelected = R.color.mosaicSelected;
    public static final int multifit_page = R.color.multifit_page;
    public static final int photoEditorSelected = R.color.photoEditorSelected;
    public static final int photoEditorText = R.color.photoEditorText;
    public static final int photo_border = R.color.photo_border;
    public static final int seekBarBackground = R.color.seekBarBackground;
    public static final int seekBarProgress = R.color.seekBarProgress;
    public static final int swatch_border = R.color.swatch_border;
    public static final int text_color = R.color.text_color;
}
