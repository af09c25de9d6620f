package loader;

import android.content.Context;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.TemplateBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import b8.FontManager;
import bus.AppBus;
import c8.FontUpdateEvent;
import event.TemplateUpdateEvent;

/** Reads the template list from assets/template.json once and keeps it until reloadAll(). */
public class TemplateBeanLoader {

    private static TemplateBean templateBean;

    public static synchronized TemplateBean load(Context context) {
        if (templateBean == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("template.json"), StandardCharsets.UTF_8)) {
                templateBean = new Gson().fromJson(reader, TemplateBean.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (templateBean == null) {
                templateBean = new TemplateBean();
            }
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
