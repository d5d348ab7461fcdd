/*
 * Receives upload lifecycle events; PostQueueImpl delivers its calls through
 * MyApplication.mHandler.
 */
package com.dalritix.app.protocol.post;

public interface IUploadProgress {
	void cancel();

	void success();

	void error();

	void progress(int progressV);

	void pause();

	void start(int curr, int size);

}
