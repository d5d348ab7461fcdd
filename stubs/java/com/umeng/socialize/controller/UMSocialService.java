// Stand-in for the umeng social SDK's share service: there are no share platforms here;
// openShare offers the share text and link to the apps on the device through the system chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    private String mContent = "", mTargetUrl;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        mContent = content == null ? "" : content;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, mTargetUrl == null ? mContent : mContent + " " + mTargetUrl);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
