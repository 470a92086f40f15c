/*
 * Scans an MP4 file's atoms from the start and collects iTunes-style metadata into a map keyed by
 * MediaTag. readMetadata descends into the moov/udta/meta/ilst containers, decodes the tag atoms
 * it recognises using the big-endian and string readers below, and seeks past all other atoms.
 * Every helper shares the one RandomAccessFile position, so each read must consume exactly its
 * bytes for the next atom header to line up.
 */
package com.valrezo.tools.Database;

import android.annotation.SuppressLint;

import com.valrezo.tools.DebugLog;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class Mp4TagReader {
    public Mp4TagReader() {
    }

    /**
     * Returns only the tags it finds. On any exception it logs, closes the file and returns what
     * was collected so far, so an unopenable path yields an empty map.
     */
    public static HashMap readMetadata(String path) {

        String[] containerAtoms = new String[]{"moov", "udta", "meta", "ilst"};
        // Each name's index here is its case number in the switch below, so reordering the array
        // changes which decoder runs. The names are lowercase because the atom type is lowercased
        // before lookup, so 'aART' becomes 'aart'.
        String[]         tagAtoms       = new String[]{"\u00A9alb", "\u00A9art", "aart", "\u00A9day", "\u00A9nam", "\u00A9gen", "gnre", "trkn", "disk", "cpil"};
        ArrayList tags           = new ArrayList(Arrays.asList(tagAtoms));
        ArrayList containers     = new ArrayList(Arrays.asList(containerAtoms));
        HashMap          tagMap         = new HashMap();
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            while (file.getFilePointer() < file.length()) {
                long   dataSize   = readUInt32(file);
                String token      = readAtomType(file).toLowerCase();
                // A zero size stops the scan; otherwise the skip below would seek 8 bytes back
                // onto the same header.
                if (dataSize == 0) break;
                if (containers.contains(token)) {
                    // If the encountered atom is a container, do not skip over it since
                    // we are hunting for atoms inside of it
                    if (token.equals("meta")) {
                        // The 'meta' atom has four bytes of version and flag fields following it that
                        // must be skipped in order to read its children
                        file.seek(file.getFilePointer() + 4);
                    }
                } else if (tags.contains(token)) {
                    // Tag atoms wrap a 'data' atom, and this reads its size. The payload is that
                    // size minus 16: the 8-byte header plus 4 bytes of version/flags and 4
                    // reserved bytes. For example, a size of 24 carries an 8-byte value.
                    long dsize = readUInt32(file);
                    // Skip over atom name and data atom header
                    file.seek(file.getFilePointer() + 12);

                    // Each case reads only its payload, and nothing seeks to the tag atom's end,
                    // so the next loop pass reads the following atom header.
                    switch (tags.indexOf(token)) {
                        case 0: { // Album
                            String text = readString(file, dsize - 16);
                            tagMap.put(MediaTag.Album, text);
                            break;
                        }
                        case 1: { // Artist
                            String text = readString(file, dsize - 16);
                            tagMap.put(MediaTag.Artist, text);
                            break;
                        }
                        case 2: { // AlbumArtist
                            String text = readString(file, dsize - 16);
                            tagMap.put(MediaTag.AlbumArtist, text);
                            break;
                        }
                        case 3: { // Year
                            String text = readString(file, dsize - 16);
                            // Only the first four characters are parsed, so '2004-05-10' stores
                            // 2004. A non-numeric year throws, which ends the scan through the
                            // catch.
                            if (text.length() > 4) {
                                text = text.substring(0, 4);
                                tagMap.put(MediaTag.Year, new Integer(text));
                            } else
                                tagMap.put(MediaTag.Year, new Integer(text));
                            break;
                        }
                        case 4: { // Title
                            String text = readString(file, dsize - 16);
                            tagMap.put(MediaTag.Title, text);
                            break;
                        }
                        case 5: {   // Genre (text)
                            String text = readString(file, dsize - 16);
                            tagMap.put(MediaTag.Genre, text);
                            break;
                        }
                        case 6: {   // Genre (binary)
                            int genreIndex = readUInt16(file);
                            if (genreIndex >= 0 && genreIndex < Genres.names.length) {
                                String text = Genres.names[genreIndex];
                                tagMap.put(MediaTag.Genre, text);
                            }
                            break;
                        }
                        case 7: {   // track in the form xx/yy
                            readUInt16(file);   // unknown value
                            int number = readUInt16(file);
                            int total = readUInt16(file);
                            readUInt16(file);   // unknown value

                            // Number and total are packed as number + total*1000, so track 3 of 12
                            // is stored as 12003.
                            tagMap.put(MediaTag.Track, new Integer(number + (total * 1000)));
                            break;
                        }
                        case 8: {   // disk
                            // Uses the same layout as the track case. When the data atom size is
                            // 24, two trailing bytes are also read so that the position stays
                            // aligned.
                            readUInt16(file);
                            int disknr = readUInt16(file);
                            int total = readUInt16(file);
                            // optional
                            if (dsize == 24)
                                // padding
                                readUInt16(file);
                            // Disk number 0 stores nothing; otherwise the same *1000 packing as
                            // the track applies.
                            if (disknr>0)
                                tagMap.put(MediaTag.Disk, new Integer(disknr + (total * 1000)));
                            break;
                        }
                        case 9: {	// Compilation
                            boolean value = readFlag(file);
                            tagMap.put(MediaTag.Compilation, new Boolean(value));
                            break;
                        }
                    }
                } else {
                    // The 8 header bytes are already consumed, so skipping size minus 8 lands on
                    // the next sibling atom.
                    file.seek(file.getFilePointer() + dataSize - 8);
                }
            }
            file.close();
            return tagMap;
        } catch (Exception e) {
            DebugLog.logException(e);
            try {
                if (file != null) file.close();
            } catch (Exception e2) {
            }
        }
        return tagMap;
    }

    /**
     * Big-endian: bytes 0x01 0x02 give 258. An I/O exception returns -1.
     */
    private static int readUInt16(RandomAccessFile file) {
        int v = 0;
        int b;
        try {
            for (int i = 0; i < 2; i++) {
                b = file.read();
                v = (v * 256) + b;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            v = -1;
        }
        return v;
    }

    /**
     * Four bytes are accumulated into a long, so sizes up to 2^32-1 stay positive. Returns -1 on
     * an I/O exception.
     */
    private static long readUInt32(RandomAccessFile file) {
        long v = 0;
        int  b;
        try {
            for (int i = 0; i < 4; i++) {
                b = file.read();
                v = (v * 256) + b;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            v = -1;
        }
        return v;
    }

    /**
     * Any nonzero byte is true; an I/O exception leaves false.
     */
    private static boolean readFlag(RandomAccessFile file) {
        boolean b = false;
        try {
            b = file.read() != 0;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return b;
    }

    // Reads the four-character atom type as ISO-8859-1 text
    private static String readAtomType(RandomAccessFile file) {
        String s = "";
        try {
            byte[] b = new byte[4];
            file.read(b);
            s = new String(b, "ISO-8859-1");
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return s;
    }

    /**
     * Returns an empty string, without moving the position, when the length is negative or runs
     * past the end of the file. Otherwise it decodes that many bytes as UTF-8.
     */
    private static String readString(RandomAccessFile file, long length) {
        String s = "";
        try {
            if (length < 0 || length > file.length() - file.getFilePointer()) {
                return s;
            }
            byte[] b = new byte[(int) length];
            file.read(b);
            s = new String(b, "UTF-8");
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return s;
    }
}
