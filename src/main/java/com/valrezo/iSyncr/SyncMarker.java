package com.valrezo.iSyncr;

/**
 * Marker interface with no members; implementing it adds no methods.
 */
public interface SyncMarker
{

}
