/*
 * Keeps one DownloadTask per task id, and that id is also the URL fetched. start resets a task and
 * runs download on a new thread; download streams into a temporary file, updates the task's sizes
 * and status, and ends through finish, which stores the result and calls notify. cancel flags the
 * task and disconnects its connection so a blocked read returns. notify posts to the main thread
 * with the shared task object, so listeners read its fields as they are when the post runs.
 */
package com.torsato.download.core;

import android.content.Context;
import android.util.Log;

import com.torsato.config.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a URL over HTTP into savePath on a background thread. The bytes go to savePath + ".tmp"
 * first and are renamed when complete, so a file at savePath is always a finished download.
 * Listeners hear every task, on the main thread.
 */
public class DownloadManager {
    private static final String TAG = "torsato.download";
    /**
     * Negative, unlike the HTTP status codes that errorCode also carries, e.g. 404.
     */
    private static final int ERROR_IO = -1, ERROR_STORAGE_FULL = -2;
    private static final DownloadManager instance = new DownloadManager();

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * An existing task keeps the savePath it was created with.
     */
    public synchronized DownloadTask getTask(Context context, String taskId, String savePath) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            task = new DownloadTask(taskId, savePath);
            tasks.put(taskId, task);
        }
        // A file on disk turns an idle task into COMPLETED with both sizes set to the file's
        // length, e.g. a 5 MB file gives downloadedSize = totalSize = 5 MB.
        if (!task.isRunning() && task.getFile().isFile()) {
            task.status = DownloadTask.COMPLETED;
            task.downloadedSize = task.totalSize = task.getFile().length();
        }
        return task;
    }

    public synchronized void start(Context context, String taskId, String savePath) {
        final DownloadTask task = getTask(context, taskId, savePath);
        // A second start while running does nothing, so one task never has two download threads.
        if (task.isRunning()) {
            return;
        }
        task.status = DownloadTask.CONNECTING;
        task.cancelled = false;
        task.storageFull = false;
        task.errorCode = 0;
        task.downloadedSize = 0;
        task.totalSize = 0;
        // Listeners get onStart before the thread exists, with the sizes just zeroed.
        notify(task, DownloadTask.CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }).start();
    }

    public void cancel(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null && task.isRunning()) {
            task.cancelled = true;
            // Disconnect unblocks a read waiting on the network; the loop or the error path then
            // sees cancelled and ends as CANCELLED.
            HttpURLConnection connection = task.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void download(DownloadTask task) {
        File tmp = new File(task.getFile().getPath() + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getTaskId()).openConnection();
            task.connection = connection;
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status but 200 fails with that code as errorCode, e.g. 404 gives errorCode 404.
            // If cancel came first, it falls through to the cancelled end.
            if (code != HttpURLConnection.HTTP_OK) {
                if (!task.cancelled) {
                    finish(task, DownloadTask.FAILED, code, false);
                    return;
                }
            } else {
                // -1 when the server sends no length.
                task.totalSize = connection.getContentLengthLong();
                task.status = DownloadTask.DOWNLOADING;
                if (tmp.getParentFile() != null) {
                    tmp.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    long lastPercent = -1;
                    int n;
                    while (!task.cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        task.downloadedSize += n;
                        // With a known length, listeners hear only when the whole percent changes.
                        // For example, with 20000 bytes in total, it is 40 after 8192 bytes and 81
                        // after 16384. With no length, the byte count is compared instead, so
                        // every read notifies.
                        long percent = task.totalSize > 0 ? task.downloadedSize * 100 / task.totalSize : task.downloadedSize;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notify(task, DownloadTask.DOWNLOADING);
                        }
                    }
                }
            }
            if (!task.cancelled) {
                // A failed rename is thrown into the catch below and ends FAILED with ERROR_IO,
                // deleting the temp file.
                if (!tmp.renameTo(task.getFile())) {
                    throw new IOException("rename " + tmp + " failed");
                }
                // The sizes are made equal, so a download without a length still reports a
                // complete size.
                task.totalSize = task.downloadedSize;
                finish(task, DownloadTask.COMPLETED, 0, false);
                return;
            }
        } catch (Exception e) {
            if (!task.cancelled) {
                Log.e(TAG, "download " + task.getTaskId() + " failed", e);
                String msg = String.valueOf(e.getMessage());
                // The message text is the only sign of a full disk; a null message becomes "null"
                // and counts as a plain I/O error.
                boolean full = msg.contains("ENOSPC") || msg.contains("No space left");
                tmp.delete();
                finish(task, DownloadTask.FAILED, full ? ERROR_STORAGE_FULL : ERROR_IO, full);
                return;
            }
        } finally {
            // Cleared on every exit, so cancel no longer reaches a finished connection.
            task.connection = null;
        }
        // Reached only when cancelled: after a non-200 reply, after the read loop, or from the
        // catch.
        tmp.delete();
        finish(task, DownloadTask.CANCELLED, 0, false);
    }

    private void finish(DownloadTask task, int status, int errorCode, boolean storageFull) {
        task.errorCode = errorCode;
        task.storageFull = storageFull;
        // Error fields and status are set before the post, so listeners read the result along with
        // the status.
        task.status = status;
        notify(task, status);
    }

    private void notify(final DownloadTask task, final int event) {
        AppUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    switch (event) {
                        case DownloadTask.CONNECTING:
                            listener.onStart(task);
                            break;
                        case DownloadTask.DOWNLOADING:
                            listener.onProgress(task);
                            break;
                        case DownloadTask.COMPLETED:
                            listener.onSuccess(task);
                            break;
                        case DownloadTask.FAILED:
                            listener.onFailed(task);
                            break;
                        // CANCELLED and any other value go to onCancel.
                        default:
                            listener.onCancel(task);
                    }
                }
            }
        });
    }
}
