/*
 * Handles incoming intents through WidgetUpdater under a partial wake lock, and talks to the
 * preferred music player by binding to that player's service. For shuffle and repeat it picks a
 * connection class from the player's type, and bindAndWait then blocks the calling thread until
 * the connection reports or five seconds pass. A track's rating comes from the track itself, else
 * from TrackDatabase by file path, else by title, artist and album. New ratings from 0 to 5 go to
 * RatingsFileManager. Every client that binds gets the same WakeLockRatingsStub.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.valrezo.iSyncr.TrackDatabase;
import com.valrezo.mediaWidget.players.GoogleMusic;
import com.valrezo.mediaWidget.players.HtcMusicPlayer;
import com.valrezo.mediaWidget.players.JrtMusicPlayer;
import com.valrezo.mediaWidget.players.PlayerInfo;
import com.valrezo.mediaWidget.players.SamsungMusicPlayer;
import com.valrezo.mediaWidget.players.StockCorePlayer;
import com.valrezo.mediaWidget.players.StockMusicPlayer;
import com.valrezo.shared.Track;
import com.valrezo.tools.ServiceHelpers.JRTIntentService;

public class RatingsHandlerRetrieverService extends JRTIntentService {
	/** How long bindAndWait waits for the player's service to connect. */
	static final long BIND_TIMEOUT_MS = 5000;
	/**
	 * Created in onCreate and finalized in onDestroy; it stays null before onCreate.
	 */
	private WidgetUpdater ratingsDb = null;
	private final SyncrServiceStub binder = new WakeLockRatingsStub(this);

	public RatingsHandlerRetrieverService() {
		super("Ratings");
	}

	public void onCreate() {
		ratingsDb = new WidgetUpdater(this);
		super.onCreate();
	}

	public void onDestroy() {
		ratingsDb.finalize();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			PowerManager.WakeLock centralLock = null;

			PowerManager powerMgr = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			if (powerMgr != null) {
				centralLock = powerMgr.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK, "iSyncr");
			}
			if (centralLock != null) {
				// The lock is reference counted, so each acquire needs one release. The finally
				// block gives that release even when handleIntent throws, and its exceptions are
				// swallowed.
				centralLock.setReferenceCounted(true);
				centralLock.acquire();
			}

			try {	
				ratingsDb.handleIntent(intent);
			} catch (Exception e) {

			} finally {
				if (centralLock != null) {
					centralLock.release();
				}
			}
		}
	}

	@Override
	public boolean isRetryNeeded(Intent intent) {
		// Every intent is reported as needing no retry.
		return false;
	}

	@Override
	public IBinder onBindIntent(Intent intent) {
		// Every bind gets this one stub, whatever the intent.
		return binder;
	}

	// Binds to the service and blocks until the connection delivers its result.
	public Object bindAndWait(Intent serviceIntent,
			BinderServiceConnection cont,
			int flags) {
		// Returns null when bindService refuses or throws SecurityException. Otherwise it polls
		// every 10 ms until cont.connected is set; it gives up with null after BIND_TIMEOUT_MS or
		// when interrupted.
		Object binder = null;
		try {
			// The wait loop below sleeps the calling thread. That thread must not be the main
			// thread, since onServiceConnected is delivered there and would never arrive in time.
			if (this.bindService(serviceIntent, cont, flags)) {
				long deadline = System.currentTimeMillis() + BIND_TIMEOUT_MS;
				while (cont.connected == false && System.currentTimeMillis() < deadline) {
					try {	
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// Restores the interrupt flag so that callers can still see the interrupt.
						Thread.currentThread().interrupt();
						break;
					}
				}
				// Read even after a timeout, so the result is whatever cont.binder holds at that
				// moment.
				binder = cont.binder;
			}
		} catch (SecurityException se) {
		}
		return binder;
	}

	public Integer getShuffleMode() {
		// An else-if chain, so the first matching type wins, and StockMusicPlayer and GoogleMusic
		// share one connection class. A receiver of none of these types, or null, yields null
		// without binding.
		PlayerInfo pi = ReceiverPrefs.findPreferredReceiver(this);
		Integer result = null;
		if (pi instanceof JrtMusicPlayer) {
			JrtShuffleQueryCall conn = new JrtShuffleQueryCall(this,
					this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if ((pi instanceof StockMusicPlayer)
				|| (pi instanceof GoogleMusic)) {
			StockShuffleQueryCall conn = new StockShuffleQueryCall(this,
					this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if (pi instanceof HtcMusicPlayer) {
			HtcShuffleQueryCall conn = new HtcShuffleQueryCall(this,
					this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if (pi instanceof SamsungMusicPlayer) {
			ShuffleStateQueryCall conn = new ShuffleStateQueryCall(this,
					this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if (pi instanceof StockCorePlayer) {
			ShuffleStateLegacyCall conn = new ShuffleStateLegacyCall(this,
					this);

			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		return result;
	}

	public void pushShuffleMode(int shuffleMode) {
		PlayerInfo pi = ReceiverPrefs.findPreferredReceiver(this);

		// These are independent ifs, so every branch whose type matches binds in turn. The Samsung
		// and StockCore branches use toggle calls that receive no shuffleMode.
		if (pi instanceof JrtMusicPlayer) {
			JrtSetShuffleCall conn = new JrtSetShuffleCall(this, this, shuffleMode);
			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if ((pi instanceof StockMusicPlayer)
				|| (pi instanceof GoogleMusic)) {
			StockSetShuffleCall conn = new StockSetShuffleCall(this, this, shuffleMode);
			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if (pi instanceof HtcMusicPlayer) {
			HtcSetShuffleCall conn = new HtcSetShuffleCall(this, this, shuffleMode);
			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if (pi instanceof SamsungMusicPlayer) {
			ToggleShuffleCall conn = new ToggleShuffleCall(this, this);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if (pi instanceof StockCorePlayer) {
			ToggleShuffleLegacyCall conn = new ToggleShuffleLegacyCall(this, this);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Same player dispatch as getShuffleMode, using the repeat mode connections. It returns null on
	 * no match or a failed bind.
	 */
	public Integer getRepeatMode() {
		PlayerInfo pi = ReceiverPrefs.findPreferredReceiver(this);
		Integer result = null;
		if (pi instanceof JrtMusicPlayer) {
			JrtRepeatQueryCall conn = new JrtRepeatQueryCall(this, this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if ((pi instanceof StockMusicPlayer)
				|| (pi instanceof GoogleMusic)) {
			StockRepeatQueryCall conn = new StockRepeatQueryCall(
					this, this);

			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if (pi instanceof HtcMusicPlayer) {
			HtcRepeatQueryCall conn = new HtcRepeatQueryCall(this,
					this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if (pi instanceof SamsungMusicPlayer) {
			SamsungRepeatQueryCall conn = new SamsungRepeatQueryCall(
					this, this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		} else if (pi instanceof StockCorePlayer) {
			StockCoreRepeatQueryCall conn = new StockCoreRepeatQueryCall(this,
					this);
			result = (Integer) bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		return result;
	}

	/**
	 * Same independent-if dispatch as pushShuffleMode, using the repeat mode connections.
	 */
	public void pushRepeatMode(int repeatMode) {
		PlayerInfo pi = ReceiverPrefs.findPreferredReceiver(this);

		if (pi instanceof JrtMusicPlayer) {
			JrtSetRepeatCall conn = new JrtSetRepeatCall(this,
					this, repeatMode);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if ((pi instanceof StockMusicPlayer)
				|| (pi instanceof GoogleMusic)) {
			StockSetRepeatCall conn = new StockSetRepeatCall(this, this, repeatMode);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if (pi instanceof HtcMusicPlayer) {
			HtcSetRepeatCall conn = new HtcSetRepeatCall(this, this, repeatMode);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if (pi instanceof SamsungMusicPlayer) {
			// Unlike the shuffle setter, the Samsung and StockCore branches here do pass the mode.
			SamsungSetRepeatCall conn = new SamsungSetRepeatCall(this, this, repeatMode);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
		if (pi instanceof StockCorePlayer) {
			StockCoreSetRepeatCall conn = new StockCoreSetRepeatCall(this, this, repeatMode);

			bindAndWait(pi.getServiceIntent(), conn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Maps 0 to 2 and 1 to 1; 2 and every other value fall through to 0.
	 */
	static int mapRatingIn(int mode) {
		int mapped = 0;
		switch (mode) {
		case 0:
			mapped = 2;
			break;
		case 1:
			mapped = 1;
			break;
		case 2:
		default:
		}
		return mapped;
	}

	/**
	 * Same table as mapRatingIn: 0 gives 2, 1 gives 1, and anything else gives 0.
	 */
	static int mapRatingOut(int mode) {
		int mapped = 0;
		switch (mode) {
		case 0:
			mapped = 2;
			break;
		case 1:
			mapped = 1;
			break;
		case 2:
		default:
		}
		return mapped;
	}

	public long getTrackRating(Track track) {
		long rating;
		// Order: the track's own rating unless it is -1, then a lookup by path, then a lookup by
		// metadata. The result is -1 when none applies.
		if (track.getRating() != -1L) {
			rating = track.getRating();
		} else {

			// Empty paths and the literal "Unknown" skip the path lookup. A path result of -1
			// falls through to the metadata lookup instead of being returned.
			if ((track.getSongPath().length() > 0)
					&& (!track.getSongPath().equals("Unknown"))) {
				rating = lookupRatingByPath(track.getSongPath());

				if (rating != -1L) {
					return rating;
				}

			}
			// In this branch the track's rating is already -1, so only the null checks decide: any
			// null among title, artist or album gives -1.
			if ((track.getRating() != -1L) || (track.getTrack() == null)
					|| (track.getAlbum() == null)
					|| (track.getArtist() == null)) {
				rating = -1L;
			} else {
				rating = lookupRatingByMetadata(track.getTrack(), track.getArtist(), track.getAlbum(), this);
			}
		}
		return rating;
	}

	private long lookupRatingByPath(String songPath) {

		long rating = 0;

		// TrackDatabase.acquire and release bracket each query, with release in finally so that a
		// query that throws still releases.
		TrackDatabase.acquire();

		try {
			rating = TrackDatabase.getRatingByPath(this, songPath);
		} finally {
			TrackDatabase.release();
		}

		return rating;

	}

	final long lookupRatingByMetadata(String track, String artist, String album,
			Context context) {
		// Uses the same bracketing as lookupRatingByPath, but queries by title, artist and album.
		long rating = 0;

		TrackDatabase.acquire();

		try {
			rating = TrackDatabase.getRatingByTitleArtistAlbum(this, track, artist,
					album);
		} finally {
			TrackDatabase.release();
		}

		return rating;

	}

	public void setTrackRating(Track track, long rating) {
		// Example: for a track rated 3, a new rating of 3, 6 or -1 pushes nothing, while any of 0,
		// 1, 2, 4 or 5 is sent with the track's title, artist, album and path.
		if ((rating != track.getRating()) && (rating > -1L)
				&& (rating < 6L)) {
			RatingsFileManager.pushRating(this, rating, track.getTrack(),
					track.getArtist(), track.getAlbum(),
					track.getSongPath());
		}
	}
}
