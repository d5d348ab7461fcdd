/*
 * Queued attachment for PostQueueImpl. aid stays empty until a successful upload fills it, and
 * neither constructor sets thumFilePath.
 */
package com.dalritix.app.protocol.publish;

public class FileInfo {

    public FILE_TYPE fileType;
    public String filePath;
    public String aid;

    public String thumFilePath;

    public FileInfo(String filePath, String aid, FILE_TYPE fileType) {
        this.filePath = filePath;
        this.aid = aid;
        this.fileType = fileType;
    }

    public FileInfo(String filePath, FILE_TYPE fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
    }
}
