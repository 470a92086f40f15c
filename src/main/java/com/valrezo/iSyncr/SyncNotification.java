/*
 * Posts and removes the app's sync notification, both under the id ViewIds.syncNotification.
 * Posting again with the same id replaces the existing notification. It uses the legacy
 * Notification constructor with setLatestEventInfo. The title and the ticker text come from the
 * same string resource.
 */
package com.valrezo.iSyncr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SyncNotification {
    public static void showSyncNotification(final Context context)
    {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    
        int icon = DrawableIds.notificationIcon;                 
        CharSequence tickerText = context.getString(StringIds.syncNotificationTitle);      
        long when = System.currentTimeMillis();             
    
        Notification notification = new Notification(icon, tickerText, when);
    
        Context appContext = context;
        CharSequence contentTitle = tickerText;
        CharSequence contentText = context.getString(StringIds.syncNotificationText);
        Intent notificationIntent = new Intent(); 
        // The PendingIntent wraps an empty Intent with request code 0 and no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
    
        notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
    
        // cancelSyncNotification removes the notification by this same id.
        nm.notify(ViewIds.syncNotification, notification);
    }
    
    public static void cancelSyncNotification(final Context context)
    {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(ViewIds.syncNotification);
    }
}
