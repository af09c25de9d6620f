/*
 * Wraps one TemplateBean.Template in a final field, fixed at construction and exposed through one
 * getter.
 */
package event;

import com.prisario.photoeditor.entity.TemplateBean;

public class TemplateSelectedEvent {

    private final TemplateBean.Template template;

    public TemplateSelectedEvent(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
