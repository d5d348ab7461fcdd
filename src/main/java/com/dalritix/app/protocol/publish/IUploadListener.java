package com.dalritix.app.protocol.publish;

public interface IUploadListener {

    /**
     * Called once every queued file has an aid.
     */
    public void success();

}
