/*
 * Parses a sync reply shaped header:payload, where the header has at least six pipe-separated
 * fields read as id, status, name, artist, album and timestamp; toString joins those six back
 * without the payload.
 */
package com.valrezo.iSyncr;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Pattern;

class SyncResponse {
	public int id;
	public int status;
	public String name;
	public String artist;
	public String album;
	public long timestamp;
	public String payload;

	static public SyncResponse parse(String response) {
		// Only the first two colon pieces are used, so "1|0|a|b|c|5:x:y" gets payload "x".
		TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
		splitter.setString(response);
		Iterator<String> i = splitter.iterator();

		String firstLine = "";
		if (i.hasNext()) {
			firstLine = i.next();
		} else {
			throw new IllegalArgumentException("Blank response.");
		}

		String payload = "";
		if (i.hasNext()) {
			payload = i.next();
		}

		// TextUtils.split takes a regex, hence the quoted pipe; fields past the sixth are ignored.
		String[] parts = TextUtils.split(firstLine, Pattern.quote("|"));		
		
		if (parts.length < 6) {
			throw new IllegalArgumentException();
		}
		
		SyncResponse r = new SyncResponse();
		r.payload = payload;
		r.id = Integer.parseInt(parts[0], 10); 
		r.status = Integer.parseInt(parts[1], 10);
		r.name = parts[2];
		r.artist = parts[3];
		r.album = parts[4];
		r.timestamp = Long.parseLong(parts[5]);
		return r;
	}
	
	@Override
	public String toString() {
		return TextUtils.join("|", new Object[]{id, status, name, artist, album, timestamp});
	}
}
