/*
 * Handler on a caller-supplied Looper that forwards each message to the service's handleMessages.
 * Exceptions thrown there are logged and other Throwables are dropped, so neither escapes the
 * looper.
 */
package com.valrezo.tools.ServiceHelpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrezo.tools.DebugLog;

final class ServiceHandler extends Handler {
  final JRTIntentService service;

  public ServiceHandler(final JRTIntentService service, final Looper looper) {
    super(looper);
    this.service = service;
  }

  @Override
  public void handleMessage(final Message msg) {
    try {
      service.handleMessages(msg);
    } catch (Throwable ex) {
      if (ex instanceof Exception)
        DebugLog.logException((Exception) ex);
    }
  }
}
