package com.valrezo.tools.Database;

/**
 * Which tag MediaStoreHelper.updateTags writes into the artist column.
 */
enum ArtistUpdateType {
    ArtistForAll,
    AlbumArtistForAll,
    AlbumArtistForCompilations
}
