// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.music.player.remote.playback.service.aidl;

import android.os.IBinder;
import android.os.IInterface;

public final class ShuffleServiceStub {
    public static ShuffleService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(ShuffleService.DESCRIPTOR);
        return local instanceof ShuffleService ? (ShuffleService) local : null;
    }
}
