/*
 * Wraps one VersionInfo with a version name and code, a notice, a download address and a file
 * size.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

public class VersionInfos extends BaseEntry {
    public VersionInfo result;

    public class VersionInfo implements Serializable {
        public int type;
        public String id;
        public String versionName;
        /**
         * versionCode is an int and can be compared numerically; versionName is only text.
         */
        public int versionCode;
        public String notice;
        public String downUrl;
        public String fileSize;
    }
}
