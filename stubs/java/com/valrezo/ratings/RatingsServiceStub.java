// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.valrezo.ratings;

import android.os.IBinder;
import android.os.IInterface;

public final class RatingsServiceStub {
    public static RatingsService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(RatingsService.DESCRIPTOR);
        return local instanceof RatingsService ? (RatingsService) local : null;
    }
}
