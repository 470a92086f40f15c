/*
 * Fills the caller's map from SAX events: each element carrying attributes becomes a TrackInfo
 * stored under its key, so a later element with the same key replaces an earlier one. Elements
 * without attributes are ignored, and missing or malformed attributes fall back to empty strings,
 * zero or false rather than failing.
 */
package com.valrezo.mediaWidget;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.valrezo.shared.TrackInfo;
import com.valrezo.tools.StringSanitizer;

public class SongXmlHandler extends DefaultHandler {

    private Map songs = null;
    private boolean valid = true;

    public SongXmlHandler(Map map) {
        this.songs = map;
    }

    public void startDocument() {
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) {

        try {
            if (atts.getLength() != 0) {
                TrackInfo t = new TrackInfo();
                t.title = getStringAttribute(atts, "songName");
                t.album = getStringAttribute(atts, "albumName");
                t.artist = getStringAttribute(atts, "artistName");

                t.rating = getLongAttribute(atts, "rating");
                // Secondary fields sit in their own try, so a failure partway leaves later fields
                // at their defaults yet the track is still stored.
                try {
                    t.startTime = getLongAttribute(atts, "skipcount");
                    t.endTime = getLongAttribute(atts, "playcount");
                    t.position = getLongAttribute(atts, "lastPlayed");
                    t.lastPlayed = getLongAttribute(atts, "lastSkipped");
                    t.songPath = getStringAttribute(atts, "filename");
                    t.paused = parseBooleanAttribute(atts, "isPodcast");
                    t.duration = getLongAttribute(atts, "dateAdded");
                    t.timestamp = getLongAttribute(atts, "identifier");
                    t.elapsed = getLongAttribute(atts, "bookmark");
                } catch (Exception e) {
                }
                // If getKey or put throws, the outer catch drops only this element and parsing
                // continues.
                String key = t.getKey();
                songs.put(key, t);
            }

        } catch (Exception e) {
        }
    }

    /**
     * True only when the value parses as the integer 1; "0", "true" or a missing attribute all
     * give false.
     */
    private boolean parseBooleanAttribute(Attributes atts, String key) {
        boolean podcast = false;
        String podcastString = atts.getValue(key);
        if (podcastString != null) {
            try {
                podcast = (Integer.parseInt(podcastString) == 1);
            } catch (Exception e) {
            }
        }
        return podcast;
    }

    private String getStringAttribute(Attributes atts, String key) {
        String retVal = atts.getValue(key);
        // Missing attributes become the empty string; present ones pass through
        // StringSanitizer.restoreFileName.
        if (retVal != null) retVal = StringSanitizer.restoreFileName(retVal);
        else retVal = "";
        return retVal;
    }

    /**
     * Missing or unparseable values give 0; for example "42" gives 42 while "4.2" or "" give 0.
     */
    private long getLongAttribute(Attributes atts, String key) {
        long retVal = 0;
        String attrVal = atts.getValue(key);
        if (attrVal != null) {
            try {
                retVal = Long.parseLong(attrVal);
            } catch (Exception e) {
            }
        }
        return retVal;
    }


    public void characters(char ch[], int start, int length) {
    }

    public void endElement(String uri, String name, String qName) {
    }

    /**
     * Records the error in valid instead of rethrowing it, as DefaultHandler does by default.
     */
    public void fatalError(SAXParseException e) {
        valid = false;
    }

    public void error(SAXParseException e) {
        valid = false;
    }
}
