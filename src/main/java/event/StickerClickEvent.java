/*
 * Immutable pair of an int type and a path, set once by the constructor and only read afterwards.
 */
package event;

public class StickerClickEvent {

    private final int type;
    private final String path;

    public StickerClickEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
