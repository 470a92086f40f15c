/*
 * Each constant copies an R.array id of typed arrays, mostly under the same name.
 */
package com.valrezo.automount;

/**
 * Typed arrays of tutorial page drawables.
 */
public final class LayoutType {

    public static final int adrLayout = R.array.adrLayout;

    public static final int droidLayout = R.array.droidLayout;

    public static final int fallbackLayout = R.array.fallbackLayout;

    public static final int honeycombLayout = R.array.honeycombLayout;

    /**
     * honeycombPages holds the same id as honeycombLayout, so both constants give the same array.
     */
    public static final int honeycombPages = R.array.honeycombLayout;

    public static final int kindlePages = R.array.kindlePages;

    public static final int legacyGalaxyLayout = R.array.legacyGalaxyLayout;

    public static final int multiModelPages = R.array.multiModelPages;

    public static final int resourceLayout = R.array.resourceLayout;

    public static final int schI400Pages = R.array.schI400Pages;

    public static final int schLayout = R.array.schLayout;

    public static final int sghLayout = R.array.sghLayout;

    public static final int sphLayout = R.array.sphLayout;

    /**
     * usesLegacyLayout is an R.array id like the others, not a flag.
     */
    public static final int usesLegacyLayout = R.array.usesLegacyLayout;
}
