package com.prisario.photoeditor.entity;

/** A mosaic style: its id, the thumbnail shown in the list and the brush drawable it paints with. */
public class MosaicEntity {

    /**
     * The id alone decides which list cell is marked as the current brush.
     */
    private final int id;
    private final int thumbRes;
    private final int brushRes;

    public MosaicEntity(int id, int thumbRes, int brushRes) {
        this.id = id;
        this.thumbRes = thumbRes;
        this.brushRes = brushRes;
    }

    public int getId() {
        return id;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getBrushRes() {
        return brushRes;
    }
}
