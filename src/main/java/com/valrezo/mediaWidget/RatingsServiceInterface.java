/*
 * Binder interface for reading and setting a track's rating, keyed by song, artist and album.
 */
package com.valrezo.mediaWidget;

import android.os.IInterface;

public interface RatingsServiceInterface extends IInterface
{
    public int queryRating(String song, String artist, String album);

    public void setRating(String song, String artist, String album, int rating);
}
