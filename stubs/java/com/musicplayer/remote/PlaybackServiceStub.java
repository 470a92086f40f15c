// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.musicplayer.remote;

import android.os.IBinder;
import android.os.IInterface;

public final class PlaybackServiceStub {
    public static PlaybackService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(PlaybackService.DESCRIPTOR);
        return local instanceof PlaybackService ? (PlaybackService) local : null;
    }
}
