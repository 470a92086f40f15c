// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.a.a.a.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

public final class c {
    public static b a(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(b.DESCRIPTOR);
        return local instanceof b ? (b) local : null;
    }
}
