/*
 * Contract for an upload queue: files are appended singly or as a list, body fields are set
 * together with a file list, and the run is started, retried or checked with isRunning. Progress
 * and outcomes go to an IUploadProgress.
 */
package com.dalritix.app.protocol.post;

import com.dalritix.app.protocol.post.entry.FileInfo;

import java.util.List;

public interface PostQueue {
	void addQueue(List<FileInfo> list);

	void start(IUploadProgress iListener);

	void addListener(IUploadProgress iListener);

	void addQueue1(String mAddress, String content, String title,
			String lonString, String latString, List<FileInfo> fileList);

	void addQueue(FileInfo fileInfo);

	void retry();

	boolean isRunning();

	void addQueue(String mCity, String mAddress, String latString,
			String lonString, String wheelSN, String mDescription,
			List<FileInfo> fileList);
}
