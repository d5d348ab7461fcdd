/*
 * Upload callbacks: start with an id and a total length, progress with a length, then an ending
 * event.
 */
package com.dalritix.app.protocol.publish;

public interface IUploadProgress {

    public void error();

    public void start(int id, int contentLength);

    public void progress(int length);

    public void success();

    public void pause();

    public void cancel();
}
