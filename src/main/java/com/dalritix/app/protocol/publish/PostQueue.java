/*
 * Queue of files to upload for one post. Callers add files or post fields, register an
 * IUploadListener, poll isRunning and retry. removeRepat returns entries for paths not yet queued,
 * and getPhotos joins the aids of queued paths.
 */
package com.dalritix.app.protocol.publish;

import java.util.List;

public interface PostQueue {

    public void addQueue(List<FileInfo> imageList);

    public void addQueue(int fid, String title, String content, String addr,
                         String lng, String lat, List<FileInfo> files);

    public PostInfo getResult();

    public void addQueue(FileInfo fileInfo);

    public void addListener(IUploadListener listener);

    public boolean isRunning();

    public void retry();

    public List<FileInfo> removeRepat(List<String> photos);

    public String getPhotos(List<String> photos);
}
