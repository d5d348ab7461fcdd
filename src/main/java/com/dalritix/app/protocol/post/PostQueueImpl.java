/*
 * Sends a post in two phases on one background thread: each FileInfo in mPostInfos.sendingArray is
 * uploaded through UploadPostImpl and stored in successList with its returned URL, then the text
 * body is posted with those URLs. The string addQueue overloads fill the body fields and the infos
 * list; the list overloads only append files. isPosting stops a second worker from starting while
 * one runs. Listener calls and notifications all go through MyApplication.mHandler instead of
 * running on the worker.
 */
package com.dalritix.app.protocol.post;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.PostResultInfo;
import com.dalritix.app.protocol.post.entry.FileInfo;
import com.dalritix.app.protocol.post.entry.PostInfo;
import com.dalritix.app.utils.CompressImageHelper;
import com.dalritix.app.utils.KeyValuePair;
import com.dalritix.app.utils.NotifyManager;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;

import java.io.File;
import java.util.List;

public class PostQueueImpl implements PostQueue {
	private final UploadPost iPost;
	private final Context mContext;
	public boolean isFailed;
	/**
	 * Set under the lock when a worker thread is started and cleared by that worker; volatile so
	 * unsynchronized readers see the latest value.
	 */
	public volatile boolean isPosting;
	private IUploadProgress iUploadProgress;
	/**
	 * Nothing in this class clears sendingArray or successList, so a later pass skips files whose
	 * paths are already in successList.
	 */
	public PostInfo mPostInfos = new PostInfo();
	/**
	 * Passed to every upload call, but transferred ignores the byte count, so iUploadProgress
	 * hears about progress only as file counts from notifyStart.
	 */
	private final CustomMultipartEntity.ProgressListener iProgressListener = new CustomMultipartEntity.ProgressListener() {

		@Override
		public void transferred(long progress) {
		}
	};
	/**
	 * File list from the last body-setting addQueue call; parseAidList keeps only successList
	 * entries whose path is also in this list.
	 */
	private List<FileInfo> infos;

	public PostQueueImpl(Context mContext, IUploadProgress iListener) {
		this.mContext = mContext;
		this.iPost = new UploadPostImpl();
		this.iUploadProgress = iListener;
	}

	@Override
	public void addListener(IUploadProgress iListener) {
		this.iUploadProgress = iListener;
	}

	@Override
	public void start(IUploadProgress iListener) {
		this.iUploadProgress = iListener;
		post();
	}

	@Override
	public synchronized void addQueue(List<FileInfo> list) {
		this.mPostInfos.sendingArray.addAll(list);
		if (!isPosting) {
			post();
		}
	}

	@Override
	public synchronized void addQueue(FileInfo fileInfo) {
		this.mPostInfos.sendingArray.add(fileInfo);
		if (!isPosting) {
			post();
		}
	}

	@Override
	public void addQueue1(String cityName, String content, String title,
			String lonString, String latString, List<FileInfo> fileList) {
		this.mPostInfos.cityName = cityName;
		this.mPostInfos.content = content;
		this.mPostInfos.addr = title;
		this.mPostInfos.lng = lonString;
		this.mPostInfos.lat = latString;
		this.infos = fileList;
		notifySendingBody();
		if (!isPosting) {
			post();
		} else {
			notifyStart(0, 0, true);
		}
	}

	@Override
	public void addQueue(String cityName, String car_model, String content,
			String wid, String apointtime, String addr, List<FileInfo> fileList) {
		this.mPostInfos.cityName = cityName;
		this.mPostInfos.cardetail = car_model;
		this.mPostInfos.content = content;
		this.mPostInfos.addr = addr;
		this.mPostInfos.apointtime = apointtime;
		this.mPostInfos.w_id = wid;
		this.infos = fileList;
		notifySendingBody();
		if (!isPosting) {
			post();
		} else {
			notifyStart(0, 0, true);
		}
	}

	/**
	 * The caller must hold the lock because both lists are read; a match means the file was
	 * already uploaded, for example on a run before retry.
	 */
	private boolean isInterrupt(int i) {
		for (FileInfo item : this.mPostInfos.successList) {
			if (item.filePath.equals(this.mPostInfos.sendingArray.get(i).filePath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * current is one-based: the third of five files is reported as start(3, 5).
	 */
	private void notifyStart(final int current, final int size,
			boolean isNotify) {
		MyApplication.mHandler.post(new Runnable() {

			@Override
			public void run() {
				iUploadProgress.start(current, size);
			}
		});
	}

	/**
	 * A missing file returns false with no failure callback; a null reply or a status other than 1
	 * returns false after sendFailed. File types other than IMAGE and AMR leave dpInfo null and
	 * count as a failure.
	 */
	private boolean startPostFile(FileInfo fileInfo) {
		PostResultInfo dpInfo = null;
		if (fileInfo.fileType == PostInfo.FILETYPE.IMAGE) {
			File imgfile = new File(fileInfo.filePath);
			if (!imgfile.exists()) {
				return false;
			}

			// The file uploaded is temp.second, not the original path, and it is deleted
			// afterwards when temp.first is true, whatever the upload result.
			KeyValuePair<Boolean, String> temp = CompressImageHelper
					.compressImage(fileInfo.filePath);
			dpInfo = iPost.postPic(new File(temp.second), iProgressListener);
			if (temp.first) {
				CompressImageHelper.deleteFile(temp.second);
			}
		} else if (fileInfo.fileType == PostInfo.FILETYPE.AMR) {
			if (!new File(fileInfo.filePath).exists()) {
				return false;
			}
			dpInfo = this.iPost.post(new File(fileInfo.filePath),
					iProgressListener);
		}
		if (dpInfo != null && dpInfo.status == 1) {
			fileInfo.urlPath = dpInfo.result;
			this.mPostInfos.successList.add(fileInfo);
			return true;
		} else {
			sendFailed(dpInfo == null ? "文件上传失败！" : dpInfo.msg);
			return false;
		}
	}

	private boolean postFiles() {
		// The lock covers only the list reads and the progress report, not the network upload, so
		// addQueue is not blocked during a transfer; the first failed file ends the loop.
		for (int i = 0; ; i++) {
			FileInfo fileInfo;
			synchronized (this) {
				if (i >= this.mPostInfos.sendingArray.size()) {
					break;
				}
				if (isInterrupt(i)) {
					continue;
				}
				fileInfo = this.mPostInfos.sendingArray.get(i);
				notifyStart(i + 1, this.mPostInfos.sendingArray.size(), false);
			}
			if (!startPostFile(fileInfo)) {
				break;
			}
		}
		synchronized (this) {
			return this.mPostInfos.sendingArray.size() == this.mPostInfos.successList
					.size();
		}
	}

	/**
	 * Runs the file phase and then the body phase on the same thread, so the body step reads the
	 * final successList.
	 */
	private synchronized void post() {
		isPosting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				postFiles();
				postMainBody();
				synchronized (PostQueueImpl.this) {
					isPosting = false;
				}
			}
		}).start();
	}

	private void postMainBody() {
		// With no content the worker stops after the file phase and sends neither a success nor a
		// failure callback.
		if (TextUtils.isEmpty(this.mPostInfos.content)) {
			return;
		}
		// Any missing upload blocks the body: with 3 files queued and 2 in successList the post
		// fails here; with no files queued this check is skipped.
		if ((this.mPostInfos.sendingArray.size() > 0)
				&& (this.mPostInfos.successList.size() != this.mPostInfos.sendingArray
						.size())) {
			sendFailed("文件上传失败，请检查文件是否存在！");
			this.isPosting = false;
			return;
		}
		BaseEntry dpInfo;
		// Each call gets separate comma-joined URL lists for the AMR files and for the image
		// files.
		if (TextUtils.isEmpty(this.mPostInfos.w_id)) {
			// 普通消息
			dpInfo = this.iPost.post(this.mPostInfos.cityName,
					this.mPostInfos.content, parseAidList(
							this.mPostInfos.successList, PostInfo.FILETYPE.AMR),
					parseAidList(this.mPostInfos.successList, PostInfo.FILETYPE.IMAGE),
					this.mPostInfos.lng, this.mPostInfos.lat,
					this.iProgressListener);
		} else {
			dpInfo = this.iPost.post(this.mPostInfos.cityName,
					this.mPostInfos.content, parseAidList(
							this.mPostInfos.successList, PostInfo.FILETYPE.AMR),
					parseAidList(this.mPostInfos.successList, PostInfo.FILETYPE.IMAGE),
					this.mPostInfos.lng, this.mPostInfos.lat,
					this.mPostInfos.addr, this.mPostInfos.apointtime,
					this.mPostInfos.w_id, this.iProgressListener);
		}
		// The broadcast is sent whatever the reply, including a null one, before success or
		// failure is reported.
		final Intent intent = new Intent("action_order_state_changed");
		intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.USER_POST.type);
		mContext.sendBroadcast(intent);
		if ((dpInfo != null) && (dpInfo.status == 1)) {
			// Marks each uploaded source file for deletion when the JVM exits, on its own thread;
			// an error on one path is caught so the other paths are still marked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < PostQueueImpl.this.mPostInfos.successList
							.size(); i++) {
						try {
							new File(
									PostQueueImpl.this.mPostInfos.successList
											.get(i).filePath).deleteOnExit();
						} catch (Exception e) {
						}
					}
				}
			}).start();
			sendSuccess(dpInfo.msg);
			this.isPosting = false;
		} else {
			sendFailed(dpInfo == null ? "网络错误，请检查网络" : dpInfo.msg);
			this.isPosting = false;
		}
	}

	/**
	 * Sends start(0, 0), with zero counts unlike the one-based counts from postFiles, and shows
	 * the sending notice, using the same string for title and text.
	 */
	private void notifySendingBody() {
		MyApplication.mHandler.post(new Runnable() {
			public void run() {
				iUploadProgress.start(0, 0);
				/** 通知栏显示 **/
				NotifyManager.showNotifyAndAutoRemove(mContext,
						mContext.getString(R.string.sending_post),
						mContext.getString(R.string.sending_post), "");
			}
		});
	}

	/**
	 * The server message rep is used as both the title and the text of the notification.
	 */
	private void sendSuccess(final String rep) {
		MyApplication.mHandler.post(new Runnable() {
			public void run() {
				/** 成功 **/

				NotifyManager.showNotifyAndAutoRemove(mContext, rep, rep, "");
				iUploadProgress.success();
			}
		});
	}

	/**
	 * Shows a notification and tells iUploadProgress of the error.
	 */
	private void sendFailed(final String errorMsg) {
		MyApplication.mHandler.post(new Runnable() {
			public void run() {
				/** 失败 **/
				NotifyManager.showNotifyAndAutoRemove(mContext, errorMsg,
						errorMsg, "");
				iUploadProgress.error();
			}
		});
	}

	/**
	 * Joins urlPath values with commas in successList order, taking each file whose path matches
	 * an entry of the given type in infos; two images give "url1,url2", no match gives an empty
	 * string, and a path listed twice in infos is added twice.
	 */
	private String parseAidList(List<FileInfo> list, PostInfo.FILETYPE type) {
		if (this.infos == null)
			return "";
		StringBuffer aidList = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			for (FileInfo pair2 : this.infos) {
				if ((type == pair2.fileType)
						&& (pair2.filePath.equals(list.get(i).filePath))) {
					if (TextUtils.isEmpty(aidList.toString())) {
						aidList.append(list.get(i).urlPath);
					} else {
						aidList.append("," + list.get(i).urlPath);
					}
				}
			}
		}
		return aidList.toString();

	}

	@Override
	public boolean isRunning() {
		return this.isPosting;
	}

	@Override
	public void retry() {
		if (!this.isPosting)
			post();
	}

}
