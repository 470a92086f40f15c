// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.remote.player;

import android.os.IBinder;
import android.os.IInterface;

public final class PlayerServiceStub {
    public static PlayerService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(PlayerService.DESCRIPTOR);
        return local instanceof PlayerService ? (PlayerService) local : null;
    }
}
