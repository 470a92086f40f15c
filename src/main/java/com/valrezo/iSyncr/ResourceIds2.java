package com.valrezo.iSyncr;

public final class ResourceIds2
{
    public static final int resId = 2131099650;
}
