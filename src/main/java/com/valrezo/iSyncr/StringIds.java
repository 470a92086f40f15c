/*
 * Aliases string resource ids so other classes read them from one place. Each field copies one
 * R.string value, so renaming or removing a resource breaks the build here rather than where the
 * id is used. Several fields point at the same resource.
 */
package com.valrezo.iSyncr;

/**
 * String resource ids.
 */
public final class StringIds {

    /**
     * Upper-case names such as CREATE and NEXT copy resources with the same upper-case names.
     */
    public static final int CREATE = R.string.CREATE;

    public static final int NEXT = R.string.NEXT;

    public static final int SELECT_PLAYER_TITLE = R.string.SELECT_PLAYER_TITLE;

    public static final int SYNCR_DIR = R.string.SYNCR_DIR;

    public static final int TITLE = R.string.TITLE;

    public static final int artworkAuthority = R.string.artworkAuthority;

    /**
     * Set to the artworkAuthority resource, not one of its own name, so artworkUriBase and
     * artworkAuthority give the same id and text; changing that string changes both.
     */
    public static final int artworkUriBase = R.string.artworkAuthority;

    /**
     * Title and summary ids come in pairs named xTitle and xSummary, for example autoClean,
     * automount, forcePlaylists, notifications, playCount, sense2 and skipThreshold.
     */
    public static final int autoCleanSummary = R.string.autoCleanSummary;

    public static final int autoCleanTitle = R.string.autoCleanTitle;

    public static final int automountSummary = R.string.automountSummary;

    public static final int automountTitle = R.string.automountTitle;

    public static final int blogTitle = R.string.blogTitle;

    public static final int cancelButton = R.string.cancelButton;

    public static final int changelogTitle = R.string.changelogTitle;

    public static final int checkingDriveMessage = R.string.checkingDriveMessage;

    public static final int closeMessage = R.string.closeMessage;

    public static final int confirmButton = R.string.confirmButton;

    public static final int deleteLabel = R.string.deleteLabel;

    public static final int deleteMessage = R.string.deleteMessage;

    public static final int deleteTitle = R.string.deleteTitle;

    public static final int dismissLabel = R.string.dismissLabel;

    public static final int driveErrorMessage = R.string.driveErrorMessage;

    public static final int driveErrorTitle = R.string.driveErrorTitle;

    public static final int driveOneLabel = R.string.driveOneLabel;

    public static final int driveTwoLabel = R.string.driveTwoLabel;

    /**
     * RatingEmailListener uses this as the body text of the support e-mail and emailSubject below
     * as its subject line.
     */
    public static final int emailBody = R.string.emailBody;

    public static final int emailSubject = R.string.emailSubject;

    public static final int emailTitle = R.string.emailTitle;

    public static final int errorTitle = R.string.errorTitle;

    public static final int exitLabel = R.string.exitLabel;

    public static final int exitMessage = R.string.exitMessage;

    public static final int exportingFormat = R.string.exportingFormat;

    public static final int falseLabel = R.string.falseLabel;

    public static final int faqTitle = R.string.faqTitle;

    public static final int finishTitle = R.string.finishTitle;

    public static final int forcePlaylistsSummary = R.string.forcePlaylistsSummary;

    public static final int forcePlaylistsTitle = R.string.forcePlaylistsTitle;

    public static final int limitNumberMessage = R.string.limitNumberMessage;

    public static final int loadingMessage = R.string.loadingMessage;

    public static final int loadingToast = R.string.loadingToast;

    public static final int neutralLabel = R.string.neutralLabel;

    public static final int newListName = R.string.newListName;

    public static final int noDriveMessage = R.string.noDriveMessage;

    public static final int noListsMessage = R.string.noListsMessage;

    public static final int noListsTitle = R.string.noListsTitle;

    public static final int noPlayerMessage = R.string.noPlayerMessage;

    public static final int noPlayerTitle = R.string.noPlayerTitle;

    public static final int noTrackText = R.string.noTrackText;

    public static final int notificationsSummary = R.string.notificationsSummary;

    public static final int notificationsTitle = R.string.notificationsTitle;

    public static final int playCountSummary = R.string.playCountSummary;

    public static final int playCountTitle = R.string.playCountTitle;

    /**
     * Points at the service_action resource, as ratingsAction and service_action do, so all three
     * names resolve to one id and give the same string.
     */
    public static final int playStateChangedAction = R.string.service_action;

    public static final int prefCategoryTitle = R.string.prefCategoryTitle;

    public static final int quitMessage = R.string.quitMessage;

    public static final int quitTitle = R.string.quitTitle;

    /**
     * Resolves to the same id as playStateChangedAction, so the two cannot be told apart by value.
     */
    public static final int ratingsAction = R.string.service_action;

    public static final int retryFailedMessage = R.string.retryFailedMessage;

    public static final int retryFailedTitle = R.string.retryFailedTitle;

    public static final int retryLabel = R.string.retryLabel;

    public static final int retryMessage = R.string.retryMessage;

    public static final int saveFailedMessage = R.string.saveFailedMessage;

    public static final int sense2Summary = R.string.sense2Summary;

    public static final int sense2Title = R.string.sense2Title;

    /**
     * Of the three fields that share service_action, this is the one whose name matches the
     * resource.
     */
    public static final int service_action = R.string.service_action;

    public static final int singleDriveLabel = R.string.singleDriveLabel;

    public static final int skipThresholdSummary = R.string.skipThresholdSummary;

    public static final int skipThresholdTitle = R.string.skipThresholdTitle;

    public static final int storageUnavailableText = R.string.storageUnavailableText;

    public static final int syncNotificationText = R.string.syncNotificationText;

    public static final int syncNotificationTitle = R.string.syncNotificationTitle;

    public static final int trueLabel = R.string.trueLabel;

    public static final int tutorialTitle = R.string.tutorialTitle;

    public static final int webFaqTitle = R.string.webFaqTitle;
}
