/*
 * Wraps one RewardTypeInfo with id and uid strings and an int type that defaults to zero.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

public class RewardTypeInfos extends BaseEntry {

    public RewardTypeInfo result;

    public class RewardTypeInfo implements Serializable {
        public String id;
        public String uid;
        public int type;


    }
}
