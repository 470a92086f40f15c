/*
 * Turns text into a name that Windows accepts as a file name, and back. sanitizeFileName drops
 * characters that are not valid in XML, trims, then swaps each of the nine characters Windows
 * forbids for its own fixed substitute character. restoreFileName trims and swaps the substitutes
 * back. stackTraceToString renders an exception's stack trace as text.
 */
package com.valrezo.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringSanitizer {
    /*
      Characters not allowed in Windows file names: \ / : * ? " < > |
     */
    static final String quoteSubstitute = Character.toString((char) 1984);
    static final String quoteChar = Character.toString('\"');
    static final String starSubstitute = Character.toString((char) 1985);
    static final String starChar = Character.toString('*');
    static final String colonSubstitute = Character.toString((char) 1986);
    static final String colonChar = Character.toString(':');
    static final String lessThanSubstitute = Character.toString((char) 1987);
    static final String lessThanChar = Character.toString('<');
    static final String greaterThanSubstitute = Character.toString((char) 1988);
    static final String greaterThanChar = Character.toString('>');
    static final String questionSubstitute = Character.toString((char) 1989);
    static final String questionChar = Character.toString('?');
    static final String pipeSubstitute = Character.toString((char) 1990);
    static final String pipeChar = Character.toString('|');
    static final String backslashSubstitute = Character.toString((char) 1991);
    static final String backslashChar = Character.toString('\\');
    static final String slashSubstitute = Character.toString((char) 1992);
    static final String slashChar = Character.toString('/');

    /**
     * badString must not be null, because stripInvalidChars returns null for it and trim would
     * then throw. Example: " AC/DC: Live? " loses its outer spaces, then its colon, question mark
     * and slash are replaced by their substitutes.
     */
    public static String sanitizeFileName(String badString) {
        badString = stripInvalidChars(badString);
        badString = badString.trim();

        if (badString.contains(quoteChar)) {
            badString = badString.replace('\"', (char) 1984);
        }

        if (badString.contains(starChar)) {
            badString = badString.replace('*', (char) 1985);
        }

        if (badString.contains(colonChar)) {
            badString = badString.replace(':', (char) 1986);
        }

        if (badString.contains(lessThanChar)) {
            badString = badString.replace('<', (char) 1987);
        }

        if (badString.contains(greaterThanChar)) {
            badString = badString.replace('>', (char) 1988);
        }

        if (badString.contains(questionChar)) {
            badString = badString.replace('?', (char) 1989);
        }

        if (badString.contains(pipeChar)) {
            badString = badString.replace('|', (char) 1990);
        }

        if (badString.contains(backslashChar)) {
            badString = badString.replace('\\', (char) 1991);
        }

        if (badString.contains(slashChar)) {
            badString = badString.replace('/', (char) 1992);
        }

        return badString;
    }

    /**
     * Returns null for null. A name comes back exactly only if it had no stripped characters, no
     * outer whitespace and no substitute characters to begin with.
     */
    public static String restoreFileName(String goodString) {
        String badString = goodString;
        if (badString != null) {
            badString = badString.trim();
            if (badString.contains(quoteSubstitute)) {
                badString = badString.replace((char) 1984, '\"');
            }

            if (badString.contains(starSubstitute)) {
                badString = badString.replace((char) 1985, '*');
            }

            if (badString.contains(colonSubstitute)) {
                badString = badString.replace((char) 1986, ':');
            }

            if (badString.contains(lessThanSubstitute)) {
                badString = badString.replace((char) 1987, '<');
            }

            if (badString.contains(greaterThanSubstitute)) {
                badString = badString.replace((char) 1988, '>');
            }

            if (badString.contains(questionSubstitute)) {
                badString = badString.replace((char) 1989, '?');
            }

            if (badString.contains(pipeSubstitute)) {
                badString = badString.replace((char) 1990, '|');
            }

            if (badString.contains(backslashSubstitute)) {
                badString = badString.replace((char) 1991, '\\');
            }

            if (badString.contains(slashSubstitute)) {
                badString = badString.replace((char) 1992, '/');
            }

        }

        return badString;
    }

    public static String stripInvalidChars(String goodString) {
        // null is returned as is.
        if (goodString == null) return null;

        // Keep only characters that are valid in XML, reading a surrogate pair as one character
        StringBuilder sb = new StringBuilder();
        int len = goodString.length();
        int currentChar;
        // The offset advances by 2 for a code point above 0xFFFF. A lone surrogate reads as a
        // value in 0xD800 to 0xDFFF, which fails every range below and is dropped.
        for (int offset = 0; offset < len; offset += Character.charCount(currentChar)) {
            currentChar = goodString.codePointAt(offset);
            if (
                    ((currentChar >= 0x20) && (currentChar <= 0xD7FF)) ||
                            ((currentChar >= 0xE000) && (currentChar <= 0xFFFD)) ||
                            ((currentChar >= 0x10000) && (currentChar <= 0x10FFFF)) ||
                            (currentChar == 0x9) ||
                            (currentChar == 0xA) ||
                            (currentChar == 0xD)
                    ) {
                sb.appendCodePoint(currentChar);
            }
        }
        return sb.toString();
    }

    /**
     * Any failure, such as a null ex, returns the fixed fallback text instead of throwing.
     */
    public static String stackTraceToString(Exception ex) {
        String s = "bad stack2String";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            s = sw.toString();
        } catch (Exception ex2) {
        }
        return s;
    }
}
