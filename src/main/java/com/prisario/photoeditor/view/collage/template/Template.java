/*
 * Keeps a collage's cells as one flat array of four floats per cell, parcels that array, and
 * builds evenly split grids. createGrid picks a near-square number of columns, and the last row's
 * cells widen to fill it.
 */
package com.prisario.photoeditor.view.collage.template;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.BaseParams;

/** A collage layout: one rectangle per photo, in fractions (0..1) of the collage's size. */
public class Template implements Parcelable {

    /**
     * Left, top, right and bottom of each cell in turn, so cell i starts at index i * 4.
     */
    private final float[] cells;

    private Template(float[] cells) {
        this.cells = cells;
    }

    protected Template(Parcel in) {
        cells = in.createFloatArray();
    }

    public static Template createGrid(int count) {
        // A count below 1 becomes one cell covering the whole collage.
        count = Math.max(1, count);
        // Columns are ceil(sqrt(count)) and rows are ceil(count / columns). For 5 photos that
        // gives 3 columns and 2 rows: cells 3 and 4 get the halves of the lower row, (0, 0.5, 0.5,
        // 1) and (0.5, 0.5, 1, 1).
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        float[] cells = new float[count * 4];
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // The last row may hold fewer photos; they share its whole width.
            int inRow = row == rows - 1 ? count - row * columns : columns;
            // In the last row i % columns is still the position within that row, because each row
            // starts at a multiple of columns.
            int column = i % columns;
            cells[i * 4] = (float) column / inRow;
            cells[i * 4 + 1] = (float) row / rows;
            cells[i * 4 + 2] = (float) (column + 1) / inRow;
            cells[i * 4 + 3] = (float) (row + 1) / rows;
        }
        return new Template(cells);
    }

    public int getCellCount() {
        return cells.length / 4;
    }

    public RectF getCell(int index) {
        // A new RectF on each call, so callers may change it freely.
        return new RectF(cells[index * 4], cells[index * 4 + 1], cells[index * 4 + 2], cells[index * 4 + 3]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is the only state; the Parcel constructor reads it back in the same form.
        dest.writeFloatArray(cells);
    }

    public static final Creator<Template> CREATOR = BaseParams.creator(Template::new, Template[]::new);
}
