/*
 * Value object for a sticker, keyed by a type and a path. equals and hashCode both use the two
 * fields, and the path is compared null-safely, so equal stickers collide in sets and maps.
 */
package com.prisario.photoeditor.entity;

import java.util.Objects;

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
        return o instanceof DefaultSticker && type == ((DefaultSticker) o).type
                && Objects.equals(path, ((DefaultSticker) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, path);
    }
}
