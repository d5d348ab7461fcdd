/*
 * Upload calls used by PostQueueImpl's worker: two single-file uploads return a PostResultInfo
 * whose result becomes the file's URL. Two body posts take the comma-joined AMR and image lists,
 * and the longer one adds addr, apointtime and wID.
 */
package com.dalritix.app.protocol.post;

import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.PostResultInfo;

import java.io.File;

public interface UploadPost {


	public BaseEntry post(String cityName, String content, String amrIds, String imageIds,
						  String lng, String lat, CustomMultipartEntity.ProgressListener progressListener);
	public PostResultInfo post( File file, CustomMultipartEntity.ProgressListener iProgressListener);
	public PostResultInfo postPic( File file, CustomMultipartEntity.ProgressListener iProgressListener);
	public BaseEntry post(String cityName, String content, String amrIds, String imageIds,
						  String lng, String lat, String addr, String apointtime, String wID,
						  CustomMultipartEntity.ProgressListener progressListener);

}
