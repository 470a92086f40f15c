/*
 * Records once, when the class loads, whether the default locale's language is Japanese.
 */
package com.valrezo.tools;

import java.util.Locale;

public class LocaleFlags {
    public static boolean isJapanese = false;
    
    static {
        Locale l = Locale.getDefault();
        isJapanese = l.getLanguage().equals(Locale.JAPANESE.getLanguage());
    }
    
}
