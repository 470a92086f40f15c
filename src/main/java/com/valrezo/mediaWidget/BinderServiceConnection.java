package com.valrezo.mediaWidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * ServiceConnection that wraps the received binder once and then unbinds
 *
 */
public abstract class BinderServiceConnection  
implements ServiceConnection {
	/**
	 * volatile because another thread may poll these fields while callbacks arrive on the main
	 * thread.
	 */
	public volatile boolean connected = false;
	public volatile Object binder = null;
	protected Context context = null;

	/**
	 * Constructor
	 * @param ctx the context used to unbind the service
	 */
	public BinderServiceConnection(final Context ctx) { context = ctx; }

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(
			final ComponentName name, 
			final IBinder service) {
		try {
			if (service == null) {
				try {
					// A null binder is unbound at once, but still marks the connection as done.
					context.unbindService(BinderServiceConnection.this);
				} catch (final Exception exn) {}
				return;
			}
			try {
				// If wrapping fails, binder stays null, so waiters must check it as well as
				// connected.
				binder = wrapBinder(service);
			} catch (final Exception exn) {
			} finally {
				try {
					// The service is unbound right after one wrap, so the binder is a one-shot
					// handle.
					context.unbindService(BinderServiceConnection.this);
				} catch (final Exception exn2) {}
			}
		} finally {
			// Set in finally so anyone waiting on this flag stops even on failure.
			connected = true;
		}
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(
			final ComponentName name) {
	}

	/**
	 * Wraps the binder received from the service.
	 * @param service the service binder
	 * @return the wrapped interface
	 * @throws RemoteException 
	 */
	public abstract Object wrapBinder(final IBinder service) 
	throws RemoteException;
}
