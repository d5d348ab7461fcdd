/*
 * Declares three post operations: one that sends post details as strings, and two that send a
 * file, one of them with a thumbnail as well, reporting progress through Android's
 * RecoverySystem.ProgressListener.
 */
package com.dalritix.app.protocol.post;

import android.os.RecoverySystem;

import java.io.File;

public interface IPost {
	void post(String publictime, String address, String latitude,
			String wID, String cityName, String amrIds, String imageIds);

	public void post(String cityName, File file, RecoverySystem.ProgressListener listener);

	public void post(String cityName, File file, File thumbfile,
			RecoverySystem.ProgressListener listener);

}
