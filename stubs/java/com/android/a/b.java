// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.android.a;

import android.os.IBinder;
import android.os.IInterface;

public final class b {
    public static a_2 a(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(a_2.DESCRIPTOR);
        return local instanceof a_2 ? (a_2) local : null;
    }
}
