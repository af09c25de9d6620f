package download;

import java.util.HashMap;
import java.util.Map;

/** Remembers the last listener registered for each url. */
public final class DownloadManager {
    private static final Map<String, DownloadListener> LISTENERS = new HashMap<>();

    private DownloadManager() {
    }

    public static synchronized void register(String url, DownloadListener listener) {
        if (url == null) {
            return;
        }
        if (listener == null) {
            LISTENERS.remove(url);
        } else {
            LISTENERS.put(url, listener);
        }
    }

    public static synchronized DownloadListener get(String url) {
        return url == null ? null : LISTENERS.get(url);
    }
}
