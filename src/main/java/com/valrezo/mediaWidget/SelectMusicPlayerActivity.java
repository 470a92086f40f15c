/*
 * Lets the user pick the music player to use and saves the choice with ReceiverPrefs. When the
 * activity is started with a widget id, it returns that id as an OK result. With no players it
 * shows dialog 10000, which the superclass creates. With one player it selects that player
 * directly, and with several it shows a list that cannot be cancelled.
 */
package com.valrezo.mediaWidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.valrezo.iSyncr.LayoutIds;
import com.valrezo.iSyncr.NoPlayerFoundActivity;
import com.valrezo.iSyncr.StringIds;
import com.valrezo.iSyncr.ViewIds;
import com.valrezo.mediaWidget.players.PlayerInfo;

import java.util.List;

public class SelectMusicPlayerActivity extends NoPlayerFoundActivity implements
    DialogInterface.OnClickListener
{
  int appWidgetId = 0;
  static LayoutInflater inflater = null;
  private MusicListAdapter adapter = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      // Cancelled is the default result, so any exit before a choice, including after an exception
      // caught below, tells the caller nothing was picked.
      setResult(RESULT_CANCELED);
      
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // Without extras the id stays 0, which equals INVALID_APPWIDGET_ID, so onClick sets no OK
        // result.
        appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID);
      }

      this.inflater = LayoutInflater.from(this);
      List<PlayerInfo> availableChoices = ReceiverPrefs
          .getAvailableReceivers(this);
      adapter = new MusicListAdapter(this, LayoutIds.PLAYER_ROW,
          ViewIds.PLAYER_LABEL, availableChoices);
      int count = adapter.getCount();
      if (count == 0) {
        showDialog(10000);
      } else if (count == 1) {
        // The only player is chosen as item 0 with no dialog shown; onClick never reads the null
        // dialog.
        onClick(null, 0);
      } else {
        showDialog(0);
      }
    } catch (Exception e) {

    }
  }

  public Dialog onCreateDialog(int id) {
    switch (id) {
      case 0: {
        return new AlertDialog.Builder(this).setCancelable(false).setTitle(
            StringIds.SELECT_PLAYER_TITLE).setAdapter(adapter, this).create();
      }
    }
    return super.onCreateDialog(id);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ReceiverPrefs.saveSelectedReceiver(this, (PlayerInfo) adapter.getItem(which));
    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
      Intent resultValue = new Intent();
      resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      setResult(RESULT_OK, resultValue);
    }
    finish();
  }
}
