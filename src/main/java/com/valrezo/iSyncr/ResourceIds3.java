/*
 * Holds two fixed integer resource ids under primary and secondary names.
 */
package com.valrezo.iSyncr;

public final class ResourceIds3
{
  public static final int idPrimary = 2131296257;

  public static final int idSecondary = 2131296256;
}
