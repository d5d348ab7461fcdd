// Stand-in for the cheshouye violation SDK's background service: the app starts it with its
// "appId" and "appKey"; the stand-in keeps them, as the queries go to WeizhangClient's records.
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {
    static volatile int sAppId;
    static volatile String sAppKey;

    public WeizhangIntentService() {
        super("WeizhangIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        sAppId = intent.getIntExtra("appId", 0);
        sAppKey = intent.getStringExtra("appKey");
    }
}
