/*
 * Holds one track's metadata, identifier, play state and source type, and converts it to and from
 * the Bundle the intent parsers build. buildTrackBundle writes fixed keys that the Bundle
 * constructor reads back; the constructor replaces absent text with "Unknown" and validates
 * through isTrackValid. Rating lives on the object and is used by equals, but it is never written
 * to the bundle, so a Track rebuilt from a bundle has rating -1. Equality rests on the song
 * identifier, falling back to the text fields when the identifier is invalid.
 */
package com.valrezo.shared;

import android.os.Bundle;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.iSyncr.InvalidMetadataException;

import java.io.Serializable;

public class Track implements Serializable {
    private static final long serialVersionUID = 13;

    private SongIdentifier mID = SongIdentifier.getInvalidIdentifier();
    /**
     * These defaults survive only where a constructor leaves a field unset, as the copy
     * constructor does for identifier, length, type and state.
     */
    private String mTrackTitle = "Unknown", mArtistName = "Unknown", mAlbumName = "Unknown";
    private Long mLength = new Long(-1);
    private int mType = DEFAULT_TYPE, mState = -1;
    private long mAlbumID = -1;
    private long mRating = -1;
    private String mSongPath = "Unknown";

    /**
     * Source type codes, stored in the bundle under WHO_DAT_KEY.
     */
    public static final int JJC1138_TYPE = 1, ADAM_TYPE = 2, DEFAULT_TYPE = 3, OFFICIAL_LAST_FM = 4, CORE_PLAYER = 5,
            VIDEO_PLAYER = 6;
    /**
     * Play-state codes; a value of -1 in mState means no state and fails isTrackValid.
     */
    public static final int PLAYSTATE_PAUSE = 1, PLAYSTATE_RESUME = 2, PLAYSTATE_COMPLETE = 3, PLAYSTATE_START = 4,
            PLAYSTATE_PLAYING = 5, PLAYSTATE_NOT_PLAYING = 6, PLAYSTATE_PAUSE_PREVIOUS = 7, PLAYSTATE_START_PAUSED = 8;

    public static final String WHO_DAT_KEY = "whodat";

    public long getRating() {
        return mRating;
    }

    public void setRating(long rating) {
        this.mRating = rating;
    }

    public SongIdentifier getSongID() {
        return mID;
    }

    public long getAlbumID() {
        return mAlbumID;
    }

    /**
     * Reports by throwing rather than by returning: empty or null text, or state -1, is rejected,
     * while "Unknown" passes.
     */
    public void isTrackValid() throws InvalidMetadataException {
        if (mTrackTitle == null || mTrackTitle.equals("") || mArtistName == null || mArtistName.equals("")
                || mAlbumName == null || mAlbumName.equals("") || mState == -1)
            throw new InvalidMetadataException();
    }

    /**
     * False only for a START whose title, artist and album are all "Unknown"; any other state is
     * accepted even without metadata.
     */
    public boolean doesTrackMakeSense() {
        return (!mTrackTitle.equals("Unknown") || !mArtistName.equals("Unknown") || !mAlbumName.equals("Unknown") || mState != PLAYSTATE_START);
    }

    public void setSongID(SongIdentifier id) {
        mID = id;
    }

    public void setAlbumID(long albumID) {
        this.mAlbumID = albumID;
    }

    public String getArtist() {
        return mArtistName;
    }

    public String getTrack() {
        return mTrackTitle;
    }

    public Long getMillis() {
        return mLength;
    }

    public String getSongPath() {
        return mSongPath;
    }

    public int getTrackState() {
        return mState;
    }

    public String getAlbum() {
        return mAlbumName;
    }

    public int getTrackType() {
        return mType;
    }

    /**
     * Any exception while filling the bundle yields null instead, for example a null length that
     * fails to unbox. The "whodat" key is the same string as WHO_DAT_KEY.
     */
    public static Bundle buildTrackBundle(String trackTitle, String artistName, String albumName, SongIdentifier songId,
            long albumId, Long length, int state, int type, String songPath) {
        Bundle bundle;
        try {
            bundle = new Bundle();
            bundle.putString("trackTitle", trackTitle);
            bundle.putString("artistName", artistName);
            bundle.putString("albumName", albumName);
            bundle.putParcelable("songID", songId);
            bundle.putLong("albumID", albumId);
            bundle.putLong("songLength", length);
            bundle.putInt("trackState", state);
            bundle.putInt("whodat", type);
            bundle.putString("songPath", songPath);
        } catch (Exception e) {
            bundle = null;
        }
        return bundle;
    }

    /**
     * Missing text fields fall back to "Unknown", missing numbers to -1, type to DEFAULT_TYPE and
     * songID to the invalid identifier. songPath stays null when absent. Throws when isTrackValid
     * rejects the result, for example when trackState is missing.
     */
    public Track(Bundle songBundle) throws InvalidMetadataException {
        mTrackTitle = songBundle.getString("trackTitle");
        if (mTrackTitle == null)
            mTrackTitle = "Unknown";
        mArtistName = songBundle.getString("artistName");
        if (mArtistName == null)
            mArtistName = "Unknown";
        mAlbumName = songBundle.getString("albumName");
        if (mAlbumName == null)
            mAlbumName = "Unknown";
        mID = songBundle.getParcelable("songID");
        if (mID == null)
            mID = SongIdentifier.getInvalidIdentifier();
        mAlbumID = songBundle.getLong("albumID", -1);
        mLength = songBundle.getLong("songLength", -1);
        mState = songBundle.getInt("trackState", -1);
        mType = songBundle.getInt(WHO_DAT_KEY, DEFAULT_TYPE);
        mSongPath = songBundle.getString("songPath");
        isTrackValid();
    }

    /**
     * Rating is not carried, since buildTrackBundle has no key for it.
     */
    public static Bundle buildTrackBundle(Track track) {
        return buildTrackBundle(track.getTrack(), track.getArtist(), track.getAlbum(), track.getSongID(),
                track.getAlbumID(), track.getMillis(), track.getTrackState(), track.getTrackType(), track.getSongPath());
    }

    /**
     * Copies text, rating, album ID and path only; identifier, length, type and state keep their
     * field defaults, so the copy's state is -1.
     */
    public Track(Track copy) throws IncompleteMetadataException {
        if (copy == null)
            throw new IncompleteMetadataException();

        mTrackTitle = copy.mTrackTitle;
        mArtistName = copy.mArtistName;
        mAlbumName = copy.mAlbumName;
        mRating = copy.mRating;
        mAlbumID = copy.mAlbumID;
        mSongPath = copy.mSongPath;
    }

    /**
     * If this track's identifier is valid, identifier and rating decide; otherwise title, artist,
     * album, album ID and rating must all match. Only this track's identifier chooses the rule.
     */
    @Override
    public boolean equals(Object o) {
        boolean isThisTrackIsTheSame = false;
        if (o != null && o instanceof Track) {
            Track track = (Track) o;
            if (mID.isValid()) {
                isThisTrackIsTheSame = (mID.equals(track.mID) && mRating == track.mRating);
            } else {
                isThisTrackIsTheSame = mArtistName.equals(track.mArtistName) && mTrackTitle.equals(track.mTrackTitle)
                        && mAlbumName.equals(track.mAlbumName) && mAlbumID == track.mAlbumID && mRating == track.mRating;
            }
        }
        return isThisTrackIsTheSame;
    }

    /**
     * Works like equals but ignores rating and album ID.
     */
    public boolean equalsSongArtistAlbum(Object o) {
        boolean isThisTrackIsTheSame = false;
        if (o != null && o instanceof Track) {
            Track track = (Track) o;
            if (mID.isValid()) {
                isThisTrackIsTheSame = mID.equals(track.mID);
            } else {
                isThisTrackIsTheSame = mArtistName.equals(track.mArtistName) && mTrackTitle.equals(track.mTrackTitle)
                        && mAlbumName.equals(track.mAlbumName);
            }
        }
        return isThisTrackIsTheSame;
    }

    /**
     * Hashes only the identifier.
     */
    @Override
    public int hashCode() {
        return mID.hashCode();
    }

    /**
     * A valid identifier gives "(identifier) Artist - Title"; otherwise the result is just "Artist
     * - Title".
     */
    @Override
    public String toString() {
        String s = mID.isValid() ? "(" + mID + ") " : "";
        return s + mArtistName + " - " + mTrackTitle;
    }
}
