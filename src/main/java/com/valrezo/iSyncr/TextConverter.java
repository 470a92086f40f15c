/*
 * Declares a two-way conversion of a name string through encode and decode.
 */
package com.valrezo.iSyncr;

public interface TextConverter {
    String encode(String name);
    String decode(String name);
}
