/*
 * Receives a page's index and the path of its local file once a download step finishes.
 */
package com.ixdavel.ife.catalog.player.pdf;

public interface DownloadCallback {
	void onFileReady(int index, String filePath);
}
