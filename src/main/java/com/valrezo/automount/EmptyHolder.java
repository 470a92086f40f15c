/*
 * A final class with no fields or methods beyond its public no-argument constructor.
 */
package com.valrezo.automount;

public final class EmptyHolder {
    public EmptyHolder() {
    }
}
