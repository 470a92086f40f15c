package com.valrezo.iSyncr;

import android.util.Xml;

import com.valrezo.shared.Track;
import com.valrezo.tools.StringSanitizer;

import java.io.FileOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * SAX handler that copies the bookmark file (root "playlists") into out. The entries of this
 * track are written with the new value; all other entries are copied as they are. An entry is
 * this track's when its identifier equals songId, or, when songId is 0, when its song, artist and
 * album names are equal. If none is, the track is appended:
 * <song songName artistName albumName identifier bookmark/>
 * Names are written with StringSanitizer.sanitizeFileName, as in the ratings files.
 */
public class BookmarkFilter extends DefaultHandler
{

	public BookmarkFilter(FileOutputStream out, Track track, Long songId, Long value)
	{
		this.songId = songId;
		this.value = value;

		serializer = Xml.newSerializer();
		try
		{
			songName = StringSanitizer.sanitizeFileName(track.getTrack());
			artistName = StringSanitizer.sanitizeFileName(track.getArtist());
			albumName = StringSanitizer.sanitizeFileName(track.getAlbum());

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

	public boolean isSuccessful()
	{
		return success;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		depth++;
		try
		{
			// The source root is not copied.
			if (depth == 1)
				return;

			serializer.startTag(null, localName);
			if (isThisTrack(attributes))
			{
				writeEntry();
				applied = true;
			}
			else
			{
				for (int i = 0; i < attributes.getLength(); i++)
					serializer.attribute(null, attributes.getLocalName(i), attributes.getValue(i));
			}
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
			if (depth > 1)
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
			if (!applied)
			{
				serializer.startTag(null, "song");
				writeEntry();
				serializer.endTag(null, "song");
			}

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

	private boolean isThisTrack(Attributes attributes)
	{
		if (songId != 0)
			return String.valueOf(songId).equals(attributes.getValue("identifier"));

		return songName.equals(attributes.getValue("songName")) && artistName.equals(attributes.getValue("artistName"))
				&& albumName.equals(attributes.getValue("albumName"));
	}

	private void writeEntry() throws Exception
	{
		serializer.attribute(null, "songName", songName);
		serializer.attribute(null, "artistName", artistName);
		serializer.attribute(null, "albumName", albumName);
		serializer.attribute(null, "identifier", String.valueOf(songId));
		serializer.attribute(null, "bookmark", String.valueOf(value));
	}

	private String songName;
	private String artistName;
	private String albumName;
	private Long songId;
	private Long value;
	private XmlSerializer serializer;
	// depth of the element being parsed; the root is 1
	private int depth = 0;
	private boolean applied = false;
	private boolean success = true;
}
