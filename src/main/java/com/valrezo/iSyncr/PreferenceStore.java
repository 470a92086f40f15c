/*
 * Stores and reads preference strings through a TextConverter: values are encoded on write and
 * decoded on read. Writes collect in one lazily created editor until commit applies them and drops
 * it. A read falls back to the default when the key is missing, decoding throws, or, for ints, the
 * text is not a number.
 */
package com.valrezo.iSyncr;

import android.content.SharedPreferences;

public class PreferenceStore
{
	public PreferenceStore(SharedPreferences prefs, TextConverter cipher)
	{
		this.prefs = prefs;
		this.cipher = cipher;
		this.editor = null;
	}

	public void putEncrypted(String key, String value)
	{
		if (editor == null)
			editor = prefs.edit();

		String enc = cipher.encode(value);
		editor.putString(key, enc);
	}

	public int getEncryptedInt(String label, int defaultVal)
	{
		int val = defaultVal;
		// Reads go to prefs directly, so values put but not yet committed are not seen here.
		String enc = prefs.getString(label, null);

		if (enc != null)
		{
			try
			{
				String decrypted = cipher.decode(enc);
				val = new Integer(decrypted);
			}
			catch (Exception ex)
			{
			}
		}

		return val;
	}

	public String getEncrypted(String label, String defaultVal)
	{
		String val = defaultVal;
		String enc = prefs.getString(label, null);

		if (enc != null)
		{
			try
			{
				val = cipher.decode(enc);
			}
			catch (Exception ex)
			{
			}
		}

		return val;
	}

	public void commit()
	{
		if (editor != null)
		{
			editor.commit();
			editor = null;
		}
	}

	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private final TextConverter cipher;
}
