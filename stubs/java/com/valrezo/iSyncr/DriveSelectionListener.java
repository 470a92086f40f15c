// Stand-in for the outside licence library's client callback interface (stubs/: not this
// project's code). Called members only.
package com.valrezo.iSyncr;

public interface DriveSelectionListener {
    void onDriveReady();

    void onDriveProgress(int reason);

    void onDriveError();
}
