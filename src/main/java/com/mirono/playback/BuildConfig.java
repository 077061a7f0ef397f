package com.mirono.playback;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
