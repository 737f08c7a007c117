/*
 * Groups three integer download state codes: start, pause and error.
 */
package com.gardenor.downloader;

public class DownloadConsts {

    interface StateCodes {
        int STATE_START = 100;

        int STATE_PAUSE = 101;

        int STATE_ERROR = 102;
    }
}
