/*
 * Rewrites a ratings library document while a SAX parser streams the old one through this handler.
 * The constructor opens the output and the library root, startElement copies each element that has
 * attributes as an empty element, and endDocument closes the root. The first entry matching the
 * given song takes the new rating, and endDocument appends one when none matched. Exceptions in
 * the callbacks are caught and only clear ok, which callers read through isOk once parsing ends.
 */
package com.valrezo.mediaWidget;

import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class RatingXmlExporter extends DefaultHandler {

    private XmlSerializer serializer;

    private String songName;

    private String artistName;

    private String albumName;

    private int rating = -1;

    private long identifier = 0;

    /**
     * Set once the first matching entry takes the new rating, so later duplicates keep their own
     * ratings and endDocument skips the appended entry.
     */
    private boolean ratingApplied = false;

    /**
     * Cleared by any serializer failure or parse error; once false it is never set back to true.
     */
    private boolean ok = true;

    public RatingXmlExporter(FileOutputStream out, String songName, String artistName, String albumName, long rating, long identifier)
            throws IOException {
        this.songName = songName;
        this.artistName = artistName;
        this.albumName = albumName;
        this.rating = (int) rating;
        this.identifier = identifier;
        serializer = Xml.newSerializer();
        try {
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "library");
        } catch (Exception e) {
            ok = false;
            throw e;
        }

    }

    public boolean isOk() {
        return ok;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) {
        try {
            // Elements without attributes, such as the library root this class writes, are not
            // copied; endDocument writes the single closing library tag.
            if (atts.getLength() == 0) {
                return;
            }
            // A missing or non-numeric rating throws here, which drops the element and clears ok.
            int rating = Integer.parseInt(atts.getValue("rating"));

            if (!ratingApplied) {
                if (songName.equals(atts.getValue("songName")) && albumName.equals(atts.getValue("albumName"))) {
                    String xmlArtist = atts.getValue("artistName");
                    // Artist names match when either contains the other, so "Band" matches "The
                    // Band", while song and album names must be equal.
                    if (artistName.contains(xmlArtist) || xmlArtist.contains(artistName)) {
                        rating = this.rating;
                        ratingApplied = true;
                    }
                }
            }

            serializer.startTag(null, qName);
            serializer.attribute(null, "songName", atts.getValue("songName"));
            serializer.attribute(null, "artistName", atts.getValue("artistName"));
            serializer.attribute(null, "albumName", atts.getValue("albumName"));
            serializer.attribute(null, "rating", String.valueOf(rating));
            // Copied only when present; the entry appended in endDocument always carries an
            // identifier.
            if (atts.getValue("identifier") != null) {
                serializer.attribute(null, "identifier", atts.getValue("identifier"));
            }
            serializer.endTag(null, qName);
        } catch (Exception ex) {
            ok = false;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
    }

    @Override
    public void endElement(String uri, String name, String qName) {
    }

    @Override
    public void endDocument() {
        try {
            // Appends the new entry with the constructor's rating, which was narrowed from long to
            // int there.
            if (!ratingApplied) {
                serializer.startTag(null, "song");
                serializer.attribute(null, "songName", songName);
                serializer.attribute(null, "artistName", artistName);
                serializer.attribute(null, "albumName", albumName);
                serializer.attribute(null, "rating", String.valueOf(rating));
                serializer.attribute(null, "identifier", String.valueOf(identifier));
                serializer.endTag(null, "song");
            }
            serializer.endTag(null, "library");
            serializer.endDocument();
            serializer.flush();
        } catch (Exception e) {
            ok = false;
        }
    }

    @Override
    public void fatalError(SAXParseException e) {
        ok = false;
    }

    @Override
    public void error(SAXParseException e) {
        ok = false;
    }
}
