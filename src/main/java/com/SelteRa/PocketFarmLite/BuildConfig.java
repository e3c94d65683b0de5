package com.SelteRa.PocketFarmLite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
