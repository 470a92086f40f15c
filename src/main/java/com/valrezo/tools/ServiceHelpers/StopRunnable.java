/*
 * Runnable posted by DelayedStopHelper's timer; running it calls the owner's dispatchStop.
 */
package com.valrezo.tools.ServiceHelpers;

class StopRunnable implements Runnable {

  final DelayedStopHelper owner;

  StopRunnable(final DelayedStopHelper owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.dispatchStop();
  }
}
