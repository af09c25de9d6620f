package com.prisario.photoeditor.view.doodle;

/** Arrow heads: the vector (dx, dy) turned by angle radians, scaled to length when asked, as {x, y}. */
public class ArrowMath {

    /**
     * A standard 2D rotation; a zero-length result is not scaled and comes back as (0, 0).
     */
    public static double[] computeArrowPoints(double dx, double dy, double angle, boolean changeLength, double length) {
        double x = dx * Math.cos(angle) - dy * Math.sin(angle);
        double y = dx * Math.sin(angle) + dy * Math.cos(angle);
        if (changeLength) {
            double d = Math.hypot(x, y);
            if (d != 0) {
                x = x / d * length;
                y = y / d * length;
            }
        }
        return new double[]{x, y};
    }
}
