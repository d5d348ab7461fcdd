/*
 * Uploads the files of one post through MoccaApi and stores each server reply as that file's aid.
 * All files live in the sendingArray of a single PostInfo. The addQueue methods append to it and
 * call start unless a round is in flight. postFiles compresses and uploads every entry still
 * lacking an aid and counts the requests in inFlight. Each callback decrements that count through
 * uploadDone, which closes the round and may start another.
 */
package com.dalritix.app.protocol.publish;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.CompressImageHelper;
import com.dalritix.app.utils.KeyValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads every queued file whose aid is empty and calls the listener once all have aids;
 * isPosting is set while uploads are in flight.
 */
public class PostQueueImpl implements PostQueue {
    public boolean isPosting;
    private PostInfo mPostInfos;
    private List<FileInfo> infos;
    private final Context mContext;

    private IUploadListener iUploadListener;

    /**
     * Set by addQueue(List) to 2 for more than one file and to 1 otherwise; it stays 0 until then
     * and is passed unchanged as uploadFile's first argument.
     */
    int count;

    /**
     * Requests sent in the current round that have not yet answered, incremented before each send
     * and decremented once per reply or error.
     */
    private int inFlight;
    /**
     * Size of sendingArray when the round began. If it is 3 at the start and a file is queued
     * mid-round, 4 > 3 tells uploadDone to run another round.
     */
    private int postedSize;

    public PostQueueImpl(Context mContext) {
        this.mContext = mContext;
        mPostInfos = new PostInfo();
    }

    /**
     * Callers here reach start only when no round is running, so the else branch means every entry
     * already has an aid. An empty queue counts as finished and reports success at once.
     */
    public void start() {
        if (!isRunning() && !checkFinish()) {
            postFiles();
        } else {
            if (null != iUploadListener) {
                iUploadListener.success();
            }
        }
    }

    /**
     * True when no entry has a null or empty aid; an empty sendingArray is finished.
     */
    public boolean checkFinish() {
        boolean isFinished = true;
        for (FileInfo fileInfo : mPostInfos.sendingArray) {
            if (TextUtils.isEmpty(fileInfo.aid)) {
                isFinished = false;
                break;
            }
        }
        return isFinished;
    }

    /**
     * While a round runs, the new files only wait in sendingArray until uploadDone picks them up.
     * An empty list still sets count to 1.
     */
    @Override
    public void addQueue(List<FileInfo> fileInfo) {

        if (fileInfo.size() > 1) {
            count = 2;
        } else {
            count = 1;
        }

        mPostInfos.sendingArray.addAll(fileInfo);

        if (!this.isPosting) {
            start();
        }
    }

    @Override
    public void addQueue(FileInfo fileInfo) {
        mPostInfos.sendingArray.add(fileInfo);

        if (!this.isPosting) {
            start();
        }
    }

    /**
     * Stores the post's fields and keeps files in infos without queueing them. It still calls
     * start, so any entries already pending are uploaded.
     */
    @Override
    public void addQueue(int fid, String title, String content, String addr,
                         String lng, String lat, List<FileInfo> files) {

        mPostInfos.fid = fid;
        mPostInfos.title = title;
        mPostInfos.content = content;
        mPostInfos.addr = addr;
        mPostInfos.lng = lng;
        mPostInfos.lat = lat;
        this.infos = files;

        if (!isPosting) {
            start();
        }
    }

    private FileUpResultInfo objUpInfo(int code, String objectkey) {
        FileUpResultInfo info = new FileUpResultInfo();
        info.status = code;
        info.msg = objectkey;
        return info;
    }

    private MoccaApi getMoccaApi() {
        return MyApplication.getInstance().getMoccaApi();
    }

    /**
     * Entries whose earlier upload failed still have an empty aid, so each new round sends them
     * again.
     */
    private void postFiles() {
        isPosting = true;
        postedSize = mPostInfos.sendingArray.size();

        for (int i = 0; i < mPostInfos.sendingArray.size(); i++) {

            final FileInfo info = mPostInfos.sendingArray.get(i);

            if (TextUtils.isEmpty(info.aid)) {

                // second is the path that gets uploaded; when first is true, that file is deleted
                // once the request answers, whether it succeeded or failed.
                final KeyValuePair<Boolean, String> filePath = CompressImageHelper
                        .compressImage(mContext, info.filePath);
                inFlight++;
                getMoccaApi().uploadFile(count, new File(filePath.second),
                        new Response.Listener<FileUpResultInfo>() {
                            @Override
                            public void onResponse(FileUpResultInfo response) {

                                // Any other status leaves aid empty, so the entry stays pending
                                // and uploadSuccess does not report success.
                                if (response.status == 1) {
                                    info.aid = response.result.oldPath[0];
                                }

                                if (filePath.first) {
                                    CompressImageHelper
                                            .deleteFile(filePath.second);
                                }

                                // uploadDone runs first, so isPosting is already false when
                                // success fires, and a listener that queues more files from
                                // success starts a new round.
                                uploadDone();
                                uploadSuccess();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The file stays pending with an empty aid, and the listener
                                // is told.
                                if (filePath.first) {
                                    CompressImageHelper
                                            .deleteFile(filePath.second);
                                }
                                uploadDone();
                                if (null != iUploadListener) {
                                    iUploadListener.error();
                                }
                            }
                        });
            }

        }
    }

    /**
     * Ends the round when the last request answers. A new round starts only if files were added
     * during it and some aid is still empty; failed entries alone do not start one.
     */
    private void uploadDone() {
        if (--inFlight == 0) {
            isPosting = false;
            if (mPostInfos.sendingArray.size() > postedSize && !checkFinish()) {
                postFiles();
            }
        }
    }

    private void uploadSuccess() {
        if (checkFinish()) {
            if (null != iUploadListener) {
                iUploadListener.success();
            }
        }
    }

    private String getCoverUrl(List<FileInfo> fileInfos) {
        String uploadSuccess="";

        if (infos == null) {
            uploadSuccess = "";// 没有表明没有图片发送
        } else {
            for (int j = 0; j < fileInfos.size(); j++) {
                if (fileInfos.get(j).fileType == FILE_TYPE.IMAGE_COVER) {
                    uploadSuccess = fileInfos.get(j).aid;
                    break;
                }
            }
        }

        return uploadSuccess;
    }

    private String parseAidList(List<FileInfo> fileInfos) {

        String filenamelist;
        if (infos == null) {
            filenamelist = "";// 没有表明没有图片发送
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < fileInfos.size(); i++) {
                for (FileInfo file : infos) {
                    if (file.filePath.equals(fileInfos.get(i).filePath)) {
                        sb.append(String.format("<attachment>%s</attachment>",
                                fileInfos.get(i).aid));
                    }
                }
            }

            filenamelist = sb.toString();
        }
        return filenamelist;
    }

    @Override
    public boolean isRunning() {
        return isPosting;
    }

    @Override
    public void retry() {
        if (!this.isPosting) {
            start();
        }
    }

    @Override
    public void addListener(IUploadListener listener) {
        iUploadListener = listener;
    }

    @Override
    public PostInfo getResult() {
        return mPostInfos;
    }

    /**
     * Returns a new IMAGE FileInfo for each path not already in sendingArray, in input order,
     * without queueing it. A repeated unqueued path is returned once per occurrence.
     */
    @Override
    public List<FileInfo> removeRepat(List<String> photos) {
        List<FileInfo> fileInfos = new ArrayList<>();
        for (String file : photos) {
            boolean isHave = false;
            for (FileInfo info : getResult().sendingArray) {
                if (info.filePath.equals(file)) {
                    isHave = true;
                    break;
                }
            }

            if (!isHave) {
                fileInfos.add(new FileInfo(file, FILE_TYPE.IMAGE));
            }
        }

        return fileInfos;
    }

    /**
     * Joins with commas, in input order, the aid of the first queued entry matching each path.
     * Unmatched paths are skipped, so for paths a, x, b with x not queued the result is aidA,aidB.
     */
    @Override
    public String getPhotos(List<String> photoPaths) {
        StringBuffer sb = new StringBuffer();
        for (String file : photoPaths) {
            for (FileInfo info : mPostInfos.sendingArray) {
                if (file.equals(info.filePath)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(info.aid);
                    } else {
                        sb.append("," + info.aid);
                    }
                    break;
                }
            }
        }

        return sb.toString();
    }
}
