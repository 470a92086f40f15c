package com.valrezo.iSyncr;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int BUILD_LIVE_LIST_DIALOG = R.layout.BUILD_LIVE_LIST_DIALOG;

    public static final int PLAYER_ROW = R.layout.player_list_item;

    public static final int bigLayout = R.layout.bigLayout;

    public static final int buildLiveList = R.layout.buildLiveList;

    public static final int driveLayout = R.layout.driveLayout;

    public static final int faq = R.layout.faq;

    public static final int filterCondition = R.layout.filterCondition;

    public static final int help = R.layout.help;

    public static final int liveListLayout = R.layout.liveListLayout;

    public static final int normalLayout = R.layout.normalLayout;

    public static final int oneByFourLayout = R.layout.oneByFourLayout;

    public static final int playCountLayout = R.layout.playCountLayout;

    public static final int player_list_item = R.layout.player_list_item;

    public static final int playlistRowLayout = R.layout.playlistRowLayout;

    public static final int playlistSelectorLayout = R.layout.playlistSelectorLayout;

    public static final int tutorial = R.layout.tutorial;
}
