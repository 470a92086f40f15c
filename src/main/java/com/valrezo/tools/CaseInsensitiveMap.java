/*
 * A TreeMap whose string keys compare ignoring case, with null keys sorted last.
 */
package com.valrezo.tools;

import java.util.TreeMap;

public class CaseInsensitiveMap extends TreeMap {
    private static final long serialVersionUID = -2257534453523208L;

    public CaseInsensitiveMap() {
        super(new CaseInsensitiveComparator());
    }
}
