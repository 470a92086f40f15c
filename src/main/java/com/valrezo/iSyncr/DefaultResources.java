/*
 * Each constant copies an R.drawable id, usually under a different spelling, such as
 * backgroundImage from live_list_background or starEmpty from star_empty.
 */
package com.valrezo.iSyncr;

/**
 * Drawable resource ids.
 */
public final class DefaultResources {

    public static final int backgroundImage = R.drawable.live_list_background;

    public static final int defaultAlbumArt = R.drawable.default_album_art;

    /**
     * defaultArtwork holds the same id as defaultAlbumArt, default_album_art, so either constant
     * gives the same drawable and changing one leaves the other as it was.
     */
    public static final int defaultArtwork = R.drawable.default_album_art;

    public static final int pauseIcon = R.drawable.pause_icon;

    public static final int placeholderDrawable = R.drawable.playlist_placeholder;

    public static final int playIcon = R.drawable.play_icon;

    public static final int repeatAllIcon = R.drawable.repeat_all_icon;

    public static final int repeatCurrentIcon = R.drawable.repeat_current_icon;

    public static final int repeatOffIcon = R.drawable.repeat_off_icon;

    public static final int shuffleOffIcon = R.drawable.shuffle_off_icon;

    public static final int shuffleOnIcon = R.drawable.shuffle_on_icon;

    public static final int starEmpty = R.drawable.star_empty;

    public static final int starFilled = R.drawable.star_filled;
}
