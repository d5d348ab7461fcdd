// Stand-in for the umeng social SDK's SocializeConfig: the shared configuration that keeps the
// sign-on handlers by their request codes. The app registers none, so none is found.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
