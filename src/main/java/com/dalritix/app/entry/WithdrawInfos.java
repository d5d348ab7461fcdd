package com.dalritix.app.entry;

import java.io.Serializable;

public class WithdrawInfos extends BaseEntry {

    public WithdrawInfo result;

    /**
     * Inner class; the two int codes mean different things.
     */
    public class WithdrawInfo implements Serializable {
        //提现状态， 1是申请提现 2 是提现处理中 3 是提现完成
        public int dealType;
        //申请时间
        public String paytime;
        //提现状态 1:失败 2:成功
        public int dealStatus;
        //申请用户
        public String bankUser;
        //申请内容
        public String invitationMoney;
        //开户行
        public String bankName;
        //银行卡号
        public String bankCode;
        public String id;
    }
}
