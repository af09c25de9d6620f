package event;

/** The mosaic selection or eraser changed; mosaic pages refresh their marks. */
public class MosaicRecentEvent {
}
