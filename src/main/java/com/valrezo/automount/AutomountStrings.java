/*
 * Gives each string id a name in one class by copying the R.string value into an int constant.
 * Most constants share their resource's name, but the mountSteps group and mountWarning read
 * resources with other names (suffix, middle, prefix, title, warning, schI400Note, sghT959Note),
 * so a search by constant name won't find the resource.
 */
package com.valrezo.automount;

/**
 * String resource ids.
 */
public final class AutomountStrings {

    public static final int changelogButton = R.string.changelogButton;

    public static final int changelogMessage = R.string.changelogMessage;

    public static final int changelogTitle = R.string.changelogTitle;

    public static final int closeMessage = R.string.closeMessage;

    public static final int closeTitle = R.string.closeTitle;

    public static final int driveLabel = R.string.driveLabel;

    public static final int finishMessage = R.string.finishMessage;

    public static final int finishTitle = R.string.finishTitle;

    public static final int laterButton = R.string.laterButton;

    public static final int licenseMessage = R.string.licenseMessage;

    public static final int licenseTitle = R.string.licenseTitle;

    /**
     * The names differ here: mountStepsEnd reads the resource called suffix, not one called
     * mountStepsEnd; renaming either side must keep this pairing.
     */
    public static final int mountStepsEnd = R.string.suffix;

    /**
     * mountStepsMiddle reads the resource named middle.
     */
    public static final int mountStepsMiddle = R.string.middle;

    /**
     * The two note constants read schI400Note and sghT959Note, each under a longer constant name.
     */
    public static final int mountStepsSchI400 = R.string.schI400Note;

    public static final int mountStepsSghT959 = R.string.sghT959Note;

    /**
     * mountStepsStart reads prefix, the counterpart of suffix above.
     */
    public static final int mountStepsStart = R.string.prefix;

    /**
     * mountStepsTitle reads the plain resource title, and mountWarning below reads warning.
     */
    public static final int mountStepsTitle = R.string.title;

    public static final int mountWarning = R.string.warning;

    public static final int noDriveMessage = R.string.noDriveMessage;

    public static final int noDriveTitle = R.string.noDriveTitle;

    public static final int noThanksButton = R.string.noThanksButton;

    public static final int okButton = R.string.okButton;

    public static final int progressMessage = R.string.progressMessage;

    public static final int scanMacMessage = R.string.scanMacMessage;

    public static final int scanPromptMessage = R.string.scanPromptMessage;

    public static final int scanPromptTitle = R.string.scanPromptTitle;

    public static final int setupButton = R.string.setupButton;

    public static final int setupLaterButton = R.string.setupLaterButton;

    public static final int setupMessage = R.string.setupMessage;

    public static final int setupTitle = R.string.setupTitle;

    public static final int shareMessage = R.string.shareMessage;

    public static final int shareSubject = R.string.shareSubject;

    public static final int shareTextFallback = R.string.shareTextFallback;

    public static final int shareTextPrimary = R.string.shareTextPrimary;

    public static final int shareTitle = R.string.shareTitle;

    public static final int syncFolderName = R.string.syncFolderName;

    public static final int weeklyMessage = R.string.weeklyMessage;

    public static final int weeklyTitle = R.string.weeklyTitle;

    public static final int yesButton = R.string.yesButton;
}
