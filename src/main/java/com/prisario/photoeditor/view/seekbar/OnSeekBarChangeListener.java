package com.prisario.photoeditor.view.seekbar;

/** Listener of the app's SeekBar; fromUser is true for touch changes, false for setProgress(int). */
public interface OnSeekBarChangeListener {

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    /**
     * Optional; only onProgressChanged has to be implemented.
     */
    default void onStartTrackingTouch(SeekBar seekBar) {
    }

    default void onStopTrackingTouch(SeekBar seekBar) {
    }
}
