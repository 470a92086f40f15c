package com.valrezo.tools;

import java.util.Comparator;

/**
 * Orders Strings by their lowercase form. Null sorts after any non-null value, and two nulls are
 * equal.
 */
class CaseInsensitiveComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        return compareIgnoreCase((String) o1, (String) o2);
    }

    public int compareIgnoreCase(String s1, String s2) {
        if (s1 == null && s2 == null)
            // This means that if both are null, the sort order is equal.
            return 0;
        else if (s1 == null)
            // A null s1 sorts after a non-null s2.
            return 1;
        else if (s2 == null)
            // A null s2 sorts after a non-null s1.
            return -1;

        // toLowerCase() uses the default locale, so which keys count as equal can depend on it.
        return s1.toLowerCase().compareTo(s2.toLowerCase());
    }

}
