package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class StockSetShuffleCall extends BinderServiceConnection {
  final RatingsHandlerRetrieverService service;
  final int value;

  StockSetShuffleCall(RatingsHandlerRetrieverService paramRatingsHandlerRetrieverService, Context paramContext, int paramInt) {
    super(paramContext);
    this.service = paramRatingsHandlerRetrieverService;
    this.value = paramInt;
  }

  /**
   * Always returns null, so bindAndWait yields null for this connection. A null remote interface
   * skips the call.
   */
  @Override
  public Object wrapBinder(IBinder paramIBinder) throws RemoteException {
    com.android.a.a_2 remoteService = com.android.a.b.a(paramIBinder);
    if (remoteService != null) {
      remoteService.b(this.value);
    }
    return null;
  }
}
