/*
 * Holds a download's address, save location and thread count. The nested Builder gathers the same
 * three values but builds a DownloadOptions, not a DownloadConfig.
 */
package com.gardenor.downloader.real;

import com.gardenor.downloader.DownloadOptions;

public class DownloadConfig {

    public String url;

    public String savePath = "";

    public int threadCount = 5;//默认线程数为5

    public DownloadConfig(String url, String savePath, int threadCount) {
        super();
        this.url = url;
        this.savePath = savePath;
        // A zero or negative count is ignored, so the default of 5 stays.
        if (threadCount > 0)
            this.threadCount = threadCount;
    }


    public static class Builder {
        private String url;

        private String savePath;

        private int threadCount;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        /**
         * If setThreadCount was never called, the count passed on is 0.
         */
        public DownloadOptions build() {
            return new DownloadOptions(url, savePath, threadCount);
        }

    }
}
