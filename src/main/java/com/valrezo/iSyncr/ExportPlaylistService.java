/*
 * Background intent service that exports one named playlist. startExport sends an explicit intent
 * carrying the name, and onHandleIntent gathers the members of the external MediaStore playlist
 * and, when phone storage can be queried, of the phone-storage playlist with that name. Members
 * are merged into a map ordered by play order and handed in that order to PlaylistExporter. The
 * static exporting flag is true only while an intent is being handled.
 */
package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.shared.Track;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.StorageHelper;
import com.valrezo.tools.Database.MediaStoreHelper;
import com.valrezo.tools.ServiceHelpers.WakeLockIntentService;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ExportPlaylistService extends WakeLockIntentService {
	
	/**
	 * Set at the start of onHandleIntent and cleared in its finally block; being static, it is one
	 * flag shared by every instance.
	 */
	public static boolean exporting = false;
	
	public static void startExport(Context context, String playlist){
		Intent service = new Intent("com.valrezo.exportPlaylist");
		service.putExtra("playlistname", playlist);
		// The explicit component routes the intent to this service inside the caller's own
		// package.
		service.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.iSyncr.ExportPlaylistService"));
		context.startService(service);
	}

	public ExportPlaylistService() {
		super("EPS", true);
	}

	@Override
	public IBinder onBindIntent(Intent intent) {
		return null;
	}

	@Override
	public boolean isRetryNeeded(Intent intent) {
		return false;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		exporting = true;
		try{
			// Other actions and a missing playlist name do nothing; whatever happens, the finally
			// block resets exporting.
			if (intent.getAction().equals("com.valrezo.exportPlaylist")){
				String playlistName = intent.getStringExtra("playlistname");
				if(playlistName != null)
					exportPlaylist(playlistName);
			}
		}finally{
			exporting = false;
		}
		
	}
	
	private void exportPlaylist(String playlistName){
		// Get id
		int id = PlaylistStore.findPlaylistId(this, playlistName, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
		// A TreeMap keyed by play order keeps tracks sorted ascending, so values() later yields
		// playlist order. Keys are Double so phone-storage items can be placed between
		// whole-number orders.
		Map<Double, Track> itemsToExport = new TreeMap<Double, Track>();  
		if(id != -1){
			// Get songs from playlist
			Cursor cursor = MediaStoreHelper.query(this, MediaStore.Audio.Playlists.Members.getContentUri("external", id), new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER, MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.ALBUM,  MediaStore.Audio.Playlists.Members.DATA}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						Long trackId = cursor.getLong(0);						
						Double playOrder = new Double(cursor.getLong(1));
						String title = cursor.getString(2);
						// MediaStore's "<unknown>" placeholder, matched in any letter case,
						// becomes "Unknown" for title, artist and album alike.
						if(title.equalsIgnoreCase("<unknown>")) title = "Unknown";
						String artist = cursor.getString(3);
						if(artist.equalsIgnoreCase("<unknown>")) artist = "Unknown";
						String album = cursor.getString(4);
						if(album.equalsIgnoreCase("<unknown>")) album = "Unknown";
						String path = cursor.getString(5);
						Bundle b = Track.buildTrackBundle(title, artist, album, new SongIdentifier(trackId, false), 0, 0L, 0, 0, path);
						
						try {
							// A later row with an equal play order replaces the earlier one here.
							// A track whose metadata fails validation is logged and left out.
							itemsToExport.put(playOrder, new Track(b));
						} catch (InvalidMetadataException e) {
							DebugLog.logException(e);
						}
					} while(cursor.moveToNext());
				}
				cursor.close();
			}
		}
		// Phone-storage members are merged only when StorageHelper allows the query, and the same
		// name is looked up again under phonePlaylistsUri.
		if(StorageHelper.canQueryPhoneStorage(this)){	
			id = PlaylistStore.findPlaylistId(this, playlistName, PlaylistStore.phonePlaylistsUri);
			if(id != -1){
				// Get songs from playlist
				Cursor cursor = MediaStoreHelper.query(this, Uri.withAppendedPath(PlaylistStore.phonePlaylistsUri, id + "/members"), new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER, MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.ALBUM,  MediaStore.Audio.Playlists.Members.DATA}, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						do{
							Long trackId = cursor.getLong(0);						
							Double playOrder = new Double(cursor.getLong(1));
							String title = cursor.getString(2);
							if(title.equalsIgnoreCase("<unknown>")) title = "Unknown";
							String artist = cursor.getString(3);
							if(artist.equalsIgnoreCase("<unknown>")) artist = "Unknown";
							String album = cursor.getString(4);
							if(album.equalsIgnoreCase("<unknown>")) album = "Unknown";
							String path = cursor.getString(5);
							Bundle b = Track.buildTrackBundle(title, artist, album, new SongIdentifier(trackId, false), 0, 0L, 0, 0, path);
							try {
								// On a clash with an order already present, 0.5 is added once, so
								// the phone item sorts after it: order 3 becomes 3.5, between 3
								// and 4. If 3.5 is also taken, the put replaces that entry.
								if(itemsToExport.containsKey(playOrder))
									playOrder += 0.5;
								itemsToExport.put(playOrder, new Track(b));
							} catch (InvalidMetadataException e) {
								DebugLog.logException(e);
							}
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}
		
		// Nothing is exported when neither source produced a track, including when no playlist of
		// that name exists.
		if(itemsToExport.size() > 0){
			// Save playlist
			PlaylistExporter.exportPlaylists(this, playlistName, new ArrayList<Track>(itemsToExport.values()));
		}
	}

}
