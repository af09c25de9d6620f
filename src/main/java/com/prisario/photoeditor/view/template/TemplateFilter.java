package com.prisario.photoeditor.view.template;

import com.prisario.photoeditor.entity.TemplateBean;

import java.util.ArrayList;
import java.util.List;

/** Picks the templates of one type ("collage" or "poster"); a null type keeps them all. */
public class TemplateFilter {

    public static List<TemplateBean.Template> filter(TemplateBean templateBean, String type) {
        List<TemplateBean.Template> list = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            // Types match exactly; the result is always a new list, even when every template is
            // kept.
            if (type == null || type.equals(template.getType())) {
                list.add(template);
            }
        }
        return list;
    }
}
