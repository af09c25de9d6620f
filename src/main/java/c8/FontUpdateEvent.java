package c8;

/** The font list was reloaded. */
public class FontUpdateEvent {
}
