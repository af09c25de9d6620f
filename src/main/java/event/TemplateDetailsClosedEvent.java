/*
 * Has no fields; only the event's type carries meaning.
 */
package event;

public class TemplateDetailsClosedEvent {
}
