package com.syletra.plunk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
