package event;

/** A sticker was picked: its type and its image path. */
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
