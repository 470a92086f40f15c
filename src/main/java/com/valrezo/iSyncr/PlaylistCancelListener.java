/*
 * Finishes the playlist selector activity whenever the dialog it is attached to gets cancelled,
 * such as by Back.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class PlaylistCancelListener
  implements DialogInterface.OnCancelListener
{
  final PlaylistSelectorActivity activity;

  PlaylistCancelListener(PlaylistSelectorActivity owner)
  {
    this.activity = owner;
  }

  public void onCancel(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
