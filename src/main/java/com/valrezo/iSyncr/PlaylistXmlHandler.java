package com.valrezo.iSyncr;

import android.util.Xml;

import com.valrezo.shared.Track;
import com.valrezo.tools.StringSanitizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * SAX handler that copies the playlist export (root "playlists") into out. Every other playlist is
 * copied with its children. The playlist named playlistName is dropped and written again at the
 * end with one entry per track, identifiers index for index with the tracks:
 * <playlist name="X"><song songName artistName albumName identifier filename/>...</playlist>
 * Names are written with StringSanitizer.sanitizeFileName, as in the ratings files.
 */
public class PlaylistXmlHandler extends DefaultHandler
{

	public PlaylistXmlHandler(FileOutputStream out, String playlistName, List<Track> tracks, List<Long> trackIds)
	{
		this.playlistName = playlistName;
		this.tracks = tracks;
		this.trackIds = trackIds;

		serializer = Xml.newSerializer();
		try
		{
			// The root is opened here and closed in endDocument.
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "playlists");
		}
		catch (Exception ex)
		{
			success = false;
		}
	}

	public boolean succeeded()
	{
		return success;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		depth++;
		try
		{
			// The source root is not copied, and nothing inside the dropped playlist is.
			if (depth == 1 || skipDepth > 0)
				return;

			if (localName.equals("playlist") && playlistName.equals(attributes.getValue("name")))
			{
				skipDepth = depth;
				return;
			}

			serializer.startTag(null, localName);
			for (int i = 0; i < attributes.getLength(); i++)
				serializer.attribute(null, attributes.getLocalName(i), attributes.getValue(i));
		}
		catch (Exception ex)
		{
			success = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		try
		{
			if (depth == skipDepth)
				skipDepth = 0;
			else if (depth > 1 && skipDepth == 0)
				serializer.endTag(null, localName);
		}
		catch (Exception ex)
		{
			success = false;
		}
		depth--;
	}

	@Override
	public void endDocument()
	{
		try
		{
			serializer.startTag(null, "playlist");
			serializer.attribute(null, "name", playlistName);

			for (int i = 0; i < tracks.size(); i++)
			{
				Track track = tracks.get(i);
				serializer.startTag(null, "song");
				serializer.attribute(null, "songName", StringSanitizer.sanitizeFileName(track.getTrack()));
				serializer.attribute(null, "artistName", StringSanitizer.sanitizeFileName(track.getArtist()));
				serializer.attribute(null, "albumName", StringSanitizer.sanitizeFileName(track.getAlbum()));
				serializer.attribute(null, "identifier", String.valueOf(trackIds.get(i)));
				serializer.attribute(null, "filename", StringSanitizer.sanitizeFileName(new File(track.getSongPath()).getName()));
				serializer.endTag(null, "song");
			}

			serializer.endTag(null, "playlist");
			serializer.endTag(null, "playlists");
			serializer.endDocument();
			serializer.flush();
		}
		catch (Exception ex)
		{
			success = false;
		}
	}

	@Override
	public void fatalError(SAXParseException e)
	{
		success = false;
	}

	@Override
	public void error(SAXParseException e)
	{
		success = false;
	}

	private String playlistName;
	private List<Track> tracks;
	private List<Long> trackIds;
	private XmlSerializer serializer;
	// depth of the element being parsed (the root is 1); skipDepth is the dropped playlist's, or 0
	private int depth = 0;
	private int skipDepth = 0;
	private boolean success = true;
}
