/*
 * Bank list response, also used for the user's bound cards. Each item holds a name, an icon URL
 * and a card number as strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 银行列表 / 我的银行卡
 */
public class BankInfos extends BaseEntry {
    public ArrayList<BankInfo> result;

    public static class BankInfo implements Serializable {
        public String bankName;
        //银行图标
        public String bankUrl;
        //银行卡号
        public String bankCode;
    }
}
