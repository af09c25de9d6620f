package event;

/** The template list was reloaded. */
public class TemplateUpdateEvent {
}
