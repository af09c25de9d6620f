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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import download.DownloadListener;
import download.DownloadManager;
import executor.BackgroundExecutor;
import res.PhotoEditorStringRes;

/**
 * Downloads files over HttpURLConnection on the background executor. Callbacks arrive on the main
 * thread. Results: 0 saved, 1 failed (HTTP error or write error), 2 could not connect.
 */
public final class DownloadUtil {
    private static final int STATE_NONE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_SAVED = 3;

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_NO_CONNECTION = 2;

    /** The root folder of downloaded resource groups, without a trailing "/"; set by the App. */
    public static String downloadRoot;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Running single downloads by url. */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    /** Running group downloads by group name. */
    private static final Map<String, Task> GROUPS = new ConcurrentHashMap<>();

    private DownloadUtil() {
    }

    /** 0 none, 1 waiting, 2 downloading, 3 saved on disk. */
    public static int getState(String url, String savePath) {
        Task task = url == null ? null : TASKS.get(url);
        if (task != null) {
            return task.state;
        }
        return savePath != null && new File(savePath).isFile() ? STATE_SAVED : STATE_NONE;
    }

    /**
     * Downloads url to savePath. Callbacks go to listener and to the listener registered for url in
     * DownloadManager; progress callbacks are sent only when withProgress is true.
     */
    public static void download(final String url, final String savePath, final boolean withProgress, DownloadListener listener) {
        Task running = TASKS.get(url);
        if (running != null) {
            running.addListener(listener);
            return;
        }
        final Task task = new Task(url, listener);
        TASKS.put(url, task);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.state = STATE_DOWNLOADING;
                task.postStart();
                int result = downloadFile(url, new File(savePath), withProgress ? task : null);
                TASKS.remove(url);
                task.postEnd(result, null);
            }
        });
    }

    /**
     * Downloads every file of urls missing from folder (named FileUtil.getFileName(url, true)).
     * Callbacks use the group name as url; progress is files done of the total. The end result is
     * 0 all saved, 1 some file failed, 2 could not connect.
     */
    public static void download(final String group, List<String> urls, final String folder, DownloadListener listener) {
        Task running = GROUPS.get(group);
        if (running != null) {
            running.addListener(listener);
            return;
        }
        final List<String> items = new ArrayList<>(urls);
        final Task task = new Task(group, listener);
        GROUPS.put(group, task);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.state = STATE_DOWNLOADING;
                task.postStart();
                int total = items.size();
                int done = 0;
                int result = RESULT_OK;
                List<String> missing = new ArrayList<>();
                for (String url : items) {
                    if (new File(folder, FileUtil.getFileName(url, true)).isFile()) {
                        done++;
                    } else {
                        missing.add(url);
                    }
                }
                if (total > 0) {
                    task.postProgress(done, total);
                }
                for (String url : missing) {
                    int fileResult = downloadFile(url, new File(folder, FileUtil.getFileName(url, true)), null);
                    if (fileResult == RESULT_NO_CONNECTION) {
                        result = RESULT_NO_CONNECTION;
                        break;
                    }
                    if (fileResult == RESULT_OK) {
                        done++;
                        task.postProgress(done, total);
                    } else {
                        result = RESULT_FAILED;
                    }
                }
                // The group counts as running until its listeners have seen the end, so a
                // listener checking the state then does not start the group again.
                task.postEnd(result, GROUPS);
            }
        });
    }

    /** 3 every file on disk, 1 the group's download is running, 2 some files on disk, 0 none. */
    public static int checkState(String group, String folder, List<String> urls) {
        int found = 0;
        for (String url : urls) {
            if (new File(folder, FileUtil.getFileName(url, true)).isFile()) {
                found++;
            }
        }
        if (found == urls.size()) {
            return 3;
        }
        if (GROUPS.containsKey(group)) {
            return 1;
        }
        return found > 0 ? 2 : 0;
    }

    /** Tells the user that the server could not be reached. */
    public static void showErrorTip(Context context) {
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
        InputStream in;
        long total;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return RESULT_FAILED;
            }
            total = connection.getContentLengthLong();
            in = connection.getInputStream();
        } catch (IOException | RuntimeException e) {
            return RESULT_NO_CONNECTION;
        }
        File parent = target.getAbsoluteFile().getParentFile();
        File temp = new File(parent, target.getName() + ".tmp");
        boolean saved = false;
        try {
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return RESULT_FAILED;
            }
            try (OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                if (progress != null && total > 0) {
                    progress.postProgress(0, total);
                }
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress != null && total > 0 && percent != lastPercent) {
                        lastPercent = percent;
                        progress.postProgress(done, total);
                    }
                }
                if (total > 0 && done != total) {
                    return RESULT_FAILED;
                }
            }
            target.delete();
            saved = temp.renameTo(target);
            return saved ? RESULT_OK : RESULT_FAILED;
        } catch (IOException e) {
            return RESULT_FAILED;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
            if (!saved) {
                temp.delete();
            }
        }
    }

    /** One running download and the listeners it reports to. */
    private static final class Task {
        final String key;
        final List<DownloadListener> listeners = new ArrayList<>();
        volatile int state = STATE_WAITING;

        Task(String key, DownloadListener listener) {
            this.key = key;
            addListener(listener);
        }

        synchronized void addListener(DownloadListener listener) {
            if (listener != null && !containsSame(listeners, listener)) {
                listeners.add(listener);
            }
        }

        private static boolean containsSame(List<DownloadListener> list, DownloadListener listener) {
            for (DownloadListener item : list) {
                if (item == listener) {
                    return true;
                }
            }
            return false;
        }

        /** The task's listeners plus the one registered for its key, each object once. */
        private List<DownloadListener> targets() {
            List<DownloadListener> targets;
            synchronized (this) {
                targets = new ArrayList<>(listeners);
            }
            DownloadListener registered = DownloadManager.get(key);
            if (registered != null && !containsSame(targets, registered)) {
                targets.add(registered);
            }
            return targets;
        }

        void postStart() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : targets()) {
                        listener.onDownloadStart(key);
                    }
                }
            });
        }

        void postProgress(final long done, final long total) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : targets()) {
                        listener.onDownloadProgress(key, done, total);
                    }
                }
            });
        }

        /** Sends the end; when running is given, the task leaves it after its listeners ran. */
        void postEnd(final int result, final Map<String, Task> running) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (DownloadListener listener : targets()) {
                            listener.onDownloadEnd(key, result);
                        }
                    } finally {
                        if (running != null) {
                            running.remove(key);
                        }
                    }
                }
            });
        }
    }
}
