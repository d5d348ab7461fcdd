// Stand-in for the umeng social SDK's SocializeConfig: the shared configuration that keeps the
// sign-on handlers by their request codes.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();
    private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }
}
