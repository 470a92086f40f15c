/*
 * Posts each onMessage call as a RuleAddTask on the owner's handler, and at construction schedules
 * a RuleRemoveTask to run ten seconds later. The owner's handler must exist before construction.
 * cancelTimeout removes that task if it has not yet run.
 */
package com.valrezo.iSyncr;

class TimeoutCallback
  extends MessageCallback
{
  final DriveSelectionCallback owner;
  final ResultListener listener;
  private Runnable timeoutTask;

  public TimeoutCallback(DriveSelectionCallback paramCallbackHost, ResultListener paramResultListener)
  {
    this.owner = paramCallbackHost;
    this.listener = paramResultListener;
    this.timeoutTask = new RuleRemoveTask(this, paramCallbackHost);
    scheduleTimeout();
  }

  @Override
  public void onMessage(int paramInt, String paramString1, String paramString2)
  {
    this.owner.handler.post(new RuleAddTask(this, paramInt, paramString1, paramString2));
  }

  // Runs the timeout task after ten seconds unless cancelled first.
  private void scheduleTimeout()
  {
    this.owner.handler.postDelayed(this.timeoutTask, 10000L);
  }

  final void cancelTimeout()
  {
    this.owner.handler.removeCallbacks(this.timeoutTask);
  }
}
