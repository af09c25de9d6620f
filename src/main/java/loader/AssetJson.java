package loader;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** Reads a JSON file of the app's assets with Gson; null when the file cannot be read. */
public class AssetJson {

    public static <T> T read(Context context, String name, Type type) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, so callers see null on that path too.
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            return null;
        }
    }
}
