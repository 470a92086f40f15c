/*
 * Turns widget broadcasts into commands for RatingsHandlerRetrieverService: star actions become
 * rating requests, shuffle, repeat and the resource-defined service action are forwarded as
 * explicit service intents, and other actions go to AppWidgetProvider's usual handling.
 */
package com.valrezo.mediaWidget;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valrezo.iSyncr.StringIds;

abstract class RatingWidgetProvider extends AppWidgetProvider {

    /**
     * Null arguments and any exception, including an intent with no action, end the call with
     * nothing sent.
     */
    public void handleRatingIntent(Context context, Intent intent) {
        if (context == null || intent == null) return;

        try {
            String action = intent.getAction();
            // Star actions map to ratings 1 to 5; for example Star3 sends 3L through sendSetRating
            // together with the received intent's extras.
            if (action.equals("com.valrezo.rating.Star1")) {
                sendSetRating(context, intent, 1L);
            } else if (action.equals("com.valrezo.rating.Star2")) {
                sendSetRating(context, intent, 2L);
            } else if (action.equals("com.valrezo.rating.Star3")) {
                sendSetRating(context, intent, 3L);
            } else if (action.equals("com.valrezo.rating.Star4")) {
                sendSetRating(context, intent, 4L);
            } else if (action.equals("com.valrezo.rating.Star5")) {
                sendSetRating(context, intent, 5L);
            } else if (action.equals("com.valrezo.rating.Toggle_Shuffle")) {
                // The target component is named explicitly in this package, and both the original
                // action and all extras are passed on unchanged.
                Intent serviceIntent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");
                serviceIntent.setComponent(cn);
                serviceIntent.setAction(intent.getAction());
                serviceIntent.putExtras(intent);
                context.startService(serviceIntent);
            } else if (action.equals("com.valrezo.rating.Toggle_Repeat")) {
                Intent serviceIntent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");
                serviceIntent.setComponent(cn);
                serviceIntent.setAction(intent.getAction());
                serviceIntent.putExtras(intent);
                context.startService(serviceIntent);
            } else if (action.equals(context.getString(StringIds.service_action))) {
                Intent serviceIntent = new Intent();
                ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");
                serviceIntent.setComponent(cn);
                serviceIntent.setAction(context.getString(StringIds.service_action));
                serviceIntent.putExtras(intent);
                context.startService(serviceIntent);
            } else {
                super.onReceive(context, intent);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds an explicit Set_Rating intent for RatingsHandlerRetrieverService with the rating in
     * the long extra ratingValue and starts the service.
     */
    public static void sendSetRating(Context context, Intent receivedIntent, long value) {
        if (context == null) return;

        Intent serviceIntent;
        // Without a received intent a new Set_Rating intent with no extras is used, so only
        // ratingValue is sent.
        if (receivedIntent == null) {
            serviceIntent = new Intent("com.valrezo.rating.Set_Rating");
        } else {
            serviceIntent = receivedIntent;
        }
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.valrezo.mediaWidget.RatingsHandlerRetrieverService");
        intent.putExtra("ratingValue", value);
        intent.setComponent(cn);
        intent.setAction("com.valrezo.rating.Set_Rating");
        // Extras are copied after ratingValue is set, so a ratingValue extra already in the
        // received intent replaces the computed value.
        intent.putExtras(serviceIntent);
        context.startService(intent);

    }

}
