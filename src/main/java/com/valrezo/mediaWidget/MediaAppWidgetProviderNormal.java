/*
 * Widget provider whose traffic is tagged with whichWidget 1. Updates start
 * RatingsHandlerRetrieverService. Broadcasts go to the inherited handleRatingIntent only while a
 * widget of this class is placed.
 */
package com.valrezo.mediaWidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MediaAppWidgetProviderNormal extends RatingWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The service is named by a string, which must match RatingsHandlerRetrieverService's full
		// class name; every exception here is swallowed.
		try {
			final Intent queryIntent = new Intent();
			final ComponentName serviceName = new ComponentName(
					context.getPackageName(),
					"com.valrezo.mediaWidget.RatingsHandlerRetrieverService");
			queryIntent.setComponent(serviceName);
			queryIntent.putExtra("whichWidget", 1);
			context.startService(queryIntent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			intent.putExtra("whichWidget", 1);
			ComponentName watchWidget = new ComponentName(context, MediaAppWidgetProviderNormal.class);
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			int[] widgetIds = mgr.getAppWidgetIds(watchWidget);

			// With no placed widget of this class the intent is dropped; otherwise
			// musiccounternumberkey is set to 5 first.
			if (widgetIds.length > 0) {
				intent.putExtra("musiccounternumberkey", 5);
				handleRatingIntent(context, intent);
			}
		} catch (Exception e) {
		}
	}
}
