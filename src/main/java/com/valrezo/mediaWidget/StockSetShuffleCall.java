/*
 * Binder connection that passes the stored shuffle mode to the object obtained from the binder,
 * skipping the call when none is obtained. wrapBinder returns null in every case.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class StockSetShuffleCall extends BinderServiceConnection {
  final RatingsHandlerRetrieverService service;
  final int value;

  StockSetShuffleCall(RatingsHandlerRetrieverService service, Context context, int shuffleMode) {
    super(context);
    this.service = service;
    this.value = shuffleMode;
  }

  @Override
  public Object wrapBinder(IBinder binder) throws RemoteException {
    com.android.a.a_2 remoteService = com.android.a.b.a(binder);
    if (remoteService != null) {
      remoteService.b(this.value);
    }
    return null;
  }
}
