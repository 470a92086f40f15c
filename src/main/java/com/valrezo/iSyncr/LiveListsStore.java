/*
 * Reads and rewrites LiveLists.xml, a file of rule-based playlists kept in a syncr folder on
 * device storage. loadLiveLists parses every playlist element, from up to two storage roots, into
 * Playlist objects. saveLiveList runs the current file through a SAX PlaylistXmlWriter into a
 * temporary file beside it, then copies that result back over the original. writeDefaultLiveLists
 * replaces the file with a bundled raw resource. getLiveListsFile picks the one target path used
 * for writing, and StorageHelper.getStorageDir wins whenever it is usable.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.tools.FileUtils;
import com.valrezo.tools.StorageHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LiveListsStore
{
    /**
     * Appends to returnList rather than clearing it. When files exist under both roots, playlists
     * from both are added, so the same name can appear twice. If storage is unavailable, the list
     * is left unchanged and no exception is thrown.
     */
    public static void loadLiveLists(Context context, List returnList) throws IOException, ParserConfigurationException, SAXException
    {
        if(StorageHelper.isStorageAvailable(true)) {
            if(StorageHelper.isExternalUsable(true))
            {
                File liveLists = StorageHelper.getStorageDir(true);
                // The path is concatenated onto the storage root. A missing file is skipped
                // silently rather than reported.
                liveLists = new File(liveLists  + "/syncr/LiveLists.xml");
                if(liveLists.exists())
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = factory.newDocumentBuilder();

                    Document doc = documentBuilder.parse(liveLists);
                    // normalize merges adjacent text nodes so each playlist element's children are
                    // consistent before Playlist reads them.
                    doc.getDocumentElement().normalize();
                    NodeList nodeLst = doc.getElementsByTagName("playlist");

                    for (int s = 0; s < nodeLst.getLength(); s++) {

                        Node pl = nodeLst.item(s);
                        if(pl.getNodeType() == Node.ELEMENT_NODE)
                        {
                            // Each element becomes one Playlist through its DOM constructor. That
                            // constructor requires certain attributes, so a malformed element
                            // throws out of this method.
                            Playlist playlist = new Playlist(pl);
                            returnList.add(playlist);
                        }
                    }
                }
            }
            // Checked independently of the first root, so both files are read when both exist.
            if(StorageHelper.isExternalDirPresent())
            {
                File liveLists = StorageHelper.getExternalDir(true);
                liveLists = new File(liveLists  + "/syncr/LiveLists.xml");
                if(liveLists.exists())
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = factory.newDocumentBuilder();

                    Document doc = documentBuilder.parse(liveLists);
                    doc.getDocumentElement().normalize();
                    NodeList nodeLst = doc.getElementsByTagName("playlist");

                    for (int s = 0; s < nodeLst.getLength(); s++) {

                        Node pl = nodeLst.item(s);
                        if(pl.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Playlist playlist = new Playlist(pl);
                            returnList.add(playlist);
                        }
                    }
                }
            }
        }

    }

    /**
     * Copies the raw resource to the path from getLiveListsFile, deleting any existing file first.
     * A failure while writing is caught and the partial file is deleted, so only the file's
     * absence shows it. The resource stream is closed on every path.
     */
    public static void writeDefaultLiveLists(Context context) throws IOException
    {
        InputStream inputStream = context.getResources().openRawResource(RawIds.liveLists);
        try
        { 
            File outputFile = getLiveListsFile();
            if(outputFile.exists())
                FileUtils.deleteRecursive(context, outputFile);
            BufferedOutputStream outputStream = null;
                try
                {
                    outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                    try
                    {
                        int bytesRead = 0;
                        // 1 KB copy buffer; read returns -1 at the end of the resource, which ends
                        // the loop.
                        byte[] buffer = new byte[1024];
                        while((bytesRead = inputStream.read(buffer)) != -1)
                            outputStream.write(buffer, 0, bytesRead);
                    }
                    finally
                    {
                        outputStream.close();
                    }
                    
                }
                catch(Exception e)
                {
                    FileUtils.deleteRecursive(context, outputFile);
                }
        }
        finally
        {
            inputStream.close();
        }
    }
    
    /**
     * Throws an IOException when LiveLists.xml was not written.
     */
    public static void saveLiveList(Context context, Playlist playlist, boolean overwrite)  throws IOException, ParserConfigurationException, SAXException {
        // saved becomes true only when the final copy succeeds. Every other outcome ends in the
        // IOException below, including unavailable storage or any exception caught during the
        // rewrite.
        boolean saved = false;
        if(StorageHelper.isStorageAvailable(true))
        {
            List current = new ArrayList();
            loadLiveLists(context, current);
            for(int i = 0; i < current.size(); i++)
            {
                Playlist p = (Playlist)current.get(i);
                if(p.name.equalsIgnoreCase(playlist.name))
                {
                    current.remove(i);
                    break;
                }
            }
            current.add(playlist);
            File oldFile = getLiveListsFile();
            File file = null;
            // As in getLiveListsFile, the second check overrides the first, so the temp file sits
            // beside whichever LiveLists.xml is targeted. If neither root applies, file stays
            // null, file.exists() throws, the catch swallows it, and the IOException follows.
            if(StorageHelper.isExternalDirPresent()) // store on sdcard or external memory
            {
                File storageDir = StorageHelper.getExternalDir(true);
                file = new File(storageDir + "/syncr/LiveLists.tmp.xml");
            }
            
            if(StorageHelper.isExternalUsable(true)) // store on sdcard or external memory
            {
                File storageDir = StorageHelper.getStorageDir(true);
                file = new File(storageDir + "/syncr/LiveLists.tmp.xml");
            }

            
            try
            {
                if(file.exists())
                    FileUtils.deleteRecursive(context, file);
                // If a stale temp file could not be removed, nothing is written. ensureXmlFile is
                // given "library" for the live file before parsing and for the temp file after
                // writing.
                if(file.exists() != true && FileUtils.ensureXmlFile(context, oldFile, "library"))
                {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    // The writer is the SAX handler: it receives the parse events of the live file
                    // and produces the temp file, with the playlist and the overwrite flag passed
                    // to it.
                    PlaylistXmlWriter writer = new PlaylistXmlWriter(file, playlist, overwrite);
                    SAXParser parser = factory.newSAXParser();
                    parser.parse(oldFile, writer); 
                    if(writer.isSuccessful() && FileUtils.ensureXmlFile(context, file, "library"))
                    {
                        // The live file is replaced by copying, not renaming, and saved takes
                        // copyFile's result.
                        saved = FileUtils.copyFile(context, file.getAbsolutePath(), oldFile.getAbsolutePath()); 
                    }
                }
            }
            catch(Exception e)
            {
                
            }
            finally
            {
                // The temp file is removed on every path, using File.delete as a fallback when
                // deleteRecursive reports failure.
                if(file != null && file.exists())
                {
                    if(!FileUtils.deleteRecursive(context, file))
                        file.delete();
                    
                }
            }

        }
        if(!saved)
            throw new IOException("LiveLists.xml not written");
    }
    
    /**
     * When both roots apply, the later getStorageDir check wins. When neither applies, null is
     * returned.
     */
    private static File getLiveListsFile()
    {
        File liveListsFile = null;
        if(StorageHelper.isExternalDirPresent()) // store on sdcard or external memory
        {
            File storageDir = StorageHelper.getExternalDir(true);
            liveListsFile = new File(storageDir + "/syncr/LiveLists.xml");
        }
        
        if(StorageHelper.isExternalUsable(true)) // store on sdcard or external memory
        {
            File storageDir = StorageHelper.getStorageDir(true);
            liveListsFile = new File(storageDir + "/syncr/LiveLists.xml");
        }
        return liveListsFile;
    }

}
