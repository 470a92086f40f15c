/*
 * Looks up each track's song id in TrackDatabase, then rebuilds an XML export of playlists in the
 * app's files directory. It streams the current internal file through PlaylistXmlHandler into a
 * temp file, which replaces the internal file only after the handler reports success. The new file
 * is then copied to a "syncr" directory under the external or storage directory chosen by
 * ReceiverPrefs. Every exception is caught and dropped, so callers get no signal of failure.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.mediaWidget.ReceiverPrefs;
import com.valrezo.shared.Track;
import com.valrezo.tools.FileUtils;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class PlaylistExporter extends DefaultHandler {
    
    /**
     * The same name is used for the internal copy in the files directory and for the copy under
     * the syncr directory.
     */
    public static final String EXPORT_FILE_NAME = new String("pta.xml");
    
    public static void exportPlaylists(Context context, String playlistName, List<Track> tracks)  {
    	try {
    	    
    	    File dir = null;
    	    File exportFile = null;
    	    
    	    // The acquire/release pair keeps the shared helper open for the lookups; release sits
    	    // in finally so the reference count drops even if a lookup throws. trackIds ends up in
    	    // the same order as tracks, with 0 wherever no song matched.
    	    TrackDatabase.acquire();
    		List<Long> trackIds = new ArrayList<Long>();
    		try {
    		    for (Track t: tracks) {
    		        trackIds.add(TrackDatabase.findSongId(context, t.getTrack(), t.getArtist(),t.getAlbum(),t.getSongPath()));
    		    }
    		} finally {
    			TrackDatabase.release();
    		}
    		
    		// get the export directory, if possible.
    		
    		int playCountSource = ReceiverPrefs.resolvePlayCountSource(context);
    		
    		// 1 selects the external storage directory, 2 the storage directory
    		if (playCountSource == 1) {
    		    File extDir = StorageHelper.getExternalDir(true);
    		    dir = PlaylistExporter.getSyncrDirectory(extDir);
    		    exportFile = PlaylistExporter.getExportFile(extDir);
    		} else if (playCountSource == 2) {
    		    File storeDir = StorageHelper.getStorageDir(true);
                dir = PlaylistExporter.getSyncrDirectory(storeDir);
                exportFile = PlaylistExporter.getExportFile(storeDir);
    		}

    		// For example, a files dir of /data/x/files gives /data/x/files/pta.xml, and the temp
    		// path becomes /data/x/files/pta.xmltmp.
    		File internalExportFile = new File(context.getFilesDir() + "/" + PlaylistExporter.EXPORT_FILE_NAME);
    		String tmpName = new String(internalExportFile.toString() + "tmp");
        	File tempFile = new File(tmpName);
            
        	try {
                if (tempFile.exists()) {
                    context.deleteFile(tempFile.getAbsolutePath());
                }
            } catch (Exception e) {
            }
        	
        	// drop the internal copy when the exported file is gone
            PlaylistExporter.deleteStaleExport(context, internalExportFile, exportFile);
            
            // Nothing below runs unless ensureXmlFile returns true for the internal file with the
            // "playlists" argument.
            if (FileUtils.ensureXmlFile(context, internalExportFile, "playlists")) {
            
        		SAXParserFactory factory = SAXParserFactory.newInstance();
        		factory.setNamespaceAware(true);
        		
        		if (tempFile.exists()) {
        		    FileUtils.deleteRecursive(context, tempFile);
        		}
        		
        		// The temp file is removed again and recreated empty, so the handler writes into a
        		// fresh file.
        		tempFile.createNewFile();

        		FileOutputStream output = null;
        		PlaylistXmlHandler handler = null;
        		try {

        			output = new FileOutputStream(tempFile);
        			// Parse the current export, writing the updated copy to the temp file
        			handler = new PlaylistXmlHandler(output, playlistName, tracks, trackIds);
        			SAXParser parser = factory.newSAXParser();
        			// The parser reads the current internal file while the handler writes the
        			// updated document into output.
        			parser.parse(internalExportFile, handler);
        		} finally {
        			// The output is closed in finally even when parsing throws, before the commit
        			// checks below.
        			if (output != null)
        			{
        				output.close();
        			}
        		}
        		
        		// The commit runs as a chain: handler success, a check on the temp file, a rename
        		// over the internal file, then creation of the syncr directory and the copy. Until
        		// the rename succeeds, the internal file keeps its previous contents.
        		if (handler.succeeded()) {
        		    if (FileUtils.ensureXmlFile(context, tempFile, "playlists")) {
        		        if (tempFile.renameTo(internalExportFile)) {
        		            dir.mkdir();
        		            if (FileUtils.copyFile(context, internalExportFile.getAbsolutePath(), exportFile.getAbsolutePath())) {
        		            }
        		        }
        		    }
        		}
    		}
    	} catch (Exception e) {
    	}
    }
    
    /**
     * For example, a directory /sdcard gives /sdcard/syncr/pta.xml.
     */
    private static File getExportFile(File extDir) {
        return new File(PlaylistExporter.getSyncrDirectory(extDir) + "/" + PlaylistExporter.EXPORT_FILE_NAME);
    }
    
    private static File getSyncrDirectory(File extDir) {
        return new File(extDir + "/syncr");
    }
    
    /**
     * When the external copy no longer exists, the internal file is deleted by name from the app's
     * files directory, so the export is rebuilt from a fresh internal file. Errors are ignored.
     */
    private static void deleteStaleExport(Context context, File internal, File external) {
        try {
            if (!external.exists()) {
                context.deleteFile(internal.getName());
            }
        } catch (Exception e) {}
    }
}
