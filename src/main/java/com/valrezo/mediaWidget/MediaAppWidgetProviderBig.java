/*
 * Widget provider whose traffic is tagged with whichWidget 2. Updates start
 * RatingsHandlerRetrieverService. Broadcasts go to the inherited handleRatingIntent only while a
 * widget of this class is placed.
 */
package com.valrezo.mediaWidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MediaAppWidgetProviderBig extends RatingWidgetProvider {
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
			queryIntent.putExtra("whichWidget", 2);
			context.startService(queryIntent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			intent.putExtra("whichWidget", 2);
			ComponentName watchWidget = new ComponentName(context, MediaAppWidgetProviderBig.class);
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			int[] widgetIds = mgr.getAppWidgetIds(watchWidget);

			// With no placed widget of this class the intent is dropped; otherwise
			// musiccounternumberkey is set to 1 first.
			if (widgetIds.length > 0) {
				intent.putExtra("musiccounternumberkey", 1);
				handleRatingIntent(context, intent);
			}
		} catch (Exception e) {
		}
	}
}
