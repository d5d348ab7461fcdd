/*
 * Carries a list of NoticeInfo records with id, n_id, title, content and datetime, all as strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

public class NoticeInfos extends BaseEntry {
    public List<NoticeInfo> result;

    public class NoticeInfo implements Serializable {
        public String id;
        public String n_id;
        public String title;
        public String content;
        public String datetime;
    }
}
