/*
 * Identifies a song either by a media database id, marked as phone or external storage, or by a
 * content URI, and builds content and album art URIs from it. equals and hashCode both use all
 * three fields, and the object can be written to a Parcel or serialized.
 */
package com.valrezo.MusicMonitor2;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Use this to represent a song id so that media db ids and external uris can be supported
 */
public class SongIdentifier implements Parcelable, Serializable {
    private static final long serialVersionUID = 3L;
    /**
     * This shared sentinel has id -1 and no URI, which isValid reports as invalid.
     */
    private static final SongIdentifier _invalidIdentifier = new SongIdentifier(-1, false);
    private long mID = -1;
    private Uri mURI = null;
    private boolean mIsPhoneStorage = false;

    public SongIdentifier(int id, boolean isPhoneStorage) {
        mID = id;
        mIsPhoneStorage = isPhoneStorage;
    }

    public SongIdentifier(long id, boolean isPhoneStorage) {
        mID = id;
        mIsPhoneStorage = isPhoneStorage;
    }

    public SongIdentifier(Uri uri) {
        mURI = uri;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: id, then URI, then the storage
     * flag stored as 1 or 0.
     */
    SongIdentifier(Parcel in) {
        mID = in.readLong();
        mURI = (Uri) in.readParcelable(null);
        mIsPhoneStorage = in.readLong() == 1;
    }

    public static SongIdentifier getInvalidIdentifier() { return _invalidIdentifier; }

    public void setIsPhoneStorage(boolean isPhoneStorage) {
        mIsPhoneStorage = isPhoneStorage;
    }

    public boolean isPhoneStorage() {
        return mIsPhoneStorage;
    }

    public boolean isValid() {
        return mID != -1 || mURI != null;
    }

    /**
     * A URI takes priority; otherwise the id is appended as the last path segment of baseUri, so
     * id 42 gives baseUri followed by /42.
     */
    public Uri getContentURI(Uri baseUri) {
        if (mURI != null)
            return mURI;
        else
            return ContentUris.withAppendedId(baseUri, mID);
    }

    /**
     * URI-based songs get /albumart added to their URI string, while id-based songs use the
     * phoneStorage or external media path according to the storage flag.
     */
    public Uri getAlbumArtUri() {
        if (mURI != null) {
            return Uri.parse(mURI.toString() + "/albumart");
        }else if (mIsPhoneStorage) {
            return Uri.parse("content://media/phoneStorage/audio/media/" + mID + "/albumart");
        }else{
            return Uri.parse("content://media/external/audio/media/" + mID + "/albumart");
        }
    }

    @Override
    public boolean equals(Object that){
        if(that == null || !(that instanceof SongIdentifier))
            return false;

        SongIdentifier thatId = (SongIdentifier)that;
        return mID == thatId.mID && mIsPhoneStorage == thatId.mIsPhoneStorage && (mURI == null ? thatId.mURI == null : mURI.equals(thatId.mURI));
    }

    @Override
    public int hashCode(){
        // URI-only identifiers hash by their URI. For ids, external id 0 gives 0, phone id 0 gives
        // -1 and phone id 5 gives -6. Ids beyond int range are truncated by the cast, which still
        // gives equal objects equal hashes.
        if (mID == -1 && mURI != null) {
            return mURI.hashCode();
        }else{
            if (mIsPhoneStorage) {
                // Phone internal and external storage ids could both be 0
                // Tweak the phone storage hash to avoid them being interchangeable
                return (int)((mID + 1) * -1);
            }else{
                return (int)mID;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mID);
        out.writeParcelable(mURI, 0);
        out.writeLong((mIsPhoneStorage)?1:0);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SongIdentifierCreator();

}
