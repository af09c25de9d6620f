/*
 * An event type with no fields; only its class tells subscribers anything.
 */
package c8;

public class FontUpdateEvent {
}
