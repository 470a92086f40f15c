// Stand-in for another app's player service interface factory (stubs/: not this project's code).
// Gives the binder's local interface, or null when the binder holds none.
package com.remote.music.player.playback.service.aidl;

import android.os.IBinder;
import android.os.IInterface;

public final class MusicPlaybackStub {
    public static MusicPlaybackService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(MusicPlaybackService.DESCRIPTOR);
        return local instanceof MusicPlaybackService ? (MusicPlaybackService) local : null;
    }
}
