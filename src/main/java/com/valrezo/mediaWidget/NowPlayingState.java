/*
 * Keeps the now-playing track in static fields shared by every instance: the track last saved to
 * the private "track" file, the latest track taken from a broadcast intent, and the track whose
 * artwork was last requested (saved to "artworktrack"). A typical flow restores the saved track,
 * replaces the current one from each intent while flagging whether it differs from the saved one,
 * then saves it, which also clears the current track. updateArtwork reloads artwork only when
 * song, artist or album change. Some getters fall back to the saved track and others read only the
 * current one.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.valrezo.iSyncr.DefaultResources;
import com.valrezo.shared.Track;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class NowPlayingState {

	/**
	 * Static, so one value per process; saveStoredTrack compares against it to decide whether to
	 * rewrite the file.
	 */
	private static Track storedTrack = null;
	private static Track currentTrack = null;
	/**
	 * Compared by song, artist and album to decide whether artwork must be reloaded.
	 */
	private static Track artworkTrack = null;
	/**
	 * Set by updateFromIntent and read by isRatingPending.
	 */
	private static boolean trackChanged = false;

	// Restores the last saved track from the "track" file
	public void loadStoredTrack(Context context) {
		if (context != null) {
			try {
				// The file is read at most once while storedTrack stays set; later calls just
				// reset currentTrack to the cached value.
				if (storedTrack == null) {
					FileInputStream fis = context.openFileInput("track");
					if (fis != null) {
						ObjectInputStream ois = new ObjectInputStream(fis);
						if (ois != null) {
							storedTrack = (Track) ois.readObject();
							ois.close();
						}
						fis.close();
			}
		}
		currentTrack = storedTrack;
	} catch (Exception e) {
		// A missing, unreadable or wrongly typed file clears both tracks.
		storedTrack = null;
		currentTrack = null;
	}
	}
}

	// Persists the current track to the "track" file when it differs from the stored one
public void saveStoredTrack(Context context) {
	if (context != null && currentTrack != null) {
		try {
			// Writes only when the track differs, so saving the same track again does no file
			// work.
			if (storedTrack == null || !currentTrack.equals(storedTrack)) {
				context.deleteFile("track");
				storedTrack = currentTrack;
				// After this, getTrackState and getActiveTrack fall back to storedTrack, while
				// getTrackName, getArtist and getAlbumName return "" until the next intent.
				currentTrack = null;

				FileOutputStream fos = context.openFileOutput("track", Context.MODE_PRIVATE);
				if (fos != null) {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					if (oos != null) {
						oos.writeObject(storedTrack);
						oos.close();
					}
					fos.close();
				}
			}
			} catch (Exception e) { // NOPMD
				storedTrack = null;
				currentTrack = null;
			}
		}
	}

	public void loadArtworkFile(Context context) {
		try
		{
			FileInputStream fis = context.openFileInput("artworktrack");
			if (fis != null) {
				ObjectInputStream ois = new ObjectInputStream(fis);
				if (ois != null) {
					artworkTrack = (Track) ois.readObject();
					ois.close();
				}
				fis.close();
			}
			} catch (Exception e) { // NOPMD
				// Deleting a bad file means the next updateArtwork sees no artwork track and
				// reloads.
				artworkTrack = null;
				context.deleteFile("artworktrack");
			}		
		}

		public void saveArtworkFile(Context context) {
			try {
				if (artworkTrack != null) {
					context.deleteFile("artworktrack");

					FileOutputStream fos = context.openFileOutput("artworktrack", Context.MODE_PRIVATE);
					if (fos != null) {
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						if (oos != null) {
							oos.writeObject(artworkTrack);
							oos.close();
						}
						fos.close();
					}
				}
			} catch (Exception e) { // NOPMD
				context.deleteFile("artworktrack");
			}
	}

	public boolean updateFromIntent(Context context, final Intent intent) {
		// The result is true only when context or intent is null or the early exit below is taken;
		// every other path returns false, even when the intent fails to parse.
		boolean error = true;
		if (context != null && intent != null) {
			try {
				Bundle info = intent.getExtras();
				Track temp = new Track(info);
				// Same song whose type changed or whose title is unknown: leave the state untouched
				if (temp == null || temp.equalsSongArtistAlbum(storedTrack) && (temp.getTrackType() != storedTrack.getTrackType() || temp.getTrack().equals("Unknown"))) {
					return error;
				}
				// A different song with an "Unknown" title keeps the previous current track's
				// details and takes only the new play state.
				if (temp.getTrack().equals("Unknown")) {
					info = Track.buildTrackBundle(currentTrack.getTrack(), currentTrack.getArtist(), currentTrack.getAlbum(), currentTrack.getSongID(), currentTrack.getAlbumID(), currentTrack.getMillis(), temp.getTrackState(), currentTrack.getTrackType(), currentTrack.getSongPath());
					currentTrack = new Track(info);
				} else {
					currentTrack = temp;
				}
				// Same song ID and title as the saved track: the saved rating is carried over to
				// the freshly built track.
				if (storedTrack != null && currentTrack.getSongID().equals(storedTrack.getSongID()) && storedTrack.getTrack().equals(currentTrack.getTrack())) {
					currentTrack.setRating(storedTrack.getRating());
				}
			} catch (Exception e) { // NOPMD
				currentTrack = null;
			}
			// A null current track counts as unchanged; the return value is then forced to false
			// regardless.
			error = (currentTrack == null) ? false : !currentTrack.equals(storedTrack);
			trackChanged = error;
			error = false;
		}
		return error;
	}

	private Track getActiveTrack() {
		if (currentTrack != null) {
			return currentTrack;
		} else if (storedTrack != null) {
			return storedTrack;
		}
		return null;
	}

	public void updateArtwork(Context context) throws IOException {
		try {
			if (context != null && (currentTrack != null || storedTrack != null)) {
				Track info = null;
				if (currentTrack != null) {
					info = currentTrack;
				} else if (storedTrack != null) {
					info = storedTrack;
				}
				// A play-state change alone does not reload artwork, because only song, artist and
				// album are compared.
				if (info != null && (artworkTrack == null || !artworkTrack.equalsSongArtistAlbum(info))) {
					artworkTrack = new Track(info);
					AlbumArtLoader.loadArtwork(context, info);
				}
			}
		} catch (Exception e) { // NOPMD
			// On failure the default artwork is saved as "artwork", and the artwork track, which
			// may already name the new song, is persisted.
			AlbumArtLoader.saveBitmap(context, "artwork", BitmapFactory.decodeResource(context.getResources(), DefaultResources.defaultArtwork));
			saveArtworkFile(context);
		}
	}

	public long getRatingOrDefault(long defaultRating) {
		if (currentTrack != null) {
			return currentTrack.getRating();
		}
		return defaultRating;
	}

	public String getAlbumName() {
		if (currentTrack != null) {
			return currentTrack.getAlbum();
		}
		return "";
	}

	public String getTrackName() {
		if (currentTrack != null) {
			return currentTrack.getTrack();
		}
		return "";
	}

	public int getTrackState() {
		Track track;
		if (currentTrack != null) {
			track = currentTrack;
		} else if (storedTrack != null) {
			track = storedTrack;
		} else {
			return Track.PLAYSTATE_NOT_PLAYING;
		}
		return track.getTrackState();
	}

	public String getArtist() {
		if (currentTrack != null) {
			return currentTrack.getArtist();
		}
		return "";
	}

	public boolean isSpecialType() {
		return currentTrack == null || currentTrack.getTrackType() == Track.DEFAULT_TYPE || currentTrack.getTrackType() == Track.CORE_PLAYER;
	}

	public boolean isRatingPending() {
		Track track = getActiveTrack();
		// Pending when the active track has a negative rating, or a saved track exists and the
		// last intent reported a different track.
		return (track != null && track.getRating() < 0) || (storedTrack != null && trackChanged);
	}

	public boolean hasCurrentTrack() {
		return currentTrack != null;
	}

	public void setRating(Context context, long rating) {
		if (context != null) {
			Track track = getActiveTrack();
			if (track != null) {
				// Changes the rating in memory only; it reaches the file only through a later
				// saveStoredTrack that finds the track changed.
				track.setRating(rating);
			}
		}
	}

	public Track getTrackCopy() {
		Track rVal = null;
		try {
			// Null when there is no active track or construction throws; the rating is not among
			// the fields in the bundle.
			rVal = new Track(toTrackBundle());
		} catch (Exception e) {

		}
		return rVal;
	}

	public Bundle toTrackBundle() {
		Track info = getActiveTrack();
		if (info == null) {
			return null;
		}
		return Track.buildTrackBundle(info.getTrack(), info.getArtist(), info.getAlbum(), info.getSongID(), info.getAlbumID(), info.getMillis(), info.getTrackState(), info.getTrackType(), info.getSongPath());
	}
}
