package event;

/** The recent sticker list changed. */
public class RecentStickerEvent {
}
