package com.valrezo.iSyncr;

import android.content.DialogInterface;

class PlaylistCancelListener
  implements DialogInterface.OnCancelListener
{
  final PlaylistSelectorActivity activity;

  PlaylistCancelListener(PlaylistSelectorActivity paramPlaylistSelectorActivity)
  {
    this.activity = paramPlaylistSelectorActivity;
  }

  /**
   * Any cancel of the dialog closes the playlist selector as well.
   */
  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.finish();
  }
}
