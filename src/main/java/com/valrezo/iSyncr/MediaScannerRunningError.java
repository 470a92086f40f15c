/*
 * Checked Throwable outside Exception, carrying no message or cause.
 */
package com.valrezo.iSyncr;

public class MediaScannerRunningError extends Throwable {

	private static final long serialVersionUID = 1L;	
	public MediaScannerRunningError()
	{
		super();
	}
}
