/*
 * Caches the parsed template list in a static field under the class lock; load parses the asset on
 * the first call and returns the same object afterwards, while reloadAll clears it, empties the
 * font cache and posts template and font update events.
 */
package loader;

import android.content.Context;

import com.prisario.photoeditor.entity.TemplateBean;

import b8.FontManager;
import bus.AppBus;
import c8.FontUpdateEvent;
import event.TemplateUpdateEvent;

/** Reads the template list from assets/template.json once and keeps it until reloadAll(). */
public class TemplateBeanLoader {

    private static TemplateBean templateBean;

    public static synchronized TemplateBean load(Context context) {
        if (templateBean == null) {
            TemplateBean bean = AssetJson.read(context, "template.json", TemplateBean.class);
            // A missing or unreadable file yields an empty TemplateBean, so load never returns
            // null.
            templateBean = bean == null ? new TemplateBean() : bean;
        }
        return templateBean;
    }

    public static void reloadAll() {
        synchronized (TemplateBeanLoader.class) {
            templateBean = null;
        }
        FontManager.getInstance().clear();
        AppBus.getInstance().post(new TemplateUpdateEvent());
        AppBus.getInstance().post(new FontUpdateEvent());
    }
}
