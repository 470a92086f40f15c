/*
 * Serves the ratings interface over Binder: the constructor registers this object under the
 * interface descriptor, and onTransact unpacks each incoming parcel for transaction codes 2 and 1
 * and forwards the arguments to queryRating or setRating, which subclasses implement.
 */
package com.valrezo.mediaWidget;

import android.os.Binder;
import android.os.IBinder;

/**
 * Server stub for the ratings binder interface.
 */
public abstract class SyncrServiceStub extends Binder implements
		RatingsServiceInterface {
	// Name of this Interface class
	private static final String DESCRIPTOR =
		"com.valrezo.mediaWidget.ISyncrServiceInterface";

	/**
	 * Default constructor
	 */
	public SyncrServiceStub() {
		// Lets a same-process queryLocalInterface with this descriptor return this object instead
		// of a proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	/* (non-Javadoc)
	 * @see android.os.IInterface#asBinder()
	 */
	@Override
	public IBinder asBinder() { return this; }

	/* (non-Javadoc)
	 * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
	 */
	@Override
	public boolean onTransact(final int code, final android.os.Parcel data,
			final android.os.Parcel reply, final int flags)
	throws android.os.RemoteException {
		String descriptor = DESCRIPTOR;
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(descriptor);
			return true;

		case 2:
			{
				// enforceInterface throws unless the parcel's header names this descriptor.
				data.enforceInterface(descriptor);
				// Strings are read in the order the caller wrote them.
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				int _result =
					this.queryRating(_arg1, _arg2, _arg3);
				reply.writeNoException();
				// writeNoException must precede the result, which is the layout the caller reads.
				reply.writeInt(_result);
				return true;
			}
		case 1:
			{
				data.enforceInterface(descriptor);
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				int _arg4 = data.readInt();
				this.setRating(_arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				return true;
			}
		default:
			// Unknown codes go to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

}
