package event;

/** The template list screen was closed. */
public class TemplateDetailsClosedEvent {
}
