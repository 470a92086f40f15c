// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.android.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

public final class a {
    public static c a(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(c.DESCRIPTOR);
        return local instanceof c ? (c) local : null;
    }
}
