/*
 * Callbacks that DownloadManager delivers on the main thread, one per task event.
 */
package com.torsato.download.core;

public interface DownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task);

    void onSuccess(DownloadTask task);

    void onFailed(DownloadTask task);

    void onCancel(DownloadTask task);
}
