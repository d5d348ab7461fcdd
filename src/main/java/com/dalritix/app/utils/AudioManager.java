/*
 * Plays a single audio file with MediaPlayer as a toggle: play() starts a new player when none is
 * playing and releases the current one when it is, telling the caller through IRequest which way
 * it went. The player is kept in one field shared by play(), stop() and the completion callback,
 * which clears it when playback ends and then forwards to the listener given to
 * addOnCompletionListener.
 */
package com.dalritix.app.utils;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioManager {

    private MediaPlayer mMediaPlayer;
    private final String mRecordPath;

    /**
     * Optional; only the last listener passed in is kept.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public AudioManager(String path) {
        this.mRecordPath = path;
    }

    public void addOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Sends false after releasing a playing player; sends true before the new player is created
     * and opened.
     */
    public void play(IRequest<Boolean> iRequest) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            iRequest.request(false);
        } else {
            iRequest.request(true);
            mMediaPlayer = new MediaPlayer();
            // 使用MediaPlayer播放录音文件
            try {
                mMediaPlayer.setDataSource(mRecordPath);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Clearing the field makes the next play() take the start branch.
                        mMediaPlayer = null;
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(mp);
                        }
                    }

                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                    }
                });

                mMediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
