package com.dalritix.app.protocol.publish;

public interface IUploadListener {

    /**
     * Called once every queued file has an aid.
     */
    public void success();

    /**
     * Called when a file fails to upload; it stays queued and is sent again on the next start.
     */
    public void error();

}
