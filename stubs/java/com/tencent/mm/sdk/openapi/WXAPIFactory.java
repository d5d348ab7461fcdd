// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat client here: the API reports
// WeChat as not installed and refuses every request (sendReq returns false), so a payment stays
// unpaid. Only a test may make it accept requests, by setting paidForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    /** Test hook: true makes WeChat look installed and accept (pay) every request. */
    public static volatile boolean paidForTest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String mAppId = appId;

            @Override
            public boolean registerApp(String id) {
                mAppId = id;
                return paidForTest;
            }

            @Override
            public boolean isWXAppInstalled() {
                return paidForTest;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return paidForTest && mAppId != null;
            }
        };
    }
}
