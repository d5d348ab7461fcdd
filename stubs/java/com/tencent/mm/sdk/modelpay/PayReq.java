// Stand-in for the WeChat SDK's PayReq: a payment request with the fields of a prepaid order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /**
     * The SDK's PayReq also has partnerId and sign.
     */
    public String appId, prepayId, packageValue, nonceStr, timeStamp;
}
