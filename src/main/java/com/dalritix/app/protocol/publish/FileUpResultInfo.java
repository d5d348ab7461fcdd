/*
 * Upload reply; when status is 1, PostQueueImpl takes result.oldPath[0] as the file's aid.
 */
package com.dalritix.app.protocol.publish;

import com.dalritix.app.entry.BaseEntry;

public class FileUpResultInfo extends BaseEntry {

    public Result result;

    public static class Result {

        public String[] oldPath;
    }
}
