package com.valrezo.mediaWidget;

public class IncompleteMetadataException extends Exception {

	/**
	 * Fixing this at 1 keeps the serialized form compatible across builds.
	 */
	private static final long serialVersionUID = 1L;
	// This just shows that metadata isn't complete

}
