/*
 * Aliases layout view ids so code finds views through these names. Each field copies one R.id
 * value, and PLAYER_LABEL and player_name share an id.
 */
package com.valrezo.iSyncr;

/**
 * View ids.
 */
public final class ViewIds {

    /**
     * Upper-case fields such as ASCENDING and SORT_BY copy upper-case resource ids with the same
     * names.
     */
    public static final int ASCENDING = R.id.ASCENDING;

    public static final int CANCEL_BUTTON = R.id.CANCEL_BUTTON;

    public static final int CREATE_BUTTON = R.id.CREATE_BUTTON;

    /**
     * FIRST_PAGE, SECOND_PAGE and THIRD_PAGE are three separate page ids, declared apart from
     * pageSwitcher.
     */
    public static final int FIRST_PAGE = R.id.FIRST_PAGE;

    public static final int LIMIT = R.id.LIMIT;

    public static final int LIMIT_BY = R.id.LIMIT_BY;

    public static final int NAME = R.id.NAME;

    /**
     * Points at the player_name id rather than one of its own, so it equals player_name below and
     * finds the same view.
     */
    public static final int PLAYER_LABEL = R.id.player_name;

    public static final int SECOND_PAGE = R.id.SECOND_PAGE;

    public static final int SORT_BY = R.id.SORT_BY;

    public static final int THIRD_PAGE = R.id.THIRD_PAGE;

    public static final int addRuleButton = R.id.addRuleButton;

    public static final int albumArt = R.id.albumArt;

    public static final int albumTitle = R.id.albumTitle;

    public static final int artistText = R.id.artistText;

    public static final int autoMountCheck = R.id.autoMountCheck;

    public static final int clearRulesButton = R.id.clearRulesButton;

    public static final int createButton = R.id.createButton;

    public static final int datePicker = R.id.datePicker;

    public static final int detailsLayout = R.id.detailsLayout;

    public static final int doneButton = R.id.doneButton;

    public static final int driveGroupId = R.id.driveGroupId;

    public static final int fieldSpinner = R.id.fieldSpinner;

    public static final int helpButton = R.id.helpButton;

    public static final int lastPageButton = R.id.lastPageButton;

    public static final int messageText = R.id.messageText;

    public static final int messageViewId = R.id.messageViewId;

    public static final int nextButton = R.id.nextButton;

    public static final int okButtonId = R.id.okButtonId;

    public static final int operationSpinner = R.id.operationSpinner;

    public static final int pageSwitcher = R.id.pageSwitcher;

    public static final int playCountGroupId = R.id.playCountGroupId;

    public static final int playPauseButton = R.id.playPauseButton;

    public static final int player_icon = R.id.player_icon;

    public static final int player_name = R.id.player_name;

    /**
     * PlaylistAdapter fills the views with playlistIconId and playlistNameId with the placeholder
     * bitmap and the playlist's name, so the row layout must keep both ids.
     */
    public static final int playlistIconId = R.id.playlistIconId;

    public static final int playlistNameId = R.id.playlistNameId;

    /**
     * prevButton and previousButton are separate ids, so the two names do not find the same view.
     */
    public static final int prevButton = R.id.prevButton;

    public static final int previousButton = R.id.previousButton;

    /**
     * Four drive radio ids, listed alphabetically rather than by drive number; their values need
     * not follow drive order.
     */
    public static final int radioDriveFourId = R.id.radioDriveFourId;

    public static final int radioDriveOneId = R.id.radioDriveOneId;

    public static final int radioDriveThreeId = R.id.radioDriveThreeId;

    public static final int radioDriveTwoId = R.id.radioDriveTwoId;

    public static final int repeatButton = R.id.repeatButton;

    public static final int requiredCheckBox = R.id.requiredCheckBox;

    public static final int ruleContainer = R.id.ruleContainer;

    public static final int shuffleButton = R.id.shuffleButton;

    /**
     * star1 to star5 are five separate ids, one for each rating star.
     */
    public static final int star1 = R.id.star1;

    public static final int star2 = R.id.star2;

    public static final int star3 = R.id.star3;

    public static final int star4 = R.id.star4;

    public static final int star5 = R.id.star5;

    public static final int summaryButton = R.id.summaryButton;

    public static final int syncNotification = R.id.syncNotification;

    public static final int trackTitle = R.id.trackTitle;

    public static final int valueText = R.id.valueText;

    public static final int widgetRoot = R.id.widgetRoot;
}
