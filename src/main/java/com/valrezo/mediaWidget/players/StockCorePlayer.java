/*
 * Sets up ConfigurablePlayer with a core player service and its command actions. Its preference
 * key differs from StockMusicPlayer's, so the two keep separate stored settings for one package.
 */
package com.valrezo.mediaWidget.players;

public class StockCorePlayer extends ConfigurablePlayer
{
	public StockCorePlayer()
	{
		// Configure the strings we'll need to create the intents
		packageName = "com.android.music";
		receiverClass = "com.android.music.player.service.CorePlayerService";
		togglePauseAction = "com.android.music.musicservicecommand.togglepause";
		nextAction = "com.android.music.musicservicecommand.next";
		previousAction = "com.android.music.musicservicecommand.previous";
		prefKey = "com.android.music.CorePlayer";
	}
}
