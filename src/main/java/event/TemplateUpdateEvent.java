/*
 * Fieldless event; TemplateBeanLoader.reloadAll posts it after dropping the cached templates.
 */
package event;

public class TemplateUpdateEvent {
}
