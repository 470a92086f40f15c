package com.valrezo.iSyncr;

/**
 * One phone playlist in the export list. toString gives the name, which the list's text filter
 * matches against.
 */
class PlaylistEntry {
    String name;

    @Override
    public String toString() {
        return name;
    }
}
