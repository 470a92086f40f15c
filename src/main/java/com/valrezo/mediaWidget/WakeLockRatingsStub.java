/*
 * Serves rating lookups and updates for a bound client, running each on the service while a
 * reference-counted partial wake lock keeps the CPU awake. Both methods do nothing unless song,
 * artist and album are all non-null. The lock is skipped when the power manager or the lock is
 * unavailable, and it is released in a finally block.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.PowerManager;

class WakeLockRatingsStub extends SyncrServiceStub {
    final RatingsHandlerRetrieverService service;

    WakeLockRatingsStub(RatingsHandlerRetrieverService service) {
        this.service = service;
    }

    @Override
    public int queryRating(String songName, String artistName, String albumName) {
        int response = 0;

        // A null field returns 0, the same value as a failed lookup, so callers can't tell the two
        // apart.
        if (songName != null
                && artistName != null
                && albumName != null) {
            PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);

            PowerManager.WakeLock wl = null;
            if (pm != null) {
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iSyncr");
            }
            if (wl != null) {
                wl.setReferenceCounted(true);
                wl.acquire();
            }
            try {
                // The lookup result is narrowed to int; any exception from it yields 0.
                response = (int) service.lookupRatingByMetadata(songName, artistName, albumName, service);
            } catch (Exception e) {
                response = 0;
            } finally {
                if (wl != null) {
                    wl.release();
                }
            }
        }

        return response;
    }

    @Override
    public void setRating(String songName, String artistName, String albumName, int rating) {
        if (songName != null
                && artistName != null
                && albumName != null) {
            PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);

            PowerManager.WakeLock wl = null;
            if (pm != null) {
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iSyncr");
            }
            if (wl != null) {
                wl.setReferenceCounted(true);
                wl.acquire();
            }
            // The widget update and the file push are tried independently, so a failure in the
            // first still lets the rating reach RatingsFileManager; neither failure is reported.
            try {
                RatingWidgetProvider.sendSetRating(service, null, rating);
            } catch (Exception e) {
                // ignored
            }

            try {
                RatingsFileManager.pushRating(service, rating, songName, artistName, albumName, null);
            } catch (Exception e) {
                // ignored
            } finally {
                // One acquire and one release per call keep the reference count balanced.
                if (wl != null) {
                    wl.release();
                }
            }
        }
    }
}
