/*
 * Records microphone audio to an AMR narrowband file at a fixed path, using one MediaRecorder per
 * start/stop cycle, and reports a loudness estimate while recording.
 */
package com.dalritix.app.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具（AMR格式）
 */
public class RecordUtil {
	private final String mAudioPath;
	private MediaRecorder mRecorder;
	private boolean mIsRecording;

	public RecordUtil(String path) {
		mAudioPath = path;
	}

	/** 开始录音 */
	public void start() throws IOException {
		if (mIsRecording) {
			return;
		}
		File dir = new File(mAudioPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// MediaRecorder needs this order: source, output format, encoder, file, then prepare and
		// start; other orders throw IllegalStateException.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mAudioPath);
		mRecorder.prepare();
		mRecorder.start();
		mIsRecording = true;
	}

	/** 停止录音，可重复调用 */
	public void stop() throws IOException {
		if (mRecorder == null) {
			return;
		}
		try {
			if (mIsRecording) {
				mRecorder.stop();
			}
		} catch (RuntimeException e) {
			// MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
			// example right after start; that surfaces here as IOException.
			throw new IOException(e);
		} finally {
			// Released on both paths, so the next start builds a fresh recorder.
			mRecorder.release();
			mRecorder = null;
			mIsRecording = false;
		}
	}

	/** 当前音量（分贝），未录音时为0 */
	public int getMicStatus() {
		if (mRecorder == null || !mIsRecording) {
			return 0;
		}
		int amplitude = mRecorder.getMaxAmplitude();
		// Converts peak amplitude to decibels relative to 1: 1000 gives 20 × 3 = 60; 0 and 1 both
		// give 0.
		return amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
	}
}
