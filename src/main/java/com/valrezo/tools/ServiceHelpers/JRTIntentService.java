package com.valrezo.tools.ServiceHelpers;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * A service that handles each started intent in turn on its own worker thread, and stops itself
 * 3000 ms after the last intent is handled and no client is bound.
 */
public abstract class JRTIntentService extends Service {

  final String wakeLockTag;
  Handler handler;
  ServiceHandler serviceHandler;
  private HandlerThread thread;
  private DelayedStopHelper stopHelper;
  private int lastStartId;

  public JRTIntentService(final String name) {
    wakeLockTag = String.valueOf(name);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    thread = new HandlerThread("JRTIntentService[" + wakeLockTag + "]");
    thread.start();
    handler = new Handler(Looper.getMainLooper());
    serviceHandler = new ServiceHandler(this, thread.getLooper());
    stopHelper = new DelayedStopHelper(this);
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    stopHelper.cancelTimer();
    final Message msg = serviceHandler.obtainMessage();
    msg.obj = intent;
    msg.arg1 = startId;
    serviceHandler.sendMessage(msg);
    return isRetryNeeded(intent) ? START_REDELIVER_INTENT : START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(final Intent intent) {
    stopHelper.cancelTimer();
    return onBindIntent(intent);
  }

  @Override
  public boolean onUnbind(final Intent intent) {
    stopHelper.resetTimer();
    return onUnbindIntent(intent);
  }

  @Override
  public void onDestroy() {
    stopHelper.cancelTimer();
    thread.quit();
    super.onDestroy();
  }

  /**
   * Runs on the worker thread: a stop message ends the service unless a start arrived after the
   * last handled one; any other message handles its intent.
   */
  final void handleMessages(final Message msg) {
    if (msg.arg2 == 1) {
      stopSelf(lastStartId);
    } else {
      lastStartId = msg.arg1;
      onHandleIntent((Intent) msg.obj);
      stopHelper.resetTimer();
    }
  }

  protected abstract void onHandleIntent(Intent intent);

  public abstract IBinder onBindIntent(Intent intent);

  public boolean onUnbindIntent(final Intent intent) {
    return false;
  }

  public boolean isRetryNeeded(final Intent intent) {
    return false;
  }
}
