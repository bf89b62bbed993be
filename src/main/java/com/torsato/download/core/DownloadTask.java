/*
 * Holds the state of one download: an id, the target file, and progress fields kept
 * package-private and volatile, so code in this package can update them while other threads read
 * them through the public getters.
 */
package com.torsato.download.core;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * One download, keyed by its URL. Status: 0 idle, 1 connecting, 2 downloading, 3 failed,
 * 4 completed, 5 cancelled.
 */
public class DownloadTask {
    public static final int IDLE = 0, CONNECTING = 1, DOWNLOADING = 2, FAILED = 3, COMPLETED = 4, CANCELLED = 5;

    private final String taskId;
    private final File file;
    volatile int status = IDLE;
    volatile long downloadedSize;
    volatile long totalSize;
    volatile int errorCode;
    volatile boolean storageFull;
    volatile boolean cancelled;
    volatile HttpURLConnection connection;

    DownloadTask(String taskId, String savePath) {
        this.taskId = taskId;
        // Only wraps the path; building a File does not touch the disk.
        this.file = new File(savePath);
    }

    public String getTaskId() {
        return taskId;
    }

    public File getFile() {
        return file;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isStorageFull() {
        return storageFull;
    }

    public boolean isCompleted() {
        return status == COMPLETED;
    }

    /**
     * Idle and the three end states count as not running; only connecting and downloading do.
     */
    boolean isRunning() {
        return status == CONNECTING || status == DOWNLOADING;
    }
}
