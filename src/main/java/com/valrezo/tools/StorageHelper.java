/*
 * Finds usable storage directories and probes which media store URIs can be queried, keeping the
 * answers in static fields. Checks run in this order: eMMC directories, mounted external storage,
 * fixed removable mount points, then sub-directories of external storage that are on a different
 * volume. getStorageDir prefers an eMMC directory to external storage, while getExternalDir
 * prefers a removable directory, then such a sub-directory, then external storage. The query
 * probes cache their first answer. The usability and presence checks cache only true, and a false
 * answer is probed again on the next call.
 */
package com.valrezo.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;

public class StorageHelper {
    private static final String[] allColumns = { "*" };
    /**
     * Build.VERSION.SDK is parsed to a float for the "< 11" checks below.
     */
    public static final Float sdkVersion = Float.valueOf(Build.VERSION.SDK);
    public static final Uri playlistsUri = Uri.parse("content://media/external/audio/music_playlists/");
    /**
     * findEmmcDir sets this as a side effect, and getStorageDir reads it right after calling it.
     */
    private static File writableStorage = null;
    private static final File[] emmcDirs = {new File("/mnt/emmc"), new File("/emmc")};
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();
    private static final File[] sdCardCandidates = {
            new File(externalStorageDir + "/sd"), new File(externalStorageDir + "/external_sd"), new File(externalStorageDir + "/sdcard"),
            new File(externalStorageDir + "/_ExternalSD"), new File(externalStorageDir + "/sdcard-disk0"), new File(externalStorageDir + "/sdcard2"), new File(externalStorageDir + "/extra_sd")
    };
    public static final File[] removableDirs = {new File("/mnt/sdcard-ext"), new File("/mnt/sdcard2"), new File("/mnt/Removable/MicroSD"),
            new File("/mnt/Removable/SD"), new File("/mnt/external_sd"), new File("/mnt/external1"), new File("/sdcard-ext"), new File("/sdcard2"),
            new File("/Removable/MicroSD"), new File("/Removable/SD"), new File("/external_sd")
    };
    /**
     * null means not probed yet. canQueryExternal holds the result of canQueryPlaylists.
     */
    private static Boolean canQueryExternal = null;
    private static Boolean canQueryPhoneStorage = null;
    private static Boolean externalStorageUsable = null;
    private static Boolean externalDirExists = null;
    private static File cachedStorageDir = null;
    private static File cachedExternalDir = null;
    private static final String[] mediaFolders = {"DCIM", "100Media", "IMPORTED"};

    public static boolean canQueryPlaylists(Context context) {
        if (canQueryExternal == null) {
            try {
                // It is set to false before the query, so an exception leaves false cached and the
                // probe never runs again.
                canQueryExternal = false;
                Cursor cursor = context.getContentResolver().query(playlistsUri, null, null, null, null);
                if (cursor != null) {
                    canQueryExternal = true;
                    cursor.close();
                }
            } catch (Exception ex) {

            }
        }
        return canQueryExternal;
    }

    public static boolean canQueryPhoneStorage(Context context) {
        if (canQueryPhoneStorage == null) {
            try {
                canQueryPhoneStorage = false;
                Uri phoneStorageUri = MediaStore.Audio.Media.getContentUri("phoneStorage");
                Cursor cursor = context.getContentResolver().query(phoneStorageUri, null, null, null, null);
                if (cursor != null) {
                    canQueryPhoneStorage = true;
                    cursor.close();
                }
            } catch (Exception ex) {

            }
        }
        return canQueryPhoneStorage;
    }

    public static boolean findEmmcDir(boolean write) {
        // Below SDK 11, write becomes false, so a directory must pass canWrite. From 11 on, write
        // true accepts any existing directory. Example: SDK 10 with write true accepts /mnt/emmc
        // only if it is writable.
        write = sdkVersion < 11 && write ? false : write;    
        for (File dir : emmcDirs) {
            if (dir.exists() && (dir.canWrite() || write)) {
                writableStorage = dir;
                return true;
            }
        }
        return false;
    }

    public static boolean isMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable(boolean write) {
        // findEmmcDir runs first and may set writableStorage.
        return findEmmcDir(write) || isMounted();
    }

    public static boolean isExternalUsable(boolean writable) {
        // Without eMMC and with storage unmounted, it returns false and caches nothing.
        if (externalStorageUsable == null || externalStorageUsable == false) {
            if (findEmmcDir(writable)) {
                externalStorageUsable = true;
                return externalStorageUsable;
            } else if (!isMounted()) {
                return false;
            } else if (!hasRemovableStorage(writable) && findSdCard() == null) {
                externalStorageUsable = false;
            } else {
                externalStorageUsable = true;
            }
        }
        return externalStorageUsable;
    }

    public static boolean isExternalDirPresent() {
        if (externalDirExists == null || externalDirExists == false) {
            if (!isMounted()) {
                return false;
            }
            externalDirExists = externalStorageDir.exists();
        }
        return externalDirExists;
    }   

    public static File getStorageDir(boolean write) {
        // The directory is found again while it is null or still the external directory, so an
        // eMMC directory found later replaces it. An eMMC result, once found, is kept.
        if ((cachedStorageDir == null || cachedStorageDir.equals(externalStorageDir)) && isStorageAvailable(write)) {
            if (findEmmcDir(write)) {
                cachedStorageDir = writableStorage;
            } else {
                cachedStorageDir = externalStorageDir;
            }
        }
        return cachedStorageDir;
    }

    public static File getExternalDir(boolean write) {
        // Any result, including the fallback to external storage, is kept for good. While storage
        // is unmounted nothing is cached and the method returns null.
        if (cachedExternalDir == null && isMounted()) {
            if (isExternalUsable(write)) {
                if (hasRemovableStorage(write)) {
                    cachedExternalDir = findRemovableDir(write);
                } else {
                    File sdCard = findSdCard();
                    if (sdCard != null)
                    { 
                        cachedExternalDir = sdCard;
                    }
                    else
                    {
                        cachedExternalDir = externalStorageDir;
                    }
                }
            }
            else
            {
                cachedExternalDir = externalStorageDir;
            } 
        }
        return cachedExternalDir;
    }

    private static File findSdCard() {
        if (isExternalDirPresent()) {
            for (File candidate : sdCardCandidates) {
                if (candidate != null) {
                    // A candidate must exist, be writable, and be on a different volume from
                    // external storage.
                    if (candidate.exists() && candidate.canWrite() && isDifferentVolume(candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    private static boolean hasRemovableStorage(boolean write) {
        return findRemovableDir(write) != null;
    }

    private static File findRemovableDir(boolean write) {
        write = sdkVersion < 11 && write ? false : write;
        for (File removableDir : removableDirs) {
            if (removableDir.exists()) {
                try {
                    // canWrite can throw a SecurityException, which is caught so the next mount
                    // point is tried.
                    if (removableDir.canWrite() || write) {
                        return removableDir;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    // Compares total sizes to tell whether the directory lies on another volume than the external storage
    private static boolean isDifferentVolume(File dir) {
        StatFs externalStatFs = new StatFs(externalStorageDir.getPath());
            // The casts to long come before multiplying, because, for example, 4096-byte blocks
            // times 1,000,000 blocks is 4,096,000,000 bytes, which is beyond the int range.
            long externalTotalBytes = ((long)externalStatFs.getBlockSize()) * externalStatFs.getBlockCount();

            StatFs sdCardStatFs = new StatFs(dir.getPath());
            long sdCardTotalBytes = ((long)sdCardStatFs.getBlockSize()) * sdCardStatFs.getBlockCount();
         
        return externalTotalBytes != sdCardTotalBytes;
    }
}
