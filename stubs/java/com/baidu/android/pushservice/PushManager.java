// Stand-in for the Baidu push SDK's PushManager: there is no push cloud here; startWork and
// stopWork turn the app's push registration on and off (kept in the app's SharedPreferences)
// with the api key it was started with.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static final String PREFS = "baidu_push", KEY = "api_key";

    public static void startWork(Context context, int loginType, String apiKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, apiKey).apply();
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY);
    }
}
