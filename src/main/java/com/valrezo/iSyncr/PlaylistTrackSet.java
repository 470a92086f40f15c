package com.valrezo.iSyncr;

import java.util.ArrayList;
import java.util.List;

/**
 * One track of a playlist, keyed elsewhere by its data hash: its "_data" path and every play order
 * it holds.
 */
public class PlaylistTrackSet {
    String audioData = null;
    List<Long> playOrders = new ArrayList<Long>();
    Long maxPlayOrder = -1L;

    /**
     * The engine argument is not used.
     */
    public PlaylistTrackSet(SyncEngine engine) {
    }

    public void addPlayOrder(Long playOrder) {
        playOrders.add(playOrder);
    }

    /**
     * The highest play order seen in the source playlist.
     */
    public void setMaxPlayOrder(Long playOrder) {
        maxPlayOrder = playOrder;
    }
}
