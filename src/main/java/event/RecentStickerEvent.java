/*
 * Has no fields, so only its type carries meaning.
 */
package event;

public class RecentStickerEvent {
}
