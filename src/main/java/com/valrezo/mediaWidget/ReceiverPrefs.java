/*
 * Static helpers over two preference stores: the default shared preferences and a private file
 * named vprefs. They also hold a fixed table of player descriptions. initDefaultPrefs fills in
 * missing defaults without overwriting saved values. The install and play-count location settings
 * are checked against StorageHelper, so a choice that storage can't support falls back to the
 * other storage. Player discovery matches the table against installed media-button receivers and
 * resolvable services, and the chosen player is saved by pref key and found again by its position
 * in the table.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.MountSupport;
import com.valrezo.mediaWidget.players.AnotherMusicPlayer;
import com.valrezo.mediaWidget.players.AudioBookPlayer;
import com.valrezo.mediaWidget.players.BasicPlayer;
import com.valrezo.mediaWidget.players.CloudSkipper;
import com.valrezo.mediaWidget.players.DellMusicPlayer;
import com.valrezo.mediaWidget.players.DoubleTwistPlayer;
import com.valrezo.mediaWidget.players.Avs234Player;
import com.valrezo.mediaWidget.players.FolderPlayer;
import com.valrezo.mediaWidget.players.GoogleMusic;
import com.valrezo.mediaWidget.players.GoogleMusicAlt;
import com.valrezo.mediaWidget.players.HtcMusicPlayer;
import com.valrezo.mediaWidget.players.IiiVpaPlayer;
import com.valrezo.mediaWidget.players.JrtMusicPlayer;
import com.valrezo.mediaWidget.players.LithiumPlayer;
import com.valrezo.mediaWidget.players.MeridianConservativePlayer;
import com.valrezo.mediaWidget.players.MeridianPlayer;
import com.valrezo.mediaWidget.players.MiuiPlayer;
import com.valrezo.mediaWidget.players.MixzingPlayer;
import com.valrezo.mediaWidget.players.PlayerInfo;
import com.valrezo.mediaWidget.players.PlayerPro;
import com.valrezo.mediaWidget.players.PlayerProTrial;
import com.valrezo.mediaWidget.players.PowerAmpPlayer;
import com.valrezo.mediaWidget.players.RbMPlayer;
import com.valrezo.mediaWidget.players.SamsungMusicPlayer;
import com.valrezo.mediaWidget.players.StockCorePlayer;
import com.valrezo.mediaWidget.players.StockMusicPlayer;
import com.valrezo.mediaWidget.players.UberMusicPlayer;
import com.valrezo.mediaWidget.players.WinampPlayer;
import com.valrezo.mediaWidget.players.ZimmePlayer;
import com.valrezo.tools.StorageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiverPrefs {

    /**
     * Key under which saveSelectedReceiver stores the chosen player's pref key;
     * indexOfSavedReceiver reads it back.
     */
    public final static String SHADOW_RECEIVER_NAME = "wifisleeppolicyshadow";
    public final static String HONEYCOMB_MARK = "wethinkitishoneycomb";
    public static final String ENABLE_LOGGING = "enableLogging";
    /**
     * Stored in vprefs, not in the default preferences; resolvePlayCountSource reads it only when
     * the install selection resolves to 3.
     */
    public static final String PLAYCOUNT_LOCATION_SELECTION = "playcount_location_selection";
    public static final String PLAYCOUNT_SHOW_NOTIFICATIONS = "show_notifications2";
    public static final String PLAYCOUNT_ENABLED = "playcountenabled";
    private static final String INSTALL_SELECTION = "install_selection";
    private static final String PLAYCOUNT_LAST_MEDIA_SCANNER_STOP = "mediascannerstopped";
    private static final String PLAYCOUNT_FORCE_PLAYLISTS = "forceplaylists";
    private static final String LAST_PLAY_DATE = "lastplaydate";
    private static final String ASKED_ABOUT_REMOVING_MAC_LITE = "askedaboutremovingmaclite";
    private static final String ASKED_ABOUT_REMOVING_PC_LITE = "askedaboutremovingpclite";
    private static final String VZW_FLAG = "verizon";

    /**
     * Order matters: indexOfSavedReceiver returns the first entry with the saved key, and
     * findFallbackReceiver and findPreferredReceiver prefer earlier entries, so SamsungMusicPlayer
     * wins over StockCorePlayer when both qualify.
     */
    public final static PlayerInfo receivers[] = {
            new BasicPlayer(),
            new StockMusicPlayer(),
            new GoogleMusic(),
            new CloudSkipper(),
            new SamsungMusicPlayer(),
            new StockCorePlayer(),
            new Avs234Player(),
            new DoubleTwistPlayer(),
            new DellMusicPlayer(),
            new HtcMusicPlayer(),
            new JrtMusicPlayer(),
            new UberMusicPlayer(),
            new LithiumPlayer(),
            new IiiVpaPlayer(),
            new MeridianPlayer(),
            new MeridianConservativePlayer(),
            new MixzingPlayer(),
            new FolderPlayer(),
            new AudioBookPlayer(),
            new MiuiPlayer(),
            new RbMPlayer(),
            new PlayerPro(),
            new PlayerProTrial(),
            new PowerAmpPlayer(),
            new WinampPlayer(),
            new ZimmePlayer(),
            new GoogleMusicAlt(),
            new AnotherMusicPlayer(),
    };

    /**
     * Always true from Honeycomb on; before that only switchable device profiles enable it.
     */
    public static boolean isMountEnabled() {
        if (MountSupport.isHoneycombOrLater()) {
            return true;
        }

        return DeviceMatcher.getProfile().isSwitchable();
    }

    /**
     * Each put writes back the stored value, or the default when none exists, so repeated calls
     * keep user choices and only fill gaps; a single commit writes them all.
     */
    public static void initDefaultPrefs(Context c) {

        // These keys live in the default shared preferences; the install, location and logging
        // settings live separately in vprefs.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(PLAYCOUNT_ENABLED, sharedPref.getBoolean(PLAYCOUNT_ENABLED, true));
        editor.putInt("playcountsense2", sharedPref.getInt("playcountsense2", 75));
        editor.putBoolean("autoclean", sharedPref.getBoolean("autoclean", true));
        editor.putBoolean("skipthresholdkey", sharedPref.getBoolean("skipthresholdkey", true));
        editor.putBoolean(PLAYCOUNT_SHOW_NOTIFICATIONS, sharedPref.getBoolean(PLAYCOUNT_SHOW_NOTIFICATIONS, false));
        // Defaults from isMountEnabled only when the key is missing, so a later change of device
        // profile does not alter a saved choice.
        if (!sharedPref.contains(PLAYCOUNT_FORCE_PLAYLISTS)) {
            editor.putBoolean(PLAYCOUNT_FORCE_PLAYLISTS, isMountEnabled());
        }

        // The first call records the current time; later calls keep it, and getLastPlayDate
        // returns 0 until this has run.
        editor.putLong(LAST_PLAY_DATE, sharedPref.getLong(LAST_PLAY_DATE, System.currentTimeMillis()));

        editor.putBoolean(ASKED_ABOUT_REMOVING_MAC_LITE, sharedPref.getBoolean(ASKED_ABOUT_REMOVING_MAC_LITE, false));
        editor.putBoolean(ASKED_ABOUT_REMOVING_PC_LITE, sharedPref.getBoolean(ASKED_ABOUT_REMOVING_PC_LITE, false));
        editor.putBoolean(VZW_FLAG, sharedPref.getBoolean(VZW_FLAG, false));

        if (!sharedPref.contains(INSTALL_SELECTION)) {
            editor.putInt(INSTALL_SELECTION, -1);
        }

        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    /**
     * The last play date
     */
    public static long getLastPlayDate(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getLong(LAST_PLAY_DATE, 0);
    }

    /**
     * Whether this device has been marked as Honeycomb
     */
    public static boolean isHoneycombMarked(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getBoolean(HONEYCOMB_MARK, false);
    }

    /**
     * Mark this device as Honeycomb
     */
    public static void markHoneycomb(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(HONEYCOMB_MARK, true);
        editor.commit();
    }

    public static boolean isVerizon(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getBoolean(VZW_FLAG, false);
    }

    /**
     * Sets the flag permanently; nothing in this class ever writes false once it is true.
     */
    public static void markVerizon(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(VZW_FLAG, true);
        editor.commit();
    }

    public static void markAskedRemoveMacLite(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ASKED_ABOUT_REMOVING_MAC_LITE, true);
        editor.commit();
    }

    public static void markAskedRemovePcLite(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ASKED_ABOUT_REMOVING_PC_LITE, true);
        editor.commit();
    }

    /**
     * Update whether play counts are updated
     */
    public static void setPlayCountEnabled(Context c, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PLAYCOUNT_ENABLED, value);
        editor.commit();
    }

    /**
     * Whether stray files are cleaned up automatically
     */
    public static boolean isAutoClean(Context c) {
        // Defaults to true when never set, the same default initDefaultPrefs writes.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getBoolean("autoclean", true);
    }

    public static void setPlayCountLocation(Context context, int value) {
        // Uses vprefs, the store resolvePlayCountSource reads when the install selection is 3.
        SharedPreferences sharedPref = context.getSharedPreferences("vprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PLAYCOUNT_LOCATION_SELECTION, value);
        editor.commit();
    }

    /**
     * Returns the storage (1 or 2) play counts are read from, based on the install selection
     */
    public static int resolvePlayCountSource(Context context) {
        // Any install selection other than 1, 2 or 3, such as -1 or 4, falls through with 2.
        int retVal = 2;

        int prefVal = getInstallSelection(context);
        switch (prefVal) {
            case 1:
                retVal = 1;
                break;
            case 2:
                retVal = 2;
                break;
            case 3:
                SharedPreferences sharedPref = context.getSharedPreferences("vprefs", Context.MODE_PRIVATE);

                // An unset or unexpected location also yields 2.
                int prefVal2 = sharedPref.getInt(PLAYCOUNT_LOCATION_SELECTION, -1);
                switch (prefVal2) {
                    case 1:
                        retVal = 1;
                        break;
                    case 2:
                        retVal = 2;
                        break;
                    default:
                        retVal = 2;
                        break;
                }
                break;
        }

        // switch to the other storage when the chosen one can't be used
        switch (retVal) {
            case 1:
                // 1 becomes 2 when isExternalDirPresent is false but isExternalUsable is true; for
                // example, selection 3 with location 1 on such a device returns 2.
                if (!StorageHelper.isExternalDirPresent() && StorageHelper.isExternalUsable(true)) {
                    retVal = 2;
                }
                break;
            case 2:
                // 2 becomes 1 only when isExternalUsable is false and isExternalDirPresent is
                // true; in every other case the value stays.
                if (!StorageHelper.isExternalUsable(true) && StorageHelper.isExternalDirPresent()) {
                    retVal = 1;
                }
                break;
        }

        return retVal;
    }

    public static void setInstallSelection(Context context, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences("vprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(INSTALL_SELECTION, value);
        // Selection 4 also turns play counting off; that change is committed to the default
        // preferences before this vprefs edit is committed.
        if (value == 4) {
            setPlayCountEnabled(context, false);
        }
        editor.commit();
    }

    /**
     * Returns the stored selection adjusted to what storage allows; values other than 1, 2 and 3,
     * including the unset -1 and 4, come back unchanged.
     */
    public static int getInstallSelection(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("vprefs", Context.MODE_PRIVATE);
        int value = sharedPref.getInt(INSTALL_SELECTION, -1);
        // From Honeycomb on, the stored value is ignored and treated as 3, so setInstallSelection
        // has no effect on the result there.
        if (MountSupport.isHoneycombOrLater()) {
            value = 3;
        }
        int retVal = value;
        switch (value) {
            case 1:
                if (!StorageHelper.isExternalDirPresent() && StorageHelper.isExternalUsable(true)) {
                    retVal = 2;
                }
                break;
            case 2:
                if (!StorageHelper.isExternalUsable(true) && StorageHelper.isExternalDirPresent()) {
                    retVal = 1;
                }
                break;
            case 3:
                // 3 is kept only when both checks pass; otherwise it becomes 1 if isExternalUsable
                // is false, else 2. For example, usable storage with no directory present gives 2.
                if (StorageHelper.isExternalUsable(true) && StorageHelper.isExternalDirPresent()) {
                    break;
                }
                if (!StorageHelper.isExternalUsable(true)) {
                    retVal = 1;
                } else {
                    retVal = 2;
                }
                break;
        }
        return retVal;
    }

    public static void setLoggingEnabled(Context c, boolean value) {
        SharedPreferences sharedPref = c.getSharedPreferences("vprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ENABLE_LOGGING, value);
        editor.commit();
    }

    public static boolean isLoggingEnabled(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("vprefs", Context.MODE_PRIVATE);
        // Logging defaults to on when never set.
        return sharedPref.getBoolean(ENABLE_LOGGING, true);
    }

    public static PlayerInfo getCurrentReceiver(Context c) {
        int i = indexOfSavedReceiver(c);
        // -1 means no table entry has the saved pref key, so the caller gets null.
        if (i == -1) {
            return null;
        } else {
            return receivers[i];
        }
    }

    /**
     * Returns, as a raw list of PlayerInfo, the players whose package has a media-button broadcast
     * receiver, in the receivers' display-name order and each at most once. Each returned player
     * has storeReceiver and refreshLabels called with its matching receiver.
     */
    public static List getAvailableReceivers(Context c) {
        List available = new ArrayList();
        List<PlayerInfo> finds = new ArrayList<PlayerInfo>();

        PackageManager pm = c.getPackageManager();

        // When the device profile reports unavailable, SamsungMusicPlayer and StockCorePlayer are
        // never offered.
        boolean contentsDb = DeviceMatcher.getProfile().isAvailable(c);

        // find out which music players are valid
        for (PlayerInfo pi : receivers) {
            if (!contentsDb) {
                if (pi instanceof SamsungMusicPlayer || pi instanceof StockCorePlayer) {
                    continue;
                }
            }
            finds.add(pi);
        }

        // Intent to get the list of all broadcast receivers installed on the phone,
        Intent baseIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

        // Get the list
        List resolveInfos = pm.queryBroadcastReceivers(baseIntent, 0);

        // Sort the list using ResolveInfo.DisplayNameComparator
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        if (resolveInfos != null) {
            int N = resolveInfos.size();

            // loop through all of the installed packages
            for (int i = 0; i <= N - 1; i++) {
                // One package can have several media-button receivers, so the same package name
                // may come up more than once.
                ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String packageName = activityInfo.packageName;

                PlayerInfo findTmp = null;

                // find out if this is in our available list
                for (PlayerInfo candidate : finds) {
                    // Package names are compared ignoring case; candidates are tried in table
                    // order.
                    if (candidate.getPackageName().equalsIgnoreCase(packageName)) {
                        // find out whether the companion package (if a player requires one) is installed
                        boolean companionInstalled = false;
                        String companionPackage = candidate.getCompanionPackage();
                        // A companion is not needed when the name is null or empty; otherwise it
                        // counts as installed only when its package info lists at least one
                        // activity, and a failed lookup leaves it not installed.
                        if (companionPackage == null || companionPackage.equals("")) {
                            companionInstalled = true;
                        } else {
                            PackageInfo pi = null;
                            try {
                                pi = c.getPackageManager().getPackageInfo(companionPackage, PackageManager.GET_ACTIVITIES);
                            } catch (Exception e) {
                                // If we get an exception here, it just means that this package doesn't exist
                            }

                            try {
                                if (pi != null) {
                                    if (pi.activities != null) {
                                        if (pi.activities.length > 0) {
                                            companionInstalled = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // ignored
                            }
                        }

                        // this is a service based notification player
                        if (candidate.isServiceBased()) {
                            Intent service = candidate.getServiceIntent();
                            List<ResolveInfo> list = pm.queryIntentServices(service, 0);
                            // A service-based player whose service intent resolves to nothing is
                            // marked for removal and skipped, and the search goes on with the next
                            // candidate for this package, so that player is never returned.
                            if (list == null || list.size() <= 0) {
                                findTmp = candidate; // set variable for later
                                continue;
                            }
                        }

                        // add this to the user visible list
                        if (companionInstalled) {
                            // storeReceiver and refreshLabels run only for players that end up in
                            // the returned list.
                            candidate.storeReceiver(c, activityInfo);
                            candidate.refreshLabels(c);
                            available.add(candidate);
                        }

                        // A matched candidate leaves the pool even when its companion is missing,
                        // so later receivers of the same package neither add it twice nor check it
                        // again.
                        findTmp = candidate;

                        break;
                    }

                }

                if (findTmp != null) {
                    // remove from temp list if we are done.
                    finds.remove(findTmp);
                }
            }
        }
        return available;
    }

    /*
     * @returns null or the first service based notification player usable in content db mode
     */
    public static PlayerInfo findFallbackReceiver(Context c) {
        PlayerInfo retVal = null;
        PackageManager pm = c.getPackageManager();

        boolean contentsDb = DeviceMatcher.getProfile().isAvailable(c);
        // Nothing qualifies when the device profile reports unavailable, so the result is null
        // there.
        if (contentsDb) {
            // find out which music players are valid
            for (PlayerInfo pi : receivers) {

                boolean contentDbCompatible = false;

                // Only these two players can be fallbacks; every other table entry is passed over.
                if (pi instanceof SamsungMusicPlayer || pi instanceof StockCorePlayer) {
                    contentDbCompatible = true;
                }

                if (contentDbCompatible && pi.isServiceBased()) {
                    Intent serviceIntent = pi.getServiceIntent();
                    List<ResolveInfo> list = pm.queryIntentServices(serviceIntent, 0);
                    if (list != null && list.size() > 0) {
                        // Keeps the first match in table order; later matches only cost another
                        // service query.
                        if (retVal == null) {
                            retVal = pi;
                        }
                    }
                }
            }
        }

        return retVal;
    }

    public static PlayerInfo findPreferredReceiver(Context c) {
        // Null when no saved key matches, in which case the first resolvable candidate is the
        // result.
        PlayerInfo pi = getCurrentReceiver(c);
        PlayerInfo preferred = null;
        PackageManager pm = c.getPackageManager();

        boolean contentsDb = DeviceMatcher.getProfile().isAvailable(c);
        // find out which music players are valid
        for (PlayerInfo candidate : receivers) {
            // Every candidate counts as compatible unless the profile is unavailable and it is a
            // SamsungMusicPlayer or StockCorePlayer.
            boolean contentDbCompatible = true;

            if (!contentsDb) {
                if (candidate instanceof SamsungMusicPlayer || candidate instanceof StockCorePlayer) {
                    contentDbCompatible = false;
                }
            }

            // this is a service based notification player
            if (candidate.isServiceBased() && contentDbCompatible) {
                Intent service = candidate.getServiceIntent();
                List<ResolveInfo> list = pm.queryIntentServices(service, 0);
                if (list != null && list.size() > 0) {
                    // The first resolvable candidate in table order is the default, and a
                    // candidate whose pref key equals the saved player's replaces it. For example,
                    // if the 2nd and 5th entries both resolve and the saved key is the 5th's, the
                    // 5th is returned; with no saved match, the 2nd is.
                    if (preferred == null) {
                        preferred = candidate; // set variable for later
                    }
                    if (pi != null) {
                        if (candidate.getPrefKey().equals(pi.getPrefKey())) {
                            preferred = candidate;
                        }
                    }
                }
            }
        }

        return preferred;
    }

    public static boolean isShowNotifications(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        // Defaults to off, the same default initDefaultPrefs writes.
        return sharedPref.getBoolean(PLAYCOUNT_SHOW_NOTIFICATIONS, false);
    }

    /**
     * Stores only the pref key; getCurrentReceiver maps it back to the table entry, so a key that
     * no entry in receivers has reads back as no selection.
     */
    public static void saveSelectedReceiver(Context c, PlayerInfo mpi) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SHADOW_RECEIVER_NAME, mpi.getPrefKey());
        editor.commit();
    }

    public static void markMediaScannerStopped(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Records the current wall-clock time in milliseconds.
        editor.putLong(PLAYCOUNT_LAST_MEDIA_SCANNER_STOP, System.currentTimeMillis());
        editor.commit();
    }

    public static boolean isForcePlaylists(Context c) {
        // From Honeycomb on, playlists are forced regardless of the stored flag.
        if (MountSupport.isHoneycombOrLater()) {
            return true;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        // Before Honeycomb the stored flag is used; initDefaultPrefs sets it from isMountEnabled
        // on first run, and it is false if never set.
        return sharedPref.getBoolean(PLAYCOUNT_FORCE_PLAYLISTS, false);
    }

    private static int indexOfSavedReceiver(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        // With nothing saved, the key "Android" is looked up; the result is -1 when no entry's
        // pref key equals the stored string.
        String pref = sharedPref.getString(SHADOW_RECEIVER_NAME, "Android");
        int i = 0;
        for (PlayerInfo pi : receivers) {
            if (pref.equals(pi.getPrefKey())) {
                return i;
            }
            i = i + 1;
        }
        return -1;
    }
}
