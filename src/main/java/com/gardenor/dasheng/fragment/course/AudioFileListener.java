/*
 * Callbacks reporting that one, two or three local files are ready, or that a file, by URL,
 * failed, was canceled or was deleted.
 */
package com.gardenor.dasheng.fragment.course;

public interface AudioFileListener{
	void onFileReady(String localPath);
	
	void onFilePairReady(String localPath1, String localPath2);
	
	void onFileTripleReady(String localPath1, String localPath2, String localPath3);

    void onFileFailed(String url);

    void onFileCanceled(String url, String reason);

    void onFileDeleted(String url);
}
