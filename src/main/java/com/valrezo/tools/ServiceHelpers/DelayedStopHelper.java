/*
 * Delays a stop request by three seconds. startTimer posts a StopRunnable on the service's
 * handler. When that runs, dispatchStop sends the service handler a message with arg2 set to 1, or
 * calls handleMessages directly if sending throws.
 */
package com.valrezo.tools.ServiceHelpers;

import android.os.Message;

class DelayedStopHelper {
  final JRTIntentService service;
  StopRunnable           stopTask;

  DelayedStopHelper(final JRTIntentService service) {
    this.service = service;
    stopTask = new StopRunnable(this);
  }

  public final void resetTimer() {
    cancelTimer();
    startTimer();
  }

  public final void startTimer() {
    service.handler.postDelayed(stopTask, 3000);
  }

  public final void cancelTimer() {
    service.handler.removeCallbacks(stopTask);
  }

  final void dispatchStop() {
    final Message newMsg = service.serviceHandler.obtainMessage();
    if (newMsg != null) {
      newMsg.arg2 = 1;
      try {
        service.serviceHandler.sendMessage(newMsg);
      } catch (Throwable ex) {
        service.handleMessages(newMsg);
      }
    }
  }
}
