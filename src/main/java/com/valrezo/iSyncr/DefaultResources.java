package com.valrezo.iSyncr;

/**
 * Drawable resource ids.
 */
public final class DefaultResources {

    public static final int backgroundImage = R.drawable.backgroundImage;

    public static final int defaultAlbumArt = R.drawable.defaultAlbumArt;

    public static final int defaultArtwork = R.drawable.defaultAlbumArt;

    public static final int pauseIcon = R.drawable.pauseIcon;

    public static final int placeholderDrawable = R.drawable.placeholderDrawable;

    public static final int playIcon = R.drawable.playIcon;

    public static final int repeatAllIcon = R.drawable.repeatAllIcon;

    public static final int repeatCurrentIcon = R.drawable.repeatCurrentIcon;

    public static final int repeatOffIcon = R.drawable.repeatOffIcon;

    public static final int shuffleOffIcon = R.drawable.shuffleOffIcon;

    public static final int shuffleOnIcon = R.drawable.shuffleOnIcon;

    public static final int starEmpty = R.drawable.starEmpty;

    public static final int starFilled = R.drawable.starFilled;
}
