/*
 * Holds one static url-to-listener map, with both methods synchronized on the class so threads
 * share it consistently.
 */
package download;

import java.util.HashMap;
import java.util.Map;

/** Remembers the last listener registered for each url. */
public final class DownloadManager {
    private static final Map<String, DownloadListener> LISTENERS = new HashMap<>();

    public static synchronized void register(String url, DownloadListener listener) {
        LISTENERS.put(url, listener);
    }

    public static synchronized DownloadListener get(String url) {
        // Null for a url never registered.
        return LISTENERS.get(url);
    }
}
