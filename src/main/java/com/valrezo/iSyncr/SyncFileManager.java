/*
 * Manages the support files the app places on device storage from a bundled zip resource. It lists
 * the archive's entries once per available storage root, extracts the archive, and checks an MD5
 * of the extracted content against a bundled digest. Per-location version numbers are kept in
 * "vprefs" preferences. Marker files at SyncrFiles' primary and secondary paths record when a
 * location was prepared, and are rewritten when missing, past a fixed age or forced.
 * ReceiverPrefs.getInstallSelection chooses the locations each public method handles. A static
 * ReentrantLock serialises sync, verifyFiles and isWeeklyUpdateDue across instances.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrezo.automount.AutomountStrings;
import com.valrezo.automount.BoolResourceIds;
import com.valrezo.automount.MountSupport;
import com.valrezo.automount.IntResourceIds;
import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.tools.AtomicFileWriter;
import com.valrezo.tools.FileUtils;
import com.valrezo.tools.HexUtils;
import com.valrezo.tools.StorageHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SyncFileManager
{
    /**
     * Static, so every instance shares it. Reentrancy matters because sync holds it while calling
     * verifyFiles, which locks it again.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Expected paths of every archive entry under getStorageDir; null when that root was not
     * usable at construction.
     */
    private List sdCardFiles = null;
    /**
     * The same entries rooted at getExternalDir; null when isExternalDirPresent was false at
     * construction.
     */
    private List internalFiles = null;
    /**
     * Installed versionCode, or -1 if it could not be read. This value, not the saved one, is what
     * gets written to preferences after extraction.
     */
    private int storedVersion = -1;
    private Context context = null;
    
    public SyncFileManager(Context context)
    {
        this.context = context;
        loadAppVersion();
        loadFileLists();
    }
    
    /**
     * Needs available storage; on Honeycomb or later that alone is enough. Otherwise storedVersion
     * must equal at least one saved location version, then the selection picks the file list that
     * must fully exist. Selection 3 needs both lists, 4 is never ready, and values other than 1 to
     * 4 accept either. An exception, such as allExist on a null list, yields false.
     */
    public boolean isReady() {
        boolean returnMe = false;
        if(!StorageHelper.isStorageAvailable(true))
            return false;
        if(MountSupport.isHoneycombOrLater())
            return true;
        try
        {
            int sdCardVersion = getSdCardVersion();
            int internalVersion = getInternalVersion();
            if(storedVersion != sdCardVersion && storedVersion != internalVersion)
                return returnMe;
            switch(ReceiverPrefs.getInstallSelection(context)) {
                default:
                    if(checkSdCardFiles() || checkInternalFiles())
                        returnMe = true;
                    break;
                case 1:
                    returnMe = checkInternalFiles();
                    break;
                case 2:
                    returnMe = checkSdCardFiles();
                    break;
                case 3: // check external dir and internal dir
                    if(checkSdCardFiles() && checkInternalFiles())
                        returnMe = true;
                    break;
                case 4:
                    break;
            }
            
        }
        catch(Exception e) { }
        return returnMe;
    }

    /**
     * On Honeycomb or later nothing runs and true is returned. Otherwise unavailable storage
     * throws MountedException. Under the lock, verifyFiles(true) must pass before the selection
     * chooses what to refresh: 1 refreshSdCard, 2 refreshInternal, 3 both. Selection 4 deletes
     * both file sets and returns false, as does any other value.
     */
    public boolean sync(boolean install) throws MountedException {
        boolean returnMe = true;
        if(!MountSupport.isHoneycombOrLater())
        {
            if(!StorageHelper.isStorageAvailable(true))
                throw new MountedException();
            lock.lock();
            try
            {
                if(!verifyFiles(true)) {
                    return false;
                }
                switch(ReceiverPrefs.getInstallSelection(context))
                {
                default:
                    return false;

                case 1:
                    return refreshSdCard(install);
                
                case 2:
                    return refreshInternal(install);
                    
                case 3: // both
                    return refreshBoth(install);
                    
                case 4:
                    deleteSdCardFiles();
                    deleteInternalFiles();
                    break;
                }
            }
            finally
            { lock.unlock(); }
            // Reached only through selection 4, after the lock has been released.
            returnMe = false;
        }
        return returnMe;
    }

    public boolean isWeeklyUpdateDue()
    {
        boolean returnMe = false;
         lock.lock();
        try
        {
             // A fixed offset is added to ReceiverPrefs' last play date. Once that time has passed
             // and isHoneycombMarked is set, checkMediaFiles deletes the marker directories after
             // checking them. The result reports whether those markers existed; any exception
             // gives false.
             returnMe = checkMediaFiles((System.currentTimeMillis() > ((ReceiverPrefs.getLastPlayDate(context) + 0x240c8400L) - 0L)) && ReceiverPrefs.isHoneycombMarked(context));
        }
        catch(Exception e) {}
        finally
        {
            lock.unlock();
        }
        return returnMe;
    }

    
    /**
     * The lock is released in finally even though the try block returns. Selection -1 accepts
     * either location, 1 and 2 check one each, and 3 needs both. Selection 4 and any other value
     * give false. install forces the markers to be rewritten.
     */
    public boolean verifyFiles(boolean install)
    {
        lock.lock();
        boolean done = false;
        try
        {
        switch(ReceiverPrefs.getInstallSelection(context)) {
        default:
            break;
        case -1:
            done = checkEither(install);
            break;
        case 1:
            done = checkSdCard(install);
            break;
        case 2:
            done = checkInternalStorage(install);
            break;
        case 3:
            done = checkBoth(install);
            break;
        case 4:
            break;
        }
        return done;
        }
        catch (Exception e)
        {
        }
        finally
        {
            lock.unlock();
        }
        return done;
    }
    
    private boolean checkSdCardFiles() {
        boolean returnMe;
        // Uses the same play-date test as isWeeklyUpdateDue. When it passes, the primary marker
        // directory is deleted and true is returned without checking files. Otherwise every path
        // in sdCardFiles must exist.
        if ((System.currentTimeMillis() > ((ReceiverPrefs.getLastPlayDate(context) + 0x240c8400L) - 0L)) && ReceiverPrefs.isHoneycombMarked(context))
        {
            FileUtils.deleteRecursive(context, SyncrFiles.getPrimaryDirectory(context));
            returnMe = true;
        }
        else
            returnMe = allExist(sdCardFiles); 
        return returnMe;
    }

    private boolean checkInternalFiles() {
        boolean returnMe;
        // Mirrors checkSdCardFiles, but deletes the secondary marker directory and checks
        // internalFiles.
        if ((System.currentTimeMillis() > ((ReceiverPrefs.getLastPlayDate(context) + 0x240c8400L) - 0L)) && ReceiverPrefs.isHoneycombMarked(context))
        {
            FileUtils.deleteRecursive(context, SyncrFiles.getSecondaryDirectory(context));
            returnMe = true;
        }
        else
            returnMe = allExist(internalFiles); 
        return returnMe;
    }
    
    /**
     * Visits every entry without stopping early. An empty list gives true, and a null list throws
     * NullPointerException.
     */
    private static boolean allExist(List l) {
        boolean returnMe = true;
        for(Iterator i = l.iterator(); i.hasNext();) {
            File file = (File)i.next();
            returnMe = returnMe && file.exists();
        }
        return returnMe;
    }
    
    /**
     * Pairs the fallback syncr directory with the secondary marker. checkInternalStorage pairs
     * getSyncrDir with the primary marker.
     */
    private boolean checkSdCard(boolean install)
    {
        return extractIfStale(FileUtils.getSyncrDirFallback(true), SyncrFiles.getSecondaryDirectory(context), install);
    }
    
    private boolean checkInternalStorage(boolean install)
    {
        return extractIfStale(FileUtils.getSyncrDir(true), SyncrFiles.getPrimaryDirectory(context), install);
    }
    
    /**
     * Both checks always run, internal first, so both markers can be refreshed. The result is true
     * if either succeeded.
     */
    private boolean checkEither(boolean install) {
        boolean internalResult = checkInternalStorage(install);
        if(checkSdCard(install))
            return true;
        return internalResult;

    }

    /**
     * && short-circuits, so the internal marker is not touched when the SD card check fails.
     */
    private boolean checkBoth(boolean install)
    {
        return checkSdCard(install) && checkInternalStorage(install);
    }
    
    private boolean refreshSdCard(boolean install) {
       // With install set, both file sets are wiped before verifying, whichever location is being
       // refreshed.
       if(install)
       {
           deleteInternalFiles();
           deleteSdCardFiles();
       }
       return verifySdCardVersion(install);
    }
    
    /**
     * Deletes each listed entry path, then the sync folder named by a string resource under
     * getStorageDir. Nothing happens when the list was never built.
     */
    private void deleteSdCardFiles() {
        if(sdCardFiles != null) {
            for(Iterator iterator = sdCardFiles.iterator(); iterator.hasNext(); ) {
                File f = (File)iterator.next();
                FileUtils.deleteRecursive(context, f);
            }
            File f = new File(StorageHelper.getStorageDir(true) + "/" + context.getString(AutomountStrings.syncFolderName));
            FileUtils.deleteRecursive(context, f);
        }
    }
    
   private void deleteInternalFiles() {
        if(internalFiles != null) {
        for(Iterator iterator = internalFiles.iterator(); iterator.hasNext(); ) {
            File f = (File)iterator.next();
            FileUtils.deleteRecursive(context, f);
        }
        // Same as deleteSdCardFiles but for internalFiles, with the folder under getExternalDir.
        File f = new File(StorageHelper.getExternalDir(true) + "/" + context.getString(AutomountStrings.syncFolderName));
        FileUtils.deleteRecursive(context, f);
        }
    }
    private boolean refreshInternal(boolean install) {
        if(install)
        {
            deleteInternalFiles();
            deleteSdCardFiles();
        }
        return verifyInternalVersion(install);
    }
    
    private boolean refreshBoth(boolean install) {
        boolean returnMe = false;
        if(install)
        {
            deleteInternalFiles();
            deleteSdCardFiles();
        }
        returnMe = verifySdCardVersion(install) && verifyInternalVersion(install);
        return returnMe;
    }

    private boolean verifySdCardVersion(boolean install) {
        int current = getSdCardVersion();
        // Extracts into getExternalDir and checks existence against internalFiles, which is rooted
        // there too. verifyInternalVersion mirrors this with getStorageDir and sdCardFiles. On
        // success, storedVersion is saved under this location's key.
        boolean returnMe = checkAndExtract(StorageHelper.getExternalDir(true), FileUtils.getSyncrDirFallback(true), SyncrFiles.getSecondaryDirectory(context), internalFiles, current, install);
        if(returnMe && storedVersion != current)
            saveSdCardVersion();
        return returnMe;
    }
    
    private boolean verifyInternalVersion(boolean install) {
        int current = getInternalVersion();
        boolean returnMe = checkAndExtract(StorageHelper.getStorageDir(true), FileUtils.getSyncrDir(true), SyncrFiles.getPrimaryDirectory(context), sdCardFiles, current, install);
        if(returnMe && storedVersion != current)

        saveInternalVersion();
        return returnMe;

    }

    // Re-extracts the bundled files when the version changed, files are missing or a reinstall is forced
    private boolean checkAndExtract(File root, File syncrRoot, File timestampFile, List ziplist, int current, boolean install) {
        boolean returnMe = true;

        // A failed marker write returns false without extracting. Otherwise extraction runs when
        // the saved version differs, any listed file is missing, or install is set. Example: saved
        // 12 and installed 13 leads to extraction. When the automount boolean resource is true,
        // autorun.inf is written to the root first, and its result does not affect the return
        // value.
        if(extractIfStale(syncrRoot, timestampFile, install))
        {
            if(current != storedVersion || !allExist(ziplist) || install)
            {

                if(context.getResources().getBoolean(BoolResourceIds.autoMountResId))
                    writeAutorun(root);
                if(!extractArchive(root)) {
                    returnMe = false;
                }
            }
        }
        else {
            returnMe = false;
        }

        return returnMe;

    }

    private int getSdCardVersion() {
      // Both versions default to 0 when never saved.
      return context.getSharedPreferences("vprefs", Context.MODE_PRIVATE).getInt("sd_card_version", 0);  
    }

    private int getInternalVersion() {
        return context.getSharedPreferences("vprefs", Context.MODE_PRIVATE).getInt("internal_memory_version", 0);  
    }

    private void saveSdCardVersion() {
        SharedPreferences.Editor editor = context.getSharedPreferences("vprefs", Context.MODE_PRIVATE).edit();
        editor.putInt("sd_card_version", storedVersion);
        editor.commit();
    }

    private void saveInternalVersion() {
        SharedPreferences.Editor editor = context.getSharedPreferences("vprefs", Context.MODE_PRIVATE).edit();
        editor.putInt("internal_memory_version", storedVersion);
        editor.commit();
    }

    /**
     * Writes the autorun.inf only when none exists at the root, leaving an existing one untouched.
     * It returns true in that case too; an I/O error gives false.
     */
    private boolean writeAutorun(File location) {
        boolean returnMe = false;
        try
        {
        File autorunFile = new File(location + "/autorun.inf");
        if (!autorunFile.exists()) {
            OutputStream stream = new FileOutputStream(autorunFile);
            String str = new String("[autorun]\nOPEN=iSyncr.exe\nicon=iSyncr.exe,0");
            try {
                stream.write(str.getBytes());
            }
            finally {
                stream.close();
            }
        }
        returnMe = true;
        }
        catch (Exception e) {}
        return returnMe;
    }

    // Checks that the timestamp files exist, deleting them when asked
    private boolean checkMediaFiles(boolean delete)
    {
        // Only roots present now are checked. If the secondary marker is missing, the primary is
        // neither checked nor deleted. With no root present, true is returned.
        boolean returnMe = true;
        if(StorageHelper.isExternalDirPresent()) {
            returnMe &= SyncrFiles.getSecondaryDirectory(context).exists();
            if(delete)
                FileUtils.deleteRecursive(context, SyncrFiles.getSecondaryDirectory(context));
        }
        if(returnMe && StorageHelper.isExternalUsable(true))
        {
            returnMe &= SyncrFiles.getPrimaryDirectory(context).exists();
            if(delete)
                FileUtils.deleteRecursive(context, SyncrFiles.getPrimaryDirectory(context));
        }
        return returnMe;
    }

    // Rewrites the timestamp file when it is missing, older than 20 days or a rewrite is forced
    private boolean extractIfStale(File syncrDir, File timestampFile, boolean force)
    {
        boolean success = false;
        try
        {
        if(timestampFile.exists())
        {
            // Without force, a marker whose lastModified plus the offset still lies in the future
            // is kept, and true is returned without writing. Any exception, including a failed
            // delete, gives false.
            if(!force && timestampFile.lastModified() + 1728000000L > System.currentTimeMillis())
                return true;
            else
                FileUtils.deleteRecursive(context, timestampFile);
        }
        // A boolean resource picks which of the two marker formats is written.
        if(context.getResources().getBoolean(BoolResourceIds.secondaryResId))
            success =  writeTimestampFileAlt(context, syncrDir, timestampFile);
        else
            success = writeTimestampFile(context, syncrDir, timestampFile);
        }
        catch(Exception e) {}

        return success;
    }

    private boolean writeTimestampFile(Context context, File directory, File file)
    {
        boolean success = false;
        try
        {
            // mkdir creates only the last path segment, and its result is not checked.
            directory.mkdir();
            long curDate = System.currentTimeMillis();
            AtomicFileWriter stream = FileUtils.openWriter(context, file, 0);
            try {
                // Example with curDate 1000: the marker holds "2000", the separator string,
                // "1500", "500", "250". commit runs in finally, so a failed write is still
                // committed, yet success stays false.
                Long l1 = Long.valueOf(2L * curDate);
                stream.write(l1.toString());
                stream.write(new String("JKYSO"));
                Long l2 = Long.valueOf((3L * curDate) / 2L);
                stream.write(l2.toString());
                Long l3 = Long.valueOf(curDate / 2L);
                stream.write(l3.toString());
                Long l4 = Long.valueOf(curDate / 4L);
                stream.write(l4.toString());
            }
                finally {
                    stream.commit();
                }
            success = true;
        }
        catch(Exception e) {}
        return success;
    }

    private boolean writeTimestampFileAlt(Context context, File directory, File file)
    {
        boolean success = false;
        try
        {
            directory.mkdir();
            long curDate = System.currentTimeMillis();
            AtomicFileWriter stream = FileUtils.openWriter(context, file, 0);
            try {
                // Example with curDate 1000: the marker holds "2000", the separator string,
                // "1000", "1500", "500".
                Long l1 = Long.valueOf(2L * curDate);
                stream.write(l1.toString());
                stream.write("HJTLY");
                Long l2 = Long.valueOf(curDate);
                stream.write(l2.toString());
                Long l3 = Long.valueOf((3L * curDate) / 2L );
                stream.write(l3.toString());
                Long l4 = Long.valueOf(curDate / 2L);
                stream.write(l4.toString());
            }
            finally {
                stream.commit();
            }
            success = true;
        }
        catch(Exception e) {}
        return success;
    }

    private void loadAppVersion()
    {
        // The version is read only once. If it cannot be read, it stays -1, which never equals a
        // saved version.
        if (storedVersion == -1)
        {
            try
            {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                storedVersion = packageInfo.versionCode;
            }
            catch (Exception e) {}
        }
    }

    private boolean extractArchive(File targetDir)
    {
        boolean done = false;
        try
        {
            // Each file entry replaces any existing file under targetDir, is written to disk, then
            // read back from disk into the digest. Directory entries only create folders and add
            // nothing to the hash. The result is true only when the final digest equals the
            // bundled one. Any exception gives false, and on a mismatch the computed hash is
            // logged as hex.
            InputStream in = context.getResources().openRawResource(IntResourceIds.archiveResId);

            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(in));
            ZipEntry zipEntry;
            
            byte buffer[] = new byte[2048];
            
            FileOutputStream fos;
            BufferedOutputStream bufferout;
            int len;
         
            // Created once outside the loop, so a single MD5 covers all file entries in archive
            // order.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                
                
                String newPath = targetDir + "/" + zipEntry.getName();
                File file = new File(newPath);
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                }
                else {
                    if(file.exists()) {
                       FileUtils.deleteRecursive(context, file);
                    }
                                  
        
                    fos = new FileOutputStream(newPath);
                    bufferout = new BufferedOutputStream(fos,
                            2048);
                   
                    while ((len = zipInputStream.read(buffer, 0, 2048)) != -1) {
                        bufferout.write(buffer, 0, len);
                    }
                    bufferout.flush();
                    bufferout.close();
        
                    // read the written file back into the digest
                   
                    FileInputStream fis = new FileInputStream(newPath);
                    BufferedInputStream bufin = new BufferedInputStream(fis);
                    

                    
                    while( ( len = bufin.read( buffer, 0, 2048 ) ) != -1 )
                        digest.update( buffer, 0, len );
                        

                bufin.close();
                }
            }
            zipInputStream.close();
            try
            {
                byte[] actualHash = digest.digest();
                byte[] expectedHash = readExpectedHash();           
                
                done = digestsEqual(expectedHash, actualHash);
                if(!done)
                    Log.e("iSyncr", HexUtils.toHex(actualHash));
            }
            catch (Exception e) {
                Log.e("iSyncr", HexUtils.toHex(digest.digest()));
            }
            
            
        }
        catch (Exception e) {}

        return done;
    }
    
    /**
     * Compares lengths first, then bytes, returning on the first difference. Equal length with all
     * bytes equal gives true, and a null argument throws.
     */
    private  boolean digestsEqual(byte[] d1, byte[] d2) {
         boolean returnMe = false;
         if( d1.length == d2.length ) {
             for( int i = 0; i < d1.length; i++ ) {
                 if( d1[i] != d2[i] ) return returnMe;
             }
             returnMe = true;
         }
         return returnMe;
    }

    private void loadFileLists() {

        // Lists archive entry names without extracting, once per available root, so both lists
        // hold the same relative paths on different roots. A read error keeps the entries listed
        // so far.
        boolean hasInternal =  StorageHelper.isExternalDirPresent();
        boolean hasExternal = StorageHelper.isExternalUsable(true);
        if(!hasInternal && !hasExternal)
            return;
        if(hasExternal)
        {
            File targetDir = StorageHelper.getStorageDir(true);
            List files = new ArrayList();
            InputStream in = context.getResources().openRawResource(IntResourceIds.archiveResId);

            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(in));
            ZipEntry zipEntry;
            try
            {
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String newPath = targetDir + "/" + zipEntry.getName();
                    File file = new File(newPath);
                    files.add(file);
                }
                zipInputStream.close();
            }
            catch (IOException e) {
            }
            sdCardFiles = files;
        }
        if(hasInternal) {

            File targetDir = StorageHelper.getExternalDir(true);;
            List files = new ArrayList();
            InputStream in = context.getResources().openRawResource(IntResourceIds.archiveResId);

            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(in));
            ZipEntry zipEntry;
            try
            {
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String newPath = targetDir + "/" + zipEntry.getName();
                    File file = new File(newPath);
                    files.add(file);
                }
                zipInputStream.close();
            }
            catch (IOException e) {
            }
            internalFiles = files;
        }
    }

 
    private byte[] readExpectedHash() throws Exception {
        // Reads exactly 32 bytes of hex text, looping because read may return fewer bytes than
        // asked. Reaching end of stream first throws. The 32 characters decode to 16 bytes, the
        // MD5 length that digestsEqual compares against. Any bytes after the first 32 are ignored.
        InputStream in = context.getResources().openRawResource(IntResourceIds.digestResId);
        byte[] hex = new byte[32];
        int pos = 0;
        do {
            int read = in.read(hex, pos, hex.length
                    - pos);
            if (read == -1) {
                throw new Exception();
            }
            pos += read;
        } while (pos < hex.length);
        in.close();
        return HexUtils.fromHex(new String(hex));
    }


}
