/*
 * Reads the font entries from the font.json asset on the first getFonts call and returns those
 * whose language equals the argument; init must come first, as the read uses the context it
 * stores.
 */
package b8;

import android.content.Context;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;

import loader.AssetJson;

/** The font list of assets/font.json, read once and filtered by language display name. */
public class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    private Context context;
    private FontEntity[] fonts;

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
            FontEntity[] read = AssetJson.read(context, "font.json", FontEntity[].class);
            // A null read is cached as an empty array, so it is not retried until clear() drops
            // the cache.
            fonts = read == null ? new FontEntity[0] : read;
        }
        List<FontEntity> list = new ArrayList<>();
        for (FontEntity font : fonts) {
            if (language.equals(font.getLanguage())) {
                list.add(font);
            }
        }
        return list;
    }

    public synchronized void clear() {
        fonts = null;
    }
}
