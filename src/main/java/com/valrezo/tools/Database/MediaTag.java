package com.valrezo.tools.Database;

/**
 * Enum with tags that are set for the Android MediaStore
 */
public enum MediaTag {
    /**
     * Keys of tag maps. By the casts: Year, Track and Disk are Integer, Compilation is Boolean,
     * and the rest are String.
     */
    Album,
    Artist,
    AlbumArtist,
    Year,
    Title,
    Genre,
    Track,
    Disk,
    Compilation
}
