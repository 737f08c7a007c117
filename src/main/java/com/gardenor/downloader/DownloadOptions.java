/*
 * Holds download settings, namely folder, user and thread count, with a builder that forwards its
 * fields to the constructor.
 */
package com.gardenor.downloader;

public class DownloadOptions {

    public String folder;
    public String user = "def_user";
    public int threadCount = 5;

    public DownloadOptions(String folder, String user, int threadCount) {
        this.folder = folder;
        // The user argument replaces "def_user" even when it is null, so a builder without setUser
        // yields a null user.
        this.user = user;
        // Zero or negative counts keep the default of 5. For example, a builder without
        // setThreadCount passes 0 and the result is 5.
        if (threadCount > 0) {
            this.threadCount = threadCount;
        }
    }

    public static class DownloadOptionsBuilder {
        private String folder;
        private String user;
        private int threadCount;

        public DownloadOptionsBuilder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public DownloadOptionsBuilder setUser(String user) {
            this.user = user;
            return this;
        }

        public DownloadOptionsBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public DownloadOptions build() {
            return new DownloadOptions(folder, user, threadCount);
        }

    }
}
