/*
 * Intent service base that manages a partial wake lock. It takes the lock in onCreate when asked
 * to, and releases it in onDestroy after the parent's teardown. The held flag turns repeated
 * acquire or release calls into no-ops, and both methods are synchronized so they cannot
 * interleave.
 */
package com.valrezo.tools.ServiceHelpers;

import android.os.PowerManager;

public abstract class WakeLockIntentService extends JRTIntentService {

  private PowerManager.WakeLock wakeLock = null;
  private Boolean wakeLockHeld = false;
  private Boolean acquireOnCreate = false;


  public WakeLockIntentService(final String name, final boolean acquireOnCreate) {
    super(name);
    this.acquireOnCreate = acquireOnCreate;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    if (acquireOnCreate)
      acquireWakeLock();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    releaseWakeLock();
  }

  protected synchronized void releaseWakeLock() {
    if (wakeLockHeld) {
      if (wakeLock != null)
        wakeLock.release();
      wakeLockHeld = false;
    }
  }

  protected synchronized void acquireWakeLock() {
    if (!wakeLockHeld) {
      // If no PowerManager is available, the lock stays null and the held flag remains false.
      if (wakeLock == null) {
        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null)
          wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
      }
      if (wakeLock != null) {
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        wakeLockHeld = true;
      }
    }
  }
}
