/*
 * Abstract base for wake-lock intent services. It passes a null name and false to its parent, so
 * no wake lock is taken automatically in onCreate.
 */
package com.valrezo.tools.ServiceHelpers;

import android.app.Notification;

@SuppressWarnings("unused")
public abstract class NotificationService extends WakeLockIntentService {

  private static final Class[] intNotificationParamTypes = new Class[] {Integer.TYPE, Notification.class};

  @SuppressWarnings("unused")
  private static final Class[] booleanParamTypes = new Class[] {Boolean.TYPE};

  @SuppressWarnings("unused")
  private static final Class[] stopForegroundParamTypes = new Class[] {Boolean.TYPE};

  protected NotificationService() {
    super(null, false);
  }
}
