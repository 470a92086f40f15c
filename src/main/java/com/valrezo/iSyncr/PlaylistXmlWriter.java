/*
 * Streams an existing playlist document through SAX and re-serializes it with XmlSerializer under
 * a "lists" root. The constructor opens the output and writes the root start tag, and startElement
 * copies each kept playlist and rule as it arrives. endDocument closes the open playlist, appends
 * the target unless removeOnly is set, and closes the stream. Every failure, including a parser
 * error, only clears the success flag, which callers read through isSuccessful after parsing.
 */
package com.valrezo.iSyncr;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * SAX handler that copies an existing playlist document into outFile. It drops the first playlist
 * whose name matches the target, ignoring case, along with its rules. Unless removeOnly is
 * set, it then appends the target with its current rules.
 */
public class PlaylistXmlWriter extends DefaultHandler
{

	public PlaylistXmlWriter(File outFile, Playlist listToWrite, boolean removeOnly)
	{
		playlist = listToWrite;
		this.removeOnly = removeOnly;

		try
		{
			outFile.createNewFile();
		}
		catch (IOException ex)
		{
			// On failure here the constructor returns with no serializer. success stays true until
			// a later callback throws and clears it, and endDocument always throws in that case.
			return;
		}

		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(outFile);
		}
		catch (FileNotFoundException ex)
		{
			return;
		}

		this.output = out;

		serializer = Xml.newSerializer();
		try
		{
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "lists");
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
	public void startDocument()
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		try
		{
			// Any element with no attributes is skipped, including a bare root element, so only
			// attributed elements reach the code below.
			if (attributes.getLength() == 0)
				return;

			if (localName.equals("playlist"))
			{
				String playlistName = attributes.getValue("name");

				// Only the first case-insensitive match is dropped; for example, target "Rock"
				// drops "rock" but copies a later "ROCK". Dropping sets writingRules false, so
				// that playlist's rule children are skipped until the next playlist opens.
				if (!matchedTarget && playlistName.equalsIgnoreCase(playlist.name))
				{
					matchedTarget = true;
					writingRules = false;
				}
				else
				{
					writingRules = true;
					// End tags are written lazily because endElement does nothing. The previous
					// copied playlist is closed here when the next one opens, and endDocument
					// closes the last one.
					if (playlistStarted)
					{
						serializer.endTag(null, localName);
					}

					serializer.startTag(null, localName);
					String limit = attributes.getValue("limit");
					String limitBy = attributes.getValue("limitby");
					String sortBy = attributes.getValue("sortby");
					String ascending = attributes.getValue("ascending");

					// Only these five attributes are copied, by fixed names; any other attribute
					// on an input playlist is not carried over.
					serializer.attribute(null, "name", playlistName);
					serializer.attribute(null, "limit", limit);
					serializer.attribute(null, "limitby", limitBy);
					serializer.attribute(null, "sortby", sortBy);
					serializer.attribute(null, "ascending", ascending);

					playlistStarted = true;
				}
			}
			else
			{
				if (writingRules)
				{
					// Every attributed non-playlist element is written whole here, under its own
					// name with these four attributes, nested inside the playlist left open above.
					serializer.startTag(null, localName);

					String required = attributes.getValue("required");
					String field = attributes.getValue("field");
					String operation = attributes.getValue("operation");
					String value = attributes.getValue("value");

					serializer.attribute(null, "required", required);
					serializer.attribute(null, "field", field);
					serializer.attribute(null, "operation", operation);
					serializer.attribute(null, "value", value);

					serializer.endTag(null, localName);
				}
				// else we're just skipping rules until the name matches
			}
		}
		catch (Exception ex)
		{
			success = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
	}

	@Override
	public void endElement(String uri, String localName, String name)
	{
	}

	@Override
	public void endDocument()
	{
		// When removeOnly is false, the target goes last with its settings and rules. For example,
		// limit 25 becomes "25" and ascending becomes "true" or "false".
		try
		{
			// finish the current playlist
			if (playlistStarted)
				serializer.endTag(null, "playlist");

			// With removeOnly true, the output is the input minus the first matched playlist.
			if (!this.removeOnly)
			{
				serializer.startTag(null, "playlist");

				serializer.attribute(null, "name", playlist.name);
				serializer.attribute(null, "limit", playlist.limit + "");
				serializer.attribute(null, "limitby", playlist.limitBy);
				serializer.attribute(null, "sortby", playlist.sortBy);
				serializer.attribute(null, "ascending", playlist.ascending ? "true" : "false");

				// Rules are written in playlist.items order; an empty list gives a playlist
				// element with no rule children.
				for (FilterCondition rule : playlist.items)
				{
					serializer.startTag(null, "rule");

					serializer.attribute(null, "required", rule.required ? "true" : "false");
					serializer.attribute(null, "field", rule.field);
					serializer.attribute(null, "operation", rule.operation);
					serializer.attribute(null, "value", rule.value);

					serializer.endTag(null, "rule");
				}

				serializer.endTag(null, "playlist");
			}

			serializer.endTag(null, "lists");
			serializer.endDocument();
			serializer.flush();

			// The stream opened in the constructor is closed here, after the document is flushed.
			output.close();
		}
		catch (Exception ex)
		{
			success = false;
		}
	}

	/**
	 * Fatal and recoverable parse errors both just clear success; neither rethrows from this
	 * handler.
	 */
	@Override
	public void fatalError(SAXParseException e)
	{
		success = false;
	}

	@Override
	public void error(SAXParseException exception)
	{
		success = false;
	}

	/**
	 * Set once the target has been dropped, so at most one input playlist is removed.
	 */
	private boolean matchedTarget = false;
	/**
	 * True while copying the current input playlist's rules and false while skipping the dropped
	 * one's. It starts true, so rules that appear before any playlist are copied too.
	 */
	private boolean writingRules = true;
	/**
	 * True once any playlist start tag has been written and may still need its end tag.
	 */
	private boolean playlistStarted = false;
	private XmlSerializer serializer;
	private FileOutputStream output = null;
	private Playlist playlist;
	private boolean removeOnly = false;

	/**
	 * Starts true and is only ever set false, by a caught exception or a parser error.
	 */
	private boolean success = true;
}
