// Stand-in for the umeng social SDK's UMSsoHandler: a platform's single sign-on step, which gets
// the activity result of the request it started.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
