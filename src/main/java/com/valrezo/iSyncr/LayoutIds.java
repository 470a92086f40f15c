/*
 * Each constant copies an R.layout id, sometimes under the same name, such as faq or tutorial, and
 * sometimes under another, such as bigLayout from widget_big or driveLayout from drive_layout.
 */
package com.valrezo.iSyncr;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int BUILD_LIVE_LIST_DIALOG = R.layout.build_live_list_dialog;

    /**
     * PLAYER_ROW and player_list_item both hold the player_list_item layout id, so either name
     * inflates the same row.
     */
    public static final int PLAYER_ROW = R.layout.player_list_item;

    public static final int bigLayout = R.layout.widget_big;

    public static final int buildLiveList = R.layout.build_live_list;

    public static final int driveLayout = R.layout.drive_layout;

    public static final int faq = R.layout.faq;

    public static final int filterCondition = R.layout.filter_condition;

    public static final int help = R.layout.help;

    public static final int liveListLayout = R.layout.live_list_layout;

    public static final int normalLayout = R.layout.widget_normal;

    public static final int oneByFourLayout = R.layout.widget_one_by_four;

    public static final int playCountLayout = R.layout.play_count_layout;

    public static final int player_list_item = R.layout.player_list_item;

    public static final int playlistRowLayout = R.layout.playlist_row_layout;

    public static final int playlistSelectorLayout = R.layout.playlist_selector_layout;

    public static final int tutorial = R.layout.tutorial;
}
