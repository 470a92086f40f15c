package com.valrezo.mediaWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrezo.mediaWidget.players.PlayerInfo;

// This is where events from the widget come in. We need to notify the Music
// player service that it needs to do something.
public class WidgetBroadcastReciever extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      // A null action throws inside the try and is dropped like any other failure.
      if ((context == null) || (intent == null))
        return;
      String action = intent.getAction();
      // These action strings must match the ones the widget sends; unknown actions do nothing.
      if (action.equals("com.valrezo.action.PAUSE_PLAY_PLEASE")) {
        PlayerInfo.sendPlayPause(context);
      } else if (action.equals("com.valrezo.action.NEXT_PLEASE")) {
        PlayerInfo.sendNext(context);
      } else if (action.equals("com.valrezo.action.PREVIOUS_PLEASE")) {
        PlayerInfo.sendPrevious(context);
      } else if (action.equals("com.valrezo.action.LAUNCH_MUSIC_APP")) {
        Intent intentService = PlayerInfo.getLaunchIntent(context);
        context.startActivity(intentService);
      }
    } catch (Exception e) {
      // ignore for now
    }
  }
}
