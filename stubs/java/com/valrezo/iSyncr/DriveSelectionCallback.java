// Stand-in for the outside licence library's checker (stubs/: not this project's code). There is
// no licence server here: every check is refused. The policy is told "not licensed" (state 2) and
// the listener gets onDriveProgress. Nothing in it can make a check pass.
package com.valrezo.iSyncr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashSet;

public class DriveSelectionCallback {

    static final int NOT_LICENSED = 2;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Collection<ResultListener> names = new HashSet<ResultListener>();
    final Context context;
    private final DelayPolicy policy;

    public DriveSelectionCallback(Context context, DelayPolicy policy, String publicKey) {
        this.context = context;
        this.policy = policy;
    }

    public synchronized void start(DriveSelectionListener listener) {
        policy.onUpdate(NOT_LICENSED, null);
        listener.onDriveProgress(NOT_LICENSED);
    }

    void removeListener(ResultListener listener) {
        names.remove(listener);
    }

    void notifyListener(ResultListener listener) {
    }

    public void cancel() {
    }

    public void release() {
    }
}
