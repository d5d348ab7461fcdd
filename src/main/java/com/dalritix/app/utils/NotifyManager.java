/*
 * Posts a short-lived notification: showNotifyAndAutoRemove posts it under id 1 and schedules its
 * removal two seconds later on the handler held by MyApplication.
 */
package com.dalritix.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;

public class NotifyManager {

    public static final int sPOST = 0;

    private static void showUploadPostNotify(Context context, String tickrtxt, String contentTitle,
                                             String contentText, int codeId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = new Notification(R.drawable.ic_launcher, tickrtxt,
                System.currentTimeMillis());
        // Auto-cancel removes the notification when the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        // The pending intent wraps an empty Intent; its request code equals the notification id.
        PendingIntent contextIntent = PendingIntent.getActivity(context,
                codeId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        n.setLatestEventInfo(context, contentTitle, contentText, contextIntent);
        nm.notify(codeId, n);
    }

    private static void remove(Context context, int codeId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(codeId);
    }

    public static void showNotifyAndAutoRemove(final Context context, String ticker,
                                               String title, String content) {
        showUploadPostNotify(context, ticker, title, content, 1);
        // Every call uses id 1, so a newer notification replaces the older one, and the removal
        // scheduled by the earlier call can cancel the newer one before its own two seconds pass.
        MyApplication.mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                remove(context, 1);
            }
        }, 2000);
    }
}
