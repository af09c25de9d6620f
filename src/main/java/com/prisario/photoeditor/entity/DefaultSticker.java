package com.prisario.photoeditor.entity;

import java.util.Objects;

/** A sticker picture: its source type and its path; equal when both match. */
public class DefaultSticker {

    private final int type;
    private final String path;

    public DefaultSticker(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DefaultSticker)) {
            return false;
        }
        DefaultSticker other = (DefaultSticker) o;
        return type == other.type && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return 31 * type + (path == null ? 0 : path.hashCode());
    }
}
