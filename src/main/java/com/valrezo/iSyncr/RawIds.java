/*
 * Gives the raw resource id named livelists a shorter alias.
 */
package com.valrezo.iSyncr;

public final class RawIds
{
    public static final int liveLists = R.raw.livelists;
}
