package download;

/** Receives the progress of one download, always on the main thread. */
public interface DownloadListener {
    void onDownloadStart(String url);

    void onDownloadProgress(String url, long done, long total);

    /**
     * Ends the download of url; result carries the outcome code.
     */
    void onDownloadEnd(String url, int result);
}
