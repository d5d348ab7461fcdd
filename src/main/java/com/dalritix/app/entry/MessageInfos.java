/*
 * Carries a list of MessageInfo records, each with an id, text, owner, int type and long
 * timestamp.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageInfos extends BaseEntry {

    public ArrayList<MessageInfo> result;

    public static class MessageInfo implements Serializable {
        public String id;
        public long addTime;
        public String info;
        public String userId;
        public int type;
        /**
         * Kept as a string rather than a boolean.
         */
        public String idRead;
    }

}
