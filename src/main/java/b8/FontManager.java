package b8;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.FontEntity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The font list of assets/font.json, read once and filtered by language display name. */
public class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    private Context context;
    private List<FontEntity> fonts;

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized List<FontEntity> getFonts(String language) {
        if (fonts == null) {
            fonts = readFonts();
        }
        List<FontEntity> list = new ArrayList<>();
        for (FontEntity font : fonts) {
            if (font.getLanguage() != null && font.getLanguage().equals(language)) {
                list.add(font);
            }
        }
        return list;
    }

    public synchronized void clear() {
        fonts = null;
    }

    private List<FontEntity> readFonts() {
        List<FontEntity> list = null;
        if (context != null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("font.json"), StandardCharsets.UTF_8)) {
                list = new Gson().fromJson(reader, new TypeToken<List<FontEntity>>() {
                }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<FontEntity>() : list;
    }
}
