/*
 * Turns a bound player service's binder into a new intent for MusicInterpretationService. It
 * copies the original broadcast's extras and adds the results of o() and i() as the id and playing
 * extras. It also sets the broadcast action to the widget build action, which that service's
 * dispatchToRatings sends to its id parser.
 */
package com.valrezo.MusicMonitor2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valrezo.mediaWidget.BinderServiceConnection;

class AltPlayerStateConnection extends BinderServiceConnection {

    final MusicInterpretationService mIS;
    final Intent mIntent;

    AltPlayerStateConnection(MusicInterpretationService is, Context context, Intent intent) {
        super(context);
        mIS = is;
        mIntent = intent;
    }

    @Override
    public Object wrapBinder(IBinder binder) {

        try {
            com.a.a.a.a.a.a.b ts = com.a.a.a.a.a.a.c.a(binder);
            if (ts == null) return null;
            Intent i = new Intent("com.valrezo.MusicMonitor2.incoming");
            i.putExtras(mIntent);
            i.putExtra("id", ts.o());
            i.putExtra("playing", ts.i());
            i.removeExtra("com.valrezo.broadcast_action");
            i.putExtra("com.valrezo.broadcast_action", "com.valrezo.mediaWidget.build");
            i.setComponent(new ComponentName(mIS.getPackageName(), "com.valrezo.MusicMonitor2.MusicInterpretationService"));
            mIS.startService(i);
        } catch (Exception ignore) {
        } finally {
            // This runs even after the early null return or a swallowed exception, so the polling
            // loop in bindToPlayerService stops once wrapBinder has run.
            mIS.mBindPending = true;
        }
        return null;
    }
}
