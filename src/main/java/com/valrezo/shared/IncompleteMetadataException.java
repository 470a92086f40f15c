/*
 * Thrown by Track's copy constructor when the track to copy is null.
 */
package com.valrezo.shared;

import com.valrezo.iSyncr.InvalidMetadataException;

class IncompleteMetadataException extends InvalidMetadataException
{
	private static final long serialVersionUID = 1L;
}
