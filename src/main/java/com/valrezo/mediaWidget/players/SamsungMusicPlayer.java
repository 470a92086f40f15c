/*
 * Sets up ConfigurablePlayer with this player's package, service class and three service-command
 * actions. sendMediaKey starts that service with the action that matches play/pause, next or
 * previous, and getServiceIntent names the same class.
 */
package com.valrezo.mediaWidget.players;

public class SamsungMusicPlayer extends ConfigurablePlayer
{
	public SamsungMusicPlayer()
	{
		// Configure the strings we'll need to create the intents
		packageName = "com.sec.android.app.music";
		receiverClass = "com.sec.android.app.music.player.service.CorePlayerService";
		togglePauseAction = "com.sec.android.app.music.musicservicecommand.togglepause";
		nextAction = "com.sec.android.app.music.musicservicecommand.next";
		previousAction = "com.sec.android.app.music.musicservicecommand.previous";
		prefKey = "com.sec.android.app.music";
	}
}
