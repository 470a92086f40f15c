// Stand-in for the outside licence library's policy interface (stubs/: not this project's code).
// Called members only.
package com.valrezo.iSyncr;

public interface DelayPolicy {
    void onUpdate(int state, SyncResponse response);

    boolean isWithinDelay();
}
