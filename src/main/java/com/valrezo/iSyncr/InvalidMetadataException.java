/*
 * Checked exception for invalid metadata; ExportPlaylistService logs it and skips the track.
 */
package com.valrezo.iSyncr;

public class InvalidMetadataException extends Exception {

	private static final long serialVersionUID = 1L;
}
