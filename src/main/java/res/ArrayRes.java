/*
 * Re-exports three array resource ids as constants under their resource names.
 */
package res;

import com.prisario.photoeditor.R;

public final class ArrayRes {
    public static final int doodle_pen_styles = R.array.doodle_pen_styles;
    public static final int frameColors = R.array.frameColors;
    public static final int rainbow_colors = R.array.rainbow_colors;
}
