// Stand-in for the Baidu push SDK's PushManager: there is no push cloud here; startWork keeps the
// app's push registration (the api key it was started with) in the app's SharedPreferences.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static final String PREFS = "baidu_push", KEY = "api_key";

    public static void startWork(Context context, int loginType, String apiKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, apiKey).apply();
    }
}
