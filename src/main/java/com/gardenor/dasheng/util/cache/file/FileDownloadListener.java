package com.gardenor.dasheng.util.cache.file;

/**
 * A listener of file downloads; the manager reports to it as to any DownloadListener.
 */
public interface FileDownloadListener extends DownloadListener {
}
