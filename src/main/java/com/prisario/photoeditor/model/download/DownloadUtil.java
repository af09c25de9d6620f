package com.prisario.photoeditor.model.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prisario.photoeditor.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import download.DownloadListener;
import download.DownloadManager;
import executor.BackgroundExecutor;
import res.PhotoEditorStringRes;

/** Downloads files on the background executor; callbacks on the main thread. */
public final class DownloadUtil {
    /**
     * Results passed to onDownloadEnd. No connection means the request could not be made; failed
     * means a non-200 status or a file that could not be saved whole.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_NO_CONNECTION = 2;

    /** The root folder of downloaded resource groups, without a trailing "/"; set by the App. */
    public static String downloadRoot;

    /**
     * Every callback is posted here, so listeners run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Single files are keyed by url, groups by group name; separate maps keep a url and a group
     * name from colliding.
     */
    private static final ConcurrentMap<String, Task> TASKS = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, Task> GROUPS = new ConcurrentHashMap<>();

    /** 0 none, 1 waiting, 2 downloading, 3 saved on disk. */
    public static int getState(String url, String savePath) {
        // A running task outranks the disk, so an older file at savePath does not report 3 while
        // its download runs.
        Task task = url == null ? null : TASKS.get(url);
        if (task != null) {
            return task.state;
        }
        // No savePath or no file gives 0, offered for download.
        return savePath != null && new File(savePath).isFile() ? 3 : 0;
    }

    /** Downloads url to savePath; progress callbacks are sent only when withProgress is true. */
    public static void download(String url, String savePath, boolean withProgress, DownloadListener listener) {
        start(TASKS, url, listener, task -> {
            // A null Task turns off progress callbacks inside downloadFile.
            int result = downloadFile(url, new File(savePath), withProgress ? task : null);
            // Gone before the end callbacks, so getState then reports the file on disk.
            TASKS.remove(url);
            return result;
        });
    }

    /**
     * Downloads every file of urls missing from folder. Callbacks use the group name as url;
     * progress is files done of the total; the result is 1 when some file failed.
     */
    public static void download(String group, List<String> urls, String folder, DownloadListener listener) {
        // Copied so a later change to the caller's list does not change what the job fetches.
        List<String> items = new ArrayList<>(urls);
        start(GROUPS, group, listener, task -> {
            int total = items.size();
            // Files already on disk count as done, e.g. 3 of 10 present starts progress at 3/10.
            int done = countSaved(folder, items);
            int result = RESULT_OK;
            // An empty list posts no 0 of 0 progress and ends with result 0.
            if (total > 0) {
                task.postProgress(done, total);
            }
            for (String url : items) {
                File file = new File(folder, FileUtil.getFileName(url, true));
                if (file.isFile()) {
                    continue;
                }
                int fileResult = downloadFile(url, file, null);
                // The whole group stops at the first connection failure; files saved so far stay
                // on disk.
                if (fileResult == RESULT_NO_CONNECTION) {
                    return RESULT_NO_CONNECTION;
                }
                if (fileResult == RESULT_OK) {
                    // done counts only saved files; a failed file sets the result to 1 while the
                    // loop goes on with the rest.
                    task.postProgress(++done, total);
                } else {
                    result = RESULT_FAILED;
                }
            }
            return result;
        });
    }

    private interface Job {
        int run(Task task);
    }

    /**
     * Runs job for key unless it runs already (listener then joins it). The task stays in running
     * until its end callbacks ran, so a listener checking the state then does not start it again.
     */
    private static void start(ConcurrentMap<String, Task> running, String key, DownloadListener listener, Job job) {
        // A second call for a running key only adds its listener, which gets the callbacks posted
        // from then on; earlier ones are not repeated.
        Task current = running.get(key);
        if (current != null) {
            current.addListener(listener);
            return;
        }
        Task task = new Task(key, listener);
        running.put(key, task);
        BackgroundExecutor.getInstance().execute(() -> {
            // Set on the worker thread; state is volatile so getState and checkState on the main
            // thread see it.
            task.state = 2;
            MAIN.post(() -> {
                for (DownloadListener target : task.targets()) {
                    target.onDownloadStart(key);
                }
            });
            // Runs on the background thread between the two posts, so onDownloadStart always
            // reaches listeners before onDownloadEnd.
            int result = job.run(task);
            // Marks the task ended while it is still in running, which checkState reports as 0.
            task.state = 0;
            MAIN.post(() -> {
                try {
                    for (DownloadListener target : task.targets()) {
                        target.onDownloadEnd(key, result);
                    }
                } finally {
                    // remove(key, task) leaves a newer task for the same key in place; in finally
                    // so a throwing listener still frees the key.
                    running.remove(key, task);
                }
            });
        });
    }

    /**
     * 3 every file on disk, 1 the group's download is running, 2 some files on disk, 0 none or the
     * download just ended short (its end callbacks offer it again rather than resume it).
     */
    public static int checkState(String group, String folder, List<String> urls) {
        // Counted first, so a complete group reports 3 even while its task is still in GROUPS.
        int found = countSaved(folder, urls);
        if (found == urls.size()) {
            return 3;
        }
        Task task = GROUPS.get(group);
        if (task != null) {
            return task.state == 0 ? 0 : 1;
        }
        return found > 0 ? 2 : 0;
    }

    /**
     * Files are named by their url's last segment without query, so two urls ending in the same
     * name share one file.
     */
    private static int countSaved(String folder, List<String> urls) {
        int found = 0;
        for (String url : urls) {
            if (new File(folder, FileUtil.getFileName(url, true)).isFile()) {
                found++;
            }
        }
        return found;
    }

    public static void showErrorTip(Context context) {
        // No dialog for a finishing activity, whose window is going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(PhotoEditorStringRes.download_error_title)
                .setMessage(PhotoEditorStringRes.download_error_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Downloads url into a temporary file next to target, then renames it; returns the result. */
    private static int downloadFile(String url, File target, Task progress) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect, 30 s between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any non-200 status counts as failed, not as no connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return RESULT_FAILED;
            }
        } catch (IOException | RuntimeException e) {
            return RESULT_NO_CONNECTION;
        }
        // -1 when the server sends no length; then no percent is known and the size is not
        // checked.
        long total = connection.getContentLength();
        // Writing to ".tmp" first means target only ever holds a complete file, which the isFile
        // checks in getState and countSaved rely on.
        File temp = new File(target.getPath() + ".tmp");
        // Absolute first, since a bare relative file name has a null parent.
        target.getAbsoluteFile().getParentFile().mkdirs();
        boolean saved;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // One callback per percent, so the main thread is not flooded.
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (progress != null && percent != lastPercent) {
                    lastPercent = percent;
                    progress.postProgress(done, total);
                }
            }
            // A body shorter than the declared length fails; an unknown length accepts whatever
            // arrived.
            saved = total <= 0 || done == total;
        } catch (IOException e) {
            saved = false;
        } finally {
            connection.disconnect();
        }
        if (saved) {
            // The old target is deleted first, as renameTo may not replace an existing file.
            target.delete();
            saved = temp.renameTo(target);
        }
        // Clears the temp file after a failure; after a rename it is already gone.
        temp.delete();
        return saved ? RESULT_OK : RESULT_FAILED;
    }

    /** One running download and the listeners it reports to. */
    private static final class Task {
        /**
         * The url or group name passed to every callback.
         */
        final String key;
        final List<DownloadListener> listeners = new ArrayList<>();
        /** 1 waiting, 2 downloading, 0 ended. */
        volatile int state = 1;

        Task(String key, DownloadListener listener) {
            this.key = key;
            addListener(listener);
        }

        /**
         * Synchronized with targets, since listeners join from the caller's thread while callbacks
         * copy the list. Null and repeated listeners are ignored.
         */
        synchronized void addListener(DownloadListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /** The task's listeners plus the one registered for its key, each once. */
        private synchronized List<DownloadListener> targets() {
            // A copy, so a listener joining during the callback loop does not disturb it.
            List<DownloadListener> targets = new ArrayList<>(listeners);
            DownloadListener registered = DownloadManager.get(key);
            if (registered != null && !targets.contains(registered)) {
                targets.add(registered);
            }
            return targets;
        }

        /**
         * Bytes of the file for a single download, files of the group for a group download.
         */
        void postProgress(long done, long total) {
            MAIN.post(() -> {
                for (DownloadListener listener : targets()) {
                    listener.onDownloadProgress(key, done, total);
                }
            });
        }
    }
}
