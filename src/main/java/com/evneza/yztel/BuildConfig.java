package com.evneza.yztel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
