package com.quanevex.pedsrater;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
