/*
 * Checked exception carrying no message or cause, only its type.
 */
package com.valrezo.iSyncr;

public class MountedException extends Exception {

	private static final long serialVersionUID = 1L;

	public MountedException()
	{
		super();
	}
}
