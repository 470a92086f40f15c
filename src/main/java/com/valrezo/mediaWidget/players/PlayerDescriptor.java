/*
 * Each media key becomes a pressed KeyEvent and then a released one. They go as two ordered
 * broadcasts to one component, built from the subclass's package name and the receiver class read
 * from preferences. Label, main activity and icon also come from stored values, not from the
 * package.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

/**
 * Base of the players driven by media buttons: keys go as MEDIA_BUTTON broadcasts to the
 * player's stored media-button receiver. Reads everything from preferences on each call.
 */
public abstract class PlayerDescriptor extends PlayerInfo
{
	public ComponentName getComponent(final Context context)
	{
		return new ComponentName(getPackageName(), readReceiver(context));
	}

	@Override
	public String getLabel(final Context context)
	{
		return readLabel(context);
	}

	@Override
	public String getMainActivity(final Context context)
	{
		return readMainActivity(context);
	}

	@Override
	public Drawable getIcon(final Context context)
	{
		return loadReceiverIcon(context);
	}

	@Override
	public void sendMediaKey(Context context, int keyCode)
	{
		// Down is sent before up so the receiver sees a full press. Any exception, including one
		// from building the component, is swallowed, so an undeliverable key is dropped without
		// notice.
		try
		{
			ComponentName cm = getComponent(context);

			Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
			down.setComponent(cm);
			down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			context.sendOrderedBroadcast(down, null);

			Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
			up.setComponent(cm);
			up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			context.sendOrderedBroadcast(up, null);
		}
		catch (Exception e)
		{
		}
	}
}
