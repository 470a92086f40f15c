/*
 * Home screen that routes the user to the app's other screens and decides, on each resume, which
 * sync, license and setup step runs. onResume branches on platform level and resource flags.
 * Honeycomb or later goes through checkDriveAndStart and startSyncFlow, while older systems need
 * available storage and a ready SyncFileManager before checkLicense runs. startSyncFlow either
 * runs a LicenseCheckTask on a worker thread under progress dialog 1, with the drive callbacks
 * posted back through uiHandler, or checks the license inline and shows dialog 5 or 9. Every
 * prompt is a managed dialog chosen by numeric id in onCreateDialog, and the static syncInProgress
 * flag links dialog 1 to the resume logic.
 */
package com.valrezo.iSyncr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.valrezo.automount.AutomountStrings;
import com.valrezo.automount.BoolResourceIds;
import com.valrezo.automount.ButtonIds;
import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.DeviceProfile;
import com.valrezo.automount.MountSupport;
import com.valrezo.automount.ResourceIds;
import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.mediaWidget.players.DoubleTwistPlayer;
import com.valrezo.mediaWidget.players.PlayerInfo;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.LocaleFlags;
import com.valrezo.tools.StorageHelper;

import java.util.List;

/**
 * Main launcher/home screen of the app
 */
public class Launcher extends NoPlayerFoundActivity implements DriveSelectionListener
{
    /**
     * If a sync operation is in progress
     */
    static boolean syncInProgress = false;
    /**
     * Device profile used to check feature support
     */
    private DeviceProfile deviceProfile = null;
    /**
     * Handler to use for posted ui-thread events
     */
    Handler uiHandler = new Handler();

    /**
     * Button to start a sync operation on the selected drive
     */
    private Button syncButton = null;
    /**
     * Button to select a drive
     */
    private Button driveButton = null;

    /**
     * Button to open live list
     */
    private Button liveListButton = null;

    /**
     * Button to open preferences
     */
    private Button preferencesButton = null;
    /**
     * Button to open help
     */
    private Button helpButton = null;
    /**
     * Button to open the store listing
     */
    private Button rateButton = null;

    static
    {
        // Runs once, when the class is first loaded, before launchLauncher, launchStartup or any
        // instance code.
        DebugLog.setTag("iSyncr");
    }

    /**
     * Starts the launcher activity
     *
     * @param c
     */
    public static void launchLauncher(final Context c)
    {
        // Starts this activity by explicit class name. FLAG_ACTIVITY_NEW_TASK lets c be a
        // non-activity context such as a service or receiver. Any failure to start is swallowed,
        // so callers get no signal.
        try
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(c.getPackageName(), "com.valrezo.iSyncr.Launcher"));
            c.startActivity(i);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Start the app...
     *
     * @param c
     */
    public static void launchStartup(final Context c)
    {
        // Routes first-time users to the ITunesSyncr tutorial instead of this screen. With
        // "tutorialeverplayed" absent or false the tutorial starts; with it true, launchLauncher
        // runs. openTutorial checks the same key.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        boolean tutHasBeenPlayed = prefs.getBoolean("tutorialeverplayed", false);
        if (!tutHasBeenPlayed)
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(c.getPackageName(), "com.valrezo.iSyncr.ITunesSyncr"));
            c.startActivity(i);
        }
        else
        {
            launchLauncher(c);
        }
    }

    /**
     * Creates the launcher activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each button is looked up and null-checked separately, so a layout that lacks one of them
        // still wires the rest. An exception anywhere in the try leaves the later buttons without
        // listeners and is ignored.
        try
        {
            // Read here because onStart, which runs after onCreate, calls
            // deviceProfile.isSupported().
            deviceProfile = DeviceMatcher.getProfile();
            setContentView(ResourceIds.layoutResId);
            syncButton = (Button) findViewById(ButtonIds.syncButton);
            if (null != syncButton)
                syncButton.setOnClickListener(new SyncButtonListener(this));
            driveButton = (Button) findViewById(ButtonIds.driveButton);
            if (null != driveButton)
            {
                // The drive button's label comes from AutomountStrings rather than from the
                // layout.
                driveButton.setText(AutomountStrings.driveLabel);
                driveButton.setOnClickListener(new DriveButtonListener(this));
            }
            liveListButton = (Button) findViewById(ButtonIds.liveListButton);
            if (null != liveListButton)
                liveListButton.setOnClickListener(new LiveListButtonListener(this));
            preferencesButton = (Button) findViewById(ButtonIds.preferencesButton);
            if (null != preferencesButton)
                preferencesButton.setOnClickListener(new PreferencesButtonListener(this));
            helpButton = (Button) findViewById(ButtonIds.helpButton);
            if (null != helpButton)
                helpButton.setOnClickListener(new HelpButtonListener(this));
            rateButton = (Button) findViewById(ButtonIds.rateButton);
            if (null != rateButton)
                rateButton.setOnClickListener(new RateButtonListener(this));
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Performs the initial application checks
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // The Verizon notice appears only on pre-Honeycomb systems whose tertiary resource flag is
        // false, and only while ReceiverPrefs has not recorded the device as Verizon. The
        // fingerprint is lower-cased so that either substring matches regardless of case.
        if (!MountSupport.isHoneycombOrLater() && !getResources().getBoolean(BoolResourceIds.tertiaryResId))
        {
            String fingerprint = Build.FINGERPRINT.toLowerCase();
            if (fingerprint.contains("verizon") || fingerprint.contains("vzw"))
            {
                if (!ReceiverPrefs.isVerizon(this))
                    showDialog(11);
            }
        }
        // With the secondary flag set, dialog 6 takes precedence over dialog 7 when both lite apps
        // are present. The lite2 check is independent and sets the Honeycomb mark that
        // checkLicense requires before it can show the weekly dialog 3.
        if (getResources().getBoolean(BoolResourceIds.secondaryResId))
        {
            if (MediaScanner.hasLiteInstalled(this))
            {
                showDialog(6);
            }
            else if (MediaScanner.hasMacLiteInstalled(this))
            {
                showDialog(7);
            }
            if (MediaScanner.hasLite2Installed(this))
            {
                ReceiverPrefs.markHoneycomb(this);
            }
        }

        if (MountSupport.isHoneycombOrLater())
        {
            // A sync left running by an earlier pass still has dialog 1 up, so it is dismissed and
            // the flow is restarted through startSyncFlow, which may show it again.
            if (syncInProgress)
            {
                dismissDialog(1);
                startSyncFlow();
            }
            else
            {
                checkDriveAndStart();
            }
        }
        else if (StorageHelper.isStorageAvailable(true))
        {
            // On older systems, a SyncFileManager that is not ready sends the user to
            // SelectDriveActivity and finishes this screen. checkLicense still runs afterwards in
            // the same call.
            SyncFileManager sfm = new SyncFileManager(this);
            if (!sfm.isReady())
            {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.SelectDriveActivity"));
                startActivity(i);
                finish();
            }
            checkLicense();
        }
    }

    /**
     * Configure necessary defaults when we start the project
     */
    @Override
    public void onStart()
    {
        // Runs before super.onStart so that the preferences are settled first. When logging is not
        // yet enabled, it is switched on and play counts are switched off.
        if (!ReceiverPrefs.isLoggingEnabled(this))
        {
            ReceiverPrefs.setLoggingEnabled(this, true);
            ReceiverPrefs.setPlayCountEnabled(this, false);
        }
        // Play counts stay off on an unsupported device profile or when the secondary flag is
        // false. Otherwise they default to on only when no "playcountenabled" value has been
        // stored, so an earlier choice is kept. Example: a supported device with the flag true and
        // the key absent ends up enabled; if the key is present, it is left unchanged.
        if (!deviceProfile.isSupported() || !getResources().getBoolean(BoolResourceIds.secondaryResId))
        {
            ReceiverPrefs.setPlayCountEnabled(this, false);
        }
        else
        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.contains("playcountenabled"))
                ReceiverPrefs.setPlayCountEnabled(this, true);
        }
        ReceiverPrefs.initDefaultPrefs(this);

        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the active sync task, if one was set, when this activity is destroyed.
        if (null != syncTask)
            syncTask.cancel();
    }

    /**
     * Our dialog creator
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Builds each managed dialog by id. Android calls this once per id and reuses the dialog
        // for later showDialog calls. Every builder sits in its own try, so a failure leaves d
        // null and falls through to the fallback at the end.
        Dialog d = null;
        switch (id)
        {
            // sync
            case 1:
            {
                try
                {
                    // Creating dialog 1 has a side effect: the static flag marks a sync as
                    // running, and onResume later reads it to dismiss and restart the flow.
                    // Because the dialog is cached after creation, later showDialog(1) calls do
                    // not reach this line.
                    syncInProgress = true;
                    ProgressDialog pd = new ProgressDialog(this);
                    pd.setMessage(getString(AutomountStrings.progressMessage));
                    pd.setIndeterminate(true);
                    // Not cancelable, so the back key cannot close it while the license check
                    // thread started by startSyncFlow runs.
                    pd.setCancelable(false);
                    d = pd;
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 5:
            {
                try
                {
                    // Shown by startSyncFlow when checkLicense returns true.
                    d = new AlertDialog.Builder(this)
                            .setMessage(AutomountStrings.licenseMessage)
                            .setTitle(AutomountStrings.licenseTitle)
                            .setNeutralButton(AutomountStrings.okButton, new LauncherDismissListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 4:// no drive found
            {
                try
                {
                    // Shown when storage is unavailable, from the drive button, the playlist
                    // selector or the live list action.
                    d = new AlertDialog.Builder(this)
                            .setMessage(getString(AutomountStrings.noDriveMessage))
                            .setTitle(AutomountStrings.noDriveTitle)
                            .setNeutralButton(AutomountStrings.okButton, new LauncherDismissListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 3:// weekly
            {
                try
                {
                    // Weekly dialog raised by checkLicense. setCancelable(false) stops the back
                    // key from dismissing it, which leaves the LauncherExitListener button as the
                    // only way out.
                    d = new AlertDialog.Builder(this)
                            .setMessage(getString(AutomountStrings.weeklyMessage))
                            .setTitle(getString(AutomountStrings.weeklyTitle))
                            .setCancelable(false)
                            .setNeutralButton("OK", new LauncherExitListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 12:// setup
            {
                try
                {
                    // Setup prompt whose positive button goes through SetupStartListener and whose
                    // negative button just dismisses.
                    d = new AlertDialog.Builder(this)
                            .setMessage(getString(AutomountStrings.setupMessage))
                            .setTitle(getString(AutomountStrings.setupTitle))
                            .setPositiveButton(getString(AutomountStrings.setupButton), new SetupStartListener(this))
                            .setNegativeButton(getString(AutomountStrings.setupLaterButton), new LauncherDismissListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 2:
            {
                try
                {
                    d = new AlertDialog.Builder(this)
                            .setMessage(AutomountStrings.finishMessage)
                            .setTitle(AutomountStrings.finishTitle)
                            .setNeutralButton(AutomountStrings.okButton, new LauncherFinishListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 9:
            {
                try
                {
                    // Shown by startSyncFlow when checkLicense returns false.
                    d = new AlertDialog.Builder(this)
                            .setMessage(getString(AutomountStrings.closeMessage))
                            .setTitle(AutomountStrings.closeTitle)
                            .setNeutralButton(AutomountStrings.okButton, new LauncherCloseListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 8:// rating request
            {
                try
                {
                    // Rating request from onRateClick that offers an e-mail before continuing to
                    // the rating.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Before rating the app, is there something you would like to e-mail us about?")
                            .setTitle("Before Rating iSyncr")
                            .setPositiveButton("Send E-mail", new RatingEmailListener(this))
                            .setNegativeButton("Rate iSyncr", new RatingRedirectListener(this));
                    // Cases 8 and 10 return the built dialog directly instead of assigning d. On
                    // an exception they reach break and then the fallback below.
                    return builder.create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 6:
            {
                try
                {
                    // Raised from onResume when the PC lite app is installed.
                    d = new AlertDialog.Builder(this)
                            .setMessage(AutomountStrings.scanPromptMessage)
                            .setTitle(AutomountStrings.scanPromptTitle)
                            .setPositiveButton(AutomountStrings.yesButton, new RemovePcLiteListener(this))
                            .setNegativeButton("No", new LauncherConfirmListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 7:
            {
                try
                {
                    // Raised from onResume when only the Mac lite app is installed, since dialog 6
                    // wins when both are present.
                    d = new AlertDialog.Builder(this)
                            .setMessage(AutomountStrings.scanMacMessage)
                            .setTitle(AutomountStrings.scanPromptTitle)
                            .setPositiveButton(AutomountStrings.yesButton, new RemoveMacLiteListener(this))
                            .setNegativeButton(AutomountStrings.laterButton, new RemoveMacLiteLaterListener(this)).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 10:
            {
                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(AutomountStrings.shareMessage)
                            .setTitle(AutomountStrings.shareTitle)
                            .setPositiveButton(AutomountStrings.okButton, new ShareClickListener(this))
                            .setNegativeButton(AutomountStrings.noThanksButton, new LauncherDismissListener(this));
                    return builder.create();
                }
                catch (Exception e)
                {

                }
            }
            break;
            case 11:// verizon
            {
                try
                {
                    // Verizon notice from onResume. It is not cancelable, so one of its two
                    // buttons must be pressed.
                    d = new AlertDialog.Builder(this)
                            .setMessage("This seems to be a Verizon phone.  As such, we'd like to tell you to ignore the 'Verizon' drive, if your phone shows one.")
                            .setTitle("Ignore Verizon")
                            .setPositiveButton("More Info", new VerizonInfoListener(this))
                            .setNegativeButton("Got It", new VerizonDismissListener(this))
                            .setCancelable(false).create();
                }
                catch (Exception e)
                {

                }
            }
            break;
        }
        // Any id without a case, or a case whose builder threw, is handed to the superclass as id
        // 10000. openNowPlaying shows that same id when no player is found.
        if (null == d)
            d = super.onCreateDialog(10000);
        return d;
    }

    /**
     * Handles the drive button
     *
     * @param v
     */
    public void onDriveButtonClick(View v)
    {
        try
        {
            // Uses the same platform split as onResume. Honeycomb or later goes straight into
            // startSyncFlow. Older systems open SelectDriveActivity when storage is available and
            // show dialog 4 otherwise.
            if (MountSupport.isHoneycombOrLater())
            {
                startSyncFlow();
            }
            else if (StorageHelper.isStorageAvailable(true))
            {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.SelectDriveActivity"));
                startActivity(i);
            }
            else
            {
                showDialog(4);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Open the list selector activity
     */
    public void openPlaylistSelector()
    {
        // Storage is checked first, so the selector is only opened with storage present; otherwise
        // dialog 4 explains the missing drive.
        if (StorageHelper.isStorageAvailable(true))
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.PlaylistSelectorActivity"));
            startActivity(i);
        }
        else
        {
            showDialog(4);
        }
    }

    /**
     * Opens the live list manager
     */
    public void openLiveList()
    {
        if (StorageHelper.isStorageAvailable(true))
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.LiveListListActivity"));
            startActivity(i);
        }
        else
        {
            showDialog(4);
        }
    }

    /**
     * Opens preferences
     *
     * @param v
     */
    public void openPreferences(View v)
    {
        try
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.PreferencesFromCode"));
            startActivity(i);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Opens our help
     *
     * @param v
     */
    public void openHelp(View v)
    {
        try
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.Help"));
            startActivity(i);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Open whatever app is currently being used to play music
     */
    public void openNowPlaying()
    {
        try
        {
            // A preferred receiver wins; only when there is none are the available receivers
            // scanned.
            PlayerInfo receiver = ReceiverPrefs.findPreferredReceiver(this);
            if (null != receiver)
            {
                receiver.refreshLabels(this);
            }
            else
            {
                List<PlayerInfo> playerList = ReceiverPrefs.getAvailableReceivers(this);
                // Example: players [A, DoubleTwist, B] pick B, and [A, DoubleTwist] pick A.
                // [DoubleTwist] alone leaves receiver null, so dialog 10000 is shown.
                if (playerList.size() > 0)
                {
                    // Take the last available player that is not a DoubleTwistPlayer
                    for (PlayerInfo player : playerList)
                    {
                        if (!(player instanceof DoubleTwistPlayer))
                            receiver = player;
                    }
                }
            }
            if (null != receiver)
            {
                receiver.refreshLabels(this);
                // The labels are refreshed before the launch intent is built from the receiver.
                startActivity(receiver.buildLaunchIntent(this));
            }
            else
                showDialog(10000);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Open market app to this market page or send an e-mail
     *
     * @param v
     */
    public void onRateClick(View v)
    {
        try
        {
            // The pre-rating e-mail dialog 8 is used only when the secondary flag is set and the
            // Japanese locale flag is off. Otherwise the store page opens directly.
            if (getResources().getBoolean(BoolResourceIds.secondaryResId)
                    && !LocaleFlags.isJapanese)
                showDialog(8);
            else
                openMarketPage();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shows the changelog once per installed version code, or every time when forceDisplay is
     * true.
     */
    static public void showChangelog(Context c, boolean forceDisplay)
    {
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
            // Example: an absent "changelogVersion" reads as 0, which differs from a versionCode
            // of 42, so the dialog shows and 42 is stored. The next call with 42 shows nothing
            // unless forced.
            int version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
            int lastVersion = prefs.getInt("changelogVersion", 0);
            if (((lastVersion != version)) || forceDisplay)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage(c.getString(AutomountStrings.changelogMessage))
                        .setTitle(AutomountStrings.changelogTitle)
                        .setNeutralButton(AutomountStrings.changelogButton, new DismissDialogListener());
                AlertDialog d = builder.create();
                d.show();
            }
            // Written whether or not the dialog was shown, so a forced display also marks the
            // current version as seen.
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("changelogVersion", version);
            e.commit();
        }
        catch (Exception ex)
        {
            // An exception before the commit leaves the stored version unchanged, so the changelog
            // is tried again on the next call.
            ex.printStackTrace();
        }
    }

    /**
     * Handles the drive-ready event on the ui thread
     */
    @Override
    public void onDriveReady()
    {
        // Drive callbacks may arrive from the LicenseCheckTask thread. uiHandler was created with
        // the activity on the main thread, so posting moves the work there.
        uiHandler.post(new LaunchCheckTask(this));
    }

    /**
     * Handles a progress event on the ui thread
     *
     * @param percent
     */
    @Override
    public void onDriveProgress(int percent)
    {
        // The percent value is not passed on; each progress event only posts a
        // DialogResetRunnable.
        uiHandler.post(new DialogResetRunnable(this));
    }

    /**
     * Handles an error event on the ui thread
     */
    @Override
    public void onDriveError()
    {
        // An error posts DismissDialogTask to the main thread.
        uiHandler.post(new DismissDialogTask(this));
    }

    /**
     * Performs the general sync operation
     */
    private void startSyncFlow()
    {
        if (getResources().getBoolean(BoolResourceIds.secondaryResId))
        {
            // The license check runs on a new thread given this activity, while dialog 1 covers
            // it. Every listener method posts to uiHandler, so callbacks queue behind this method
            // and run after the dialog is shown.
            new Thread(new LicenseCheckTask(this, this)).start();
            showDialog(1);
        }
        else
        {
            // Without the flag the check runs synchronously: true shows dialog 5 and false shows
            // dialog 9.
            boolean licenseOk = checkLicense();
            if (licenseOk)
                showDialog(5);
            else
                showDialog(9);
        }
    }

    /**
     * Open the market page for the app
     */
    final void openMarketPage()
    {
        try
        {
            // Builds the store URL from the package name. If no app can handle it, the failure is
            // swallowed.
            Intent launchMarket = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=" + getPackageName())
            );
            startActivity(launchMarket);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Our active sync task
     */
    DriveSelectionCallback syncTask;

    /**
     * Checks the drive and starts the drive
     * setup process
     */
    private void checkDriveAndStart()
    {
        final SyncFileManager sfm = new SyncFileManager(this);

        // When SyncFileManager reports the weekly update as due, the license is checked and the
        // tutorial is offered instead of a sync. Otherwise the sync flow starts directly.
        if (sfm.isWeeklyUpdateDue())
        {
            checkLicense();
            openTutorial();
        }
        else
        {
            startSyncFlow();
        }
    }

    /**
     * Start the tutorial
     */
    final void openTutorial()
    {
        // Reads the same "tutorialeverplayed" key as launchStartup; when it is set, this method
        // does nothing.
        boolean tutorialEverPlayed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tutorialeverplayed", false);
        if (!tutorialEverPlayed)
        {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(new ComponentName(getPackageName(), "com.valrezo.iSyncr.ITunesSyncr"));
            startActivity(i);
        }
    }

    /**
     * Checks the current license status
     *
     * @return True if the license is ok
     */
    final boolean checkLicense()
    {
        // licOK stays true when the weekly dialog is shown, so only the verifyFiles branch can
        // return false.
        boolean licOK = true;
        // Example: a last play date eight days back gives 691,200,000 ms elapsed, which is past
        // the limit, so dialog 3 shows if isHoneycombMarked is true. At six days,
        // verifyFiles(true) decides the result.
        long lastDate = ReceiverPrefs.getLastPlayDate(Launcher.this);
        // one week in milliseconds
        if (System.currentTimeMillis() > (lastDate + 604800000L) && ReceiverPrefs.isHoneycombMarked(this))
            showDialog(3);
        else
            licOK = new SyncFileManager(this).verifyFiles(true);
        return licOK;
    }
}
