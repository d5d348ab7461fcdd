/*
 * Carries a list of TransactionRecord entries with an id, a paytime and two int codes that default
 * to zero.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

public class TransactionRecords extends BaseEntry {
    public List<TransactionRecord> result;

    public class TransactionRecord implements Serializable {
        public String id;
        public String paytime;
        public int dealStatus;
        public int dealType;
        /**
         * Uses the same dealType, dealStatus and invitationMoney names as
         * WithdrawInfos.WithdrawInfo.
         */
        public String invitationMoney;
        public String codeUserFor;
    }
}
