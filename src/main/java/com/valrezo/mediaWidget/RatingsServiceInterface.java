package com.valrezo.mediaWidget;

import android.os.IInterface;

public interface RatingsServiceInterface extends IInterface
{
    public int queryRating(String song, String album, String artist);

    public void setRating(String song, String album, String artist, int rating);
}
