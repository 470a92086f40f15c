/*
 * Turns parallel lists of MediaStore changes into one ContentProviderOperation batch applied
 * against MediaStore.AUTHORITY. A batch counts as done only when applyBatch returns one result per
 * operation; an exception from applyBatch is logged and treated as failure. On failure,
 * applyDeletes and applyUpdatesWithSelection redo the work one row at a time through
 * MediaStoreHelper, while applyUpdates just returns false so MediaStoreHelper.updateBatch can fall
 * back itself. No method throws; errors go to DebugLog.
 */
package com.valrezo.tools.Database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.tools.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for doing mass database operations on applicable SDKs
 */
@SuppressWarnings("ConstantConditions")
class BatchOperations {
    final MediaStoreHelper helper;

    BatchOperations(MediaStoreHelper h) {
        helper = h;
    }

    /**
     * Entry i of artistValues updates the row at entry i of ids. If artistValues is shorter than
     * ids, get throws, the outer catch logs it and the method returns false without applying
     * anything.
     */
    public boolean applyUpdates(Context c, List<Uri> ids, List<ContentValues> artistValues) {
        try {
            ArrayList<ContentProviderOperation> operations
                    = new ArrayList<ContentProviderOperation>();

            int i = 0;
            for (Uri id : ids) {
                ContentValues cv = artistValues.get(i);
                operations.add(ContentProviderOperation.newUpdate(id).withValues(cv).build());
                i++;
            }

            ContentProviderResult[] results = null;
            try {
                ContentResolver cr = c.getContentResolver();
                results = cr.applyBatch(MediaStore.AUTHORITY, operations);
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }

            // Example: three updates queued and three results returned gives true; a null result
            // array gives false.
            if (results != null && results.length == operations.size()) {
                return true;
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return false;
    }

    /**
     * Each non-null filter becomes one delete on uri with that filter as its where clause; null
     * filters are skipped both here and in the fallback below.
     */
    public void applyDeletes(Context c, Uri uri, List<String> toDelete) {
        try {
            ArrayList<ContentProviderOperation> operations
                    = new ArrayList<ContentProviderOperation>();

            for (String filter : toDelete) {
                if (filter != null) {
                    operations.add(ContentProviderOperation.newDelete(uri).withSelection(filter, null).build());
                }
            }

            ContentProviderResult[] results = null;
            try {
                ContentResolver cr = c.getContentResolver();
                results = cr.applyBatch(MediaStore.AUTHORITY, operations);
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }

            if (results == null || results.length != operations.size()) {
                // batch failed!
                for (String filter : toDelete) {
                    if (filter != null) {
                        MediaStoreHelper.delete(c, uri, filter);
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Selections come first here and values second, the reverse of updateBatchSelections. Entry i
     * of artistValues is applied to the rows matching selection i, all under uri.
     */
    public void applyUpdatesWithSelection(Context c, Uri uri, List<String> toUpdateArtistUris, List<ContentValues> artistValues) {
        try {
            ArrayList<ContentProviderOperation> operations
                    = new ArrayList<ContentProviderOperation>();

            int i = 0;
            for (String id : toUpdateArtistUris) {
                ContentValues cv = artistValues.get(i);
                operations.add(ContentProviderOperation.newUpdate(uri).withValues(cv).withSelection(id, null).build());
                i++;
            }

            ContentProviderResult[] results = null;
            try {
                ContentResolver cr = c.getContentResolver();
                results = cr.applyBatch(MediaStore.AUTHORITY, operations);
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }

            // On failure every update is reissued through updateEach, which pairs values and
            // selections by the same index.
            if (results == null || results.length != operations.size()) {
                // batch failed!
                MediaStoreHelper.updateEach(c, uri, artistValues, toUpdateArtistUris);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

}
